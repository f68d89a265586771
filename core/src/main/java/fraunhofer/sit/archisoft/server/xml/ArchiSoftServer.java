/*
 * JAXB binds the whole configuration tree to these nested classes, and because access is by field
 * it fills and reads the protected fields directly, not through the getters and setters. Code
 * reads a setting by walking getters down from the root, e.g.
 * getBasics().getCertValidation().getSSL().getCheck(), and any section missing from the file
 * yields null at that step, so each step needs a null check. Only some members have setters; the
 * others change only through unmarshalling or code that can reach the protected fields.
 * Marshalling the same root object writes the child elements of each class in the order of its
 * propOrder.
 */
package fraunhofer.sit.archisoft.server.xml;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Root of the archive server's configuration file (init-parameter "config" of DMSPluginServlet),
 * read and written by ComponentConfigurator. Simple values are attributes, structured values are
 * child elements; the document has no namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"taAuthority", "mail", "defaultLanguage", "keyStore", "authentication", "useDocHashFetch", "basics", "timestampService", "httpProxy", "tasp", "performanceOptimization", "dms", "scheduler", "schedulerAlgorithmStatus"})
@XmlRootElement(name = "ArchiSoftServer")
public class ArchiSoftServer {
    // Each element field must also appear in the class-level propOrder; a field left out of it
    // makes creating the JAXBContext fail with an annotation error.
    @XmlElement(name = "TA_Authority")
    protected ArchiSoftServer.TAAuthority taAuthority;
    @XmlElement(name = "Mail")
    protected ArchiSoftServer.Mail mail;
    // Plain text with no setter; no format or set of language codes is checked in this class.
    @XmlElement(name = "DefaultLanguage")
    protected String defaultLanguage;
    // KeyStore is a shared package type, also used inside
    // TimestampService.Authentication.SignedRequest, so a change to it affects both places.
    @XmlElement(name = "KeyStore")
    protected KeyStore keyStore;
    // The root's Authentication element is a single text value, unlike the structured
    // Authentication children of TimestampService and DMS.
    @XmlElement(name = "Authentication")
    protected String authentication;
    // Primitive, so a missing element reads as false and marshalling always writes the element, as
    // false when nothing set it.
    @XmlElement(name = "UseDocHashFetch")
    protected boolean useDocHashFetch;
    @XmlElement(name = "Basics")
    protected ArchiSoftServer.Basics basics;
    // Bound to repeated TimestampService elements directly under the root, with no wrapper
    // element; the list keeps the order in which they appear in the file.
    @XmlElement(name = "TimestampService")
    protected List<ArchiSoftServer.TimestampService> timestampService;
    @XmlElement(name = "HTTPProxy")
    protected ArchiSoftServer.HTTPProxy httpProxy;
    @XmlElement(name = "TASP")
    protected ArchiSoftServer.TASP tasp;
    @XmlElement(name = "PerformanceOptimization")
    protected ArchiSoftServer.PerformanceOptimization performanceOptimization;
    @XmlElement(name = "DMS")
    protected ArchiSoftServer.DMS dms;
    // Scheduler and SchedulerAlgorithmStatus have the same layout but separate nested classes, so
    // their values are not interchangeable.
    @XmlElement(name = "Scheduler")
    protected ArchiSoftServer.Scheduler scheduler;
    @XmlElement(name = "SchedulerAlgorithmStatus")
    protected ArchiSoftServer.SchedulerAlgorithmStatus schedulerAlgorithmStatus;

    public ArchiSoftServer.TAAuthority getTAAuthority() {
        return taAuthority;
    }

    public void setTAAuthority(ArchiSoftServer.TAAuthority value) {
        this.taAuthority = value;
    }

    // Null when the file has no Mail element; there is no setter, so a missing Mail section cannot
    // be added through the public methods here.
    public ArchiSoftServer.Mail getMail() {
        return mail;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public KeyStore getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(KeyStore value) {
        this.keyStore = value;
    }

    public String getAuthentication() {
        return authentication;
    }

    public void setAuthentication(String value) {
        this.authentication = value;
    }

    public boolean isUseDocHashFetch() {
        return useDocHashFetch;
    }

    public void setUseDocHashFetch(boolean value) {
        this.useDocHashFetch = value;
    }

    public ArchiSoftServer.Basics getBasics() {
        return basics;
    }

    // Creates the list on first call, so callers never get null; the returned list is the field
    // itself, so adding an entry adds a TimestampService element on the next marshal, and there is
    // no setter.
    public List<ArchiSoftServer.TimestampService> getTimestampService() {
        if (timestampService == null) {
            timestampService = new ArrayList<ArchiSoftServer.TimestampService>();
        }
        return this.timestampService;
    }

    public ArchiSoftServer.HTTPProxy getHTTPProxy() {
        return httpProxy;
    }

    public void setHTTPProxy(ArchiSoftServer.HTTPProxy value) {
        this.httpProxy = value;
    }

    public ArchiSoftServer.TASP getTASP() {
        return tasp;
    }

    public ArchiSoftServer.PerformanceOptimization getPerformanceOptimization() {
        return performanceOptimization;
    }

    public ArchiSoftServer.DMS getDMS() {
        return dms;
    }

    public ArchiSoftServer.Scheduler getScheduler() {
        return scheduler;
    }

    public void setScheduler(ArchiSoftServer.Scheduler value) {
        this.scheduler = value;
    }

    public ArchiSoftServer.SchedulerAlgorithmStatus getSchedulerAlgorithmStatus() {
        return schedulerAlgorithmStatus;
    }

    // The element's only content is the name attribute; the XML element name is TA_Authority, with
    // an underscore that the Java name drops.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class TAAuthority {
        @XmlAttribute(name = "name")
        protected String name;

        public String getName() {
            return name;
        }

        public void setName(String value) {
            this.name = value;
        }
    }

    // All six values are attributes of one Mail element, so the element carries no child content;
    // each getter returns null when its attribute is absent.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Mail {
        @XmlAttribute(name = "sender")
        protected String sender;
        @XmlAttribute(name = "smtpHost")
        protected String smtpHost;
        /**
         * Integer wrapper, so an absent attribute stays null rather than 0, and a caller unboxing
         * it to int gets a NullPointerException unless it checks first.
         */
        @XmlAttribute(name = "smtpPort")
        protected Integer smtpPort;
        /**
         * Free text; no set of allowed values is checked in this class.
         */
        @XmlAttribute(name = "smtpSecurity")
        protected String smtpSecurity;
        @XmlAttribute(name = "username")
        protected String username;
        @XmlAttribute(name = "password")
        protected String password;

        public String getSender() {
            return sender;
        }

        public void setSender(String value) {
            this.sender = value;
        }

        public String getSmtpHost() {
            return smtpHost;
        }

        public void setSmtpHost(String value) {
            this.smtpHost = value;
        }

        public Integer getSmtpPort() {
            return smtpPort;
        }

        public void setSmtpPort(Integer value) {
            this.smtpPort = value;
        }

        public String getSmtpSecurity() {
            return smtpSecurity;
        }

        public void setSmtpSecurity(String value) {
            this.smtpSecurity = value;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String value) {
            this.username = value;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String value) {
            this.password = value;
        }
    }

    // Groups five optional children written in the listed order; Basics has no setters, so these
    // are filled only by unmarshalling or code that reaches the fields.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"dsscPolicyFile", "certValidation", "eRecordOrder", "hashtreeRenewer", "algorithmValidityHorizon"})
    public static class Basics {
        @XmlElement(name = "DSSCPolicyFile")
        protected ArchiSoftServer.Basics.DSSCPolicyFile dsscPolicyFile;
        @XmlElement(name = "CertValidation")
        protected ArchiSoftServer.Basics.CertValidation certValidation;
        @XmlElement(name = "ERecordOrder")
        protected ArchiSoftServer.Basics.ERecordOrder eRecordOrder;
        @XmlElement(name = "HashtreeRenewer")
        protected ArchiSoftServer.Basics.HashtreeRenewer hashtreeRenewer;
        // BigInteger accepts an integer of any size; converting it with intValue keeps only the
        // low 32 bits, so 2147483648 would become -2147483648.
        @XmlElement(name = "AlgorithmValidityHorizon")
        protected BigInteger algorithmValidityHorizon;

        public ArchiSoftServer.Basics.DSSCPolicyFile getDSSCPolicyFile() {
            return dsscPolicyFile;
        }

        public ArchiSoftServer.Basics.CertValidation getCertValidation() {
            return certValidation;
        }

        public ArchiSoftServer.Basics.ERecordOrder getERecordOrder() {
            return eRecordOrder;
        }

        public ArchiSoftServer.Basics.HashtreeRenewer getHashtreeRenewer() {
            return hashtreeRenewer;
        }

        public BigInteger getAlgorithmValidityHorizon() {
            return algorithmValidityHorizon;
        }

        // The element's text content maps to value through XmlValue, with datatype and
        // verifySignature as attributes, so the element cannot also hold child elements.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class DSSCPolicyFile {
            @XmlValue
            protected String value;
            @XmlAttribute(name = "datatype")
            protected String datatype;
            /**
             * Boolean wrapper: an absent attribute leaves null, so a caller writing if
             * (f.isVerifySignature()) throws NullPointerException unless it checks for null first.
             */
            @XmlAttribute(name = "verifySignature")
            protected Boolean verifySignature;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getDatatype() {
                return datatype;
            }

            public void setDatatype(String value) {
                this.datatype = value;
            }

            public Boolean isVerifySignature() {
                return verifySignature;
            }

            public void setVerifySignature(Boolean value) {
                this.verifySignature = value;
            }
        }

        // Holds four check sections, each reached by its own getter, plus the enableProxy
        // attribute; SSL, ERecordOrder and Timestamp carry the same two attributes but are
        // distinct types, so one cannot be passed where another is expected.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"ssl", "eRecordOrder", "timestamp", "verification"})
        public static class CertValidation {
            @XmlElement(name = "SSL")
            protected ArchiSoftServer.Basics.CertValidation.SSL ssl;
            @XmlElement(name = "ERecordOrder")
            protected ArchiSoftServer.Basics.CertValidation.ERecordOrder eRecordOrder;
            @XmlElement(name = "Timestamp")
            protected ArchiSoftServer.Basics.CertValidation.Timestamp timestamp;
            @XmlElement(name = "Verification")
            protected ArchiSoftServer.Basics.CertValidation.Verification verification;
            // Primitive attribute: false when missing from the file, and always written on
            // marshal.
            @XmlAttribute(name = "enableProxy")
            protected boolean enableProxy;

            public ArchiSoftServer.Basics.CertValidation.SSL getSSL() {
                return ssl;
            }

            public void setSSL(ArchiSoftServer.Basics.CertValidation.SSL value) {
                this.ssl = value;
            }

            public ArchiSoftServer.Basics.CertValidation.ERecordOrder getERecordOrder() {
                return eRecordOrder;
            }

            public ArchiSoftServer.Basics.CertValidation.Timestamp getTimestamp() {
                return timestamp;
            }

            public void setTimestamp(ArchiSoftServer.Basics.CertValidation.Timestamp value) {
                this.timestamp = value;
            }

            public ArchiSoftServer.Basics.CertValidation.Verification getVerification() {
                return verification;
            }

            public boolean isEnableProxy() {
                return enableProxy;
            }

            public void setEnableProxy(boolean value) {
                this.enableProxy = value;
            }

            // check is null when its attribute is absent, which lets callers tell an unset value
            // from an explicit false; validationPolicy holds whatever text the file gives.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class SSL {
                @XmlAttribute(name = "check")
                protected Boolean check;
                @XmlAttribute(name = "validationPolicy")
                protected String validationPolicy;

                public Boolean getCheck() {
                    return check;
                }

                public void setCheck(Boolean value) {
                    this.check = value;
                }

                public String getValidationPolicy() {
                    return validationPolicy;
                }

                public void setValidationPolicy(String value) {
                    this.validationPolicy = value;
                }
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class ERecordOrder {
                @XmlAttribute(name = "check")
                protected Boolean check;
                @XmlAttribute(name = "validationPolicy")
                protected String validationPolicy;

                public Boolean getCheck() {
                    return check;
                }

                public void setCheck(Boolean value) {
                    this.check = value;
                }

                public String getValidationPolicy() {
                    return validationPolicy;
                }

                public void setValidationPolicy(String value) {
                    this.validationPolicy = value;
                }
            }

            // The Timestamp child of CertValidation; Verification.Timestamp has the same two
            // attributes but is a separate class reached through getVerification().getTimestamp().
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Timestamp {
                @XmlAttribute(name = "check")
                protected Boolean check;
                @XmlAttribute(name = "validationPolicy")
                protected String validationPolicy;

                public Boolean getCheck() {
                    return check;
                }

                public void setCheck(Boolean value) {
                    this.check = value;
                }

                public String getValidationPolicy() {
                    return validationPolicy;
                }

                public void setValidationPolicy(String value) {
                    this.validationPolicy = value;
                }
            }

            // DocSignature is written before Timestamp, as propOrder lists them; either may be
            // missing, and its getter then returns null. Only timestamp has a setter.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"docSignature", "timestamp"})
            public static class Verification {
                @XmlElement(name = "DocSignature")
                protected ArchiSoftServer.Basics.CertValidation.Verification.DocSignature docSignature;
                @XmlElement(name = "Timestamp")
                protected ArchiSoftServer.Basics.CertValidation.Verification.Timestamp timestamp;

                public ArchiSoftServer.Basics.CertValidation.Verification.DocSignature getDocSignature() {
                    return docSignature;
                }

                public ArchiSoftServer.Basics.CertValidation.Verification.Timestamp getTimestamp() {
                    return timestamp;
                }

                public void setTimestamp(ArchiSoftServer.Basics.CertValidation.Verification.Timestamp value) {
                    this.timestamp = value;
                }

                // Same check and validationPolicy pair as the other check classes in
                // CertValidation, reached as getVerification().getDocSignature().
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class DocSignature {
                    @XmlAttribute(name = "check")
                    protected Boolean check;
                    @XmlAttribute(name = "validationPolicy")
                    protected String validationPolicy;

                    public Boolean getCheck() {
                        return check;
                    }

                    public void setCheck(Boolean value) {
                        this.check = value;
                    }

                    public String getValidationPolicy() {
                        return validationPolicy;
                    }

                    public void setValidationPolicy(String value) {
                        this.validationPolicy = value;
                    }
                }

                // Distinct from CertValidation.Timestamp even though both bind an element named
                // Timestamp; the enclosing element decides which class JAXB creates.
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class Timestamp {
                    @XmlAttribute(name = "check")
                    protected Boolean check;
                    @XmlAttribute(name = "validationPolicy")
                    protected String validationPolicy;

                    public Boolean getCheck() {
                        return check;
                    }

                    public void setCheck(Boolean value) {
                        this.check = value;
                    }

                    public String getValidationPolicy() {
                        return validationPolicy;
                    }

                    public void setValidationPolicy(String value) {
                        this.validationPolicy = value;
                    }
                }
            }
        }

        // Holds one primitive attribute, so a file without allowOnlySignedDocs reads as false and
        // marshalling always writes the attribute.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class ERecordOrder {
            @XmlAttribute(name = "allowOnlySignedDocs")
            protected boolean allowOnlySignedDocs;

            public boolean isAllowOnlySignedDocs() {
                return allowOnlySignedDocs;
            }

            public void setAllowOnlySignedDocs(boolean value) {
                this.allowOnlySignedDocs = value;
            }
        }

        // As with Basics.ERecordOrder, a missing ignoreMissingDocs attribute reads as false and is
        // always written back.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class HashtreeRenewer {
            @XmlAttribute(name = "ignoreMissingDocs")
            protected boolean ignoreMissingDocs;

            public boolean isIgnoreMissingDocs() {
                return ignoreMissingDocs;
            }

            public void setIgnoreMissingDocs(boolean value) {
                this.ignoreMissingDocs = value;
            }
        }
    }

    // One entry of the repeated TimestampService list; the connection details are attributes, and
    // the optional Authentication child is the only element, which is why propOrder names just
    // that one.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"authentication"})
    public static class TimestampService {
        @XmlAttribute(name = "name")
        protected String name;
        @XmlAttribute(name = "protocol")
        protected String protocol;
        @XmlAttribute(name = "host")
        protected String host;
        // Held as text, so a non-numeric port passes unmarshalling; a caller parsing it with
        // Integer.parseInt gets NumberFormatException on such input.
        @XmlAttribute(name = "port")
        protected String port;
        @XmlAttribute(name = "path")
        protected String path;
        // Boolean wrapper, null when absent; nothing in this class requires exactly one list entry
        // to set it.
        @XmlAttribute(name = "primaryRedundance")
        protected Boolean primaryRedundance;
        // Primitive: false when the attribute is missing, and always written on marshal.
        @XmlAttribute(name = "enableProxy")
        protected boolean enableProxy;
        @XmlElement(name = "Authentication")
        protected ArchiSoftServer.TimestampService.Authentication authentication;

        public String getName() {
            return name;
        }

        public void setName(String value) {
            this.name = value;
        }

        public String getProtocol() {
            return protocol;
        }

        public void setProtocol(String value) {
            this.protocol = value;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String value) {
            this.host = value;
        }

        public String getPort() {
            return port;
        }

        public void setPort(String value) {
            this.port = value;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String value) {
            this.path = value;
        }

        public Boolean getPrimaryRedundance() {
            return primaryRedundance;
        }

        public void setPrimaryRedundance(Boolean value) {
            this.primaryRedundance = value;
        }

        public boolean isEnableProxy() {
            return enableProxy;
        }

        public void setEnableProxy(boolean value) {
            this.enableProxy = value;
        }

        public ArchiSoftServer.TimestampService.Authentication getAuthentication() {
            return authentication;
        }

        public void setAuthentication(ArchiSoftServer.TimestampService.Authentication value) {
            this.authentication = value;
        }

        // Both children are optional and may both be present, since nothing here makes them
        // exclusive; BasicAuthentication is the same shared type HTTPProxy uses.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"basicAuthentication", "signedRequest"})
        public static class Authentication {
            @XmlElement(name = "BasicAuthentication")
            protected BasicAuthentication basicAuthentication;
            @XmlElement(name = "SignedRequest")
            protected ArchiSoftServer.TimestampService.Authentication.SignedRequest signedRequest;

            public BasicAuthentication getBasicAuthentication() {
                return basicAuthentication;
            }

            public void setBasicAuthentication(BasicAuthentication value) {
                this.basicAuthentication = value;
            }

            public ArchiSoftServer.TimestampService.Authentication.SignedRequest getSignedRequest() {
                return signedRequest;
            }

            public void setSignedRequest(ArchiSoftServer.TimestampService.Authentication.SignedRequest value) {
                this.signedRequest = value;
            }

            // Wraps one KeyStore element of the shared KeyStore type; getKeyStore returns null
            // when the child is missing.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"keyStore"})
            public static class SignedRequest {
                @XmlElement(name = "KeyStore")
                protected KeyStore keyStore;

                public KeyStore getKeyStore() {
                    return keyStore;
                }

                public void setKeyStore(KeyStore value) {
                    this.keyStore = value;
                }
            }
        }
    }

    // host and port are attributes, while BasicAuthentication and NTLMAuthentication are optional
    // child elements written in that order; both may be set at once.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"basicAuthentication", "ntlmAuthentication"})
    public static class HTTPProxy {
        @XmlAttribute(name = "host")
        protected String host;
        // Text rather than a number, like the other ports in this file, so its content is not
        // checked on read.
        @XmlAttribute(name = "port")
        protected String port;
        @XmlElement(name = "BasicAuthentication")
        protected BasicAuthentication basicAuthentication;
        @XmlElement(name = "NTLMAuthentication")
        protected NTLMAuthentication ntlmAuthentication;

        public String getHost() {
            return host;
        }

        public void setHost(String value) {
            this.host = value;
        }

        public String getPort() {
            return port;
        }

        public void setPort(String value) {
            this.port = value;
        }

        public BasicAuthentication getBasicAuthentication() {
            return basicAuthentication;
        }

        public void setBasicAuthentication(BasicAuthentication value) {
            this.basicAuthentication = value;
        }

        public NTLMAuthentication getNTLMAuthentication() {
            return ntlmAuthentication;
        }

        public void setNTLMAuthentication(NTLMAuthentication value) {
            this.ntlmAuthentication = value;
        }
    }

    // encoding is an attribute and Commands is the only child element; getCommands returns null
    // when the file has no Commands element.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"commands"})
    public static class TASP {
        @XmlAttribute(name = "encoding")
        protected String encoding;
        @XmlElement(name = "Commands")
        protected ArchiSoftServer.TASP.Commands commands;

        public String getEncoding() {
            return encoding;
        }

        public void setEncoding(String value) {
            this.encoding = value;
        }

        public ArchiSoftServer.TASP.Commands getCommands() {
            return commands;
        }

        // Sixteen optional child elements, in the alphabetical order of propOrder, each bound to
        // TASPCommandType except ERecordIDSearch and ERecordOrder, which use subclasses adding one
        // child each; a missing command element gives null from its getter.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"docDelete", "docFetch", "docHashFetch", "docHashStatus", "docHashSubmit", "docIDSearch", "docSubmit", "eRecordFetch", "eRecordIDSearch", "eRecordOrder", "eRecordUpdate", "eRecordVerify", "getInfo", "policyChange", "policyFetch", "policySubmit"})
        public static class Commands {
            @XmlElement(name = "DocDelete")
            protected TASPCommandType docDelete;
            @XmlElement(name = "DocFetch")
            protected TASPCommandType docFetch;
            @XmlElement(name = "DocHashFetch")
            protected TASPCommandType docHashFetch;
            @XmlElement(name = "DocHashStatus")
            protected TASPCommandType docHashStatus;
            @XmlElement(name = "DocHashSubmit")
            protected TASPCommandType docHashSubmit;
            @XmlElement(name = "DocIDSearch")
            protected TASPCommandType docIDSearch;
            @XmlElement(name = "DocSubmit")
            protected TASPCommandType docSubmit;
            @XmlElement(name = "ERecordFetch")
            protected TASPCommandType eRecordFetch;
            @XmlElement(name = "ERecordIDSearch")
            protected ArchiSoftServer.TASP.Commands.ERecordIDSearch eRecordIDSearch;
            @XmlElement(name = "ERecordOrder")
            protected ArchiSoftServer.TASP.Commands.ERecordOrder eRecordOrder;
            @XmlElement(name = "ERecordUpdate")
            protected TASPCommandType eRecordUpdate;
            @XmlElement(name = "ERecordVerify")
            protected TASPCommandType eRecordVerify;
            @XmlElement(name = "GetInfo")
            protected TASPCommandType getInfo;
            @XmlElement(name = "PolicyChange")
            protected TASPCommandType policyChange;
            @XmlElement(name = "PolicyFetch")
            protected TASPCommandType policyFetch;
            @XmlElement(name = "PolicySubmit")
            protected TASPCommandType policySubmit;

            public TASPCommandType getDocDelete() {
                return docDelete;
            }

            public TASPCommandType getDocFetch() {
                return docFetch;
            }

            public TASPCommandType getDocHashFetch() {
                return docHashFetch;
            }

            // The only setter among the sixteen command properties; the others change only through
            // unmarshalling or code that reaches the fields.
            public void setDocHashFetch(TASPCommandType value) {
                this.docHashFetch = value;
            }

            public TASPCommandType getDocHashStatus() {
                return docHashStatus;
            }

            public TASPCommandType getDocHashSubmit() {
                return docHashSubmit;
            }

            public TASPCommandType getDocIDSearch() {
                return docIDSearch;
            }

            public TASPCommandType getDocSubmit() {
                return docSubmit;
            }

            public TASPCommandType getERecordFetch() {
                return eRecordFetch;
            }

            public ArchiSoftServer.TASP.Commands.ERecordIDSearch getERecordIDSearch() {
                return eRecordIDSearch;
            }

            public ArchiSoftServer.TASP.Commands.ERecordOrder getERecordOrder() {
                return eRecordOrder;
            }

            public TASPCommandType getERecordUpdate() {
                return eRecordUpdate;
            }

            public TASPCommandType getERecordVerify() {
                return eRecordVerify;
            }

            public TASPCommandType getGetInfo() {
                return getInfo;
            }

            public TASPCommandType getPolicyChange() {
                return policyChange;
            }

            public TASPCommandType getPolicyFetch() {
                return policyFetch;
            }

            public TASPCommandType getPolicySubmit() {
                return policySubmit;
            }

            // JAXB writes the inherited TASPCommandType content first and then
            // CheckIsERecordOrderAllowed, because a subclass's propOrder covers only its own
            // fields.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"checkIsERecordOrderAllowed"})
            public static class ERecordOrder extends TASPCommandType {
                // Boolean wrapper: null when the element is absent, so callers must check before
                // unboxing.
                @XmlElement(name = "CheckIsERecordOrderAllowed")
                protected Boolean checkIsERecordOrderAllowed;

                public Boolean getCheckIsERecordOrderAllowed() {
                    return checkIsERecordOrderAllowed;
                }

            }

            // Adds BlockSize after the inherited TASPCommandType content; no bound on the size is
            // checked here.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"blockSize"})
            public static class ERecordIDSearch extends TASPCommandType {
                // BigInteger of any size; a value beyond int range is truncated when a caller
                // converts it with intValue.
                @XmlElement(name = "BlockSize")
                protected BigInteger blockSize;

                public BigInteger getBlockSize() {
                    return blockSize;
                }

                public void setBlockSize(BigInteger value) {
                    this.blockSize = value;
                }
            }
        }
    }

    // Four optional children in propOrder order; each getter returns null when its element is
    // absent, so defaults must come from the calling code.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"maxHashtreeSize", "maxDatabaseObjectsInMemory", "threadPool", "cacheCertvalidation"})
    public static class PerformanceOptimization {
        // Numeric limits kept as BigInteger, so the file may hold an integer of any size, and
        // neither zero nor negative values are rejected here.
        @XmlElement(name = "MaxHashtreeSize")
        protected BigInteger maxHashtreeSize;
        @XmlElement(name = "MaxDatabaseObjectsInMemory")
        protected BigInteger maxDatabaseObjectsInMemory;
        @XmlElement(name = "ThreadPool")
        protected ArchiSoftServer.PerformanceOptimization.ThreadPool threadPool;
        @XmlElement(name = "CacheCertvalidation")
        protected ArchiSoftServer.PerformanceOptimization.CacheCertvalidation cacheCertvalidation;

        public BigInteger getMaxHashtreeSize() {
            return maxHashtreeSize;
        }

        public void setMaxHashtreeSize(BigInteger value) {
            this.maxHashtreeSize = value;
        }

        public BigInteger getMaxDatabaseObjectsInMemory() {
            return maxDatabaseObjectsInMemory;
        }

        public void setMaxDatabaseObjectsInMemory(BigInteger value) {
            this.maxDatabaseObjectsInMemory = value;
        }

        public ArchiSoftServer.PerformanceOptimization.ThreadPool getThreadPool() {
            return threadPool;
        }

        public void setThreadPool(ArchiSoftServer.PerformanceOptimization.ThreadPool value) {
            this.threadPool = value;
        }

        public ArchiSoftServer.PerformanceOptimization.CacheCertvalidation getCacheCertvalidation() {
            return cacheCertvalidation;
        }

        // Three BigInteger attributes; nothing here checks that corePoolSize is at most
        // maxPoolSize, and a caller converting them to int should check the range first, since
        // intValue wraps large values.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class ThreadPool {
            @XmlAttribute(name = "corePoolSize")
            protected BigInteger corePoolSize;
            @XmlAttribute(name = "maxPoolSize")
            protected BigInteger maxPoolSize;
            @XmlAttribute(name = "keepAliveTime")
            protected BigInteger keepAliveTime;

            public BigInteger getCorePoolSize() {
                return corePoolSize;
            }

            public void setCorePoolSize(BigInteger value) {
                this.corePoolSize = value;
            }

            public BigInteger getMaxPoolSize() {
                return maxPoolSize;
            }

            public void setMaxPoolSize(BigInteger value) {
                this.maxPoolSize = value;
            }

            public BigInteger getKeepAliveTime() {
                return keepAliveTime;
            }

            public void setKeepAliveTime(BigInteger value) {
                this.keepAliveTime = value;
            }
        }

        // maxCachingTime is a Long while maxSize is a BigInteger, so only the first is bounded by
        // the long range; both are null when absent.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class CacheCertvalidation {
            @XmlAttribute(name = "maxCachingTime")
            protected Long maxCachingTime;
            @XmlAttribute(name = "maxSize")
            protected BigInteger maxSize;

            public Long getMaxCachingTime() {
                return maxCachingTime;
            }

            public void setMaxCachingTime(Long value) {
                this.maxCachingTime = value;
            }

            public BigInteger getMaxSize() {
                return maxSize;
            }

            public void setMaxSize(BigInteger value) {
                this.maxSize = value;
            }
        }
    }

    // Connection data are attributes while ServerID, Password and Authentication are child
    // elements in that order; enableProxy is an attribute and so stays out of propOrder, which
    // lists only elements.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"serverID", "password", "authentication"})
    public static class DMS {
        @XmlAttribute(name = "protocol")
        protected String protocol;
        @XmlAttribute(name = "host")
        protected String host;
        @XmlAttribute(name = "port")
        protected String port;
        @XmlAttribute(name = "path")
        protected String path;
        @XmlElement(name = "ServerID")
        protected String serverID;
        // Text element, distinct from the boolean Password child of DMS.Authentication, although
        // both use the element name Password.
        @XmlElement(name = "Password")
        protected String password;
        // Primitive: false when the attribute is missing, and always written on marshal.
        @XmlAttribute(name = "enableProxy")
        protected boolean enableProxy;
        @XmlElement(name = "Authentication")
        protected ArchiSoftServer.DMS.Authentication authentication;

        public String getProtocol() {
            return protocol;
        }

        public void setProtocol(String value) {
            this.protocol = value;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String value) {
            this.host = value;
        }

        public String getPort() {
            return port;
        }

        public void setPort(String value) {
            this.port = value;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String value) {
            this.path = value;
        }

        public String getServerID() {
            return serverID;
        }

        public void setServerID(String value) {
            this.serverID = value;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String value) {
            this.password = value;
        }

        public boolean isEnableProxy() {
            return enableProxy;
        }

        public void setEnableProxy(boolean value) {
            this.enableProxy = value;
        }

        public ArchiSoftServer.DMS.Authentication getAuthentication() {
            return authentication;
        }

        public void setAuthentication(ArchiSoftServer.DMS.Authentication value) {
            this.authentication = value;
        }

        // Three primitive boolean elements, each read as false when missing and written on marshal
        // even when false; the flags are independent, so more than one may be true.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"ssl", "signedTASP", "password"})
        public static class Authentication {
            @XmlElement(name = "SSL")
            protected boolean ssl;
            @XmlElement(name = "SignedTASP")
            protected boolean signedTASP;
            @XmlElement(name = "Password")
            protected boolean password;

            public boolean isSSL() {
                return ssl;
            }

            public void setSSL(boolean value) {
                this.ssl = value;
            }

            public boolean isSignedTASP() {
                return signedTASP;
            }

            public void setSignedTASP(boolean value) {
                this.signedTASP = value;
            }

            public boolean isPassword() {
                return password;
            }

            public void setPassword(boolean value) {
                this.password = value;
            }
        }
    }

    // Holds an optional SimpleTrigger and CronTrigger, written in that order; both may be present,
    // and this class does not choose between them.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"simpleTrigger", "cronTrigger"})
    public static class Scheduler {
        @XmlElement(name = "SimpleTrigger")
        protected ArchiSoftServer.Scheduler.SimpleTrigger simpleTrigger;
        @XmlElement(name = "CronTrigger")
        protected ArchiSoftServer.Scheduler.CronTrigger cronTrigger;

        public ArchiSoftServer.Scheduler.SimpleTrigger getSimpleTrigger() {
            return simpleTrigger;
        }

        public void setSimpleTrigger(ArchiSoftServer.Scheduler.SimpleTrigger value) {
            this.simpleTrigger = value;
        }

        public ArchiSoftServer.Scheduler.CronTrigger getCronTrigger() {
            return cronTrigger;
        }

        public void setCronTrigger(ArchiSoftServer.Scheduler.CronTrigger value) {
            this.cronTrigger = value;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class SimpleTrigger {
            /**
             * Integers of any size; this class fixes no unit and does not reject negative or zero
             * values.
             */
            @XmlAttribute(name = "offset")
            protected BigInteger offset;
            @XmlAttribute(name = "interval")
            protected BigInteger interval;

            public BigInteger getOffset() {
                return offset;
            }

            public void setOffset(BigInteger value) {
                this.offset = value;
            }

            public BigInteger getInterval() {
                return interval;
            }

            public void setInterval(BigInteger value) {
                this.interval = value;
            }
        }

        // Each of the seven cron fields is a separate text attribute, so values such as * or 0/15
        // pass through unmarshalling unchecked; any parsing happens in the code that reads them.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class CronTrigger {
            @XmlAttribute(name = "seconds")
            protected String seconds;
            @XmlAttribute(name = "minutes")
            protected String minutes;
            @XmlAttribute(name = "hours")
            protected String hours;
            @XmlAttribute(name = "dayOfMonth")
            protected String dayOfMonth;
            @XmlAttribute(name = "month")
            protected String month;
            @XmlAttribute(name = "dayOfWeek")
            protected String dayOfWeek;
            /**
             * Null when the attribute is missing; code that builds an expression from these fields
             * must decide how to treat a missing one.
             */
            @XmlAttribute(name = "year")
            protected String year;

            public String getSeconds() {
                return seconds;
            }

            public void setSeconds(String value) {
                this.seconds = value;
            }

            public String getMinutes() {
                return minutes;
            }

            public void setMinutes(String value) {
                this.minutes = value;
            }

            public String getHours() {
                return hours;
            }

            public void setHours(String value) {
                this.hours = value;
            }

            public String getDayOfMonth() {
                return dayOfMonth;
            }

            public void setDayOfMonth(String value) {
                this.dayOfMonth = value;
            }

            public String getMonth() {
                return month;
            }

            public void setMonth(String value) {
                this.month = value;
            }

            public String getDayOfWeek() {
                return dayOfWeek;
            }

            public void setDayOfWeek(String value) {
                this.dayOfWeek = value;
            }

            public String getYear() {
                return year;
            }

            public void setYear(String value) {
                this.year = value;
            }
        }
    }

    // Same layout as Scheduler but with its own nested classes, so a Scheduler.SimpleTrigger
    // cannot be assigned here and copying between the two needs field-by-field code.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"simpleTrigger", "cronTrigger"})
    public static class SchedulerAlgorithmStatus {
        @XmlElement(name = "SimpleTrigger")
        protected ArchiSoftServer.SchedulerAlgorithmStatus.SimpleTrigger simpleTrigger;
        @XmlElement(name = "CronTrigger")
        protected ArchiSoftServer.SchedulerAlgorithmStatus.CronTrigger cronTrigger;

        public ArchiSoftServer.SchedulerAlgorithmStatus.SimpleTrigger getSimpleTrigger() {
            return simpleTrigger;
        }

        public void setSimpleTrigger(ArchiSoftServer.SchedulerAlgorithmStatus.SimpleTrigger value) {
            this.simpleTrigger = value;
        }

        public ArchiSoftServer.SchedulerAlgorithmStatus.CronTrigger getCronTrigger() {
            return cronTrigger;
        }

        public void setCronTrigger(ArchiSoftServer.SchedulerAlgorithmStatus.CronTrigger value) {
            this.cronTrigger = value;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class SimpleTrigger {
            /**
             * Integers of any size, as in Scheduler.SimpleTrigger; no unit or lower bound is
             * enforced here.
             */
            @XmlAttribute(name = "offset")
            protected BigInteger offset;
            @XmlAttribute(name = "interval")
            protected BigInteger interval;

            public BigInteger getOffset() {
                return offset;
            }

            public void setOffset(BigInteger value) {
                this.offset = value;
            }

            public BigInteger getInterval() {
                return interval;
            }

            public void setInterval(BigInteger value) {
                this.interval = value;
            }
        }

        // Mirrors Scheduler.CronTrigger attribute for attribute; a change to one class does not
        // carry over to the other.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class CronTrigger {
            @XmlAttribute(name = "seconds")
            protected String seconds;
            @XmlAttribute(name = "minutes")
            protected String minutes;
            @XmlAttribute(name = "hours")
            protected String hours;
            @XmlAttribute(name = "dayOfMonth")
            protected String dayOfMonth;
            @XmlAttribute(name = "month")
            protected String month;
            @XmlAttribute(name = "dayOfWeek")
            protected String dayOfWeek;
            @XmlAttribute(name = "year")
            protected String year;

            public String getSeconds() {
                return seconds;
            }

            public void setSeconds(String value) {
                this.seconds = value;
            }

            public String getMinutes() {
                return minutes;
            }

            public void setMinutes(String value) {
                this.minutes = value;
            }

            public String getHours() {
                return hours;
            }

            public void setHours(String value) {
                this.hours = value;
            }

            public String getDayOfMonth() {
                return dayOfMonth;
            }

            public void setDayOfMonth(String value) {
                this.dayOfMonth = value;
            }

            public String getMonth() {
                return month;
            }

            public void setMonth(String value) {
                this.month = value;
            }

            public String getDayOfWeek() {
                return dayOfWeek;
            }

            public void setDayOfWeek(String value) {
                this.dayOfWeek = value;
            }

            public String getYear() {
                return year;
            }

            public void setYear(String value) {
                this.year = value;
            }
        }
    }
}
