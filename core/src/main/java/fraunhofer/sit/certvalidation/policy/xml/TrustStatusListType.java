/*
 * Root binding of a TSL, reached through the ObjectFactory's TrustServiceStatusList element. It
 * holds scheme information, then the provider list, then the signature, in schema order. The
 * signature is kept as open content rather than parsed, and only scheme information and the
 * provider list have getters.
 */
package fraunhofer.sit.certvalidation.policy.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A trust-service status list (root element TrustServiceStatusList): scheme information, the
 * providers with their services, and the list's XML signature (kept as read; TslRetrievalFile
 * checks it on the DOM).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TrustStatusListType", propOrder = { "schemeInformation", "trustServiceProviderList", "signature" })
public class TrustStatusListType {

	@XmlElement(name = "SchemeInformation", namespace = "http://uri.etsi.org/02231/v2#", required = true)
	protected TSLSchemeInformationType schemeInformation;
	// Optional; a list without this element leaves it null.
	@XmlElement(name = "TrustServiceProviderList", namespace = "http://uri.etsi.org/02231/v2#")
	protected TrustServiceProviderListType trustServiceProviderList;
	// The signature comes from the XML-DSig namespace and is bound as AnyType, so its child
	// elements stay as read.
	@XmlElement(name = "Signature", namespace = "http://www.w3.org/2000/09/xmldsig#")
	protected AnyType signature;
	@XmlAttribute(name = "TSLTag", required = true)
	@XmlSchemaType(name = "anyURI")
	protected String tslTag;
	// CollapsedStringAdapter trims the attribute value and collapses inner whitespace runs to one
	// space. @XmlID registers that value as this object's identifier within the document.
	@XmlAttribute(name = "Id")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlID
	@XmlSchemaType(name = "ID")
	protected String id;

	public TSLSchemeInformationType getSchemeInformation() {
		return schemeInformation;
	}

	public TrustServiceProviderListType getTrustServiceProviderList() {
		return trustServiceProviderList;
	}
}
