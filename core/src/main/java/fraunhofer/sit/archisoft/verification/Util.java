package fraunhofer.sit.archisoft.verification;

import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;
import fraunhofer.sit.certvalidation.config.DefaultConfiguration;
import fraunhofer.sit.certvalidation.core.CertPathBuilder;
import fraunhofer.sit.certvalidation.core.CertValidationResult;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.dssc.AlgorithmSpec;
import fraunhofer.sit.dssc.Validator;
import fraunhofer.sit.dssc.exception.DsscException;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Util
{

    /**
     * A class checking the integrity of signed documents. The most important methods are the getDocumentProperties
     * methods, which provide, depending on the signature format, information regarding the algorithms used for signing
     * and validating the document content. Without a given signature type the document is tried as CMS signature
     * (CAdES) first, then as S/MIME signature, then as XML signature and finally as PDF signature. In case of success
     * an object of the class DocumentProperties is returned. The method areAllAlgorithmsValid tells whether all
     * algorithms used for the last signature are valid at the given time. The constructor of the class takes an
     * instance of the Validator class as only parameter.
     */

    /**
     * status-information if all algorithms are valid (0 == false, 1 == true, -1 not determined)
     */
    public int allAlgsValid = -1;

    private Validator dsscValidator;

    private Logger logger = LogManager.getLogger("server");

    /**
     * The constructor of this class with which an object of the Validator class is set up.
     * 
     * @param dsscValidator
     *            The Validator instance
     */
    public Util(Validator dsscValidator)
    {
        this.dsscValidator = dsscValidator;
    }

    /**
     * getDocumentProperties(byte[] document, List&lt;byte[]&gt; lstContent, Date date, AlgorithmConfigurationProvider
     * algConfProv, ValidationPolicy valPol)
     * 
     * This method returns, depending on the content of the parameters, an object of the class DocumentProperties. If
     * parameter document is a CMS signature that method checkIntegrity of the class CMSSignatureExtactor is called. In
     * the case that the document contains a SMIME signature, the method checkIntegrity of the class SMIME_Extractor is
     * called. Otherwise parameter document is interpreted as XML signature, so that the content of the parameter
     * lstContent is used for checking the signature integrity. As last attempt the document is interpreted as PDF
     * signature.
     * 
     * @param document
     *            signed document to be checked according to its signed content.
     * @param lstContent
     *            List of possible document contents from which the signatures were generated
     * @param date
     *            A time instance which is used for checking the validity of algorithms.
     * @param algConfProv
     *            An algorithm configuration provider is needed.
     * @param valPol
     *            The validation policy for checking document signatures with authenticating incorporated certificates
     * @return A instance of DocumentProperties containing properties about the document algorithms and signer of the
     *         signature
     */
    public DocumentProperties getDocumentProperties(byte[] document, List<byte[]> lstContent, Date date,
            AlgorithmConfigurationProvider algConfProv, ValidationPolicy valPol)
    {
        try
        {
            // try CMS signature check first
            CMSSignatureExtractor cmsExtractor = new CMSSignatureExtractor(document, algConfProv);
            if (cmsExtractor.getResultOfIntegrityCheck() == 3)
            {
                if (lstContent != null)
                    cmsExtractor.checkIntegrity(lstContent);
            }
            return setDocumentProperties(cmsExtractor, date, valPol);
        }
        catch (Exception e)
        {
            try
            {
                // try S/MIME signature
                SMIME_Extractor smimeExtractor = new SMIME_Extractor(document, algConfProv);
                if (smimeExtractor.getResultOfIntegrityCheck() == 3)
                {
                    if (lstContent != null)
                        smimeExtractor.checkIntegrity(lstContent);
                }
                return setDocumentProperties(smimeExtractor, date, valPol);
            }
            catch (Exception ex)
            {
                try
                {
                    // try XML signature
                    XMLSignatureExtractor xmlExtractor = new XMLSignatureExtractor(document);
                    if (xmlExtractor.getResultOfIntegrityCheck() == 3)
                    {
                        if (lstContent != null)
                            xmlExtractor.checkIntegrity(lstContent);
                    }
                    return setDocumentProperties(xmlExtractor, date, valPol);
                }
                catch (Exception exe)
                {
                    try
                    {
                        // try PDF signature
                        PDFSignatureExtractor pdfExtractor = new PDFSignatureExtractor(document, algConfProv);
                        // PDFSignatureExtractor checks only some properties
                        // of the signature. To avoid to verify a document
                        // wrongly as PDF signature, it is checked if the
                        // signer info is not empty
                        if (!pdfExtractor.getSignerInfo().isEmpty())
                            return setDocumentProperties(pdfExtractor, date, valPol);
                    }
                    catch (IOException exce)
                    {
                    }
                    // signature format can not be determined
                    return new DocumentProperties();
                }
            }
        }
    }

    public DocumentProperties getDocumentProperties(byte[] document, byte[] content, Date date,
            AlgorithmConfigurationProvider algConfProv, ValidationPolicy valPol, String strType)
    {
        try
        // for interpreting the signature correctly its type has to be given, if the content should be checked
        {
            if (strType.equals("cms"))
            {
                // CMS signature
                CMSSignatureExtractor cmsExtractor = new CMSSignatureExtractor(document, algConfProv);
                if (cmsExtractor.getResultOfIntegrityCheck() == 3)
                {
                    if (content != null)
                        cmsExtractor.checkIntegrity(content);
                }
                return setDocumentProperties(cmsExtractor, date, valPol);
            }
            else if (strType.equals("sMime"))
            {
                // S/MIME signature
                SMIME_Extractor smimeExtractor = new SMIME_Extractor(document, algConfProv);
                if (smimeExtractor.getResultOfIntegrityCheck() == 3)
                {
                    if (content != null)
                        smimeExtractor.checkIntegrity(content);
                }
                return setDocumentProperties(smimeExtractor, date, valPol);
            }
            else if (strType.equals("xmlDSig"))
            {
                // XML signature
                XMLSignatureExtractor xmlExtractor = new XMLSignatureExtractor(document);
                if (xmlExtractor.getResultOfIntegrityCheck() == 3)
                {
                    if (content != null)
                    {
                        ArrayList<byte[]> lstContent = new ArrayList<byte[]>();
                        lstContent.add(content);
                        xmlExtractor.checkIntegrity(lstContent);
                    }
                }
                return setDocumentProperties(xmlExtractor, date, valPol);
            }
            else if (strType.equals("pdf"))
            {
                // PDF signature
                PDFSignatureExtractor pdfExtractor = new PDFSignatureExtractor(document, algConfProv);
                // setting of document properties
                return setDocumentProperties(pdfExtractor, date, valPol);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace(System.out);
        }
        // signature format can not be determined
        return new DocumentProperties();
    }

    /**
     * get the date of last assurance for each algorithm and set if the algorithm is valid at a given date
     * 
     * @param lst
     *            the algorithm containers
     * @param firstDate
     *            the given date
     * @return a list of algorithm containers with date of last assurance and validity
     */
    private List<AlgorithmContainer> setLastAssuranceAndValidity(List<AlgorithmContainer> lst, Date firstDate)
    {
        for (int i = 0; i < lst.size(); i++)
        {
            AlgorithmContainer algContainer = lst.get(i);
            AlgorithmSpec constraints = algContainer.getConstraints();
            // null means no end: the algorithm is valid forever
            Date date = null;
            boolean known = true;
            try
            {
                date = dsscValidator.getValidityEnd(constraints);
            }
            catch (DsscException e)
            {
                known = false; // date of last assurance can not be computed
            }
            algContainer.setLastAssurance(date);
            if (!known || (date != null && date.before(firstDate)))
            {
                algContainer.setIsValid(false);
                allAlgsValid = 0; // this algorithm is not valid, so the
                // information is set
            }
            if (known && (date == null || date.after(firstDate)))
            {
                algContainer.setIsValid(true);
            }
            lst.set(i, algContainer);
        }
        return lst;
    }

    private DocumentProperties setDocumentProperties(CertificateAlgorithmExtractor extractor, Date date,
            ValidationPolicy valPol)
    {
        // the properties of the document extracted by the certificate extractor
        // are used for building a new analog object
        DocumentProperties docProp = new DocumentProperties();
        docProp.setSignatureType(extractor.getSignatureType());
        allAlgsValid = 1; // at the beginning all algorithms are valid
        List<AlgorithmContainer> lst = extractor.getPKAlgorithmContainers();
        // objects of class AlgorithmContainer with constraints for the used
        // public key algorithms are returned in a list
        try
        {
            lst = setLastAssuranceAndValidity(lst, date);
        }
        catch (Exception ee)
        {
        }
        docProp.setPKAlgorithms(lst);
        lst = extractor.getHashAlgorithmContainers();
        // objects of class AlgorithmContainer with constraints for the used
        // hash algorithms are returned in a list
        try
        {
            lst = setLastAssuranceAndValidity(lst, date);
        }
        catch (Exception e)
        {
        }
        docProp.setHashAlgorithms(lst);
        lst = extractor.getCertAlgorithmContainers();
        // objects of class AlgorithmContainer with constraints for the
        // signature algorithms used for the certificates are returned in a
        // list; certificates of higher level in the path are signed often
        // with another algorithm than the lower ones
        try
        {
            lst = setLastAssuranceAndValidity(lst, date);
        }
        catch (Exception e)
        {
        }
        docProp.setCertsAlgorithms(lst);
        docProp.setSignerContainer(extractor.getSignerInfo());
        List<SignerContainer> lstSignerContainer = docProp.getSignerContainer();
        if (lstSignerContainer != null)
        {
            // checking document signature with authenticating incorporated certificates
            for (int signerIndex = 0; signerIndex < lstSignerContainer.size(); signerIndex++)
            {
                SignerContainer actSignContainer = lstSignerContainer.get(signerIndex);

                // check trust of the certificate path for all signatures
                if (valPol != null)
                {
                    try
                    {
                        List<X509Certificate> lstCertPathSigner = actSignContainer.getCertPathOfSigner();
                        if (lstCertPathSigner != null && !lstCertPathSigner.isEmpty())
                        {
                            logger.debug("[Util] Checking authenticity of certificate: "
                                    + lstCertPathSigner.get(lstCertPathSigner.size() - 1).getSubjectDN().getName());
                            logger.debug("[Util] Signing date: " + actSignContainer.getSigningDate());
                            ArrayList<X509Certificate> lstCert = new ArrayList<X509Certificate>();
                            // only the last certificate of the path is handed to the path builder
                            lstCert.add(lstCertPathSigner.get(lstCertPathSigner.size() - 1));

                            // without a signing date the certificate can not be validated
                            if (actSignContainer.getSigningDate() == null)
                            {
                                logger.debug(
                                        "[Util] Date of signature is not given, so authenticity check failed.");
                            }
                            else
                            {
                                CertPathBuilder certPathBuilder = new CertPathBuilder(new DefaultConfiguration());
                                CertValidationResult result = certPathBuilder.validateCertificate(lstCert,
                                        actSignContainer.getSigningDate(), valPol);

                                // set informations about validation in SignerContainer
                                logger.debug("[Util] Authenticity check failed: "
                                        + result.getValidationResult());
                                if (result.getValidationResult() == CertValidationResult.GOOD)
                                    actSignContainer.setAuthenticationResult(true);
                                else
                                    actSignContainer.setAuthenticationResult(false);
                                actSignContainer.setSignerCertPath(result.getTrustedPath());
                            }
                        }
                        else
                        {
                            logger.debug(
                                    "[Util] Authenticity check failed: No signer certificate found in signature.");
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace(System.out);
                    }
                }
                // without a validation policy only the integrity is checked, so set next valid
                else
                    actSignContainer.setAuthenticationResult(true);

                lstSignerContainer.set(signerIndex, actSignContainer);
            }

            docProp.setSignerContainer(lstSignerContainer);
        }
        else
        {
            logger.debug("[Util] SignerContainer is null. No signing information given.");
        }

        return docProp;
    }

    /**
     * getDateOfLastAssurance(AlgorithmSpec constraints)
     * 
     * @param constraints
     *            Constraints of an algorithm from which the date of last assurance has to be determined.
     * @return date of last assurance or null if date of last assurance for the given constraints can not be computed
     */
    public Date getDateOfLastAssurance(AlgorithmSpec constraints)
    {
        Date date = null;
        try
        {
            date = dsscValidator.getValidityEnd(constraints);
        }
        catch (DsscException e)
        {
            // date of last assurance can not be computed for given constraints
        }
        return date;
    }

    /**
     * areAllAlgorithmsValid()
     * 
     * @return 1 if all algorithms used for the last signature are valid at the given date; 0 if just one of the
     *         algorithms is invalid and -1 if it was not determined.
     */
    public int areAllAlgorithmsValid()
    {
        return allAlgsValid;
    }

}
