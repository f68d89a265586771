/*
 * Describes one service of a trust service provider: its type identifier, name, digital
 * identities, current status and the time that status began, plus optional definition URIs, supply
 * points and extensions. Binding works on the fields directly, in the order propOrder lists, and
 * each getter returns the field as stored, so an absent optional element comes back as null. The
 * type identifier and the status are kept as plain strings, and nothing in this class checks them
 * against any set of allowed values.
 */
package fraunhofer.sit.certvalidation.policy.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TSPServiceInformationType", propOrder = {
    "serviceTypeIdentifier",
    "serviceName",
    "serviceDigitalIdentity",
    "serviceStatus",
    "statusStartingTime",
    "schemeServiceDefinitionURI",
    "serviceSupplyPoints",
    "tspServiceDefinitionURI",
    "serviceInformationExtensions"
})
public class TSPServiceInformationType {

    @XmlElement(name = "ServiceTypeIdentifier", namespace = "http://uri.etsi.org/02231/v2#", required = true)
    protected String serviceTypeIdentifier;
    @XmlElement(name = "ServiceName", namespace = "http://uri.etsi.org/02231/v2#", required = true)
    protected InternationalNamesType serviceName;
    // This is required, and it holds the list type that wraps the identities rather than a Java
    // list, so callers reach the identities through DigitalIdentityListType.
    @XmlElement(name = "ServiceDigitalIdentity", namespace = "http://uri.etsi.org/02231/v2#", required = true)
    protected DigitalIdentityListType serviceDigitalIdentity;
    @XmlElement(name = "ServiceStatus", namespace = "http://uri.etsi.org/02231/v2#", required = true)
    protected String serviceStatus;
    // The dateTime schema type makes the binding read and write this calendar in xs:dateTime
    // lexical form, so a value with an undefined timezone is written without an offset.
    @XmlElement(name = "StatusStartingTime", namespace = "http://uri.etsi.org/02231/v2#", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar statusStartingTime;
    // This field and the three after it are optional: each is null when its element is missing,
    // and setting one to null leaves that element out of marshalled output.
    @XmlElement(name = "SchemeServiceDefinitionURI", namespace = "http://uri.etsi.org/02231/v2#")
    protected NonEmptyMultiLangURIListType schemeServiceDefinitionURI;
    @XmlElement(name = "ServiceSupplyPoints", namespace = "http://uri.etsi.org/02231/v2#")
    protected ServiceSupplyPointsType serviceSupplyPoints;
    @XmlElement(name = "TSPServiceDefinitionURI", namespace = "http://uri.etsi.org/02231/v2#")
    protected NonEmptyMultiLangURIListType tspServiceDefinitionURI;
    @XmlElement(name = "ServiceInformationExtensions", namespace = "http://uri.etsi.org/02231/v2#")
    protected ExtensionsListType serviceInformationExtensions;

    public String getServiceTypeIdentifier() {
        return serviceTypeIdentifier;
    }

    public void setServiceTypeIdentifier(String value) {
        this.serviceTypeIdentifier = value;
    }

    public InternationalNamesType getServiceName() {
        return serviceName;
    }

    public void setServiceName(InternationalNamesType value) {
        this.serviceName = value;
    }

    public DigitalIdentityListType getServiceDigitalIdentity() {
        return serviceDigitalIdentity;
    }

    public void setServiceDigitalIdentity(DigitalIdentityListType value) {
        this.serviceDigitalIdentity = value;
    }

    public String getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(String value) {
        this.serviceStatus = value;
    }

    // Returns the stored calendar itself, and XMLGregorianCalendar is mutable, so changing the
    // returned value changes this object.
    public XMLGregorianCalendar getStatusStartingTime() {
        return statusStartingTime;
    }

    public void setStatusStartingTime(XMLGregorianCalendar value) {
        this.statusStartingTime = value;
    }

    public NonEmptyMultiLangURIListType getSchemeServiceDefinitionURI() {
        return schemeServiceDefinitionURI;
    }

    public void setSchemeServiceDefinitionURI(NonEmptyMultiLangURIListType value) {
        this.schemeServiceDefinitionURI = value;
    }

    public ServiceSupplyPointsType getServiceSupplyPoints() {
        return serviceSupplyPoints;
    }

    public void setServiceSupplyPoints(ServiceSupplyPointsType value) {
        this.serviceSupplyPoints = value;
    }

    public NonEmptyMultiLangURIListType getTSPServiceDefinitionURI() {
        return tspServiceDefinitionURI;
    }

    public void setTSPServiceDefinitionURI(NonEmptyMultiLangURIListType value) {
        this.tspServiceDefinitionURI = value;
    }

    public ExtensionsListType getServiceInformationExtensions() {
        return serviceInformationExtensions;
    }

    public void setServiceInformationExtensions(ExtensionsListType value) {
        this.serviceInformationExtensions = value;
    }

}
