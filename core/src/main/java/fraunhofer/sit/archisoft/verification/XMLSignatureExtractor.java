package fraunhofer.sit.archisoft.verification;

import fraunhofer.sit.dssc.AlgorithmSpec;
import fraunhofer.sit.dssc.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xml.security.Init;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.keys.KeyInfo;
import org.apache.xml.security.keys.content.KeyValue;
import org.apache.xml.security.keys.content.X509Data;
import org.apache.xml.security.keys.content.x509.XMLX509Certificate;
import org.apache.xml.security.keys.content.x509.XMLX509SubjectName;
import org.apache.xml.security.keys.keyresolver.KeyResolverException;
import org.apache.xml.security.signature.ObjectContainer;
import org.apache.xml.security.signature.Reference;
import org.apache.xml.security.signature.SignedInfo;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.IgnoreAllErrorHandler;
import org.apache.xml.security.utils.XMLUtils;
import org.apache.xpath.XPathAPI;
import org.bouncycastle.util.encoders.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XMLSignatureExtractor extends CertificateAlgorithmExtractor

{

    static
    {
        Init.init();
    }
    private Logger logger = LogManager.getLogger("server");

    private List<AlgorithmContainer> lstPKAlgContainer = new ArrayList<AlgorithmContainer>();
    private List<AlgorithmContainer> lstHashAlgContainer = new ArrayList<AlgorithmContainer>();

    private List<SignerContainer> lstSignerContainer = new ArrayList<SignerContainer>();
    private int iResultOfIntegrityCheck = 2;
    private Element nscontext;
    private XMLSignature pSignature;

    public XMLSignatureExtractor(byte[] doc) throws ParserConfigurationException, SAXException, IOException,
            TransformerException, XMLSecurityException, XMLSignatureException
    {
        /*
         * This class extracts the public key of a XML signature and its signature algorithm given by the value of the
         * attribute Algorithm of the SignatureMethod element. Moreover the algorithms of the references are extracted
         * which are present in the element DigestMethod. This class analyses only the signature. This class provides
         * methods, which could be used for checking the integrity of the signed content. Instances of this class are
         * used by e.g. the Util class.
         */
        // parsing of the document
        ByteArrayInputStream bis = new ByteArrayInputStream(doc);
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        dbf.setAttribute("http://xml.org/sax/features/namespaces", Boolean.TRUE);
        // external entities and DTDs of untrusted documents are not loaded
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        dbf.setXIncludeAware(false);
        dbf.setExpandEntityReferences(false);
        DocumentBuilder db = dbf.newDocumentBuilder();
        db.setErrorHandler(new IgnoreAllErrorHandler());
        Document doc1 = db.parse(bis);
        this.nscontext = XMLUtils.createDSctx(doc1, "ds", "http://www.w3.org/2000/09/xmldsig#");

        Element sigElement = (Element) XPathAPI.selectSingleNode(doc1, "//ds:Signature[1]", nscontext);

        this.pSignature = new XMLSignature(sigElement, null);
        pCertChain = this.getCertificateChain(this.pSignature.getKeyInfo());

        extract(); // extracts the data for the AlgorithmContainers

        try
        {
            this.verify(); // method for testing the signature integrity
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * checkIntegrity(List<byte[]> lstContent)
     * 
     * This method checks the integrity of the provided content with the help of the signed content parameters
     * <b>lstContent</b> which is given sequentially.
     * 
     * @param lstContent
     *            List of byte arrays to be checked with the signed references of the signature
     * @return returns 0 if the check was successful and 2 if the integrity of the document does not correspond to the
     *         references in the signature, 4 if no key for the verification was found. A signed document containing
     *         more than one signature could have every signature a different result of the integrity check.
     */
    @Override
    public int checkIntegrity(List<byte[]> lstContent)
    {
        try
        {
            XMLSignatureOfflineResolver offlineResolver = new XMLSignatureOfflineResolver(lstContent);
            this.pSignature.addResourceResolver(offlineResolver);
            this.pSignature.getSignedInfo().addResourceResolver(offlineResolver);
            this.verify();
        }
        catch (Exception e)
        {
            this.iResultOfIntegrityCheck = 2;
            logger.error("[XMLSignatureExtractor] Verification failed: " + e.getMessage());
            e.printStackTrace();
        }

        return this.iResultOfIntegrityCheck;
    }

    /**
     * getResultOfIntegrityCheck()
     * 
     * @return 0 if the check was successful, 2 if the integrity of the document does not correspond to the
     *         references in the signature or it could not be checked, and 4 if no key for the verification was found.
     */
    @Override
    public int getResultOfIntegrityCheck()
    {
        return this.iResultOfIntegrityCheck;
    }

    /**
     * getHashAlgorithmContainers()
     * 
     * @return lstHashAlgContainer List of information about hash algorithms used in the signature parsed as
     *         AlgorithmContainers.
     */
    @Override
    public List<AlgorithmContainer> getHashAlgorithmContainers()
    {
        return this.lstHashAlgContainer;
    }

    /**
     * getPKAlgorithmContainers()
     * 
     * @return lstPKAlgContainer List of information about public key algorithms used in the signature parsed as
     *         AlgorithmContainers.
     */
    @Override
    public List<AlgorithmContainer> getPKAlgorithmContainers()
    {
        return this.lstPKAlgContainer;
    }

    /**
     * getSignatureType()
     * 
     * @return name of signature type
     */
    @Override
    public String getSignatureType()
    {
        return "xmlDSig";
    }

    /**
     * getSignerInfo()
     * 
     * @return lstSignerContainer List of information about the signer of the signature parsed in one SignerContainer.
     */
    @Override
    public List<SignerContainer> getSignerInfo()
    {
        return this.lstSignerContainer;
    }

    /**
     * This method extracts the public key and hash algorithms used in the signature.
     * 
     * @throws TransformerException
     * @throws XMLSecurityException
     */
    private void extract() throws XMLSecurityException, TransformerException
    {
        // search for present algorithm in KeyInfo
        SignedInfo signedInfo = this.pSignature.getSignedInfo();
        String signatureMethodURI = signedInfo.getSignatureMethodURI();
        KeyInfo keyInfo = this.pSignature.getKeyInfo();
        int lengthKeyValue = keyInfo != null ? keyInfo.lengthKeyValue() : 0;
        if (lengthKeyValue > 0)
        {
            for (int i = 0; i < lengthKeyValue; i++)
            {
                KeyValue keyValue = keyInfo.itemKeyValue(i);
                Element dsaKeyValueElement = (Element) XPathAPI.selectSingleNode(keyValue.getElement(),
                        ".//ds:DSAKeyValue[1]", this.nscontext);
                if (dsaKeyValueElement != null)
                {
                    Element pElement = (Element) XPathAPI.selectSingleNode(dsaKeyValueElement, ".//ds:P[1]", this.nscontext);
                    String base64P = pElement.getFirstChild().getNodeValue();
                    byte[] p = Base64.decode(base64P);
                    int pBitLength = p.length * 8;

                    Element qElement = (Element) XPathAPI.selectSingleNode(dsaKeyValueElement, ".//ds:Q[1]", this.nscontext);
                    String base64Q = qElement.getFirstChild().getNodeValue();
                    byte[] q = Base64.decode(base64Q);
                    int qBitLength = q.length * 8;

                    AlgorithmSpec algConstraints = new AlgorithmSpec();
                    algConstraints.addUri(signatureMethodURI);
                    algConstraints.addParameter("plength", pBitLength);
                    algConstraints.addParameter("qlength", qBitLength);
                    AlgorithmContainer sigContainer = new AlgorithmContainer();
                    sigContainer.setConstraints(algConstraints);

                    if (!this.lstPKAlgContainer.contains(sigContainer))
                    {
                        this.lstPKAlgContainer.add(sigContainer);
                    }
                }
                else
                {
                    // search for RSA parameters
                    Element rsaKeyValueElement = (Element) XPathAPI.selectSingleNode(keyValue.getElement(),
                            ".//ds:RSAKeyValue[1]", this.nscontext);
                    if (rsaKeyValueElement != null)
                    {
                        Element modulusElement = (Element) XPathAPI.selectSingleNode(rsaKeyValueElement, ".//ds:Modulus[1]",
                                this.nscontext);
                        String base64Modulus = modulusElement.getFirstChild().getNodeValue();
                        byte[] modulus = Base64.decode(base64Modulus);
                        int modulusBitLength = modulus.length * 8;

                        AlgorithmSpec algConstraints = new AlgorithmSpec();
                        algConstraints.addUri(signatureMethodURI);
                        algConstraints.addParameter("moduluslength", modulusBitLength);
                        AlgorithmContainer sigContainer = new AlgorithmContainer();
                        sigContainer.setConstraints(algConstraints);

                        if (!this.lstPKAlgContainer.contains(sigContainer))
                        {
                            this.lstPKAlgContainer.add(sigContainer);
                        }
                    }
                }

            } // for
        } // if
        else if (this.pCertChain != null && this.pCertChain.length > 0)
        {
            // KeyValue not present but validation material for the signature method
            AlgorithmSpec sigAlgConstr = Utils.createConstraints4SignatureAlgorithm(signatureMethodURI,
                    pCertChain[0]);
            // info regarding signature algorithm
            sigAlgConstr.addUri(signatureMethodURI);
            AlgorithmContainer sigContainer = new AlgorithmContainer();
            sigContainer.setConstraints(sigAlgConstr);

            if (!this.lstPKAlgContainer.contains(sigContainer))
            {
                this.lstPKAlgContainer.add(sigContainer);
            }
        }
        // else no KeyValue and no certificate chain present

        // get the message digest methods of the references
        int iReferences = signedInfo.getLength();
        for (int i = 0; i < iReferences; i++)
        {
            Reference reference = signedInfo.item(i);
            String messageDigestURI = reference.getMessageDigestAlgorithm().getAlgorithmURI();

            AlgorithmSpec algConstraints = new AlgorithmSpec();
            algConstraints.addUri(messageDigestURI);
            AlgorithmContainer hashAlgCon = new AlgorithmContainer();
            hashAlgCon.setConstraints(algConstraints);

            if (!this.lstHashAlgContainer.contains(hashAlgCon))
            {
                this.lstHashAlgContainer.add(hashAlgCon);
            }
        }
    }

    private X509Certificate[] getCertificateChain(KeyInfo keyInfo)
            throws XMLSecurityException
    {
        // the first certificate is the end-user certificate and the last one
        // should be the self-signed root CA certificate
        ArrayList<X509Certificate> certArray = new ArrayList<X509Certificate>();
        int lengthX509Data = keyInfo != null ? keyInfo.lengthX509Data() : 0;
        for (int i = 0; i < lengthX509Data; i++)
        {
            // for each X509Data elements
            X509Data x509Data = keyInfo.itemX509Data(i);
            int lengthCertificate = x509Data.lengthCertificate();
            for (int k = 0; k < lengthCertificate; k++)
            {
                // for each certificate in the X509Data element
                XMLX509Certificate xmlX509Certificate = x509Data.itemCertificate(k);
                X509Certificate cert = xmlX509Certificate.getX509Certificate();
                certArray.add(cert);
            }
        }

        X509Certificate[] certs = new X509Certificate[certArray.size()];
        certs = certArray.toArray(certs);
        logger.debug("[XMLSignatureExtractor] Found certificates: " + certs.length);
        return certs;
    }

    /**
     * This methods tries to verify the integrity of the included signature which is of the type XML Signature.
     * 
     * @throws XMLSecurityException
     * @throws KeyResolverException
     * @throws XMLSignatureException
     */
    private void verify() throws XMLSignatureException, KeyResolverException,
            XMLSecurityException
    {
        SignerContainer sigContainer = new SignerContainer();
        if (this.pCertChain != null && this.pCertChain.length > 0)
        {
            // certificate chain present -> the path is stored in reverse order,
            // so the signer certificate becomes the last element
            List<X509Certificate> lstCertPath = new ArrayList<X509Certificate>();
            for (int i = 0; i < this.pCertChain.length; i++)
                lstCertPath.add(this.pCertChain[this.pCertChain.length - i - 1]);
            sigContainer.setSignerCertPath(lstCertPath);

            // add signer name to SignerContainer
            sigContainer.setSignerName(this.pCertChain[0].getSubjectDN().toString());

            boolean b = this.pSignature.checkSignatureValue(this.pCertChain[0]);
            // add integrity computation result to SignerContainer
            sigContainer.setVerificationResult(b);
            if (b == true)
                iResultOfIntegrityCheck = 0;
            else
                iResultOfIntegrityCheck = 2;
            logger.debug("[XMLSignatureExtractor] Result of integrity check: " + b);
        }
        else
        {
            // certificate chain not present -> search for public key
            PublicKey pk = this.pSignature.getKeyInfo() != null ? this.pSignature.getKeyInfo().getPublicKey() : null;
            if (pk != null)
            {
                // add integrity computation result to SignerContainer
                boolean b = this.pSignature.checkSignatureValue(pk);
                logger.debug("[XMLSignatureExtractor] Result of integrity check: " + b);
                sigContainer.setVerificationResult(b);
                if (b == true)
                    iResultOfIntegrityCheck = 0;
                else
                    iResultOfIntegrityCheck = 2;
            }
            else
                iResultOfIntegrityCheck = 4;
        }

        // if no certificate present in signature, try to get signer name
        if (sigContainer.getSignerName() == null)
        {
            KeyInfo keyInfo = this.pSignature.getKeyInfo();
            if (keyInfo != null && keyInfo.lengthX509Data() > 0)
            {
                X509Data x509Data = keyInfo.itemX509Data(0);
                if (x509Data.lengthSubjectName() > 0)
                {
                    XMLX509SubjectName x509SubjectName = x509Data.itemSubjectName(0);
                    sigContainer.setSignerName(x509SubjectName.getSubjectName());
                }
            }
        }

        // try to get signing time
        SignedInfo signedInfo = this.pSignature.getSignedInfo();
        // check references with Type set to "http://uri.etsi.org/01903#SignedProperties"
        int iReferences = signedInfo.getLength();
        for (int i = 0; i < iReferences; i++)
        {
            Reference reference = signedInfo.item(i);
            String type = reference.getType();
            if (type != null && type.equals("http://uri.etsi.org/01903#SignedProperties"))
            {
                // we found the XAdES SignedProperties reference
                // get URI to find the referenced SignedProperties element
                String uri = reference.getURI();

                // go through objects in signature
                int numberObjects = this.pSignature.getObjectLength();
                for (int k = 0; k < numberObjects; k++)
                {
                    ObjectContainer objectCon = this.pSignature.getObjectItem(k);
                    Element elm = objectCon.getElement();
                    NodeList signedPropNodes = elm.getElementsByTagName("xades:SignedProperties");
                    if (signedPropNodes.getLength() == 0)
                    {
                        // try to get SignedProperties without namespace prefix
                        signedPropNodes = elm.getElementsByTagName("SignedProperties");
                    }
                    if (signedPropNodes.getLength() > 0)
                    {
                        Node signedProp = signedPropNodes.item(0);
                        // is it signedProp which belongs to current reference element?
                        NamedNodeMap attrs = signedProp.getAttributes();
                        for (int l = 0; l < attrs.getLength(); l++)
                        {
                            Node node = attrs.item(l);
                            // signedProp has Id attribute set
                            if (node.getNodeName().toLowerCase().equals("id")
                                    && node.getNodeValue().equals(uri.substring(1)))
                            {
                                // try to get signing time
                                NodeList signingTimeNodes = elm.getElementsByTagName("xades:SigningTime");
                                if (signingTimeNodes.getLength() == 0)
                                {
                                    // try to find signingTime element without namespace information
                                    signingTimeNodes = elm.getElementsByTagName("SigningTime");
                                }
                                if (signingTimeNodes.getLength() > 0)
                                {
                                    Node signingTime = signingTimeNodes.item(0);
                                    if (signingTime.getFirstChild() != null)
                                    {
                                        String time = signingTime.getFirstChild().getNodeValue();
                                        // try to parse time to Date and set it in SignerContainer
                                        try
                                        {
                                            Date d = DatatypeFactory.newInstance().newXMLGregorianCalendar(time)
                                                    .toGregorianCalendar().getTime();
                                            sigContainer.setSigningDate(d);
                                        }
                                        catch (Exception e)
                                        {
                                            // signing time could not be parsed as xs:dateTime
                                            logger.error(
                                                    "[XMLSignatureExtractor] Error parsing signing time: "
                                                            + time,
                                                            e);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        this.lstSignerContainer.clear();
        this.lstSignerContainer.add(sigContainer);
    }

}
