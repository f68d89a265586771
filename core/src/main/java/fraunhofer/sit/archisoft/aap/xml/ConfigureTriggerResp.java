package fraunhofer.sit.archisoft.aap.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Klasse für anonymous complex type.
 * 
 * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="RespStatus"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "respStatus")
@XmlRootElement(name = "ConfigureTriggerResp")
public class ConfigureTriggerResp {

	/**
	 * RespStatus is the sole content of this response. The required flag is only checked when a
	 * schema is attached to the marshaller or unmarshaller. Without one, getRespStatus can return
	 * null for a message that lacks the element.
	 */
	@XmlElement(name = "RespStatus", required = true)
	protected RespStatusInfoType respStatus;

	/**
	 * Ruft den Wert der respStatus-Eigenschaft ab.
	 * 
	 * @return possible object is {@link RespStatusInfoType }
	 * 
	 */
	public RespStatusInfoType getRespStatus() {
		return respStatus;
	}

	/**
	 * Legt den Wert der respStatus-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link RespStatusInfoType }
	 * 
	 */
	public void setRespStatus(RespStatusInfoType value) {
		this.respStatus = value;
	}

}
