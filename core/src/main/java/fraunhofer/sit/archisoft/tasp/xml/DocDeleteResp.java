package fraunhofer.sit.archisoft.tasp.xml;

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
 * 				&lt;element name="RespStatus" type="{http://www.sit.fraunhofer.de/tasp/v1}RespStatusType"/>
 * 			&lt;/sequence>
 * 		&lt;/restriction>
 * 	&lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "respStatus" })
@XmlRootElement(name = "DocDeleteResp")
public class DocDeleteResp {

	// RespStatus is the whole content of the response, so the outcome of the delete is read only
	// from it.
	@XmlElement(name = "RespStatus", required = true)
	protected RespStatus respStatus;

	/**
	 * Gets the value of the respStatus property.
	 * 
	 * @return possible object is {@link RespStatus }
	 * 
	 */
	public RespStatus getRespStatus() {
		return respStatus;
	}

	/**
	 * Sets the value of the respStatus property.
	 * 
	 * @param value
	 *            allowed object is {@link RespStatus }
	 * 
	 */
	public void setRespStatus(RespStatus value) {
		this.respStatus = value;
	}

	/**
	 * Returns true if respStatus is set.
	 * 
	 * @return true if respStatus is set.
	 */
	public boolean isSetRespStatus() {
		// After unmarshalling, false means the required RespStatus element was missing from the
		// received XML.
		return (this.respStatus != null);
	}

}
