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
@XmlRootElement(name = "EnableCertificateValidationResp")
public class EnableCertificateValidationResp {

	/**
	 * The response carries only RespStatus. JAXB enforces required = true only when a Schema is
	 * set on the marshaller or unmarshaller. Otherwise a response read without the element leaves
	 * this field null.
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
