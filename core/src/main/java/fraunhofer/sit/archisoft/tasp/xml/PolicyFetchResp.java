/*
 * Carries the answer to a policy fetch: a required RespStatus, then an optional RelevantDate, the
 * policy's identifier and the policy content, marshalled in that order by JAXB through the fields.
 * Each isSet method reports whether its field is non-null, so a reader can tell which optional
 * parts the response holds.
 */
package fraunhofer.sit.archisoft.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"respStatus", "relevantDate", "idEvidencePolicy", "evidencePolicy"})
@XmlRootElement(name = "PolicyFetchResp")
public class PolicyFetchResp {

  // Marked required, but nothing in this class stops it from being null, and isSetRespStatus is
  // the check for that.
  @XmlElement(name = "RespStatus", required = true)
  protected RespStatus respStatus;
  @XmlElement(name = "RelevantDate")
  @XmlSchemaType(name = "date")
  protected XMLGregorianCalendar relevantDate;
  @XmlElement(name = "IDEvidencePolicy")
  protected String idEvidencePolicy;
  // Typed as Object, so the content's class is not fixed here, and whatever is set must be a type
  // the JAXB context can marshal.
  @XmlElement(name = "EvidencePolicy")
  protected Object evidencePolicy;
  
  public RespStatus getRespStatus() {
    return respStatus;
  }
  
  public void setRespStatus(RespStatus value) {
    this.respStatus = value;
  }
  
  public boolean isSetRespStatus() {
    return (this.respStatus != null);
  }
  
  public XMLGregorianCalendar getRelevantDate() {
    return relevantDate;
  }
  
  public void setRelevantDate(XMLGregorianCalendar value) {
    this.relevantDate = value;
  }
  
  public boolean isSetRelevantDate() {
    return (this.relevantDate != null);
  }
  
  public String getIDEvidencePolicy() {
    return idEvidencePolicy;
  }
  
  public void setIDEvidencePolicy(String value) {
    this.idEvidencePolicy = value;
  }
  
  public boolean isSetIDEvidencePolicy() {
    return (this.idEvidencePolicy != null);
  }
  
  public Object getEvidencePolicy() {
    return evidencePolicy;
  }
  
  public void setEvidencePolicy(Object value) {
    this.evidencePolicy = value;
  }
  
  public boolean isSetEvidencePolicy() {
    return (this.evidencePolicy != null);
  }
  
}
