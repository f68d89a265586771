/*
 * Holds the outcome of one validation: an integer result code, a description, the trusted
 * certificate path, a cached flag, and a set of per-certificate revocation entries. The set relies
 * on RevocationInfoContainer equality, which compares only the certificate, so it keeps at most
 * one entry per certificate. clone builds an independent result by copying the path into a new
 * list and cloning each container, but the certificates, CRLs and OCSP responses themselves are
 * shared with the original.
 */
package fraunhofer.sit.certvalidation.core;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Contains the result of a certificate validation, holds the certificate path and the revocation information for all the certificates on the path.
 * 
 */
public class CertValidationResult
{

    /**
     * These boxed codes are a convention: setValidationResult accepts any Integer, including null,
     * and nothing checks the range.
     */
    public static final Integer GOOD = 0;
    public static final Integer REVOKED = 1;
    public static final Integer UNKNOWN = 2;
    public static final Integer NO_CERTIFICATE_PATH = 3;
    public static final Integer INVALID = 4;

    private Integer iValidationResult;
    private String sDescription;
    /**
     * Created in the constructor so addRevocationInformation works without a prior setter call.
     */
    private Set<RevocationInfoContainer> lstCertWithRevocationInformation;
    /**
     * Stays null until it is set; clone keeps a null path null rather than turning it into an
     * empty list.
     */
    private List<X509Certificate> trustedPath;
    private boolean bCachedResult;

    public CertValidationResult()
    {
        lstCertWithRevocationInformation = new HashSet<RevocationInfoContainer>();
    }

    @Override
    public CertValidationResult clone() throws CloneNotSupportedException
    {
        // super.clone is not called; the copy is built through the public constructor and setters,
        // and the throws clause exists only because container.clone declares it.
        CertValidationResult objCpy = new CertValidationResult();
        objCpy.setValidationResult(iValidationResult);
        objCpy.setDescription(sDescription);
        objCpy.setIsCachedResult(bCachedResult);

        List<X509Certificate> objPathCpy = null;

        if(trustedPath != null)
        {
            objPathCpy = new ArrayList<X509Certificate>();

            // Only the list is new; each X509Certificate reference is shared with the original.
            for(X509Certificate cert : trustedPath)
            {
                objPathCpy.add(cert);
            }
        }

        objCpy.setTrustedPath(objPathCpy);
        Set<RevocationInfoContainer> lstRevocationCpy = new HashSet<RevocationInfoContainer>();

        for(RevocationInfoContainer container : lstCertWithRevocationInformation)
        {
            // Each container is cloned so that setting a status on the copy leaves the original
            // untouched.
            lstRevocationCpy.add(container.clone());
        }
        objCpy.setRevocationInformation(lstRevocationCpy);

        return objCpy;
    }

    public Integer getValidationResult()
    {
        return iValidationResult;
    }

    public void setValidationResult(Integer iValidationResult)
    {
        this.iValidationResult = iValidationResult;
    }

    public Set<RevocationInfoContainer> getRevocationInformation()
    {
        // Returns the live set, so changes made by the caller alter this result.
        return lstCertWithRevocationInformation;
    }

    public void setRevocationInformation(Set<RevocationInfoContainer> lstCertWithRevocationInformation)
    {
        this.lstCertWithRevocationInformation = lstCertWithRevocationInformation;
    }

    public void addRevocationInformation(RevocationInfoContainer container)
    {
        // A container whose certificate is already present is ignored: adding GOOD and then
        // REVOKED entries for the same certificate keeps GOOD.
        lstCertWithRevocationInformation.add(container);
    }

    public String getDescription()
    {
        return sDescription;
    }

    public void setDescription(String sDescription)
    {
        this.sDescription = sDescription;
    }

    public List<X509Certificate> getTrustedPath()
    {
        // Returns the live list, not a copy.
        return trustedPath;
    }

    public void setTrustedPath(List<X509Certificate> trustedPath)
    {
        this.trustedPath = trustedPath;
    }

    public boolean isCachedResult()
    {
        return bCachedResult;
    }

    public void setIsCachedResult(boolean cachedResult)
    {
        this.bCachedResult = cachedResult;
    }

}
