/*
 * JAXB binding for the InitialTimestampingReq root element, a request carrying two flags that
 * choose whether timestamping is started for documents and for validation data, bound by field
 * access in the order given by propOrder.
 */
package fraunhofer.sit.archisoft.aap.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "startTimestampingDocuments",
    "startTimestampingValidationData"
})
@XmlRootElement(name = "InitialTimestampingReq")
public class InitialTimestampingReq {

    // Primitive boolean, so an absent element leaves the default false and a missing flag cannot
    // be told apart from an explicit false.
    @XmlElement(name = "StartTimestampingDocuments")
    protected boolean startTimestampingDocuments;
    @XmlElement(name = "StartTimestampingValidationData")
    protected boolean startTimestampingValidationData;

    public boolean isStartTimestampingDocuments() {
        return startTimestampingDocuments;
    }

    public void setStartTimestampingDocuments(boolean value) {
        this.startTimestampingDocuments = value;
    }

    public boolean isStartTimestampingValidationData() {
        return startTimestampingValidationData;
    }

    public void setStartTimestampingValidationData(boolean value) {
        this.startTimestampingValidationData = value;
    }
}
