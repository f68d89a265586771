package fraunhofer.sit.certvalidation.policy.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * List of names, each tagged with a language code
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InternationalNamesType", propOrder = { "name" })
public class InternationalNamesType {

	// Each entry is written as a Name element in the ETSI namespace. required does not prevent an
	// empty list, which writes no Name element at all.
	@XmlElement(name = "Name", namespace = "http://uri.etsi.org/02231/v2#", required = true)
	protected List<MultiLangNormStringType> name;

	/**
	 * Gets the value of the name property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the name property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getName().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link MultiLangNormStringType }
	 * 
	 * 
	 */
	public List<MultiLangNormStringType> getName() {
		// Never returns null, because the list is created on demand and then kept.
		if (name == null) {
			name = new ArrayList<MultiLangNormStringType>();
		}
		return this.name;
	}

}
