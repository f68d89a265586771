/*
 * Answers a policy submission with nothing but its RespStatus element, which JAXB binds through
 * the field.
 */
package fraunhofer.sit.archisoft.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"respStatus"})
@XmlRootElement(name = "PolicySubmitResp")
public class PolicySubmitResp {

  @XmlElement(name = "RespStatus", required = true)
  protected RespStatus respStatus;
  
  public RespStatus getRespStatus() {
    return respStatus;
  }
  
  public void setRespStatus(RespStatus value) {
    this.respStatus = value;
  }
  
  // False until a status is set or unmarshalled, since the field starts as null.
  public boolean isSetRespStatus() {
    return (this.respStatus != null);
  }
  
}
