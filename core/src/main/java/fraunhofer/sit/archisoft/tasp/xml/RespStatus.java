package fraunhofer.sit.archisoft.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists only Text because StatusCode is an attribute, and attributes are not ordered.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"text"})
@XmlRootElement(name = "RespStatus")
public class RespStatus {

  @XmlElement(name = "Text")
  protected String text;
  // A primitive int defaults to 0, so an unset code is written as StatusCode="0". For the same
  // reason, isSetStatusCode always returns true.
  @XmlAttribute(name = "StatusCode", required = true)
  protected int statusCode;
  
  public String getText() {
    return text;
  }
  
  public void setText(String value) {
    this.text = value;
  }
  
  public boolean isSetText() {
    return (this.text != null);
  }
  
  public int getStatusCode() {
    return statusCode;
  }
  
  public void setStatusCode(int value) {
    this.statusCode = value;
  }
  
  public boolean isSetStatusCode() {
    return true;
  }
  
}
