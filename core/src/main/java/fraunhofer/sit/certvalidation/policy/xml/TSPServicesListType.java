/*
 * Wraps a provider's repeated TSPService elements in one list, where each element read becomes one
 * TSPServiceType entry in document order.
 */
package fraunhofer.sit.certvalidation.policy.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TSPServicesListType", propOrder = {
    "tspService"
})
public class TSPServicesListType {

    @XmlElement(name = "TSPService", namespace = "http://uri.etsi.org/02231/v2#", required = true)
    protected List<TSPServiceType> tspService;

    public List<TSPServiceType> getTSPService() {
        // The list is created lazily so callers get a list rather than null, and an empty list
        // marshals to no TSPService elements.
        if (tspService == null) {
            tspService = new ArrayList<>();
        }
        return tspService;
    }

}
