package fraunhofer.sit.certvalidation.policy.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Type for list of URIs.
 * 
 * <p>
 * Java class for NonEmptyMultiLangURIListType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="NonEmptyMultiLangURIListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://uri.etsi.org/02231/v2#}URI" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NonEmptyMultiLangURIListType", propOrder = { "uri" })
public class NonEmptyMultiLangURIListType {

	// The schema requires at least one URI, but nothing here enforces it, and an empty list
	// marshals with no URI element. Each entry is written as a URI element in the ETSI namespace.
	@XmlElement(name = "URI", namespace = "http://uri.etsi.org/02231/v2#", required = true)
	protected List<NonEmptyMultiLangURIType> uri;

	/**
	 * Gets the value of the uri property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the uri property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getURI().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link NonEmptyMultiLangURIType }
	 * 
	 * 
	 */
	public List<NonEmptyMultiLangURIType> getURI() {
		// Lazy creation keeps the getter from returning null. The returned list is the stored one,
		// so additions are marshalled.
		if (uri == null) {
			uri = new ArrayList<NonEmptyMultiLangURIType>();
		}
		return this.uri;
	}

}
