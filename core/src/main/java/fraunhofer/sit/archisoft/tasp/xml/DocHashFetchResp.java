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
 * 				&lt;element name="MessageImprint" type="{http://www.sit.fraunhofer.de/tasp/v1}MessageImprintType" minOccurs="0"/>
 * 			&lt;/sequence>
 * 		&lt;/restriction>
 * 	&lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "respStatus", "messageImprint" })
@XmlRootElement(name = "DocHashFetchResp")
public class DocHashFetchResp {

	// RespStatus is always expected in the response. It carries the outcome whether or not an
	// imprint follows.
	@XmlElement(name = "RespStatus", required = true)
	protected RespStatus respStatus;
	// Optional, so it can be null even when RespStatus is present. Check isSetMessageImprint()
	// before reading it.
	@XmlElement(name = "MessageImprint")
	protected MessageImprintType messageImprint;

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
		return (this.respStatus != null);
	}

	/**
	 * Gets the value of the messageImprint property.
	 * 
	 * @return possible object is {@link MessageImprintType }
	 * 
	 */
	public MessageImprintType getMessageImprint() {
		return messageImprint;
	}

	/**
	 * Sets the value of the messageImprint property.
	 * 
	 * @param value
	 *            allowed object is {@link MessageImprintType }
	 * 
	 */
	public void setMessageImprint(MessageImprintType value) {
		this.messageImprint = value;
	}

	/**
	 * Returns true if messageImprint is set.
	 * 
	 * @return true if messageImprint is set.
	 */
	public boolean isSetMessageImprint() {
		// After unmarshalling, false means the MessageImprint element was absent from the
		// response.
		return (this.messageImprint != null);
	}

}
