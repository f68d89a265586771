package fraunhofer.sit.certvalidation.policy.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An Extensions element may be used in the service status list. Its content model should allow at least one mandatory Extension element.
 * 
 * <p>
 * Java class for ExtensionsListType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="ExtensionsListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://uri.etsi.org/02231/v2#}Extension" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExtensionsListType", propOrder = { "extension" })
public class ExtensionsListType {

	// The schema asks for at least one Extension, since minOccurs defaults to one. Nothing here
	// enforces that: an empty list marshals with no Extension element at all, so callers must add
	// one before writing.
	@XmlElement(name = "Extension", namespace = "http://uri.etsi.org/02231/v2#", required = true)
	protected List<ExtensionType> extension;

	/**
	 * Gets the value of the extension property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the extension property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getExtension().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ExtensionType }
	 * 
	 * 
	 */
	public List<ExtensionType> getExtension() {
		// Created on the first call, so this getter never returns null. Additions go straight into
		// the list that is marshalled.
		if (extension == null) {
			extension = new ArrayList<ExtensionType>();
		}
		return this.extension;
	}

}
