/*
 * JAXB binding for the time-stamp server configuration. Unmarshalling fills TSPServer, its nested
 * KeyStore and KeyStore's Key, HashAlgorithm and SignatureAlgorithm from XML elements and
 * attributes, and the getters pass those values on. Every class uses field access, so JAXB reads
 * and writes the fields directly and unmarshalling does not need the setters. The required flags
 * describe the schema; without schema validation, a missing element just leaves its field null.
 */
package fraunhofer.sit.tspserver.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of the time-stamp server configuration file (init-param "config" of TSPServlet):
 * <pre>
 * &lt;TSPServer&gt;
 *   &lt;KeyStore filename="..." type="..." password="..."&gt;
 *     &lt;Key alias="..." password="..."/&gt;
 *     &lt;HashAlgorithm identifier="SHA-256"/&gt;
 *     &lt;SignatureAlgorithm identifier="SHA256WITHRSA"/&gt;
 *   &lt;/KeyStore&gt;
 * &lt;/TSPServer&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "keyStore"
})
@XmlRootElement(name = "TSPServer")
public class TSPServer {

    // The single child element; propOrder lists it as the only one.
    @XmlElement(name = "KeyStore", required = true)
    protected TSPServer.KeyStore keyStore;

    public TSPServer.KeyStore getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(TSPServer.KeyStore value) {
        this.keyStore = value;
    }


    /**
     * Key store holding the signing key of the time-stamp server and its certificate chain.
     * filename may hold ${...} variables (see VariableExpander).
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "key",
        "hashAlgorithm",
        "signatureAlgorithm"
    })
    public static class KeyStore {

        // Marshalling writes the three child elements in the order propOrder gives: Key, then
        // HashAlgorithm, then SignatureAlgorithm.
        @XmlElement(name = "Key", required = true)
        protected TSPServer.KeyStore.Key key;
        @XmlElement(name = "HashAlgorithm", required = true)
        protected TSPServer.KeyStore.HashAlgorithm hashAlgorithm;
        @XmlElement(name = "SignatureAlgorithm", required = true)
        protected TSPServer.KeyStore.SignatureAlgorithm signatureAlgorithm;
        // These XmlAttribute fields give no name, so each attribute takes its field's name
        // (filename, type, password). An attribute absent from the file leaves its field null.
        @XmlAttribute
        protected String filename;
        @XmlAttribute
        protected String type;
        @XmlAttribute
        protected String password;

        public TSPServer.KeyStore.Key getKey() {
            return key;
        }

        public void setKey(TSPServer.KeyStore.Key value) {
            this.key = value;
        }

        public TSPServer.KeyStore.HashAlgorithm getHashAlgorithm() {
            return hashAlgorithm;
        }

        public void setHashAlgorithm(TSPServer.KeyStore.HashAlgorithm value) {
            this.hashAlgorithm = value;
        }

        public TSPServer.KeyStore.SignatureAlgorithm getSignatureAlgorithm() {
            return signatureAlgorithm;
        }

        public void setSignatureAlgorithm(TSPServer.KeyStore.SignatureAlgorithm value) {
            this.signatureAlgorithm = value;
        }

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


        /**
         * Entry of the signing key in the key store.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Key {

            /**
             * The alias and password attributes bind to fields of the same names. This password is
             * separate from KeyStore's own password attribute.
             */
            @XmlAttribute
            protected String alias;
            @XmlAttribute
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


        /**
         * Digest algorithm of the token signature, a name known to timestamp.tsp.OIDs and the JCA
         * (e.g. "SHA-256").
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class HashAlgorithm {

            /**
             * The identifier is kept as the raw attribute string; nothing in this class checks it
             * against known names.
             */
            @XmlAttribute
            protected String identifier;

            public String getIdentifier() {
                return identifier;
            }

            public void setIdentifier(String value) {
                this.identifier = value;
            }

        }


        /**
         * Signature algorithm of the token, a name known to timestamp.tsp.OIDs and the JCA
         * (e.g. "SHA256WITHRSA").
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class SignatureAlgorithm {

            /**
             * Bound the same way as HashAlgorithm's identifier: a raw, unchecked attribute string.
             */
            @XmlAttribute
            protected String identifier;

            public String getIdentifier() {
                return identifier;
            }

            public void setIdentifier(String value) {
                this.identifier = value;
            }

        }

    }

}
