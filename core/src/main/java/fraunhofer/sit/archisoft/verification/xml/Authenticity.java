package fraunhofer.sit.archisoft.verification.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>
 * Java class for anonymous complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;simpleContent>
 *   &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>boolean">
 *     &lt;attribute name="usedArchivedValidationData" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *   &lt;/extension>
 * &lt;/simpleContent>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "value" })
@XmlRootElement(name = "Authenticity")
public class Authenticity {

	// The boolean is the element's own text, and usedArchivedValidationData is an attribute on the
	// same element, e.g. usedArchivedValidationData="true" with text false. The type is anonymous
	// but has a root element, so other types can reference it and it can be unmarshalled on its
	// own.
	@XmlValue
	protected boolean value;
	// Primitive: a missing attribute reads as false, and marshalling always writes it.
	@XmlAttribute(required = true)
	protected boolean usedArchivedValidationData;

	/**
	 * Gets the value of the value property.
	 * 
	 */
	public boolean isValue() {
		return value;
	}

	/**
	 * Sets the value of the value property.
	 * 
	 */
	public void setValue(boolean value) {
		this.value = value;
	}

	/**
	 * Gets the value of the usedArchivedValidationData property.
	 * 
	 */
	public boolean isUsedArchivedValidationData() {
		return usedArchivedValidationData;
	}

	/**
	 * Sets the value of the usedArchivedValidationData property.
	 * 
	 */
	public void setUsedArchivedValidationData(boolean value) {
		this.usedArchivedValidationData = value;
	}

}
