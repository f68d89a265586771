/*
 * Maps an add-PKI-data request with JAXB: any number of certificates, LDAP services and OCSP
 * services, in that element order. The getters create each list on first use, so callers always
 * get a list, and what they add to it is what gets marshalled.
 */
package fraunhofer.sit.archisoft.aap.xml;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"certificate", "ldapService", "ocspService"})
@XmlRootElement(name = "AddPKIDataReq")
public class AddPKIDataReq {
    // Each Certificate element holds one certificate as base64-decoded bytes.
    @XmlElement(name = "Certificate")
    protected List<byte[]> certificate;
    @XmlElement(name = "LDAPService")
    protected List<AddPKIDataReq.LDAPService> ldapService;
    @XmlElement(name = "OCSPService")
    protected List<AddPKIDataReq.OCSPService> ocspService;

    // The list is live and never null from here; an absent element gives an empty list, not null.
    public List<byte[]> getCertificate() {
        if (certificate == null) {
            certificate = new ArrayList<byte[]>();
        }
        return this.certificate;
    }

    public List<AddPKIDataReq.LDAPService> getLDAPService() {
        if (ldapService == null) {
            ldapService = new ArrayList<AddPKIDataReq.LDAPService>();
        }
        return this.ldapService;
    }

    public List<AddPKIDataReq.OCSPService> getOCSPService() {
        if (ocspService == null) {
            ocspService = new ArrayList<AddPKIDataReq.OCSPService>();
        }
        return this.ocspService;
    }

    // An LDAP service is given by host, port and base DN, in that element order.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"host", "port", "baseDN"})
    public static class LDAPService {
        @XmlElement(name = "Host")
        protected String host;
        // As a primitive, port reads 0 when the Port element is absent.
        @XmlElement(name = "Port")
        protected int port;
        @XmlElement(name = "BaseDN")
        protected String baseDN;

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }

        public String getBaseDN() {
            return baseDN;
        }
    }

    // An OCSP service is given only by its URL, kept as a plain string.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"url"})
    public static class OCSPService {
        @XmlElement(name = "URL")
        protected String url;

        public String getURL() {
            return url;
        }
    }
}
