/*
 * Serializable record for one LDAP service, read and written by the Hibernate queries in
 * DatabaseAccess. Those queries select rows by ldapHost and ldapPort, by that pair plus
 * baseSearchDN, or by ldapID. The DB provider copies host, port, baseSearchDN, simpleAuth and
 * active into config objects and ignores ldapID.
 */
package fraunhofer.sit.certvalidation.config.model;

import java.io.Serializable;

public class LDAPService  implements Serializable {

    private static final long serialVersionUID = 9029848467131164848L;
    // Fields
    private Long ldapID;
    private String ldapHost;
    /**
     * Primitive int, so an unset port reads as 0 rather than null, unlike the Integer port in
     * OCSPService.
     */
    private int ldapPort;
    private String baseSearchDN;
    private String simpleAuth;
    /**
     * Boxed so it can be null; LDAPServiceProviderRevInfoRetrDB drops records whose flag is null
     * or false.
     */
    private Boolean active;


    // Property accessors
    public String getBaseSearchDN() {
        return this.baseSearchDN;
    }

    public void setBaseSearchDN(String baseSearchDN) {
        this.baseSearchDN = baseSearchDN;
    }

    public String getLdapHost() {
        return this.ldapHost;
    }

    public void setLdapHost(String ldapHost) {
        this.ldapHost = ldapHost;
    }

    public Long getLdapID() {
        return this.ldapID;
    }

    public void setLdapID(Long ldapID) {
        this.ldapID = ldapID;
    }

    public int getLdapPort() {
        return this.ldapPort;
    }

    public void setLdapPort(int ldapPort) {
        this.ldapPort = ldapPort;
    }

    public String getSimpleAuth() {
        return this.simpleAuth;
    }

    public void setSimpleAuth(String simpleAuth) {
        this.simpleAuth = simpleAuth;
    }

    public Boolean getActive() {
        return this.active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }
}
