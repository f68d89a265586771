/*
 * Models the top-level response envelope and mirrors Request slot for slot: each request kind has
 * a matching optional response field in the same position of the propOrder sequence. JAXB binds
 * the fields directly and writes each non-null one as a child element, leaving null slots out.
 * PolicySubmitResp and PolicyFetchResp each carry a required RespStatus, so status travels inside
 * the slot rather than on this envelope. Nothing here ensures that the filled slot matches the
 * request that was sent.
 */
package fraunhofer.sit.archisoft.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder names fields, not element names, and must list each mapped field exactly once for the
 * JAXB context to accept the class, and its order matches Request's slot for slot.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"docSubmitResp", "eRecordOrderResp", "docIDSearchResp", "eRecordIDSearchResp", "docFetchResp", "eRecordFetchResp", "docDeleteResp", "extendedResp", "docHashFetchResp", "docHashStatusResp", "docHashSubmitResp", "policySubmitResp", "policyFetchResp", "policyChangeResp"})
@XmlRootElement(name = "Response")
public class Response {

  // All fields start null and stay null unless set or read from XML, and an element missing from
  // the input leaves its field null.
  @XmlElement(name = "DocSubmitResp")
  protected DocSubmitResp docSubmitResp;
  @XmlElement(name = "ERecordOrderResp")
  protected ERecordOrderResp eRecordOrderResp;
  @XmlElement(name = "DocIDSearchResp")
  protected DocIDSearchResp docIDSearchResp;
  @XmlElement(name = "ERecordIDSearchResp")
  protected ERecordIDSearchResp eRecordIDSearchResp;
  @XmlElement(name = "DocFetchResp")
  protected DocFetchResp docFetchResp;
  @XmlElement(name = "ERecordFetchResp")
  protected ERecordFetchResp eRecordFetchResp;
  @XmlElement(name = "DocDeleteResp")
  protected DocDeleteResp docDeleteResp;
  @XmlElement(name = "ExtendedResp")
  protected ExtendedResp extendedResp;
  @XmlElement(name = "DocHashFetchResp")
  protected DocHashFetchResp docHashFetchResp;
  @XmlElement(name = "DocHashStatusResp")
  protected DocHashStatusResp docHashStatusResp;
  @XmlElement(name = "DocHashSubmitResp")
  protected DocHashSubmitResp docHashSubmitResp;
  // The policy slots hold PolicySubmitResp, carrying only a status, PolicyFetchResp, carrying a
  // status plus an optional date, ID and policy content, and PolicyChangeResp.
  @XmlElement(name = "PolicySubmitResp")
  protected PolicySubmitResp policySubmitResp;
  @XmlElement(name = "PolicyFetchResp")
  protected PolicyFetchResp policyFetchResp;
  @XmlElement(name = "PolicyChangeResp")
  protected PolicyChangeResp policyChangeResp;
  
  // Returns the stored reference, not a copy, so edits to the returned object affect what is later
  // marshalled.
  public DocSubmitResp getDocSubmitResp() {
    return docSubmitResp;
  }
  
  // Setting null removes the element from the output, and there is no separate unset method.
  public void setDocSubmitResp(DocSubmitResp value) {
    this.docSubmitResp = value;
  }
  
  // Only tests for null, so an empty response object still counts as set.
  public boolean isSetDocSubmitResp() {
    return (this.docSubmitResp != null);
  }
  
  public ERecordOrderResp getERecordOrderResp() {
    return eRecordOrderResp;
  }
  
  public void setERecordOrderResp(ERecordOrderResp value) {
    this.eRecordOrderResp = value;
  }
  
  public boolean isSetERecordOrderResp() {
    return (this.eRecordOrderResp != null);
  }
  
  public DocIDSearchResp getDocIDSearchResp() {
    return docIDSearchResp;
  }
  
  public void setDocIDSearchResp(DocIDSearchResp value) {
    this.docIDSearchResp = value;
  }
  
  public boolean isSetDocIDSearchResp() {
    return (this.docIDSearchResp != null);
  }
  
  public ERecordIDSearchResp getERecordIDSearchResp() {
    return eRecordIDSearchResp;
  }
  
  public void setERecordIDSearchResp(ERecordIDSearchResp value) {
    this.eRecordIDSearchResp = value;
  }
  
  public boolean isSetERecordIDSearchResp() {
    return (this.eRecordIDSearchResp != null);
  }
  
  public DocFetchResp getDocFetchResp() {
    return docFetchResp;
  }
  
  public void setDocFetchResp(DocFetchResp value) {
    this.docFetchResp = value;
  }
  
  public boolean isSetDocFetchResp() {
    return (this.docFetchResp != null);
  }
  
  public ERecordFetchResp getERecordFetchResp() {
    return eRecordFetchResp;
  }
  
  public void setERecordFetchResp(ERecordFetchResp value) {
    this.eRecordFetchResp = value;
  }
  
  public boolean isSetERecordFetchResp() {
    return (this.eRecordFetchResp != null);
  }
  
  public DocDeleteResp getDocDeleteResp() {
    return docDeleteResp;
  }
  
  public void setDocDeleteResp(DocDeleteResp value) {
    this.docDeleteResp = value;
  }
  
  public boolean isSetDocDeleteResp() {
    return (this.docDeleteResp != null);
  }
  
  public ExtendedResp getExtendedResp() {
    return extendedResp;
  }
  
  public void setExtendedResp(ExtendedResp value) {
    this.extendedResp = value;
  }
  
  public boolean isSetExtendedResp() {
    return (this.extendedResp != null);
  }
  
  public DocHashFetchResp getDocHashFetchResp() {
    return docHashFetchResp;
  }
  
  public void setDocHashFetchResp(DocHashFetchResp value) {
    this.docHashFetchResp = value;
  }
  
  public boolean isSetDocHashFetchResp() {
    return (this.docHashFetchResp != null);
  }
  
  public DocHashStatusResp getDocHashStatusResp() {
    return docHashStatusResp;
  }
  
  public void setDocHashStatusResp(DocHashStatusResp value) {
    this.docHashStatusResp = value;
  }
  
  public boolean isSetDocHashStatusResp() {
    return (this.docHashStatusResp != null);
  }
  
  public DocHashSubmitResp getDocHashSubmitResp() {
    return docHashSubmitResp;
  }
  
  public void setDocHashSubmitResp(DocHashSubmitResp value) {
    this.docHashSubmitResp = value;
  }
  
  public boolean isSetDocHashSubmitResp() {
    return (this.docHashSubmitResp != null);
  }
  
  public PolicySubmitResp getPolicySubmitResp() {
    return policySubmitResp;
  }
  
  public void setPolicySubmitResp(PolicySubmitResp value) {
    this.policySubmitResp = value;
  }
  
  public boolean isSetPolicySubmitResp() {
    return (this.policySubmitResp != null);
  }
  
  // A reader of a policy fetch result checks this first and then the inner isSet methods, since
  // the slot and its date, ID and policy may each be absent.
  public PolicyFetchResp getPolicyFetchResp() {
    return policyFetchResp;
  }
  
  public void setPolicyFetchResp(PolicyFetchResp value) {
    this.policyFetchResp = value;
  }
  
  public boolean isSetPolicyFetchResp() {
    return (this.policyFetchResp != null);
  }
  
  public PolicyChangeResp getPolicyChangeResp() {
    return policyChangeResp;
  }
  
  public void setPolicyChangeResp(PolicyChangeResp value) {
    this.policyChangeResp = value;
  }
  
  // Last in propOrder, so a set PolicyChangeResp is written as the final child of Response.
  public boolean isSetPolicyChangeResp() {
    return (this.policyChangeResp != null);
  }
  
}
