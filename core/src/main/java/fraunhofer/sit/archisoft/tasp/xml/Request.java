/*
 * Models the top-level request envelope, with one optional slot for each of fourteen request
 * kinds, each typed by its own request class. JAXB binds every slot through its field and writes
 * each non-null one as a child element in the propOrder sequence, while null slots are left out.
 * Nothing in the class limits how many slots are filled at once, so code that expects a single
 * request must test the isSet methods itself.
 */
package fraunhofer.sit.archisoft.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB ignores the getters and setters, so renaming a field or its annotation
 * changes the XML, and propOrder must name every mapped field exactly or the JAXB context rejects
 * the class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"docSubmitReq", "eRecordOrderReq", "docIDSearchReq", "eRecordIDSearchReq", "docFetchReq", "eRecordFetchReq", "docDeleteReq", "extendedReq", "docHashFetchReq", "docHashStatusReq", "docHashSubmitReq", "policySubmitReq", "policyFetchReq", "policyChangeReq"})
@XmlRootElement(name = "Request")
public class Request {

  // Each field below is optional: an absent element unmarshals to null, and the matching isSet
  // method reports that.
  @XmlElement(name = "DocSubmitReq")
  protected DocSubmitReq docSubmitReq;
  @XmlElement(name = "ERecordOrderReq")
  protected ERecordOrderReq eRecordOrderReq;
  @XmlElement(name = "DocIDSearchReq")
  protected DocIDSearchReq docIDSearchReq;
  @XmlElement(name = "ERecordIDSearchReq")
  protected ERecordIDSearchReq eRecordIDSearchReq;
  @XmlElement(name = "DocFetchReq")
  protected DocFetchReq docFetchReq;
  @XmlElement(name = "ERecordFetchReq")
  protected ERecordFetchReq eRecordFetchReq;
  @XmlElement(name = "DocDeleteReq")
  protected DocDeleteReq docDeleteReq;
  // ExtendedReq is its own slot with its own class, and this class does not look inside it.
  @XmlElement(name = "ExtendedReq")
  protected ExtendedReq extendedReq;
  @XmlElement(name = "DocHashFetchReq")
  protected DocHashFetchReq docHashFetchReq;
  @XmlElement(name = "DocHashStatusReq")
  protected DocHashStatusReq docHashStatusReq;
  @XmlElement(name = "DocHashSubmitReq")
  protected DocHashSubmitReq docHashSubmitReq;
  // The three policy slots hold the classes of the same names, such as PolicySubmitReq with its
  // required EvidencePolicy and PolicyFetchReq with its date and IDOnly flag.
  @XmlElement(name = "PolicySubmitReq")
  protected PolicySubmitReq policySubmitReq;
  @XmlElement(name = "PolicyFetchReq")
  protected PolicyFetchReq policyFetchReq;
  @XmlElement(name = "PolicyChangeReq")
  protected PolicyChangeReq policyChangeReq;
  
  // Getters hand back the stored object itself, so changes made through it show up in the next
  // marshal.
  public DocSubmitReq getDocSubmitReq() {
    return docSubmitReq;
  }
  
  // Passing null clears the slot, which then drops out of the marshalled XML.
  public void setDocSubmitReq(DocSubmitReq value) {
    this.docSubmitReq = value;
  }
  
  // Only a null test, so it reads true for any non-null value, even a request object with nothing
  // filled in.
  public boolean isSetDocSubmitReq() {
    return (this.docSubmitReq != null);
  }
  
  public ERecordOrderReq getERecordOrderReq() {
    return eRecordOrderReq;
  }
  
  public void setERecordOrderReq(ERecordOrderReq value) {
    this.eRecordOrderReq = value;
  }
  
  public boolean isSetERecordOrderReq() {
    return (this.eRecordOrderReq != null);
  }
  
  public DocIDSearchReq getDocIDSearchReq() {
    return docIDSearchReq;
  }
  
  public void setDocIDSearchReq(DocIDSearchReq value) {
    this.docIDSearchReq = value;
  }
  
  public boolean isSetDocIDSearchReq() {
    return (this.docIDSearchReq != null);
  }
  
  public ERecordIDSearchReq getERecordIDSearchReq() {
    return eRecordIDSearchReq;
  }
  
  public void setERecordIDSearchReq(ERecordIDSearchReq value) {
    this.eRecordIDSearchReq = value;
  }
  
  public boolean isSetERecordIDSearchReq() {
    return (this.eRecordIDSearchReq != null);
  }
  
  public DocFetchReq getDocFetchReq() {
    return docFetchReq;
  }
  
  public void setDocFetchReq(DocFetchReq value) {
    this.docFetchReq = value;
  }
  
  public boolean isSetDocFetchReq() {
    return (this.docFetchReq != null);
  }
  
  public ERecordFetchReq getERecordFetchReq() {
    return eRecordFetchReq;
  }
  
  public void setERecordFetchReq(ERecordFetchReq value) {
    this.eRecordFetchReq = value;
  }
  
  public boolean isSetERecordFetchReq() {
    return (this.eRecordFetchReq != null);
  }
  
  public DocDeleteReq getDocDeleteReq() {
    return docDeleteReq;
  }
  
  public void setDocDeleteReq(DocDeleteReq value) {
    this.docDeleteReq = value;
  }
  
  public boolean isSetDocDeleteReq() {
    return (this.docDeleteReq != null);
  }
  
  public ExtendedReq getExtendedReq() {
    return extendedReq;
  }
  
  public void setExtendedReq(ExtendedReq value) {
    this.extendedReq = value;
  }
  
  public boolean isSetExtendedReq() {
    return (this.extendedReq != null);
  }
  
  public DocHashFetchReq getDocHashFetchReq() {
    return docHashFetchReq;
  }
  
  public void setDocHashFetchReq(DocHashFetchReq value) {
    this.docHashFetchReq = value;
  }
  
  public boolean isSetDocHashFetchReq() {
    return (this.docHashFetchReq != null);
  }
  
  public DocHashStatusReq getDocHashStatusReq() {
    return docHashStatusReq;
  }
  
  public void setDocHashStatusReq(DocHashStatusReq value) {
    this.docHashStatusReq = value;
  }
  
  public boolean isSetDocHashStatusReq() {
    return (this.docHashStatusReq != null);
  }
  
  public DocHashSubmitReq getDocHashSubmitReq() {
    return docHashSubmitReq;
  }
  
  public void setDocHashSubmitReq(DocHashSubmitReq value) {
    this.docHashSubmitReq = value;
  }
  
  public boolean isSetDocHashSubmitReq() {
    return (this.docHashSubmitReq != null);
  }
  
  public PolicySubmitReq getPolicySubmitReq() {
    return policySubmitReq;
  }
  
  public void setPolicySubmitReq(PolicySubmitReq value) {
    this.policySubmitReq = value;
  }
  
  public boolean isSetPolicySubmitReq() {
    return (this.policySubmitReq != null);
  }
  
  public PolicyFetchReq getPolicyFetchReq() {
    return policyFetchReq;
  }
  
  public void setPolicyFetchReq(PolicyFetchReq value) {
    this.policyFetchReq = value;
  }
  
  public boolean isSetPolicyFetchReq() {
    return (this.policyFetchReq != null);
  }
  
  public PolicyChangeReq getPolicyChangeReq() {
    return policyChangeReq;
  }
  
  public void setPolicyChangeReq(PolicyChangeReq value) {
    this.policyChangeReq = value;
  }
  
  // Last slot in propOrder, so when set it is the final child element of Request.
  public boolean isSetPolicyChangeReq() {
    return (this.policyChangeReq != null);
  }
  
}
