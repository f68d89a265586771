/*
 * Maps a user-editing request with JAXB that may carry a create, an update and a delete part as
 * nested types. Create and Update share the same seven fields in the same order, but each is its
 * own class with its own Roles type, so a change to one does not change the other. Delete carries
 * only a username. The getters only read, so the parts come from unmarshalled XML.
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
@XmlType(name = "", propOrder = {"create", "update", "delete"})
@XmlRootElement(name = "EditUserReq")
public class EditUserReq {
    // Each of the three parts is null when its element is absent, so callers test each one.
    // Nothing here stops a request from carrying more than one part.
    @XmlElement(name = "Create")
    protected EditUserReq.Create create;
    @XmlElement(name = "Update")
    protected EditUserReq.Update update;
    @XmlElement(name = "Delete")
    protected EditUserReq.Delete delete;

    public EditUserReq.Create getCreate() {
        return create;
    }

    public EditUserReq.Update getUpdate() {
        return update;
    }

    public EditUserReq.Delete getDelete() {
        return delete;
    }

    // The data for a new user: names, e-mail, password, an optional certificate and roles.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"username", "forename", "surname", "eMail", "password", "certificate", "roles"})
    public static class Create {
        @XmlElement(name = "Username")
        protected String username;
        @XmlElement(name = "Forename")
        protected String forename;
        @XmlElement(name = "Surname")
        protected String surname;
        @XmlElement(name = "EMail")
        protected String eMail;
        @XmlElement(name = "Password")
        protected String password;
        // The certificate arrives as bytes decoded from base64 text, and it is null when absent.
        @XmlElement(name = "Certificate")
        protected byte[] certificate;
        // Roles is a wrapper element whose Role children hold one role name each.
        @XmlElement(name = "Roles")
        protected EditUserReq.Create.Roles roles;

        public String getUsername() {
            return username;
        }

        public String getForename() {
            return forename;
        }

        public String getSurname() {
            return surname;
        }

        public String getEMail() {
            return eMail;
        }

        public String getPassword() {
            return password;
        }

        public byte[] getCertificate() {
            return certificate;
        }

        public EditUserReq.Create.Roles getRoles() {
            return roles;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"role"})
        public static class Roles {
            @XmlElement(name = "Role")
            protected List<String> role;

            // Created on first call, so the list is never null here, even if Roles had no
            // children.
            public List<String> getRole() {
                if (role == null) {
                    role = new ArrayList<String>();
                }
                return this.role;
            }
        }
    }

    // The same fields as Create, but held in a separate type; whether a null field means "leave
    // unchanged" is decided by the code that reads it.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"username", "forename", "surname", "eMail", "password", "certificate", "roles"})
    public static class Update {
        @XmlElement(name = "Username")
        protected String username;
        @XmlElement(name = "Forename")
        protected String forename;
        @XmlElement(name = "Surname")
        protected String surname;
        @XmlElement(name = "EMail")
        protected String eMail;
        @XmlElement(name = "Password")
        protected String password;
        @XmlElement(name = "Certificate")
        protected byte[] certificate;
        @XmlElement(name = "Roles")
        protected EditUserReq.Update.Roles roles;

        public String getUsername() {
            return username;
        }

        public String getForename() {
            return forename;
        }

        public String getSurname() {
            return surname;
        }

        public String getEMail() {
            return eMail;
        }

        public String getPassword() {
            return password;
        }

        public byte[] getCertificate() {
            return certificate;
        }

        public EditUserReq.Update.Roles getRoles() {
            return roles;
        }

        // A distinct class from Create.Roles, though both map Role elements the same way.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"role"})
        public static class Roles {
            @XmlElement(name = "Role")
            protected List<String> role;

            public List<String> getRole() {
                // Created on first call, so the list is never null here, even if Roles had no
                // children.
                if (role == null) {
                    role = new ArrayList<String>();
                }
                return this.role;
            }
        }
    }

    // Deleting a user needs only the username.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"username"})
    public static class Delete {
        @XmlElement(name = "Username")
        protected String username;

        public String getUsername() {
            return username;
        }
    }
}
