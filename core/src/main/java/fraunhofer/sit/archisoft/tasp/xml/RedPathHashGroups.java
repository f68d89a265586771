/*
 * Holds a list of RedPathHashGroup entries, each written as its own element in list order.
 */
package fraunhofer.sit.archisoft.tasp.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"redPathHashGroup"})
@XmlRootElement(name = "RedPathHashGroups")
public class RedPathHashGroups {

  @XmlElement(name = "RedPathHashGroup", required = true)
  protected List<RedPathHashGroup> redPathHashGroup;
  
  // Creates the list on first access and returns the live list, so callers add entries through it,
  // since there is no setter.
  public List<RedPathHashGroup> getRedPathHashGroup() {
    if (redPathHashGroup == null) {
      redPathHashGroup = new ArrayList<RedPathHashGroup>();
    }
    return this.redPathHashGroup;
  }
  
  // An empty list counts as unset, so calling the getter without adding anything still leaves this
  // false.
  public boolean isSetRedPathHashGroup() {
    return ((this.redPathHashGroup != null) && (!this.redPathHashGroup.isEmpty()));
  }
  
  // Drops the list, and the next getter call starts a fresh empty one.
  public void unsetRedPathHashGroup() {
    this.redPathHashGroup = null;
  }
  
}
