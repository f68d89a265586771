/*
 * Serializable record for one OCSP responder, looked up by DatabaseAccess through Hibernate
 * queries. Those queries match on ocspServer and ocspPort, optionally narrowed by servicePath and
 * requestMethod, or on ocspID alone. OCSPServiceProviderDB copies every field except ocspID into
 * OCSPServiceConfig for active entries.
 */
package fraunhofer.sit.certvalidation.config.model;

import java.io.Serializable;

public class OCSPService  implements Serializable {

    private static final long serialVersionUID = 8426216989874261858L;
    // Fields
    private Long ocspID;
    /**
     * Integer rather than int, so a missing port stays null instead of reading as 0.
     */
    private Integer ocspPort;

    private String ocspServer;
    /**
     * setOCSPService stores "http" when no method is given, while writeOCSPService stores null as
     * passed; lookups treat null as an "is null" match.
     */
    private String requestMethod;
    private String servicePath;
    /**
     * Nullable; entries whose flag is null or false are skipped when the configuration is built.
     */
    private Boolean active;


    // Property accessors
    public Long getOcspID() {
        return this.ocspID;
    }

    public void setOcspID(Long ocspID) {
        this.ocspID = ocspID;
    }

    public Integer getOcspPort() {
        return this.ocspPort;
    }

    public void setOcspPort(Integer ocspPort) {
        this.ocspPort = ocspPort;
    }

    public String getOcspServer() {
        return this.ocspServer;
    }

    public void setOcspServer(String ocspServer) {
        this.ocspServer = ocspServer;
    }

    public String getRequestMethod() {
        return this.requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getServicePath() {
        return this.servicePath;
    }

    public void setServicePath(String servicePath) {
        this.servicePath = servicePath;
    }

    public Boolean getActive() {
        return this.active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }
}
