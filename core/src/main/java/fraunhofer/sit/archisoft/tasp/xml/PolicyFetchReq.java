/*
 * Holds a policy fetch request as JAXB binds it through its fields: an optional RelevantDate
 * element, then an IDOnly flag. Callers fill it with the setters before marshalling, or read it
 * after unmarshalling.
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
@XmlType(name = "", propOrder = {"relevantDate", "idOnly"})
@XmlRootElement(name = "PolicyFetchReq")
public class PolicyFetchReq {

  @XmlElement(name = "RelevantDate")
  @XmlSchemaType(name = "date")
  protected XMLGregorianCalendar relevantDate;
  // Being a primitive, this reads false when the element is missing or was never set.
  @XmlElement(name = "IDOnly", defaultValue = "false")
  protected boolean idOnly;
  
  public XMLGregorianCalendar getRelevantDate() {
    return relevantDate;
  }
  
  public void setRelevantDate(XMLGregorianCalendar value) {
    this.relevantDate = value;
  }
  
  public boolean isSetRelevantDate() {
    return (this.relevantDate != null);
  }
  
  public boolean isIDOnly() {
    return idOnly;
  }
  
  public void setIDOnly(boolean value) {
    this.idOnly = value;
  }
  
  // Always true, because a primitive boolean has no unset state, so false and an absent element
  // cannot be told apart here.
  public boolean isSetIDOnly() {
    return true;
  }
  
}
