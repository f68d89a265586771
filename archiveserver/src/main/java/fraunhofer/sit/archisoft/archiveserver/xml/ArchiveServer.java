package fraunhofer.sit.archisoft.archiveserver.xml;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Root of the server configuration file. Field access means JAXB reads and writes the fields
 * directly, and propOrder fixes the element order on output, so a renamed field must be renamed
 * here too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "taAuthority",
    "requireSignedRequests",
    "storeHashvalues",
    "keyStore",
    "directoryObserver",
    "archiSoftServer"
})
@XmlRootElement(name = "ArchiveServer")
public class ArchiveServer {

    // Every child element is marked required, but JAXB does not enforce that on unmarshal without
    // a schema, so a missing element leaves the field null.
    @XmlElement(name = "TA_Authority", required = true)
    protected ArchiveServer.TAAuthority taAuthority;
    @XmlElement(name = "RequireSignedRequests", required = true)
    protected ArchiveServer.RequireSignedRequests requireSignedRequests;
    @XmlElement(name = "StoreHashvalues", required = true)
    protected ArchiveServer.StoreHashvalues storeHashvalues;
    @XmlElement(name = "KeyStore", required = true)
    protected ArchiveServer.KeyStore keyStore;
    @XmlElement(name = "DirectoryObserver", required = true)
    protected ArchiveServer.DirectoryObserver directoryObserver;
    @XmlElement(name = "ArchiSoftServer", required = true)
    protected ArchiveServer.ArchiSoftServer archiSoftServer;

    /**
     * Gets the value of the taAuthority property.
     * 
     * @return
     *     possible object is
     *     {@link ArchiveServer.TAAuthority }
     *     
     */
    public ArchiveServer.TAAuthority getTAAuthority() {
        // May be null when the TA_Authority element was absent from the input.
        return taAuthority;
    }

    /**
     * Sets the value of the taAuthority property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArchiveServer.TAAuthority }
     *     
     */
    public void setTAAuthority(ArchiveServer.TAAuthority value) {
        this.taAuthority = value;
    }

    /**
     * Gets the value of the requireSignedRequests property.
     * 
     * @return
     *     possible object is
     *     {@link ArchiveServer.RequireSignedRequests }
     *     
     */
    public ArchiveServer.RequireSignedRequests getRequireSignedRequests() {
        return requireSignedRequests;
    }

    /**
     * Sets the value of the requireSignedRequests property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArchiveServer.RequireSignedRequests }
     *     
     */
    public void setRequireSignedRequests(ArchiveServer.RequireSignedRequests value) {
        this.requireSignedRequests = value;
    }

    /**
     * Gets the value of the storeHashvalues property.
     * 
     * @return
     *     possible object is
     *     {@link ArchiveServer.StoreHashvalues }
     *     
     */
    public ArchiveServer.StoreHashvalues getStoreHashvalues() {
        return storeHashvalues;
    }

    /**
     * Sets the value of the storeHashvalues property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArchiveServer.StoreHashvalues }
     *     
     */
    public void setStoreHashvalues(ArchiveServer.StoreHashvalues value) {
        this.storeHashvalues = value;
    }

    /**
     * Gets the value of the keyStore property.
     * 
     * @return
     *     possible object is
     *     {@link ArchiveServer.KeyStore }
     *     
     */
    public ArchiveServer.KeyStore getKeyStore() {
        return keyStore;
    }

    /**
     * Sets the value of the keyStore property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArchiveServer.KeyStore }
     *     
     */
    public void setKeyStore(ArchiveServer.KeyStore value) {
        this.keyStore = value;
    }

    /**
     * Gets the value of the directoryObserver property.
     * 
     * @return
     *     possible object is
     *     {@link ArchiveServer.DirectoryObserver }
     *     
     */
    public ArchiveServer.DirectoryObserver getDirectoryObserver() {
        return directoryObserver;
    }

    /**
     * Sets the value of the directoryObserver property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArchiveServer.DirectoryObserver }
     *     
     */
    public void setDirectoryObserver(ArchiveServer.DirectoryObserver value) {
        this.directoryObserver = value;
    }

    /**
     * Gets the value of the archiSoftServer property.
     * 
     * @return
     *     possible object is
     *     {@link ArchiveServer.ArchiSoftServer }
     *     
     */
    public ArchiveServer.ArchiSoftServer getArchiSoftServer() {
        return archiSoftServer;
    }

    /**
     * Sets the value of the archiSoftServer property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArchiveServer.ArchiSoftServer }
     *     
     */
    public void setArchiSoftServer(ArchiveServer.ArchiSoftServer value) {
        this.archiSoftServer = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class TAAuthority {

        /**
         * Attribute with no required flag; stays null when the attribute is absent.
         */
        @XmlAttribute
        protected String name;

        /**
         * Gets the value of the name property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getName() {
            return name;
        }

        /**
         * Sets the value of the name property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setName(String value) {
            this.name = value;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "currentHashalgorithms"
    })
    public static class StoreHashvalues {

        // The nested element lists the algorithms; the value attribute below is a separate flag.
        @XmlElement(name = "CurrentHashalgorithms", required = true)
        protected ArchiveServer.StoreHashvalues.CurrentHashalgorithms currentHashalgorithms;
        // Boxed Boolean, so an absent attribute yields null rather than false; callers must handle
        // all three states.
        @XmlAttribute
        protected Boolean value;

        /**
         * Gets the value of the currentHashalgorithms property.
         * 
         * @return
         *     possible object is
         *     {@link ArchiveServer.StoreHashvalues.CurrentHashalgorithms }
         *     
         */
        public ArchiveServer.StoreHashvalues.CurrentHashalgorithms getCurrentHashalgorithms() {
            return currentHashalgorithms;
        }

        /**
         * Sets the value of the currentHashalgorithms property.
         * 
         * @param value
         *     allowed object is
         *     {@link ArchiveServer.StoreHashvalues.CurrentHashalgorithms }
         *     
         */
        public void setCurrentHashalgorithms(ArchiveServer.StoreHashvalues.CurrentHashalgorithms value) {
            this.currentHashalgorithms = value;
        }

        /**
         * Gets the value of the value property.
         * 
         * @return
         *     possible object is
         *     {@link Boolean }
         *     
         */
        public Boolean getValue() {
            return value;
        }

        /**
         * Sets the value of the value property.
         * 
         * @param value
         *     allowed object is
         *     {@link Boolean }
         *     
         */
        public void setValue(Boolean value) {
            this.value = value;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "hashalgorithm"
        })
        public static class CurrentHashalgorithms {

            // Each Hashalgorithm element in document order becomes one entry; order is kept.
            @XmlElement(name = "Hashalgorithm", required = true)
            protected List<ArchiveServer.StoreHashvalues.CurrentHashalgorithms.Hashalgorithm> hashalgorithm;

            /**
             * Gets the value of the hashalgorithm property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the hashalgorithm property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getHashalgorithm().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link ArchiveServer.StoreHashvalues.CurrentHashalgorithms.Hashalgorithm }
             * 
             * 
             */
            public List<ArchiveServer.StoreHashvalues.CurrentHashalgorithms.Hashalgorithm> getHashalgorithm() {
                // Created lazily so callers never get null, even when no Hashalgorithm element was
                // read.
                if (hashalgorithm == null) {
                    hashalgorithm = new ArrayList<ArchiveServer.StoreHashvalues.CurrentHashalgorithms.Hashalgorithm>();
                }
                return this.hashalgorithm;
            }


            /**
             * <p>Java class for anonymous complex type.
             * 
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Hashalgorithm {

                /**
                 * The identifier is kept as text exactly as written in the attribute; nothing here
                 * checks its format.
                 */
                @XmlAttribute
                protected String oid;

                /**
                 * Gets the value of the oid property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getOid() {
                    return oid;
                }

                /**
                 * Sets the value of the oid property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setOid(String value) {
                    this.oid = value;
                }

            }

        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class RequireSignedRequests {

        /**
         * Kept as a String, not a Boolean, so any text is accepted and interpretation is left to
         * the caller.
         */
        @XmlAttribute
        protected String value;

        /**
         * Gets the value of the value property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getValue() {
            return value;
        }

        /**
         * Sets the value of the value property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setValue(String value) {
            this.value = value;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "key",
        "signatureAlgorithm"
    })
    public static class KeyStore {

        // Key and SignatureAlgorithm are child elements, while filename, type and password are
        // attributes of the KeyStore element itself.
        @XmlElement(name = "Key", required = true)
        protected ArchiveServer.KeyStore.Key key;
        @XmlElement(name = "SignatureAlgorithm", required = true)
        protected ArchiveServer.KeyStore.SignatureAlgorithm signatureAlgorithm;
        @XmlAttribute
        protected String filename;
        @XmlAttribute
        protected String type;
        // Password of the key store file, distinct from the password of the individual key in Key.
        @XmlAttribute
        protected String password;

        /**
         * Gets the value of the key property.
         * 
         * @return
         *     possible object is
         *     {@link ArchiveServer.KeyStore.Key }
         *     
         */
        public ArchiveServer.KeyStore.Key getKey() {
            return key;
        }

        /**
         * Sets the value of the key property.
         * 
         * @param value
         *     allowed object is
         *     {@link ArchiveServer.KeyStore.Key }
         *     
         */
        public void setKey(ArchiveServer.KeyStore.Key value) {
            this.key = value;
        }

        /**
         * Gets the value of the signatureAlgorithm property.
         * 
         * @return
         *     possible object is
         *     {@link ArchiveServer.KeyStore.SignatureAlgorithm }
         *     
         */
        public ArchiveServer.KeyStore.SignatureAlgorithm getSignatureAlgorithm() {
            return signatureAlgorithm;
        }

        /**
         * Sets the value of the signatureAlgorithm property.
         * 
         * @param value
         *     allowed object is
         *     {@link ArchiveServer.KeyStore.SignatureAlgorithm }
         *     
         */
        public void setSignatureAlgorithm(ArchiveServer.KeyStore.SignatureAlgorithm value) {
            this.signatureAlgorithm = value;
        }

        /**
         * Gets the value of the filename property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getFilename() {
            return filename;
        }

        /**
         * Sets the value of the filename property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setFilename(String value) {
            this.filename = value;
        }

        /**
         * Gets the value of the type property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getType() {
            return type;
        }

        /**
         * Sets the value of the type property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setType(String value) {
            this.type = value;
        }

        /**
         * Gets the value of the password property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPassword() {
            return password;
        }

        /**
         * Sets the value of the password property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPassword(String value) {
            this.password = value;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class SignatureAlgorithm {

            /**
             * oid and javaIdentifier are separate attributes; nothing here keeps them consistent
             * with each other.
             */
            @XmlAttribute
            protected String oid;
            @XmlAttribute
            protected String javaIdentifier;

            /**
             * Gets the value of the oid property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getOid() {
                return oid;
            }

            /**
             * Sets the value of the oid property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setOid(String value) {
                this.oid = value;
            }

            /**
             * Gets the value of the javaIdentifier property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getJavaIdentifier() {
                return javaIdentifier;
            }

            /**
             * Sets the value of the javaIdentifier property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setJavaIdentifier(String value) {
                this.javaIdentifier = value;
            }

        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Key {

            /**
             * alias selects an entry inside the key store; its password may differ from the store
             * password.
             */
            @XmlAttribute
            protected String alias;
            @XmlAttribute
            protected String password;

            /**
             * Gets the value of the alias property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getAlias() {
                return alias;
            }

            /**
             * Sets the value of the alias property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setAlias(String value) {
                this.alias = value;
            }

            /**
             * Gets the value of the password property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getPassword() {
                return password;
            }

            /**
             * Sets the value of the password property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setPassword(String value) {
                this.password = value;
            }

        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "simpleTrigger",
        "archiveUntil",
        "initialTimestampUntil",
        "observedDirectory"
    })
    public static class DirectoryObserver {

        // Element order on output follows propOrder: SimpleTrigger, ArchiveUntil,
        // InitialTimestampUntil, ObservedDirectory.
        @XmlElement(name = "SimpleTrigger", required = true)
        protected ArchiveServer.DirectoryObserver.SimpleTrigger simpleTrigger;
        // The schema type date means only the date part is written on output.
        @XmlElement(name = "ArchiveUntil", required = true)
        @XmlSchemaType(name = "date")
        protected XMLGregorianCalendar archiveUntil;
        // BigInteger allows arbitrarily large values; converting to int or long can overflow.
        @XmlElement(name = "InitialTimestampUntil", required = true)
        protected BigInteger initialTimestampUntil;
        @XmlElement(name = "ObservedDirectory", required = true)
        protected String observedDirectory;
        // Boxed Boolean; null when the enabled attribute is missing.
        @XmlAttribute
        protected Boolean enabled;

        /**
         * Gets the value of the simpleTrigger property.
         * 
         * @return
         *     possible object is
         *     {@link ArchiveServer.DirectoryObserver.SimpleTrigger }
         *     
         */
        public ArchiveServer.DirectoryObserver.SimpleTrigger getSimpleTrigger() {
            return simpleTrigger;
        }

        /**
         * Sets the value of the simpleTrigger property.
         * 
         * @param value
         *     allowed object is
         *     {@link ArchiveServer.DirectoryObserver.SimpleTrigger }
         *     
         */
        public void setSimpleTrigger(ArchiveServer.DirectoryObserver.SimpleTrigger value) {
            this.simpleTrigger = value;
        }

        /**
         * Gets the value of the archiveUntil property.
         * 
         * @return
         *     possible object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public XMLGregorianCalendar getArchiveUntil() {
            return archiveUntil;
        }

        /**
         * Sets the value of the archiveUntil property.
         * 
         * @param value
         *     allowed object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public void setArchiveUntil(XMLGregorianCalendar value) {
            this.archiveUntil = value;
        }

        /**
         * Gets the value of the initialTimestampUntil property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getInitialTimestampUntil() {
            return initialTimestampUntil;
        }

        /**
         * Sets the value of the initialTimestampUntil property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setInitialTimestampUntil(BigInteger value) {
            this.initialTimestampUntil = value;
        }

        /**
         * Gets the value of the observedDirectory property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getObservedDirectory() {
            return observedDirectory;
        }

        /**
         * Sets the value of the observedDirectory property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setObservedDirectory(String value) {
            this.observedDirectory = value;
        }

        /**
         * Gets the value of the enabled property.
         * 
         * @return
         *     possible object is
         *     {@link Boolean }
         *     
         */
        public Boolean getEnabled() {
            return enabled;
        }

        /**
         * Sets the value of the enabled property.
         * 
         * @param value
         *     allowed object is
         *     {@link Boolean }
         *     
         */
        public void setEnabled(Boolean value) {
            this.enabled = value;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class SimpleTrigger {

            /**
             * offset and interval are arbitrary-size integers taken from attributes; null when
             * absent, with no range check.
             */
            @XmlAttribute
            protected BigInteger offset;
            @XmlAttribute
            protected BigInteger interval;

            /**
             * Gets the value of the offset property.
             * 
             * @return
             *     possible object is
             *     {@link BigInteger }
             *     
             */
            public BigInteger getOffset() {
                return offset;
            }

            /**
             * Sets the value of the offset property.
             * 
             * @param value
             *     allowed object is
             *     {@link BigInteger }
             *     
             */
            public void setOffset(BigInteger value) {
                this.offset = value;
            }

            /**
             * Gets the value of the interval property.
             * 
             * @return
             *     possible object is
             *     {@link BigInteger }
             *     
             */
            public BigInteger getInterval() {
                return interval;
            }

            /**
             * Sets the value of the interval property.
             * 
             * @param value
             *     allowed object is
             *     {@link BigInteger }
             *     
             */
            public void setInterval(BigInteger value) {
                this.interval = value;
            }

        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "serverID",
        "password",
        "roleName",
        "authentication"
    })
    public static class ArchiSoftServer {

        // ServerID and Password are optional elements (no required flag), unlike RoleName and
        // Authentication.
        @XmlElement(name = "ServerID")
        protected String serverID;
        @XmlElement(name = "Password")
        protected String password;
        @XmlElement(name = "RoleName", required = true)
        protected String roleName;
        @XmlElement(name = "Authentication", required = true)
        protected ArchiveServer.ArchiSoftServer.Authentication authentication;
        @XmlAttribute
        protected String host;
        // port is a String, so numeric parsing and range checks are left to the caller.
        @XmlAttribute
        protected String port;
        @XmlAttribute
        protected String path;
        @XmlAttribute
        protected String protocol;

        /**
         * Gets the value of the serverID property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getServerID() {
            return serverID;
        }

        /**
         * Sets the value of the serverID property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setServerID(String value) {
            this.serverID = value;
        }

        /**
         * Gets the value of the password property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPassword() {
            return password;
        }

        /**
         * Sets the value of the password property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPassword(String value) {
            this.password = value;
        }

        /**
         * Gets the value of the roleName property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getRoleName() {
            return roleName;
        }

        /**
         * Sets the value of the roleName property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setRoleName(String value) {
            this.roleName = value;
        }

        /**
         * Gets the value of the authentication property.
         * 
         * @return
         *     possible object is
         *     {@link ArchiveServer.ArchiSoftServer.Authentication }
         *     
         */
        public ArchiveServer.ArchiSoftServer.Authentication getAuthentication() {
            return authentication;
        }

        /**
         * Sets the value of the authentication property.
         * 
         * @param value
         *     allowed object is
         *     {@link ArchiveServer.ArchiSoftServer.Authentication }
         *     
         */
        public void setAuthentication(ArchiveServer.ArchiSoftServer.Authentication value) {
            this.authentication = value;
        }

        /**
         * Gets the value of the host property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getHost() {
            return host;
        }

        /**
         * Sets the value of the host property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setHost(String value) {
            this.host = value;
        }

        /**
         * Gets the value of the port property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPort() {
            return port;
        }

        /**
         * Sets the value of the port property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPort(String value) {
            this.port = value;
        }

        /**
         * Gets the value of the path property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPath() {
            return path;
        }

        /**
         * Sets the value of the path property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPath(String value) {
            this.path = value;
        }

        /**
         * Gets the value of the protocol property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getProtocol() {
            return protocol;
        }

        /**
         * Sets the value of the protocol property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setProtocol(String value) {
            this.protocol = value;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "ssl",
            "signedTASP",
            "password"
        })
        public static class Authentication {

            // Primitive booleans: a missing element reads as false, so absent and false cannot be
            // told apart.
            @XmlElement(name = "SSL")
            protected boolean ssl;
            @XmlElement(name = "SignedTASP")
            protected boolean signedTASP;
            // A boolean flag here, unrelated in type to the String Password element of
            // ArchiSoftServer.
            @XmlElement(name = "Password")
            protected boolean password;

            /**
             * Gets the value of the ssl property.
             * 
             */
            public boolean isSSL() {
                return ssl;
            }

            /**
             * Sets the value of the ssl property.
             * 
             */
            public void setSSL(boolean value) {
                this.ssl = value;
            }

            /**
             * Gets the value of the signedTASP property.
             * 
             */
            public boolean isSignedTASP() {
                return signedTASP;
            }

            /**
             * Sets the value of the signedTASP property.
             * 
             */
            public void setSignedTASP(boolean value) {
                this.signedTASP = value;
            }

            /**
             * Gets the value of the password property.
             * 
             */
            public boolean isPassword() {
                return password;
            }

            /**
             * Sets the value of the password property.
             * 
             */
            public void setPassword(boolean value) {
                this.password = value;
            }

        }

    }

}
