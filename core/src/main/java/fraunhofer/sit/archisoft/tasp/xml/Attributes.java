package fraunhofer.sit.archisoft.tasp.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 * 	&lt;complexContent>
 * 		&lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 * 			&lt;sequence>
 * 				&lt;element name="DocumentAttribute" type="{http://www.sit.fraunhofer.de/tasp/v1}DocumentAttributeType" maxOccurs="unbounded"/>
 * 			&lt;/sequence>
 * 		&lt;/restriction>
 * 	&lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "documentAttribute" })
@XmlRootElement(name = "Attributes")
public class Attributes {

	// The schema requires at least one DocumentAttribute. A null field means the element is
	// absent; the getter below replaces null with an empty list.
	@XmlElement(name = "DocumentAttribute", required = true)
	protected List<DocumentAttribute> documentAttribute;

	/**
	 * Gets the value of the documentAttribute property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the documentAttribute property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getDocumentAttribute().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link DocumentAttribute }
	 * 
	 * 
	 */
	public List<DocumentAttribute> getDocumentAttribute() {
		// Creating the list lazily means a getter call alone never changes what
		// isSetDocumentAttribute() reports, since an empty list still counts as unset.
		if (documentAttribute == null) {
			documentAttribute = new ArrayList<DocumentAttribute>();
		}
		return this.documentAttribute;
	}

	/**
	 * Returns true if documentAttribute is set.
	 * 
	 * @return true if documentAttribute is set.
	 */
	public boolean isSetDocumentAttribute() {
		// Null and empty are treated alike. Only adding at least one item makes this true.
		return ((this.documentAttribute != null) && (!this.documentAttribute.isEmpty()));
	}

	/**
	 * Unsets the documentAttribute by making the value null.
	 * 
	 */
	public void unsetDocumentAttribute() {
		// References obtained earlier keep the old list. The next getDocumentAttribute() call
		// hands out a new, empty list that is not linked to them.
		this.documentAttribute = null;
	}

}
