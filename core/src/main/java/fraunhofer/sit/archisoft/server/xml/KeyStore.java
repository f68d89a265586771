/*
 * JAXB binding for a keystore element. The file name, keystore type and store password are
 * attributes of the element itself. The entry to use and the signature and hash algorithm names
 * are optional child elements, each mapped to its own nested class. JAXB reads and writes the
 * fields directly, so any attribute or child missing from the XML leaves its field null, and
 * callers must check for null before using getKey() or the algorithm getters.
 */
package fraunhofer.sit.archisoft.server.xml;


import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A keystore file with the entry (alias, password) and the algorithms used to sign with it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "KeyStore", propOrder = {"key", "signatureAlgorithm", "hashAlgorithm"})
public class KeyStore {
    @XmlAttribute(name = "filename")
    protected String filename;
    @XmlAttribute(name = "type")
    protected String type;
    // The keystore's own password; the password of the entry is held separately in Key.
    @XmlAttribute(name = "password")
    protected String password;
    @XmlElement(name = "Key")
    protected KeyStore.Key key;
    @XmlElement(name = "SignatureAlgorithm")
    protected KeyStore.SignatureAlgorithm signatureAlgorithm;
    @XmlElement(name = "HashAlgorithm")
    protected KeyStore.HashAlgorithm hashAlgorithm;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String value) {
        this.filename = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        this.password = value;
    }

    public KeyStore.Key getKey() {
        return key;
    }

    public void setKey(KeyStore.Key value) {
        this.key = value;
    }

    public KeyStore.SignatureAlgorithm getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public void setSignatureAlgorithm(KeyStore.SignatureAlgorithm value) {
        this.signatureAlgorithm = value;
    }

    public KeyStore.HashAlgorithm getHashAlgorithm() {
        return hashAlgorithm;
    }

    public void setHashAlgorithm(KeyStore.HashAlgorithm value) {
        this.hashAlgorithm = value;
    }

    // The empty type name makes this an anonymous type local to the Key element, not a named
    // schema type.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Key {
        @XmlAttribute(name = "alias")
        protected String alias;
        /**
         * Password of the one entry named by alias, which may differ from the store password.
         */
        @XmlAttribute(name = "password")
        protected String password;

        public String getAlias() {
            return alias;
        }

        public void setAlias(String value) {
            this.alias = value;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String value) {
            this.password = value;
        }
    }

    // Only the name attribute is bound, and nothing here checks it against the algorithms the
    // platform offers.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class SignatureAlgorithm {
        @XmlAttribute(name = "name")
        protected String name;

        public String getName() {
            return name;
        }

        public void setName(String value) {
            this.name = value;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class HashAlgorithm {
        @XmlAttribute(name = "name")
        protected String name;

        public String getName() {
            return name;
        }

        public void setName(String value) {
            this.name = value;
        }
    }
}
