/*
 * Wraps one policy for submission as the single required EvidencePolicy element, and JAXB reads
 * and writes the field directly, so the setter is not on the unmarshalling path.
 */
package fraunhofer.sit.archisoft.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"evidencePolicy"})
@XmlRootElement(name = "PolicySubmitReq")
public class PolicySubmitReq {

  // Declared as Object, so the policy's type is left to what the JAXB context can bind.
  @XmlElement(name = "EvidencePolicy", required = true)
  protected Object evidencePolicy;
  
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
