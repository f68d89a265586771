/*
 * Holds each TrustServiceProvider element of a list as a TSPType entry, kept in document order,
 * with field-based binding.
 */
package fraunhofer.sit.certvalidation.policy.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TrustServiceProviderListType", propOrder = {
    "trustServiceProvider"
})
public class TrustServiceProviderListType {

    @XmlElement(name = "TrustServiceProvider", namespace = "http://uri.etsi.org/02231/v2#", required = true)
    protected List<TSPType> trustServiceProvider;

    public List<TSPType> getTrustServiceProvider() {
        // There is no setter, so adding or removing providers means changing the list this getter
        // creates and returns.
        if (trustServiceProvider == null) {
            trustServiceProvider = new ArrayList<>();
        }
        return this.trustServiceProvider;
    }

}
