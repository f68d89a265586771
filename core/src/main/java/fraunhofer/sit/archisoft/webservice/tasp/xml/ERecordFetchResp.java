package fraunhofer.sit.archisoft.webservice.tasp.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The type E record fetch resp.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "respStatus",
        "archiveValidationData"
})
@XmlRootElement(name = "ERecordFetchResp")
public class ERecordFetchResp {

    // Element order on the wire follows propOrder, with the status first.
    @XmlElement(name = "RespStatus", required = true)
    protected RespStatusInfoType respStatus;
    // This element sits in its own namespace, not the one of the surrounding message. Changing or
    // dropping the namespace stops it matching incoming XML. It is optional, so it is null when
    // absent.
    @XmlElement(name = "ArchiveValidationData", namespace = "http://www.sit.fraunhofer.de/archiveValidationData/v1")
    protected ArchiveValidationData archiveValidationData;

    /**
     * Gets resp status.
     *
     * @return the resp status
     */
    public RespStatusInfoType getRespStatus() {
        return respStatus;
    }

    /**
     * Sets resp status.
     *
     * @param value the resp status
     */
    public void setRespStatus(RespStatusInfoType value) {
        this.respStatus = value;
    }

    /**
     * Gets archive validation data.
     *
     * @return the archive validation data
     */
    public ArchiveValidationData getArchiveValidationData() {
        return archiveValidationData;
    }

    /**
     * Sets archive validation data.
     *
     * @param value the archive validation data
     */
    public void setArchiveValidationData(ArchiveValidationData value) {
        this.archiveValidationData = value;
    }

}
