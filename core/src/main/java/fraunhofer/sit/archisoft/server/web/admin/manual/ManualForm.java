package fraunhofer.sit.archisoft.server.web.admin.manual;

import org.apache.struts.validator.ValidatorForm;

/**
 * Struts form shared by the manual admin pages. All values are kept as strings.
 */
public class ManualForm extends ValidatorForm
{
  /**
   * Must stay fixed so that previously serialized instances still deserialize.
   */
  private static final long serialVersionUID = -3730599101345222107L;

  /**
   * Set by the actions for display, not entered by the user.
   */
  private String numberOfDocsWithoutTsp;
  
  /**
   * Bound from the select box that HashTableDecorator.getHashAlgorithms builds under this same
   * name.
   */
  private String javaIdentifierHashalgorithm;
  
  private String path;
  
  private String reason;
  
  private String renewalType;

  /**
   * @return the numberOfDocsWithoutTsp
   */
  public String getNumberOfDocsWithoutTsp() {
    return numberOfDocsWithoutTsp;
  }

  /**
   * @param numberOfDocsWithoutTsp the numberOfDocsWithoutTsp to set
   */
  public void setNumberOfDocsWithoutTsp(String numberOfDocsWithoutTsp) {
    this.numberOfDocsWithoutTsp = numberOfDocsWithoutTsp;
  }

/**
 * @return the hashalgorithm
 */
public String getJavaIdentifierHashalgorithm() {
    return javaIdentifierHashalgorithm;
}

/**
 * @param javaIdentifierHashalgorithm the hashalgorithm to set
 */
public void setJavaIdentifierHashalgorithm(String javaIdentifierHashalgorithm) {
    this.javaIdentifierHashalgorithm = javaIdentifierHashalgorithm;
}

/**
 * @return the path
 */
public String getPath() {
    return path;
}

/**
 * @param path the path to set
 */
public void setPath(String path) {
    this.path = path;
}

/**
 * @return the reason
 */
public String getReason() {
    return reason;
}

/**
 * @param reason the reason to set
 */
public void setReason(String reason) {
    this.reason = reason;
}

public String getRenewalType() {
  return renewalType;
}

public void setRenewalType(String renewalType) {
  this.renewalType = renewalType;
}

}
