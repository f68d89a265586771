package fraunhofer.sit.certvalidation.policy.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DigitalIdentityListType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DigitalIdentityListType", propOrder = { "digitalId" })
public class DigitalIdentityListType {

	// Each entry is written as a DigitalId element, as named in the schema, in
	// the ETSI namespace.
	@XmlElement(name = "DigitalId", namespace = "http://uri.etsi.org/02231/v2#")
	protected List<DigitalIdentityType> digitalId;

	/**
	 * Gets the value of the digitalId property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the digitalId property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getDigitalId().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link DigitalIdentityType }
	 * 
	 * 
	 */
	public List<DigitalIdentityType> getDigitalId() {
		// Created lazily, so an absent list reads as empty and never as null. The returned list is
		// the one that gets marshalled.
		if (digitalId == null) {
			digitalId = new ArrayList<DigitalIdentityType>();
		}
		return this.digitalId;
	}

}
