/*
 * Registry JAXB reads to learn which classes and root elements belong to this package. A context
 * built from the package can therefore unmarshal both validation policy files and TSLs.
 */
package fraunhofer.sit.certvalidation.policy.xml;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Registry of the policy.xml package for JAXBContext.newInstance("...policy.xml"): the validation
 * policy file root (ValidationPolicy) and the TSL root element TrustServiceStatusList.
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Qualified name under which a TrustStatusListType is read and written as the TSL root
	 * element.
	 */
	private final static QName _TrustServiceStatusList_QNAME = new QName("http://uri.etsi.org/02231/v2#", "TrustServiceStatusList");

	public ObjectFactory() {
	}

	public ValidationPolicy createValidationPolicy() {
		return new ValidationPolicy();
	}

	public TrustStatusListType createTrustStatusListType() {
		return new TrustStatusListType();
	}

	/**
	 * Declares the global TrustServiceStatusList element, with scope null marking it global.
	 * Unmarshalling one yields a JAXBElement wrapping the list, so callers take the list from its
	 * getValue().
	 */
	@XmlElementDecl(namespace = "http://uri.etsi.org/02231/v2#", name = "TrustServiceStatusList")
	public JAXBElement<TrustStatusListType> createTrustServiceStatusList(TrustStatusListType value) {
		return new JAXBElement<TrustStatusListType>(_TrustServiceStatusList_QNAME, TrustStatusListType.class, null, value);
	}
}
