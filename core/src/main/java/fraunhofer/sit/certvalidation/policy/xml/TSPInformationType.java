/*
 * Carries the identifying data of one trust service provider: names, optional trade names, an
 * address, information URIs and optional extensions. All five elements share the one namespace
 * given on their annotations, and propOrder fixes the order they are written in. Access is by
 * field, so the getters and setters take no part in binding and only expose the fields to Java
 * code.
 */
package fraunhofer.sit.certvalidation.policy.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TSPInformationType", propOrder = {
    "tspName",
    "tspTradeName",
    "tspAddress",
    "tspInformationURI",
    "tspInformationExtensions"
})
public class TSPInformationType {

    // The schema marks this as required, yet the setter accepts null and nothing here checks it,
    // so a missing TSPName leaves the field null.
    @XmlElement(name = "TSPName", namespace = "http://uri.etsi.org/02231/v2#", required = true)
    protected InternationalNamesType tspName;
    // This is optional, so null is the normal value when no trade name is given.
    @XmlElement(name = "TSPTradeName", namespace = "http://uri.etsi.org/02231/v2#")
    protected InternationalNamesType tspTradeName;
    @XmlElement(name = "TSPAddress", namespace = "http://uri.etsi.org/02231/v2#", required = true)
    protected AddressType tspAddress;
    @XmlElement(name = "TSPInformationURI", namespace = "http://uri.etsi.org/02231/v2#", required = true)
    protected NonEmptyMultiLangURIListType tspInformationURI;
    @XmlElement(name = "TSPInformationExtensions", namespace = "http://uri.etsi.org/02231/v2#")
    protected ExtensionsListType tspInformationExtensions;
    

    public InternationalNamesType getTSPName() {
        return tspName;
    }

    public void setTSPName(InternationalNamesType value) {
        this.tspName = value;
    }

    public InternationalNamesType getTSPTradeName() {
        return tspTradeName;
    }

    public void setTSPTradeName(InternationalNamesType value) {
        this.tspTradeName = value;
    }

    public AddressType getTSPAddress() {
        return tspAddress;
    }

    public void setTSPAddress(AddressType value) {
        this.tspAddress = value;
    }

    public NonEmptyMultiLangURIListType getTSPInformationURI() {
        return tspInformationURI;
    }

    public void setTSPInformationURI(NonEmptyMultiLangURIListType value) {
        this.tspInformationURI = value;
    }
    
    public ExtensionsListType getTSPInformationExtensions() {
        return tspInformationExtensions;
    }

    public void setTSPInformationExtensions(ExtensionsListType value) {
        this.tspInformationExtensions = value;
    }

}
