/*
 * Holds the two elements that TASP command entries share, the Active flag and the Classname
 * string, bound field by field and written in that order. @XmlSeeAlso makes JAXB bind the
 * ERecordOrder and ERecordIDSearch command classes along with this type.
 */
package fraunhofer.sit.archisoft.server.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TASPCommandType", propOrder = {"active", "classname"})
@XmlSeeAlso({
          ArchiSoftServer.TASP.Commands.ERecordOrder.class,
          ArchiSoftServer.TASP.Commands.ERecordIDSearch.class
})
public class TASPCommandType {
  @XmlElement(name = "Active")
  protected boolean active;
  @XmlElement(name = "Classname")
  protected String classname;

  public TASPCommandType() {
  }

  public boolean isActive() {
    return this.active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public String getClassname() {
    return this.classname;
  }

  public void setClassname(String classname) {
    this.classname = classname;
  }
}
