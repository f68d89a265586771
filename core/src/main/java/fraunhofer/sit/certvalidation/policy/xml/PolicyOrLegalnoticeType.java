package fraunhofer.sit.certvalidation.policy.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Type for the service status list policies or legal notices. Shall contain
 * either a list of URIs, or a list of textual descriptions, depending on the
 * content of the element.
 * 
 * <p>
 * Java class for PolicyOrLegalnoticeType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="PolicyOrLegalnoticeType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence minOccurs="0">
 *         &lt;element ref="{http://uri.etsi.org/02231/v2#}TSLPolicy" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{http://uri.etsi.org/02231/v2#}TSLLegalNotice" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PolicyOrLegalnoticeType", propOrder = { "tslPolicy", "tslLegalNotice" })
public class PolicyOrLegalnoticeType {

	// propOrder writes all TSLPolicy entries before any TSLLegalNotice entry, whatever order they
	// were added in. Both lists may be empty, matching minOccurs 0, and then the element has no
	// content. Nothing here prevents filling both lists; keeping to one kind is up to the caller.
	@XmlElement(name = "TSLPolicy", namespace = "http://uri.etsi.org/02231/v2#")
	protected List<NonEmptyMultiLangURIType> tslPolicy;
	@XmlElement(name = "TSLLegalNotice", namespace = "http://uri.etsi.org/02231/v2#")
	protected List<MultiLangStringType> tslLegalNotice;

	/**
	 * Gets the value of the tslPolicy property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the tslPolicy property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getTSLPolicy().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link NonEmptyMultiLangURIType }
	 * 
	 * 
	 */
	public List<NonEmptyMultiLangURIType> getTSLPolicy() {
		// Created lazily, so callers never see null. The stored list is what gets marshalled.
		if (tslPolicy == null) {
			tslPolicy = new ArrayList<NonEmptyMultiLangURIType>();
		}
		return this.tslPolicy;
	}

	/**
	 * Gets the value of the tslLegalNotice property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the tslLegalNotice property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getTSLLegalNotice().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link MultiLangStringType }
	 * 
	 * 
	 */
	public List<MultiLangStringType> getTSLLegalNotice() {
		// Uses the same lazy creation as the policies, so an unset list reads as empty.
		if (tslLegalNotice == null) {
			tslLegalNotice = new ArrayList<MultiLangStringType>();
		}
		return this.tslLegalNotice;
	}

}
