/*
 * JAXB binding for the IsJobRunningResp root element, carrying whether a job is running plus a
 * required status, with the fields bound directly in propOrder sequence.
 */
package fraunhofer.sit.archisoft.aap.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "jobRunning",
    "respStatus"
})
@XmlRootElement(name = "IsJobRunningResp")
public class IsJobRunningResp {

    // Primitive boolean defaulting to false, so a response without a JobRunning element reads the
    // same as one that reports no running job.
    @XmlElement(name = "JobRunning")
    protected boolean jobRunning;
    @XmlElement(name = "RespStatus", required = true)
    protected RespStatusInfoType respStatus;

    public boolean isJobRunning() {
        return jobRunning;
    }

    public void setJobRunning(boolean value) {
        this.jobRunning = value;
    }

    public RespStatusInfoType getRespStatus() {
        return respStatus;
    }

    public void setRespStatus(RespStatusInfoType value) {
        this.respStatus = value;
    }
}
