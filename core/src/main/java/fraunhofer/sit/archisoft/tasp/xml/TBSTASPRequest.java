package fraunhofer.sit.archisoft.tasp.xml;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Child elements are written in propOrder, while version and id are XML attributes, not elements.
 * Fields are bound directly, so getter defaults such as the version fallback never reach the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "producedAt",
    "role",
    "signResponse",
    "hashAlgorithm",
    "nonce",
    "extensions",
    "userID",
    "passWord",
    "request"
})
@XmlRootElement(name = "TBSTASPRequest")
public class TBSTASPRequest {

    // Bound as xs:dateTime, so the calendar is written in its lexical dateTime form.
    @XmlElement(name = "ProducedAt", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar producedAt;
    @XmlElement(name = "Role", required = true)
    protected String role;
    // A primitive cannot be absent. A new instance holds false, and defaultValue does not change
    // that Java initial value.
    @XmlElement(name = "SignResponse", defaultValue = "true")
    protected boolean signResponse;
    @XmlElement(name = "HashAlgorithm")
    protected String hashAlgorithm;
    // BigInteger allows a nonce of any length without overflow.
    @XmlElement(name = "Nonce")
    protected BigInteger nonce;
    @XmlElement(name = "Extensions")
    protected Extensions extensions;
    @XmlElement(name = "UserID")
    protected String userID;
    @XmlElement(name = "PassWord")
    protected String passWord;
    // The setter does not enforce required, so a null request is stored as given.
    @XmlElement(name = "Request", required = true)
    protected Request request;
    // If the attribute is absent in the XML, this stays null. getVersion then reports 1 while
    // isSetVersion stays false.
    @XmlAttribute
    protected BigInteger version;
    // Whitespace is collapsed when read, so "  a   b " becomes "a b". As an xs:ID, the value must
    // be unique within the document.
    @XmlAttribute
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String id;

    /**
     * Gets the value of the producedAt property.
     *
     */
    public XMLGregorianCalendar getProducedAt() {
        return producedAt;
    }

    /**
     * Sets the value of the producedAt property.
     *
     */
    public void setProducedAt(XMLGregorianCalendar value) {
        this.producedAt = value;
    }

    /**
     * Returns true if producedAt is set.
     *
     */
    public boolean isSetProducedAt() {
        return (this.producedAt!= null);
    }

    /**
     * Gets the value of the role property.
     *
     */
    public String getRole() {
        return role;
    }

    /**
     * Sets the value of the role property.
     *
     */
    public void setRole(String value) {
        this.role = value;
    }

    /**
     * Returns true if role is set.
     *
     */
    public boolean isSetRole() {
        return (this.role!= null);
    }

    /**
     * Gets the value of the signResponse property.
     *
     */
    public boolean isSignResponse() {
        return signResponse;
    }

    /**
     * Sets the value of the signResponse property.
     *
     */
    public void setSignResponse(boolean value) {
        this.signResponse = value;
    }

    /**
     * Returns true if signResponse is set.
     *
     */
    public boolean isSetSignResponse() {
        // signResponse is a primitive, so it always counts as set, even on a new instance where it
        // is false.
        return true;
    }

    /**
     * Gets the value of the hashAlgorithm property.
     *
     */
    public String getHashAlgorithm() {
        return hashAlgorithm;
    }

    /**
     * Sets the value of the hashAlgorithm property.
     *
     */
    public void setHashAlgorithm(String value) {
        this.hashAlgorithm = value;
    }

    /**
     * Returns true if hashAlgorithm is set.
     *
     */
    public boolean isSetHashAlgorithm() {
        return (this.hashAlgorithm!= null);
    }

    /**
     * Gets the value of the nonce property.
     *
     */
    public BigInteger getNonce() {
        return nonce;
    }

    /**
     * Sets the value of the nonce property.
     *
     */
    public void setNonce(BigInteger value) {
        this.nonce = value;
    }

    /**
     * Returns true if nonce is set.
     *
     */
    public boolean isSetNonce() {
        return (this.nonce!= null);
    }

    /**
     * Gets the value of the extensions property.
     *
     */
    public Extensions getExtensions() {
        return extensions;
    }

    /**
     * Sets the value of the extensions property.
     *
     */
    public void setExtensions(Extensions value) {
        this.extensions = value;
    }

    /**
     * Returns true if extensions is set.
     *
     */
    public boolean isSetExtensions() {
        return (this.extensions!= null);
    }

    /**
     * Gets the value of the userID property.
     *
     */
    public String getUserID() {
        return userID;
    }

    /**
     * Sets the value of the userID property.
     *
     */
    public void setUserID(String value) {
        this.userID = value;
    }

    /**
     * Returns true if userID is set.
     *
     */
    public boolean isSetUserID() {
        return (this.userID!= null);
    }

    /**
     * Gets the value of the passWord property.
     *
     */
    public String getPassWord() {
        return passWord;
    }

    /**
     * Sets the value of the passWord property.
     *
     */
    public void setPassWord(String value) {
        this.passWord = value;
    }

    /**
     * Returns true if passWord is set.
     *
     */
    public boolean isSetPassWord() {
        return (this.passWord!= null);
    }

    /**
     * Gets the value of the request property.
     *
     */
    public Request getRequest() {
        return request;
    }

    /**
     * Sets the value of the request property.
     *
     */
    public void setRequest(Request value) {
        this.request = value;
    }

    /**
     * Returns true if request is set.
     *
     */
    public boolean isSetRequest() {
        return (this.request!= null);
    }

    /**
     * Gets the value of the version property.
     *
     */
    public BigInteger getVersion() {
        // Example: with no version attribute, getVersion() returns 1 and isSetVersion() returns
        // false. A new BigInteger is built on each such call, so compare with equals, not ==.
        if (version == null) {
            return new BigInteger("1");
        } else {
            return version;
        }
    }

    /**
     * Sets the value of the version property.
     *
     */
    public void setVersion(BigInteger value) {
        // Passing null restores the default of 1 as seen by getVersion.
        this.version = value;
    }

    /**
     * Returns true if version is set.
     *
     */
    public boolean isSetVersion() {
        return (this.version!= null);
    }

    /**
     * Gets the value of the id property.
     *
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Returns true if id is set.
     *
     */
    public boolean isSetId() {
        return (this.id!= null);
    }

}
