/*
 * Reads a trust status list XML file once, in the constructor, unmarshals it with JAXB and checks
 * that the scheme information holds a next update, issue date, scheme name, operator name and
 * sequence number. It keeps those values, plus every X.509 certificate carried as a service
 * digital identity of any provider, in fields that the getters hand back. Signature checking is a
 * separate step: verifySignature re-reads the same file, by its stored name, into a DOM and checks
 * the first ds:Signature against the key found in its own KeyInfo. Any failure in the constructor
 * ends in a PolicyRetrievalException, so an instance that was built has every scheme field set.
 */
package fraunhofer.sit.certvalidation.policy.retrieval;

import org.apache.xpath.XPathAPI;

import fraunhofer.sit.certvalidation.policy.xml.DigitalIdentityListType;
import fraunhofer.sit.certvalidation.policy.xml.DigitalIdentityType;
import fraunhofer.sit.certvalidation.policy.xml.MultiLangNormStringType;
import fraunhofer.sit.certvalidation.policy.xml.NextUpdateType;
import fraunhofer.sit.certvalidation.policy.xml.TSPServiceType;
import fraunhofer.sit.certvalidation.policy.xml.TSPServicesListType;
import fraunhofer.sit.certvalidation.policy.xml.TSPType;
import fraunhofer.sit.certvalidation.policy.xml.TrustServiceProviderListType;
import fraunhofer.sit.certvalidation.policy.xml.TrustStatusListType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xml.security.Init;
import org.apache.xml.security.keys.KeyInfo;
import org.apache.xml.security.keys.keyresolver.KeyResolverException;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Retrieval of a TSL from a file.
 * 
 */
public class TslRetrievalFile {

    static {
        // Initialises the Apache XML Security library once, when the class loads, before
        // XMLSignature is used in verifySignature.
        Init.init();
    }

    private Logger logger = LogManager.getLogger("certvalidation");

    /**
     * Filled in document order by the constructor and empty if no service carries an
     * X509Certificate identity; the getter returns this same list, so a caller's changes reach the
     * instance.
     */
    private List<X509Certificate> lstX509Certificates = new ArrayList<X509Certificate>();

    /**
     * Set by the constructor after a null check, so each is non-null on any constructed instance.
     */
    private BigInteger tslSeqNumber;
    private List<String> lstOperatorNames;
    private List<String> lstSchemeNames;
    private Date issueDate;
    private Date nextUpdate;

    /**
     * Kept so verifySignature can parse the file again; the JAXB objects from the constructor are
     * not stored.
     */
    private String tslFilename;

    public TslRetrievalFile(String tslFilename) throws PolicyRetrievalException {
        this.tslFilename = tslFilename;
        // Declared outside the try so the finally block can close it even when parsing fails part
        // way.
        FileInputStream tslStream = null;

        try {

            // The factory comes from the provider registered as "BC"; if that provider is not
            // registered, getInstance throws and the catch below turns this into a
            // PolicyRetrievalException.
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509", "BC");
            JAXBContext jaxbContext = JAXBContext.newInstance("fraunhofer.sit.certvalidation.policy.xml");
            Unmarshaller unMarshaller = jaxbContext.createUnmarshaller();

            // The reader is namespace-aware, and external general entities, external parameter
            // entities, external DTD loading and XInclude are all switched off, so the content
            // comes only from the file itself.
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            parserFactory.setXIncludeAware(false);
            XMLReader xmlReader = parserFactory.newSAXParser().getXMLReader();
            tslStream = new FileInputStream(tslFilename);
            // Passing a SAXSource built on this reader, rather than the raw stream, makes JAXB
            // parse with the settings above.
            SAXSource tslSource = new SAXSource(xmlReader, new InputSource(tslStream));

            // The cast assumes the root unmarshals to a JAXBElement wrapping a
            // TrustStatusListType; any other root fails with a ClassCastException, which the catch
            // rewraps.
            JAXBElement<?> obj = (JAXBElement<?>) unMarshaller.unmarshal(tslSource);
            TrustStatusListType tsl = (TrustStatusListType) obj.getValue();

            // If getSchemeInformation() returns null, this line throws a NullPointerException,
            // which also ends up wrapped in a PolicyRetrievalException.
            NextUpdateType nextUpdateType = tsl.getSchemeInformation().getNextUpdate();
            if (nextUpdateType == null) {
                // This message does not reach the caller as the top message: the catch below wraps
                // it as the cause of a new exception with a generic text.
                throw new PolicyRetrievalException("TSL must contain next update!");
            }
            XMLGregorianCalendar newDate = nextUpdateType.getDateTime();

            if (newDate == null) {
                throw new PolicyRetrievalException("TSL must contain next update!");
            }
            // toGregorianCalendar honours the timezone in the XML value; when the value has none,
            // the default timezone applies.
            this.nextUpdate = convertXMLGregorianCalendar2Date(newDate);

            XMLGregorianCalendar issueDate = tsl.getSchemeInformation().getListIssueDateTime();
            if (issueDate == null) {
                throw new PolicyRetrievalException("TSL must contain the issue date!");
            }
            this.issueDate = convertXMLGregorianCalendar2Date(issueDate);

            // Both the wrapper element and its name list must be present; a list with a single
            // entry in any language is enough.
            if (tsl.getSchemeInformation().getSchemeName() == null) {
                throw new PolicyRetrievalException("TSL must contain a scheme name!");
            }
            List<MultiLangNormStringType> schemeNameList = tsl.getSchemeInformation().getSchemeName().getName();
            if (schemeNameList == null || schemeNameList.size() == 0) {
                throw new PolicyRetrievalException("TSL must contain a scheme name!");
            }
            // Only the text values are kept and the language of each entry is dropped, so entries
            // "X" in two languages become two equal strings.
            this.lstSchemeNames = convert2ListOfString(schemeNameList);

            if (tsl.getSchemeInformation().getSchemeOperatorName() == null) {
                throw new PolicyRetrievalException("TSL must contain a scheme operator name!");
            }
            List<MultiLangNormStringType> operatorNameList = tsl.getSchemeInformation().getSchemeOperatorName().getName();
            if (operatorNameList == null || operatorNameList.size() == 0) {
                throw new PolicyRetrievalException("TSL must contain a scheme operator name!");
            }
            this.lstOperatorNames = convert2ListOfString(operatorNameList);

            this.tslSeqNumber = tsl.getSchemeInformation().getTSLSequenceNumber();
            if (tslSeqNumber == null) {
                throw new PolicyRetrievalException("TSP must contain a sequence number!");
            }

            TrustServiceProviderListType tspl = tsl.getTrustServiceProviderList();
            // A missing provider list and an empty one are both rejected, logged once at info here
            // and again at error in the catch.
            if (tspl == null) {
                logger.info("[TslRetrievalFile] TSP must contain at least one TrustServiceProvider to be suited for a validation policy.");
                throw new PolicyRetrievalException(
                        "TSP must contain at least one TrustServiceProvider to be suited for a validation policy.");
            }
            List<TSPType> tspList = tspl.getTrustServiceProvider();
            if (tspList == null || tspList.size() == 0) {
                logger.info("[TslRetrievalFile] TSP must contain at least one TrustServiceProvider to be suited for a validation policy.");
                throw new PolicyRetrievalException(
                        "TSP must contain at least one TrustServiceProvider to be suited for a validation policy.");
            }

            // Walks provider, service list, services and digital identities, skipping null levels;
            // only identities with X509Certificate bytes are collected and other identity kinds
            // are ignored.
            for (int t = 0; t < tspList.size(); t++) {
                TSPType tsp = tspList.get(t);
                if (tsp != null) {
                    TSPServicesListType servicesList = tsp.getTSPServices();
                    if (servicesList != null) {
                        List<TSPServiceType> tspServices = servicesList.getTSPService();
                        if (tspServices != null) {
                            for (int i = 0; i < tspServices.size(); i++) {
                                DigitalIdentityListType digitalIdList = tspServices.get(i).getServiceInformation()
                                        .getServiceDigitalIdentity();
                                if (digitalIdList != null) {
                                    List<DigitalIdentityType> digitalIdTypeList = digitalIdList.getDigitalId();
                                    if (digitalIdTypeList != null) {
                                        for (int j = 0; j < digitalIdTypeList.size(); j++) {
                                            byte[] certAsByte = digitalIdTypeList.get(j).getX509Certificate();
                                            if (certAsByte != null) {
                                                // JAXB has already decoded the element's base64 into
                                                // bytes; one malformed certificate throws here and
                                                // fails the whole constructor, discarding everything
                                                // read so far.
                                                X509Certificate cert = (X509Certificate) certFactory
                                                        .generateCertificate(new ByteArrayInputStream(certAsByte));
                                                lstX509Certificates.add(cert);
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }

                }
            }

        } catch (Exception e) {
            // Every exception in the try lands here, including the PolicyRetrievalExceptions
            // thrown above.
            logger.error("[TslRetrievalFile] Error reading tsl from file.", e);
            throw new PolicyRetrievalException("Error reading tsl from file.", e);
        } finally {
            if (tslStream != null) {
                try {
                    // A failure to close is ignored so it does not replace the outcome of parsing.
                    tslStream.close();
                } catch (IOException ignored) {
                }
            }
        }

    }

    public List<X509Certificate> getX509Certificates() {
        return lstX509Certificates;
    }

    public BigInteger getTSLSequenceNumber() {
        return tslSeqNumber;
    }

    public List<String> getTSLOperatorNames() {
        return lstOperatorNames;
    }

    public List<String> getTSLSchemeNames() {
        return lstSchemeNames;
    }

    public Date getTSLIssueDate() {
        return issueDate;
    }

    public Date getTSLNextUpdate() {
        return nextUpdate;
    }

    /**
     * Only the signature value is checked, using the certificate or key that the signature itself
     * carries; the key is not matched against lstX509Certificates or any other stored certificate.
     * It returns normally only on a valid value and otherwise throws SignatureException.
     */
    public void verifySignature() throws SignatureException, XMLSignatureException, KeyResolverException {

        File f = new File(tslFilename);
        XMLSignature signature = null;

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setAttribute("http://xml.org/sax/features/namespaces", Boolean.TRUE);

        try {
            // Reject DOCTYPE declarations to prevent XML external entity attacks
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            // This builder rejects any document with a DOCTYPE declaration, so such a file fails
            // here before any signature work.
            Document doc = factory.newDocumentBuilder().parse(f);
            // The first matching node in document order is used, wherever it sits in the tree.
            Element sigElement = (Element) XPathAPI.selectSingleNode(doc, "//ds:Signature[1]",
                    XMLUtils.createDSctx(doc, "ds", "http://www.w3.org/2000/09/xmldsig#"));

            // The file's URL becomes the base URI against which the signature's references are
            // resolved.
            java.net.URL a = f.toURL();
            signature = new XMLSignature(sigElement, a.toString());

        } catch (Exception e1) {
            // Parse, XPath and XMLSignature construction errors all surface as one
            // SignatureException carrying the cause.
            throw new SignatureException("Error reading tsl from file.", e1);
        }

        Boolean validSignature = null;
        KeyInfo ki = signature.getKeyInfo();

        if (ki != null) {
            if (ki.containsX509Data()) {
                this.logger.info("Could find a X509Data element in the KeyInfo");
            }

            // A certificate in the KeyInfo is preferred; the public key is tried only when this
            // returns null.
            X509Certificate cert = signature.getKeyInfo().getX509Certificate();

            if (cert != null) {

                validSignature = signature.checkSignatureValue(cert);

                if (validSignature) {
                    return;
                } else {
                    throw new SignatureException("Signature of TSL not valid!");
                }
            } else {
                this.logger.info("Did not find a Certificate");
                // Fallback when KeyInfo has no certificate, using whatever public key it can
                // resolve.
                PublicKey pk = signature.getKeyInfo().getPublicKey();

                if (pk != null) {

                    validSignature = signature.checkSignatureValue(pk);

                    if (validSignature) {
                        return;
                    } else {
                        throw new SignatureException("Signature of TSL not valid!");
                    }
                } else {
                    // The same message is used when there is no KeyInfo at all, below.
                    throw new SignatureException("Cannot verify signature of TSL since no certificate or public key is available.");
                }
            }
        } else {
            throw new SignatureException("Cannot verify signature of TSL since no certificate or public key is available.");
        }
    }

    /**
     * Always returns null.
     */
    public X509Certificate getSignerCertificate() {
        return null;
    }

    private Date convertXMLGregorianCalendar2Date(XMLGregorianCalendar xc) {
        // For example, a value of 2020-01-01T00:00:00Z yields the Date for that UTC instant
        // whatever the local timezone.
        GregorianCalendar cal = xc.toGregorianCalendar();
        return cal.getTime();
    }

    /**
     * A null input gives an empty list, order is kept, and a null entry in the list throws a
     * NullPointerException.
     */
    private List<String> convert2ListOfString(List<MultiLangNormStringType> in) {
        List<String> out = new ArrayList<String>();
        if (in != null) {
            for (int i = 0; i < in.size(); i++) {
                MultiLangNormStringType normStr = in.get(i);
                out.add(normStr.getValue());
            }
        }
        return out;
    }

}
