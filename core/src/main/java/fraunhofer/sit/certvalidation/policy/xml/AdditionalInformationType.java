package fraunhofer.sit.certvalidation.policy.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * Additional Information which is none of the defined ones.
 * 
 * <p>Java class for AdditionalInformationType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * 
 * 
 * <complexType name="AdditionalInformationType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://uri.etsi.org/02231/v2#}AnyType">
 *       &lt;choice>
 *         &lt;element name="TextualInformation" type="{http://uri.etsi.org/02231/v2#}MultiLangStringType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="OtherInformation" type="{http://uri.etsi.org/02231/v2#}AnyType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/choice>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdditionalInformationType", propOrder = { "textualInformationOrOtherInformation" })
public class AdditionalInformationType {

	// Each list entry is written under the element name that matches its class: AnyType as
	// OtherInformation, MultiLangStringType as TextualInformation. Reading fills the list the same
	// way and keeps the document order.
	@XmlElements({
			@XmlElement(name = "OtherInformation", namespace = "http://uri.etsi.org/02231/v2#", type = AnyType.class),
			@XmlElement(name = "TextualInformation", namespace = "http://uri.etsi.org/02231/v2#", type = MultiLangStringType.class)
	})
	protected List<Object> textualInformationOrOtherInformation;

	/**
	 * Gets the value of the textualInformationOrOtherInformation property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the textualInformationOrOtherInformation
	 * property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getTextualInformationOrOtherInformation().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link AnyType } {@link MultiLangStringType }
	 * 
	 * 
	 */
	public List<Object> getTextualInformationOrOtherInformation() {
		// The list is created on first access, so callers never get null even when no such element
		// was present. The same instance is returned afterwards, and changes made to it are what
		// gets marshalled.
		if (textualInformationOrOtherInformation == null) {
			textualInformationOrOtherInformation = new ArrayList<Object>();
		}
		return this.textualInformationOrOtherInformation;
	}
}
