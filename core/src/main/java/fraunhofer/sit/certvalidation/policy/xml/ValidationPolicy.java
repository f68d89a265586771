package fraunhofer.sit.certvalidation.policy.xml;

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
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "name",
        "version",
        "description",
        "creationTime",
        "validity",
        "profile",
        "trustPoints",
        "revocationRequirementsCA",
        "revocationRequirementsEE",
        "endEntityCertificateRequirements",
        "caCertificateRequirements",
        "signatureRequirements"
})
@XmlRootElement(name = "ValidationPolicy", namespace = "")
public class ValidationPolicy {

    // Fields are bound directly (FIELD access), so JAXB reads and writes these fields without
    // calling the accessors below, and any logic added to a getter or setter is skipped on
    // unmarshal and marshal. The root element is pinned to no namespace, which overrides the
    // package default, so only a ValidationPolicy element without a namespace is taken as this
    // root. Child elements are written in propOrder sequence. That list holds field names, not
    // element names, so renaming a field without updating it makes JAXB context creation fail.
    @XmlElement(name = "Name")
    protected String name;
    // Name, Version and Description carry no required flag. Each is null when its element is
    // missing and is left out on marshal while null.
    @XmlElement(name = "Version")
    protected String version;
    @XmlElement(name = "Description")
    protected String description;
    // Read and written in xs:dateTime lexical form. A value without a time zone keeps none, and
    // XMLGregorianCalendar.compare can return INDETERMINATE when only one side has a zone.
    @XmlElement(name = "CreationTime")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar creationTime;
    // The required flag only shapes the schema. The unmarshaller does not check it unless a schema
    // is set on it, so a document without Validity yields null here.
    @XmlElement(name = "Validity", required = true)
    protected Validity validity;
    // Profile is kept as the text read. This class checks it against no set of allowed values.
    @XmlElement(name = "Profile", required = true)
    protected String profile;
    // Same rule as Validity: without schema validation this can be null even though the element is
    // marked required.
    @XmlElement(name = "TrustPoints", required = true)
    protected TrustPoints trustPoints;
    // RevocationRequirementsCA and RevocationRequirementsEE have the same four children but are
    // separate classes. An instance of one cannot be stored in the other's field, so copying
    // between them has to go value by value.
    @XmlElement(name = "RevocationRequirementsCA", required = true)
    protected RevocationRequirementsCA revocationRequirementsCA;
    @XmlElement(name = "RevocationRequirementsEE", required = true)
    protected RevocationRequirementsEE revocationRequirementsEE;
    @XmlElement(name = "EndEntityCertificateRequirements", required = true)
    protected EndEntityCertificateRequirements endEntityCertificateRequirements;
    // The field name differs in case from the element name and the accessor name. propOrder refers
    // to this field name and must change along with it.
    @XmlElement(name = "CACertificateRequirements", required = true)
    protected CACertificateRequirementsType caCertificateRequirements;
    @XmlElement(name = "SignatureRequirements", required = true)
    protected SignatureRequirementsType signatureRequirements;
    // With no name given, the attribute name is the field name, id. It is null when the attribute
    // is absent and left out on marshal while null.
    @XmlAttribute
    protected String id;
    // Boxed, so an absent attribute stays null instead of reading as false, and a null value
    // writes no attribute.
    @XmlAttribute
    protected Boolean isUserDefined;

    /**
     * Gets the value of the name property.
     *
     * @return
     *     possible object is
     *     {@link String }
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
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the version property.
     *
     * @return
     *     possible object is
     *     {@link String }
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     */
    public void setVersion(String value) {
        this.version = value;
    }

    /**
     * Gets the value of the description property.
     *
     * @return
     *     possible object is
     *     {@link String }
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the creationTime property.
     *
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     */
    public XMLGregorianCalendar getCreationTime() {
        return creationTime;
    }

    /**
     * Sets the value of the creationTime property.
     *
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     */
    public void setCreationTime(XMLGregorianCalendar value) {
        this.creationTime = value;
    }

    /**
     * Gets the value of the validity property.
     *
     * @return
     *     possible object is
     *     {@link Validity }
     */
    public Validity getValidity() {
        // Null when the document had no Validity element, since the required flag is not checked
        // on unmarshal.
        return validity;
    }

    /**
     * Sets the value of the validity property.
     *
     * @param value
     *     allowed object is
     *     {@link Validity }
     */
    public void setValidity(Validity value) {
        // Passing null drops the element from the next marshal output, even though the schema
        // marks it required.
        this.validity = value;
    }

    /**
     * Gets the value of the profile property.
     *
     * @return
     *     possible object is
     *     {@link String }
     */
    public String getProfile() {
        return profile;
    }

    /**
     * Sets the value of the profile property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     */
    public void setProfile(String value) {
        this.profile = value;
    }

    /**
     * Gets the value of the trustPoints property.
     *
     * @return
     *     possible object is
     *     {@link TrustPoints }
     */
    public TrustPoints getTrustPoints() {
        // Null when the document had no TrustPoints element.
        return trustPoints;
    }

    /**
     * Sets the value of the trustPoints property.
     *
     * @param value
     *     allowed object is
     *     {@link TrustPoints }
     */
    public void setTrustPoints(TrustPoints value) {
        this.trustPoints = value;
    }

    /**
     * Gets the value of the revocationRequirementsCA property.
     *
     * @return
     *     possible object is
     *     {@link RevocationRequirementsCA }
     */
    public RevocationRequirementsCA getRevocationRequirementsCA() {
        return revocationRequirementsCA;
    }

    /**
     * Sets the value of the revocationRequirementsCA property.
     *
     * @param value
     *     allowed object is
     *     {@link RevocationRequirementsCA }
     */
    public void setRevocationRequirementsCA(RevocationRequirementsCA value) {
        this.revocationRequirementsCA = value;
    }

    /**
     * Gets the value of the revocationRequirementsEE property.
     *
     * @return
     *     possible object is
     *     {@link RevocationRequirementsEE }
     */
    public RevocationRequirementsEE getRevocationRequirementsEE() {
        return revocationRequirementsEE;
    }

    /**
     * Sets the value of the revocationRequirementsEE property.
     *
     * @param value
     *     allowed object is
     *     {@link RevocationRequirementsEE }
     */
    public void setRevocationRequirementsEE(RevocationRequirementsEE value) {
        this.revocationRequirementsEE = value;
    }

    /**
     * Gets the value of the endEntityCertificateRequirements property.
     *
     * @return
     *     possible object is
     *     {@link EndEntityCertificateRequirements }
     */
    public EndEntityCertificateRequirements getEndEntityCertificateRequirements() {
        return endEntityCertificateRequirements;
    }

    /**
     * Sets the value of the endEntityCertificateRequirements property.
     *
     * @param value
     *     allowed object is
     *     {@link EndEntityCertificateRequirements }
     */
    public void setEndEntityCertificateRequirements(EndEntityCertificateRequirements value) {
        this.endEntityCertificateRequirements = value;
    }

    /**
     * Gets the value of the caCertificateRequirements property.
     *
     * @return
     *     possible object is
     *     {@link CACertificateRequirementsType }
     */
    public CACertificateRequirementsType getCACertificateRequirements() {
        return caCertificateRequirements;
    }

    /**
     * Sets the value of the caCertificateRequirements property.
     *
     * @param value
     *     allowed object is
     *     {@link CACertificateRequirementsType }
     */
    public void setCACertificateRequirements(CACertificateRequirementsType value) {
        this.caCertificateRequirements = value;
    }

    /**
     * Gets the value of the signatureRequirements property.
     *
     * @return
     *     possible object is
     *     {@link SignatureRequirementsType }
     */
    public SignatureRequirementsType getSignatureRequirements() {
        return signatureRequirements;
    }

    /**
     * Sets the value of the signatureRequirements property.
     *
     * @param value
     *     allowed object is
     *     {@link SignatureRequirementsType }
     */
    public void setSignatureRequirements(SignatureRequirementsType value) {
        this.signatureRequirements = value;
    }

    /**
     * Gets the value of the id property.
     *
     * @return
     *     possible object is
     *     {@link String }
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the isUserDefined property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     */
    public Boolean isIsUserDefined() {
        // Returns null when the attribute was absent. Unboxing this directly in a condition then
        // throws NullPointerException, so Boolean.TRUE.equals(...) gives a default of false.
        return isUserDefined;
    }

    /**
     * Sets the value of the isUserDefined property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     */
    public void setIsUserDefined(Boolean value) {
        this.isUserDefined = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"start", "end"})
    public static class Validity {

        // Start is marked required and End is not. This class does not check that End lies after
        // Start.
        @XmlElement(name = "Start", required = true)
        @XmlSchemaType(name = "dateTime")
        protected XMLGregorianCalendar start;
        @XmlElement(name = "End")
        @XmlSchemaType(name = "dateTime")
        protected XMLGregorianCalendar end;

        /**
         * Gets the value of the start property.
         *
         * @return
         *     possible object is
         *     {@link XMLGregorianCalendar }
         */
        public XMLGregorianCalendar getStart() {
            return start;
        }

        /**
         * Sets the value of the start property.
         *
         * @param value
         *     allowed object is
         *     {@link XMLGregorianCalendar }
         */
        public void setStart(XMLGregorianCalendar value) {
            // The calendar is stored as given, not copied. XMLGregorianCalendar is mutable, so
            // later changes the caller makes to it show up here.
            this.start = value;
        }

        /**
         * Gets the value of the end property.
         *
         * @return
         *     possible object is
         *     {@link XMLGregorianCalendar }
         */
        public XMLGregorianCalendar getEnd() {
            // Null when the document had no End element.
            return end;
        }

        /**
         * Sets the value of the end property.
         *
         * @param value
         *     allowed object is
         *     {@link XMLGregorianCalendar }
         */
        public void setEnd(XMLGregorianCalendar value) {
            this.end = value;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "trustPoint",
            "tsl"
    })
    public static class TrustPoints {

        // Trust points keep document order. Any number may appear, including none, and each
        // TrustPoint element read is appended in turn.
        @XmlElement(name = "TrustPoint")
        protected List<TrustPoint> trustPoint;
        // Optional; null when no TSL element is present.
        @XmlElement(name = "TSL")
        protected TSL tsl;

        /**
         * Gets the value of the trustPoint property.
         *
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the trustPoint property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getTrustPoint().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link TrustPoint }
         *
         *
         * @return
         *     The value of the trustPoint property.
         */
        public List<TrustPoint> getTrustPoint() {
            // The field stays null until an element is read or this method first runs. So this
            // getter never returns null, and a document without TrustPoint elements shows an empty
            // list. Emptying is done through clear(); the field cannot be reset to null from
            // outside.
            if (trustPoint == null) {
                trustPoint = new ArrayList<TrustPoint>();
            }
            return this.trustPoint;
        }

        /**
         * Gets the value of the tsl property.
         *
         * @return
         *     possible object is
         *     {@link TSL }
         */
        public TSL getTSL() {
            return tsl;
        }

        /**
         * Sets the value of the tsl property.
         *
         * @param value
         *     allowed object is
         *     {@link TSL }
         */
        public void setTSL(TSL value) {
            // Passing null drops the TSL element from the next marshal output.
            this.tsl = value;
        }


        /**
         * <p>Java class for anonymous complex type.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
                "x509Certificate",
                "explicitPolicy",
                "policyMapping",
                "pathLenConstraint",
                "inhibitAnyPolicy",
                "certificatePolicies",
                "nameConstraints"
        })
        public static class TrustPoint {

            // byte[] maps to xs:base64Binary. The element text is Base64, decoded to these bytes
            // on unmarshal and encoded again on marshal. Without schema validation the value can
            // be null despite the required flag.
            @XmlElement(name = "X509Certificate", required = true)
            protected byte[] x509Certificate;
            // ExplicitPolicy, PolicyMapping, PathLenConstraint and InhibitAnyPolicy are boxed. An
            // absent element reads as null, which differs from an explicit 0, and a null value is
            // left out on marshal.
            @XmlElement(name = "ExplicitPolicy")
            protected Integer explicitPolicy;
            @XmlElement(name = "PolicyMapping")
            protected Integer policyMapping;
            @XmlElement(name = "PathLenConstraint")
            protected Integer pathLenConstraint;
            @XmlElement(name = "InhibitAnyPolicy")
            protected Integer inhibitAnyPolicy;
            // Optional and null when absent, unlike the list getters of the nested classes, which
            // never return null.
            @XmlElement(name = "CertificatePolicies")
            protected CertificatePolicies certificatePolicies;
            // This is the NameConstraints class nested in TrustPoint, not the one inside
            // EndEntityRequirement. Both have the same shape but are not interchangeable.
            @XmlElement(name = "NameConstraints")
            protected NameConstraints nameConstraints;

            /**
             * Gets the value of the x509Certificate property.
             *
             * @return
             *     possible object is
             *     byte[]
             */
            public byte[] getX509Certificate() {
                // Returns the stored array itself, so writing into it changes the certificate held
                // by this policy.
                return x509Certificate;
            }

            /**
             * Sets the value of the x509Certificate property.
             *
             * @param value
             *     allowed object is
             *     byte[]
             */
            public void setX509Certificate(byte[] value) {
                // The cast has no effect. The caller's array is kept by reference, so later
                // changes the caller makes to it show up here.
                this.x509Certificate = value;
            }

            /**
             * Gets the value of the explicitPolicy property.
             *
             * @return
             *     possible object is
             *     {@link Integer }
             */
            public Integer getExplicitPolicy() {
                return explicitPolicy;
            }

            /**
             * Sets the value of the explicitPolicy property.
             *
             * @param value
             *     allowed object is
             *     {@link Integer }
             */
            public void setExplicitPolicy(Integer value) {
                this.explicitPolicy = value;
            }

            /**
             * Gets the value of the policyMapping property.
             *
             * @return
             *     possible object is
             *     {@link Integer }
             */
            public Integer getPolicyMapping() {
                return policyMapping;
            }

            /**
             * Sets the value of the policyMapping property.
             *
             * @param value
             *     allowed object is
             *     {@link Integer }
             */
            public void setPolicyMapping(Integer value) {
                this.policyMapping = value;
            }

            /**
             * Gets the value of the pathLenConstraint property.
             *
             * @return
             *     possible object is
             *     {@link Integer }
             */
            public Integer getPathLenConstraint() {
                return pathLenConstraint;
            }

            /**
             * Sets the value of the pathLenConstraint property.
             *
             * @param value
             *     allowed object is
             *     {@link Integer }
             */
            public void setPathLenConstraint(Integer value) {
                this.pathLenConstraint = value;
            }

            /**
             * Gets the value of the inhibitAnyPolicy property.
             *
             * @return
             *     possible object is
             *     {@link Integer }
             */
            public Integer getInhibitAnyPolicy() {
                return inhibitAnyPolicy;
            }

            /**
             * Sets the value of the inhibitAnyPolicy property.
             *
             * @param value
             *     allowed object is
             *     {@link Integer }
             */
            public void setInhibitAnyPolicy(Integer value) {
                this.inhibitAnyPolicy = value;
            }

            /**
             * Gets the value of the certificatePolicies property.
             *
             * @return
             *     possible object is
             *     {@link CertificatePolicies }
             */
            public CertificatePolicies getCertificatePolicies() {
                return certificatePolicies;
            }

            /**
             * Sets the value of the certificatePolicies property.
             *
             * @param value
             *     allowed object is
             *     {@link CertificatePolicies }
             */
            public void setCertificatePolicies(CertificatePolicies value) {
                this.certificatePolicies = value;
            }

            /**
             * Gets the value of the nameConstraints property.
             *
             * @return
             *     possible object is
             *     {@link NameConstraints }
             */
            public NameConstraints getNameConstraints() {
                return nameConstraints;
            }

            /**
             * Sets the value of the nameConstraints property.
             *
             * @param value
             *     allowed object is
             *     {@link NameConstraints }
             */
            public void setNameConstraints(NameConstraints value) {
                this.nameConstraints = value;
            }


            /**
             * <p>Java class for anonymous complex type.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                    "nameConstraint"
            })
            public static class NameConstraints {

                // The required flag means at least one NameConstraint in the schema. An empty list
                // still unmarshals and marshals without error here.
                @XmlElement(name = "NameConstraint", required = true)
                protected List<NameConstraint> nameConstraint;

                /**
                 * Gets the value of the nameConstraint property.
                 *
                 * <p>
                 * This accessor method returns a reference to the live list,
                 * not a snapshot. Therefore any modification you make to the
                 * returned list will be present inside the JAXB object.
                 * This is why there is not a <CODE>set</CODE> method for the nameConstraint property.
                 *
                 * <p>
                 * For example, to add a new item, do as follows:
                 * <pre>
                 *    getNameConstraint().add(newItem);
                 * </pre>
                 *
                 *
                 * <p>
                 * Objects of the following type(s) are allowed in the list
                 * {@link NameConstraint }
                 *
                 *
                 * @return
                 *     The value of the nameConstraint property.
                 */
                public List<NameConstraint> getNameConstraint() {
                    // Never returns null. When no NameConstraint element was read, the list is
                    // created empty on first call.
                    if (nameConstraint == null) {
                        nameConstraint = new ArrayList<NameConstraint>();
                    }
                    return this.nameConstraint;
                }

            }


            /**
             * <p>Java class for anonymous complex type.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                    "certificatePolicy"
            })
            public static class CertificatePolicies {

                // Each entry is the element text as read. No format check is made on it here.
                @XmlElement(name = "CertificatePolicy", required = true)
                protected List<String> certificatePolicy;

                /**
                 * Gets the value of the certificatePolicy property.
                 *
                 * <p>
                 * This accessor method returns a reference to the live list,
                 * not a snapshot. Therefore any modification you make to the
                 * returned list will be present inside the JAXB object.
                 * This is why there is not a <CODE>set</CODE> method for the certificatePolicy property.
                 *
                 * <p>
                 * For example, to add a new item, do as follows:
                 * <pre>
                 *    getCertificatePolicy().add(newItem);
                 * </pre>
                 *
                 *
                 * <p>
                 * Objects of the following type(s) are allowed in the list
                 * {@link String }
                 *
                 *
                 * @return
                 *     The value of the certificatePolicy property.
                 */
                public List<String> getCertificatePolicy() {
                    // Never returns null. Without CertificatePolicy elements the list starts
                    // empty.
                    if (certificatePolicy == null) {
                        certificatePolicy = new ArrayList<String>();
                    }
                    return this.certificatePolicy;
                }

            }

        }


        /**
         * <p>Java class for anonymous complex type.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
                "schemeOperatorName",
                "schemeName",
                "tslName"
        })
        public static class TSL {

            // SchemeOperatorName, SchemeName and TSLName are each optional and null when absent.
            // This class does not require any of them to be present.
            @XmlElement(name = "SchemeOperatorName")
            protected InternationalNamesType schemeOperatorName;
            @XmlElement(name = "SchemeName")
            protected InternationalNamesType schemeName;
            // The field name differs in case from the element and the accessors. propOrder must
            // use the field name.
            @XmlElement(name = "TSLName")
            protected String tslName;

            /**
             * Gets the value of the schemeOperatorName property.
             *
             * @return
             *     possible object is
             *     {@link InternationalNamesType }
             */
            public InternationalNamesType getSchemeOperatorName() {
                return schemeOperatorName;
            }

            /**
             * Sets the value of the schemeOperatorName property.
             *
             * @param value
             *     allowed object is
             *     {@link InternationalNamesType }
             */
            public void setSchemeOperatorName(InternationalNamesType value) {
                this.schemeOperatorName = value;
            }

            /**
             * Gets the value of the schemeName property.
             *
             * @return
             *     possible object is
             *     {@link InternationalNamesType }
             */
            public InternationalNamesType getSchemeName() {
                return schemeName;
            }

            /**
             * Sets the value of the schemeName property.
             *
             * @param value
             *     allowed object is
             *     {@link InternationalNamesType }
             */
            public void setSchemeName(InternationalNamesType value) {
                this.schemeName = value;
            }

            /**
             * Gets the value of the tslName property.
             *
             * @return
             *     possible object is
             *     {@link String }
             */
            public String getTSLName() {
                return tslName;
            }

            /**
             * Sets the value of the tslName property.
             *
             * @param value
             *     allowed object is
             *     {@link String }
             */
            public void setTSLName(String value) {
                this.tslName = value;
            }

        }

    }


    /**
     * <p>Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "fullCRL",
            "deltaCRL",
            "ocsp",
            "none"
    })
    public static class RevocationRequirementsEE {

        // These three flags are primitive. A missing element reads as false, and marshal always
        // writes the element, so absent and false cannot be told apart after a round trip.
        @XmlElement(name = "FullCRL")
        protected boolean fullCRL;
        @XmlElement(name = "DeltaCRL")
        protected boolean deltaCRL;
        @XmlElement(name = "OCSP")
        protected boolean ocsp;
        // NONE is boxed, unlike the three flags above. It is null when absent and written only
        // while non-null.
        @XmlElement(name = "NONE")
        protected Boolean none;

        /**
         * Gets the value of the fullCRL property.
         *
         */
        public boolean isFullCRL() {
            return fullCRL;
        }

        /**
         * Sets the value of the fullCRL property.
         *
         */
        public void setFullCRL(boolean value) {
            this.fullCRL = value;
        }

        /**
         * Gets the value of the deltaCRL property.
         *
         */
        public boolean isDeltaCRL() {
            return deltaCRL;
        }

        /**
         * Sets the value of the deltaCRL property.
         *
         */
        public void setDeltaCRL(boolean value) {
            this.deltaCRL = value;
        }

        /**
         * Gets the value of the ocsp property.
         *
         */
        public boolean isOCSP() {
            return ocsp;
        }

        /**
         * Sets the value of the ocsp property.
         *
         */
        public void setOCSP(boolean value) {
            this.ocsp = value;
        }

        /**
         * Gets the value of the none property.
         *
         * @return
         *     possible object is
         *     {@link Boolean }
         */
        public Boolean isNONE() {
            // May return null, so unbox only after a null check.
            return none;
        }

        /**
         * Sets the value of the none property.
         *
         * @param value
         *     allowed object is
         *     {@link Boolean }
         */
        public void setNONE(Boolean value) {
            this.none = value;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "fullCRL",
            "deltaCRL",
            "ocsp",
            "none"
    })
    public static class RevocationRequirementsCA {

        // Same rules as RevocationRequirementsEE: a missing FullCRL, DeltaCRL or OCSP reads as
        // false and is always written back.
        @XmlElement(name = "FullCRL")
        protected boolean fullCRL;
        @XmlElement(name = "DeltaCRL")
        protected boolean deltaCRL;
        @XmlElement(name = "OCSP")
        protected boolean ocsp;
        // Boxed as in RevocationRequirementsEE: null when absent and left out on marshal while
        // null.
        @XmlElement(name = "NONE")
        protected Boolean none;

        /**
         * Gets the value of the fullCRL property.
         *
         */
        public boolean isFullCRL() {
            return fullCRL;
        }

        /**
         * Sets the value of the fullCRL property.
         *
         */
        public void setFullCRL(boolean value) {
            this.fullCRL = value;
        }

        /**
         * Gets the value of the deltaCRL property.
         *
         */
        public boolean isDeltaCRL() {
            return deltaCRL;
        }

        /**
         * Sets the value of the deltaCRL property.
         *
         */
        public void setDeltaCRL(boolean value) {
            this.deltaCRL = value;
        }

        /**
         * Gets the value of the ocsp property.
         *
         */
        public boolean isOCSP() {
            return ocsp;
        }

        /**
         * Sets the value of the ocsp property.
         *
         */
        public void setOCSP(boolean value) {
            this.ocsp = value;
        }

        /**
         * Gets the value of the none property.
         *
         * @return
         *     possible object is
         *     {@link Boolean }
         */
        public Boolean isNONE() {
            // May return null, so unbox only after a null check.
            return none;
        }

        /**
         * Sets the value of the none property.
         *
         * @param value
         *     allowed object is
         *     {@link Boolean }
         */
        public void setNONE(Boolean value) {
            this.none = value;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "endEntityRequirement"
    })
    public static class EndEntityCertificateRequirements {

        // Holds one entry per EndEntityRequirement element, in document order. The schema asks for
        // at least one, but an empty list is not rejected here.
        @XmlElement(name = "EndEntityRequirement", required = true)
        protected List<EndEntityRequirement> endEntityRequirement;

        /**
         * Gets the value of the endEntityRequirement property.
         *
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the endEntityRequirement property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getEndEntityRequirement().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link EndEntityRequirement }
         *
         *
         * @return
         *     The value of the endEntityRequirement property.
         */
        public List<EndEntityRequirement> getEndEntityRequirement() {
            // Never returns null. Without EndEntityRequirement elements the list is created empty
            // on first call.
            if (endEntityRequirement == null) {
                endEntityRequirement = new ArrayList<EndEntityRequirement>();
            }
            return this.endEntityRequirement;
        }


        /**
         * <p>Java class for anonymous complex type.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
                "keyUsages",
                "extendedKeyUsages",
                "policyList",
                "admissionList",
                "nameConstraints",
                "signatureAlgorithmRequirements",
                "checkCAAllowedCertificateTypes",
                "certType"
        })
        public static class EndEntityRequirement {

            // Only SignatureAlgorithmRequirements is marked required. Every other child is null
            // when its element is missing, and even that one can be null without schema
            // validation.
            @XmlElement(name = "KeyUsages")
            protected KeyUsages keyUsages;
            @XmlElement(name = "ExtendedKeyUsages")
            protected ExtendedKeyUsages extendedKeyUsages;
            @XmlElement(name = "PolicyList")
            protected PolicyList policyList;
            @XmlElement(name = "AdmissionList")
            protected AdmissionList admissionList;
            // This is the NameConstraints class nested in EndEntityRequirement, separate from the
            // one in TrustPoint.
            @XmlElement(name = "NameConstraints")
            protected NameConstraints nameConstraints;
            @XmlElement(name = "SignatureAlgorithmRequirements", required = true)
            protected SignatureAlgorithmRequirementsType signatureAlgorithmRequirements;
            // Boxed, so null when absent. Callers have to choose a default before unboxing.
            @XmlElement(name = "CheckCAAllowedCertificateTypes")
            protected Boolean checkCAAllowedCertificateTypes;
            // CertType is kept as the text read. No set of allowed values is checked here.
            @XmlElement(name = "CertType")
            protected String certType;

            /**
             * Gets the value of the keyUsages property.
             *
             * @return
             *     possible object is
             *     {@link KeyUsages }
             */
            public KeyUsages getKeyUsages() {
                return keyUsages;
            }

            /**
             * Sets the value of the keyUsages property.
             *
             * @param value
             *     allowed object is
             *     {@link KeyUsages }
             */
            public void setKeyUsages(KeyUsages value) {
                this.keyUsages = value;
            }

            /**
             * Gets the value of the extendedKeyUsages property.
             *
             * @return
             *     possible object is
             *     {@link ExtendedKeyUsages }
             */
            public ExtendedKeyUsages getExtendedKeyUsages() {
                return extendedKeyUsages;
            }

            /**
             * Sets the value of the extendedKeyUsages property.
             *
             * @param value
             *     allowed object is
             *     {@link ExtendedKeyUsages }
             */
            public void setExtendedKeyUsages(ExtendedKeyUsages value) {
                this.extendedKeyUsages = value;
            }

            /**
             * Gets the value of the policyList property.
             *
             * @return
             *     possible object is
             *     {@link PolicyList }
             */
            public PolicyList getPolicyList() {
                return policyList;
            }

            /**
             * Sets the value of the policyList property.
             *
             * @param value
             *     allowed object is
             *     {@link PolicyList }
             */
            public void setPolicyList(PolicyList value) {
                this.policyList = value;
            }

            /**
             * Gets the value of the admissionList property.
             *
             * @return
             *     possible object is
             *     {@link AdmissionList }
             */
            public AdmissionList getAdmissionList() {
                return admissionList;
            }

            /**
             * Sets the value of the admissionList property.
             *
             * @param value
             *     allowed object is
             *     {@link AdmissionList }
             */
            public void setAdmissionList(AdmissionList value) {
                this.admissionList = value;
            }

            /**
             * Gets the value of the nameConstraints property.
             *
             * @return
             *     possible object is
             *     {@link NameConstraints }
             */
            public NameConstraints getNameConstraints() {
                return nameConstraints;
            }

            /**
             * Sets the value of the nameConstraints property.
             *
             * @param value
             *     allowed object is
             *     {@link NameConstraints }
             */
            public void setNameConstraints(NameConstraints value) {
                this.nameConstraints = value;
            }

            /**
             * Gets the value of the signatureAlgorithmRequirements property.
             *
             * @return
             *     possible object is
             *     {@link SignatureAlgorithmRequirementsType }
             */
            public SignatureAlgorithmRequirementsType getSignatureAlgorithmRequirements() {
                return signatureAlgorithmRequirements;
            }

            /**
             * Sets the value of the signatureAlgorithmRequirements property.
             *
             * @param value
             *     allowed object is
             *     {@link SignatureAlgorithmRequirementsType }
             */
            public void setSignatureAlgorithmRequirements(SignatureAlgorithmRequirementsType value) {
                this.signatureAlgorithmRequirements = value;
            }

            /**
             * Gets the value of the checkCAAllowedCertificateTypes property.
             *
             * @return
             *     possible object is
             *     {@link Boolean }
             */
            public Boolean isCheckCAAllowedCertificateTypes() {
                // May return null when the element was absent.
                return checkCAAllowedCertificateTypes;
            }

            /**
             * Sets the value of the checkCAAllowedCertificateTypes property.
             *
             * @param value
             *     allowed object is
             *     {@link Boolean }
             */
            public void setCheckCAAllowedCertificateTypes(Boolean value) {
                this.checkCAAllowedCertificateTypes = value;
            }

            /**
             * Gets the value of the certType property.
             *
             * @return
             *     possible object is
             *     {@link String }
             */
            public String getCertType() {
                return certType;
            }

            /**
             * Sets the value of the certType property.
             *
             * @param value
             *     allowed object is
             *     {@link String }
             */
            public void setCertType(String value) {
                this.certType = value;
            }


            /**
             * <p>Java class for anonymous complex type.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                    "policy"
            })
            public static class PolicyList {

                // Policy entries keep document order. Required means at least one in the schema,
                // but an empty list is accepted here.
                @XmlElement(name = "Policy", required = true)
                protected List<Policy> policy;

                /**
                 * Gets the value of the policy property.
                 *
                 * <p>
                 * This accessor method returns a reference to the live list,
                 * not a snapshot. Therefore any modification you make to the
                 * returned list will be present inside the JAXB object.
                 * This is why there is not a <CODE>set</CODE> method for the policy property.
                 *
                 * <p>
                 * For example, to add a new item, do as follows:
                 * <pre>
                 *    getPolicy().add(newItem);
                 * </pre>
                 *
                 *
                 * <p>
                 * Objects of the following type(s) are allowed in the list
                 * {@link Policy }
                 *
                 *
                 * @return
                 *     The value of the policy property.
                 */
                public List<Policy> getPolicy() {
                    // Never returns null. Without Policy elements the list starts empty.
                    if (policy == null) {
                        policy = new ArrayList<Policy>();
                    }
                    return this.policy;
                }


                /**
                 * <p>Java class for anonymous complex type.
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {
                        "oid",
                        "description"
                })
                public static class Policy {

                    // OID and Description are both marked required, but neither is checked on
                    // unmarshal, so either can be null. The OID stays the text string as read and
                    // is not parsed.
                    @XmlElement(name = "OID", required = true)
                    protected String oid;
                    @XmlElement(name = "Description", required = true)
                    protected String description;

                    /**
                     * Gets the value of the oid property.
                     *
                     * @return
                     *     possible object is
                     *     {@link String }
                     */
                    public String getOID() {
                        return oid;
                    }

                    /**
                     * Sets the value of the oid property.
                     *
                     * @param value
                     *     allowed object is
                     *     {@link String }
                     */
                    public void setOID(String value) {
                        this.oid = value;
                    }

                    /**
                     * Gets the value of the description property.
                     *
                     * @return
                     *     possible object is
                     *     {@link String }
                     */
                    public String getDescription() {
                        return description;
                    }

                    /**
                     * Sets the value of the description property.
                     *
                     * @param value
                     *     allowed object is
                     *     {@link String }
                     */
                    public void setDescription(String value) {
                        this.description = value;
                    }

                }

            }


            /**
             * <p>Java class for anonymous complex type.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                    "nameConstraint"
            })
            public static class NameConstraints {

                // Required means at least one NameConstraint in the schema, but an empty list
                // unmarshals and marshals without error.
                @XmlElement(name = "NameConstraint", required = true)
                protected List<NameConstraint> nameConstraint;

                /**
                 * Gets the value of the nameConstraint property.
                 *
                 * <p>
                 * This accessor method returns a reference to the live list,
                 * not a snapshot. Therefore any modification you make to the
                 * returned list will be present inside the JAXB object.
                 * This is why there is not a <CODE>set</CODE> method for the nameConstraint property.
                 *
                 * <p>
                 * For example, to add a new item, do as follows:
                 * <pre>
                 *    getNameConstraint().add(newItem);
                 * </pre>
                 *
                 *
                 * <p>
                 * Objects of the following type(s) are allowed in the list
                 * {@link NameConstraint }
                 *
                 *
                 * @return
                 *     The value of the nameConstraint property.
                 */
                public List<NameConstraint> getNameConstraint() {
                    // Never returns null. Without NameConstraint elements the list starts empty.
                    if (nameConstraint == null) {
                        nameConstraint = new ArrayList<NameConstraint>();
                    }
                    return this.nameConstraint;
                }

            }


            /**
             * <p>Java class for anonymous complex type.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                    "keyUsage"
            })
            public static class KeyUsages {

                // KeyUsage entries are plain strings as read. Their spelling and meaning are not
                // checked here.
                @XmlElement(name = "KeyUsage", required = true)
                protected List<String> keyUsage;

                /**
                 * Gets the value of the keyUsage property.
                 *
                 * <p>
                 * This accessor method returns a reference to the live list,
                 * not a snapshot. Therefore any modification you make to the
                 * returned list will be present inside the JAXB object.
                 * This is why there is not a <CODE>set</CODE> method for the keyUsage property.
                 *
                 * <p>
                 * For example, to add a new item, do as follows:
                 * <pre>
                 *    getKeyUsage().add(newItem);
                 * </pre>
                 *
                 *
                 * <p>
                 * Objects of the following type(s) are allowed in the list
                 * {@link String }
                 *
                 *
                 * @return
                 *     The value of the keyUsage property.
                 */
                public List<String> getKeyUsage() {
                    // Never returns null. Without KeyUsage elements the list starts empty.
                    if (keyUsage == null) {
                        keyUsage = new ArrayList<String>();
                    }
                    return this.keyUsage;
                }

            }


            /**
             * <p>Java class for anonymous complex type.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                    "extendedKeyUsage"
            })
            public static class ExtendedKeyUsages {

                // Entries keep document order. An empty list is accepted here despite the required
                // flag.
                @XmlElement(name = "ExtendedKeyUsage", required = true)
                protected List<ExtendedKeyUsage> extendedKeyUsage;

                /**
                 * Gets the value of the extendedKeyUsage property.
                 *
                 * <p>
                 * This accessor method returns a reference to the live list,
                 * not a snapshot. Therefore any modification you make to the
                 * returned list will be present inside the JAXB object.
                 * This is why there is not a <CODE>set</CODE> method for the extendedKeyUsage property.
                 *
                 * <p>
                 * For example, to add a new item, do as follows:
                 * <pre>
                 *    getExtendedKeyUsage().add(newItem);
                 * </pre>
                 *
                 *
                 * <p>
                 * Objects of the following type(s) are allowed in the list
                 * {@link ExtendedKeyUsage }
                 *
                 *
                 * @return
                 *     The value of the extendedKeyUsage property.
                 */
                public List<ExtendedKeyUsage> getExtendedKeyUsage() {
                    // Never returns null. Without ExtendedKeyUsage elements the list starts empty.
                    if (extendedKeyUsage == null) {
                        extendedKeyUsage = new ArrayList<ExtendedKeyUsage>();
                    }
                    return this.extendedKeyUsage;
                }


                /**
                 * <p>Java class for anonymous complex type.
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {
                        "oid",
                        "description"
                })
                public static class ExtendedKeyUsage {

                    // Same rule as Policy: both children can be null without schema validation,
                    // and the OID is kept as unparsed text.
                    @XmlElement(name = "OID", required = true)
                    protected String oid;
                    @XmlElement(name = "Description", required = true)
                    protected String description;

                    /**
                     * Gets the value of the oid property.
                     *
                     * @return
                     *     possible object is
                     *     {@link String }
                     */
                    public String getOID() {
                        return oid;
                    }

                    /**
                     * Sets the value of the oid property.
                     *
                     * @param value
                     *     allowed object is
                     *     {@link String }
                     */
                    public void setOID(String value) {
                        this.oid = value;
                    }

                    /**
                     * Gets the value of the description property.
                     *
                     * @return
                     *     possible object is
                     *     {@link String }
                     */
                    public String getDescription() {
                        return description;
                    }

                    /**
                     * Sets the value of the description property.
                     *
                     * @param value
                     *     allowed object is
                     *     {@link String }
                     */
                    public void setDescription(String value) {
                        this.description = value;
                    }

                }

            }


            /**
             * <p>Java class for anonymous complex type.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                    "admission"
            })
            public static class AdmissionList {

                // Admission entries keep document order. An empty list is accepted despite the
                // required flag.
                @XmlElement(name = "Admission", required = true)
                protected List<Admission> admission;

                /**
                 * Gets the value of the admission property.
                 *
                 * <p>
                 * This accessor method returns a reference to the live list,
                 * not a snapshot. Therefore any modification you make to the
                 * returned list will be present inside the JAXB object.
                 * This is why there is not a <CODE>set</CODE> method for the admission property.
                 *
                 * <p>
                 * For example, to add a new item, do as follows:
                 * <pre>
                 *    getAdmission().add(newItem);
                 * </pre>
                 *
                 *
                 * <p>
                 * Objects of the following type(s) are allowed in the list
                 * {@link Admission }
                 *
                 *
                 * @return
                 *     The value of the admission property.
                 */
                public List<Admission> getAdmission() {
                    // Never returns null. Without Admission elements the list starts empty.
                    if (admission == null) {
                        admission = new ArrayList<Admission>();
                    }
                    return this.admission;
                }


                /**
                 * <p>Java class for anonymous complex type.
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {
                        "oid",
                        "description"
                })
                public static class Admission {

                    // Same rule as Policy: both children can be null without schema validation,
                    // and the OID is kept as unparsed text.
                    @XmlElement(name = "OID", required = true)
                    protected String oid;
                    @XmlElement(name = "Description", required = true)
                    protected String description;

                    /**
                     * Gets the value of the oid property.
                     *
                     * @return
                     *     possible object is
                     *     {@link String }
                     */
                    public String getOID() {
                        return oid;
                    }

                    /**
                     * Sets the value of the oid property.
                     *
                     * @param value
                     *     allowed object is
                     *     {@link String }
                     */
                    public void setOID(String value) {
                        this.oid = value;
                    }

                    /**
                     * Gets the value of the description property.
                     *
                     * @return
                     *     possible object is
                     *     {@link String }
                     */
                    public String getDescription() {
                        return description;
                    }

                    /**
                     * Sets the value of the description property.
                     *
                     * @param value
                     *     allowed object is
                     *     {@link String }
                     */
                    public void setDescription(String value) {
                        this.description = value;
                    }

                }

            }

        }

    }

}
