/*
 * JAXB-bound response listing users and a response status. Each User holds names, e-mail, a
 * certificate as bytes and a Roles wrapper around repeated Role strings. Both lists are created on
 * demand by their getters and have no setters, so callers fill a response by adding to the lists
 * those getters return.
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
@XmlType(name = "", propOrder = {"user", "respStatus"})
@XmlRootElement(name = "GetUserResp")
public class GetUserResp {
    // Repeated User elements sit directly under GetUserResp, with no wrapper element.
    @XmlElement(name = "User")
    protected List<GetUserResp.User> user;
    @XmlElement(name = "RespStatus")
    protected RespStatusInfoType respStatus;

    // Never returns null: the first call stores an empty ArrayList, and later calls return that
    // same live list.
    public List<GetUserResp.User> getUser() {
        if (user == null) {
            user = new ArrayList<GetUserResp.User>();
        }
        return this.user;
    }

    public void setRespStatus(RespStatusInfoType value) {
        this.respStatus = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"username", "eMail", "forename", "surname", "certificate", "roles"})
    public static class User {
        @XmlElement(name = "Username")
        protected String username;
        @XmlElement(name = "EMail")
        protected String eMail;
        @XmlElement(name = "Forename")
        protected String forename;
        @XmlElement(name = "Surname")
        protected String surname;
        // JAXB maps byte[] to base64Binary, so the certificate appears base64-encoded in the XML.
        @XmlElement(name = "Certificate")
        protected byte[] certificate;
        @XmlElement(name = "Roles")
        protected GetUserResp.User.Roles roles;

        public void setUsername(String value) {
            this.username = value;
        }

        public void setEMail(String value) {
            this.eMail = value;
        }

        public void setForename(String value) {
            this.forename = value;
        }

        public void setSurname(String value) {
            this.surname = value;
        }

        public void setCertificate(byte[] value) {
            this.certificate = value;
        }

        public void setRoles(GetUserResp.User.Roles value) {
            this.roles = value;
        }

        // Wrapper element whose Role children come from the list below.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"role"})
        public static class Roles {
            @XmlElement(name = "Role")
            protected List<String> role;

            // Same lazy creation as getUser; entries added to the returned list are the ones
            // marshalled as Role elements.
            public List<String> getRole() {
                if (role == null) {
                    role = new ArrayList<String>();
                }
                return this.role;
            }
        }
    }
}
