package fraunhofer.sit.archisoft.verification;

import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

/**
 * Container holding and managing information about signer, certification path,
 * signing time, if authentication was successful and so on.
 * 
 * 
 */
public class SignerContainer {

	private Date signingDate;
	private List<X509Certificate> lstCertPathSigner;
	private String signerName;
	private boolean bIntegrity = false;
	private boolean bTrusted = false;

	/**
	 * Sets signing date of signature.
	 * 
	 * @param signingDate
	 *            signing date.
	 */
	public void setSigningDate(Date signingDate) {
		this.signingDate = signingDate;
	}

	/**
	 * Gets signing date.
	 * 
	 * @return signing date
	 */
	public Date getSigningDate() {
		return signingDate;
	}

	public void setSignerName(String signerName){
		this.signerName = signerName;
	}
	
	public String getSignerName(){
		return signerName;
	}
	
	/**
	 * Sets result of verification process.
	 * 
	 * @param bVerificationResult
	 *            verification result
	 */
	public void setVerificationResult(boolean bVerificationResult) {
		bIntegrity = bVerificationResult;
	}

	/**
	 * Gets result of verification process.
	 * 
	 * @return verification result
	 */
	public boolean getVerificationResult() {
		return bIntegrity;
	}

	/**
	 * Sets result of authentication.
	 * 
	 * @param bAuthenticationResult
	 *            authentication result
	 */
	public void setAuthenticationResult(boolean bAuthenticationResult) {
		bTrusted = bAuthenticationResult;
	}

	/**
	 * Gets result of authentication.
	 * 
	 * @return authentication result
	 */
	public boolean getAuthenticationResult() {
		return bTrusted;
	}

	/**
	 * Gets the certification path of the signer.
	 * 
	 * @return certification path of signer
	 */
	public List<X509Certificate> getCertPathOfSigner() {
		return lstCertPathSigner;
	}

	/**
	 * Sets the certification path of signer.
	 * 
	 * @param signerCertPath
	 *            certification path of signer
	 */
	public void setSignerCertPath(List<X509Certificate> signerCertPath) {
		lstCertPathSigner = signerCertPath;
	}
}
