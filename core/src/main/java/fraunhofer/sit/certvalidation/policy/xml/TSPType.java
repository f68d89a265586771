/*
 * Pairs a trust service provider's information with the list of its services, the two parts of one
 * provider entry, and writes them in that order.
 */
package fraunhofer.sit.certvalidation.policy.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TSPType", propOrder = {
    "tspInformation",
    "tspServices"
})
public class TSPType {

    @XmlElement(name = "TSPInformation", namespace = "http://uri.etsi.org/02231/v2#", required = true)
    protected TSPInformationType tspInformation;
    @XmlElement(name = "TSPServices", namespace = "http://uri.etsi.org/02231/v2#", required = true)
    protected TSPServicesListType tspServices;

    public TSPInformationType getTSPInformation() {
        return tspInformation;
    }

    public void setTSPInformation(TSPInformationType value) {
        this.tspInformation = value;
    }

    // Returns the wrapper, which is null when not set; the services themselves are reached through
    // its getTSPService list.
    public TSPServicesListType getTSPServices() {
        return tspServices;
    }

    public void setTSPServices(TSPServicesListType value) {
        this.tspServices = value;
    }

}
