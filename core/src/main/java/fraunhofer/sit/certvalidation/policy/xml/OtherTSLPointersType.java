package fraunhofer.sit.certvalidation.policy.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Container for the pointers to other TSLs.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OtherTSLPointersType", propOrder = { "otherTSLPointer" })
public class OtherTSLPointersType {

	// Holds every OtherTSLPointer element, in document order.
	@XmlElement(name = "OtherTSLPointer", namespace = "http://uri.etsi.org/02231/v2#", required = true)
	protected List<OtherTSLPointerType> otherTSLPointer;

	/**
	 * Gets the value of the otherTSLPointer property: the live list, created empty when absent.
	 * 
	 * @return list of {@link OtherTSLPointerType }
	 * 
	 */
	public List<OtherTSLPointerType> getOtherTSLPointer() {
		if (otherTSLPointer == null) {
			otherTSLPointer = new ArrayList<OtherTSLPointerType>();
		}
		return otherTSLPointer;
	}

	/**
	 * Sets the value of the otherTSLPointer property.
	 * 
	 * @param value
	 *            list of {@link OtherTSLPointerType }
	 * 
	 */
	public void setOtherTSLPointer(List<OtherTSLPointerType> value) {
		this.otherTSLPointer = value;
	}

}
