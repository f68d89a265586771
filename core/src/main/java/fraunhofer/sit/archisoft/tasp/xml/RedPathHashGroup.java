/*
 * Pairs a hash algorithm name with a HashedMessages block, written as HashAlgorithm then
 * HashedMessages, and RedPathHashGroups collects these in a list.
 */
package fraunhofer.sit.archisoft.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"hashAlgorithm", "hashedMessages"})
@XmlRootElement(name = "RedPathHashGroup")
public class RedPathHashGroup {

  // A plain string, and nothing here checks it against known algorithms or against the
  // HashedMessages content.
  @XmlElement(name = "HashAlgorithm", required = true)
  protected String hashAlgorithm;
  @XmlElement(name = "HashedMessages", required = true)
  protected HashedMessages hashedMessages;
  
  public String getHashAlgorithm() {
    return hashAlgorithm;
  }
  
  public void setHashAlgorithm(String value) {
    this.hashAlgorithm = value;
  }
  
  // Both elements are marked required, yet either may be null until set, and these isSet checks
  // detect that.
  public boolean isSetHashAlgorithm() {
    return (this.hashAlgorithm != null);
  }
  
  public HashedMessages getHashedMessages() {
    return hashedMessages;
  }
  
  public void setHashedMessages(HashedMessages value) {
    this.hashedMessages = value;
  }
  
  public boolean isSetHashedMessages() {
    return (this.hashedMessages != null);
  }
  
}
