/*
 * Maps the response to an algorithm-validity request with JAXB: a Validity element, then the
 * status. It has only setters, so code fills it before marshalling.
 */
package fraunhofer.sit.archisoft.aap.xml;


import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"validity", "respStatus"})
@XmlRootElement(name = "GetAlgorithmValidityResp")
public class GetAlgorithmValidityResp {
    // A null validity leaves the Validity element out; the status can still be sent alone.
    @XmlElement(name = "Validity")
    protected GetAlgorithmValidityResp.Validity validity;
    @XmlElement(name = "RespStatus")
    protected RespStatusInfoType respStatus;

    public void setValidity(GetAlgorithmValidityResp.Validity value) {
        this.validity = value;
    }

    public void setRespStatus(RespStatusInfoType value) {
        this.respStatus = value;
    }

    /**
     * What the DSSC policy says of the algorithm: whether it is suitable now, and the end of its
     * suitability (absent when the policy sets none).
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"suitable", "end"})
    public static class Validity {
        // As a primitive, suitable is always written and defaults to false when never set.
        @XmlElement(name = "Suitable")
        protected boolean suitable;
        // Mapped to the XML Schema date type; a null value leaves the End element out.
        @XmlElement(name = "End")
        @XmlSchemaType(name = "date")
        protected XMLGregorianCalendar end;

        public void setSuitable(boolean value) {
            this.suitable = value;
        }

        public void setEnd(XMLGregorianCalendar value) {
            this.end = value;
        }
    }
}
