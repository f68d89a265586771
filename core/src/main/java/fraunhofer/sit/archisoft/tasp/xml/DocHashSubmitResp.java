package fraunhofer.sit.archisoft.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
* <p>Java-Klasse für anonymous complex type.
* 
* <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
* 
* <pre>
* &lt;complexType>
*   &lt;complexContent>
*     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
*       &lt;sequence>
*         &lt;element name="RespStatus" type="RespStatus"/>
*       &lt;/sequence>
*     &lt;/restriction>
*   &lt;/complexContent>
* &lt;/complexType>
* </pre>
* 
* 
*/
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "respStatus"
})
@XmlRootElement(name = "DocHashSubmitResp")
public class DocHashSubmitResp {

    // RespStatus is mandatory in the schema, but a new or partly filled instance holds null here.
    // Check isSetRespStatus before dereferencing it.
    @XmlElement(name = "RespStatus", required = true)
    protected RespStatus respStatus;

	/**
     * Ruft den Wert der respStatus-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link RespStatus }
     *     
     */
    public RespStatus getRespStatus() {
        return respStatus;
    }

    /**
     * Legt den Wert der respStatus-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link RespStatus }
     *     
     */
    public void setRespStatus(RespStatus value) {
        this.respStatus = value;
    }

    /**
     * Checks whether the respStatus property is set.
     * 
     */
    public boolean isSetRespStatus() {
        return (this.respStatus!= null);
    }

}
