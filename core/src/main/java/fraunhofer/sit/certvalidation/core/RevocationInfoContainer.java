/*
 * Pairs one certificate with its status code and the CRL or OCSP response that status came from.
 * Equality and hash code depend only on the certificate, so two containers for the same
 * certificate count as equal whatever their status or evidence. clone is shallow, sharing every
 * referenced object.
 */
package fraunhofer.sit.certvalidation.core;

import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;

import org.bouncycastle.cert.ocsp.BasicOCSPResp;

/**
 * Holds the revocation information and the certificate for a single certificate.
 * 
 */
public class RevocationInfoContainer
{

    /**
     * These fields have package access, so code in the same package can set them without the
     * setters.
     */
    Integer iStatus;
    X509Certificate cert;
    X509CRL crl;
    BasicOCSPResp ocspResponse;

    @Override
    public RevocationInfoContainer clone() throws CloneNotSupportedException
    {
        // The new container holds the same certificate, CRL and OCSP response references; only the
        // container object is new.
        RevocationInfoContainer objCpy = new RevocationInfoContainer();
        objCpy.setStatus(iStatus);
        objCpy.setCert(cert);
        objCpy.setCrl(crl);
        objCpy.setOcspResponse(ocspResponse);

        return objCpy;
    }

    public Integer getStatus()
    {
        return iStatus;
    }

    public void setStatus(Integer iStatus)
    {
        this.iStatus = iStatus;
    }

    public X509Certificate getCert()
    {
        return cert;
    }

    public void setCert(X509Certificate cert)
    {
        this.cert = cert;
    }

    public X509CRL getCrl()
    {
        return crl;
    }

    public void setCrl(X509CRL crl)
    {
        this.crl = crl;
    }

    public BasicOCSPResp getOcspResponse()
    {
        return ocspResponse;
    }

    public void setOcspResponse(BasicOCSPResp ocspResponse)
    {
        this.ocspResponse = ocspResponse;
    }

    @Override
    public boolean equals(Object other)
    {
        // A null argument also fails instanceof, so equals(null) returns false.
        if(!(other instanceof RevocationInfoContainer))
        {
            return false;
        }

        X509Certificate cOther = ((RevocationInfoContainer)other).getCert();

        // Two containers without certificates are equal to each other, but not to any container
        // that has one.
        if(cert == null)
            return cOther == null;

        return cert.equals(cOther);
    }

    @Override
    public int hashCode()
    {
        // This matches equals: equal certificates give equal hashes, and every container without a
        // certificate hashes to 0.
        if(cert != null)
            return cert.hashCode();
        else
            return 0;
    }
}
