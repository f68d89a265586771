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
    "generalStatus",
    "producedAt",
    "nonce",
    "taAuthority",
    "requestImprint",
    "response",
    "serverID",
    "passWord"
})
@XmlRootElement(name = "TBSTASPResponse")
public class TBSTASPResponse {

    // GeneralStatus and ProducedAt are marked required, yet their setters accept null. Their isSet
    // methods then report them as absent.
    @XmlElement(name = "GeneralStatus", required = true)
    protected GeneralStatus generalStatus;
    // Bound as xs:dateTime, so the calendar is written in its lexical dateTime form.
    @XmlElement(name = "ProducedAt", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar producedAt;
    // BigInteger allows a nonce of any length without overflow.
    @XmlElement(name = "Nonce")
    protected BigInteger nonce;
    @XmlElement(name = "TAAuthority")
    protected String taAuthority;
    @XmlElement(name = "RequestImprint")
    protected MessageImprintType requestImprint;
    @XmlElement(name = "Response")
    protected Response response;
    @XmlElement(name = "ServerID")
    protected String serverID;
    @XmlElement(name = "PassWord")
    protected String passWord;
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
     * Gets the value of the generalStatus property.
     *
     */
    public GeneralStatus getGeneralStatus() {
        return generalStatus;
    }

    /**
     * Sets the value of the generalStatus property.
     *
     */
    public void setGeneralStatus(GeneralStatus value) {
        this.generalStatus = value;
    }

    /**
     * Returns true if generalStatus is set.
     *
     */
    public boolean isSetGeneralStatus() {
        return (this.generalStatus!= null);
    }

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
     * Gets the value of the taAuthority property.
     *
     */
    public String getTAAuthority() {
        return taAuthority;
    }

    /**
     * Sets the value of the taAuthority property.
     *
     */
    public void setTAAuthority(String value) {
        this.taAuthority = value;
    }

    /**
     * Returns true if taAuthority is set.
     *
     */
    public boolean isSetTAAuthority() {
        return (this.taAuthority!= null);
    }

    /**
     * Gets the value of the requestImprint property.
     *
     */
    public MessageImprintType getRequestImprint() {
        return requestImprint;
    }

    /**
     * Sets the value of the requestImprint property.
     *
     */
    public void setRequestImprint(MessageImprintType value) {
        // The imprint is stored by reference, not copied, so later changes to it show here.
        this.requestImprint = value;
    }

    /**
     * Returns true if requestImprint is set.
     *
     */
    public boolean isSetRequestImprint() {
        return (this.requestImprint!= null);
    }

    /**
     * Gets the value of the response property.
     *
     */
    public Response getResponse() {
        return response;
    }

    /**
     * Sets the value of the response property.
     *
     */
    public void setResponse(Response value) {
        this.response = value;
    }

    /**
     * Returns true if response is set.
     *
     */
    public boolean isSetResponse() {
        return (this.response!= null);
    }

    /**
     * Gets the value of the serverID property.
     *
     */
    public String getServerID() {
        return serverID;
    }

    /**
     * Sets the value of the serverID property.
     *
     */
    public void setServerID(String value) {
        this.serverID = value;
    }

    /**
     * Returns true if serverID is set.
     *
     */
    public boolean isSetServerID() {
        return (this.serverID!= null);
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
