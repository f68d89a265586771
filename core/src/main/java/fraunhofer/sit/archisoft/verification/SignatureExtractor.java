/*
 * Declares what each extractor exposes after parsing a signature: hash, public-key and certificate
 * algorithm lists, signer details, a type label and an integrity verdict. The integer constants
 * are the verdict codes returned by getResultOfIntegrityCheck and checkIntegrity.
 */
package fraunhofer.sit.archisoft.verification;

import java.util.List;

/**
 * Interface implemented by all types of Extractors used to verify different types of signatures
 * 
*/
public interface SignatureExtractor {

	public final static int VERIFICATION_SUCCESSFUL = 0;
	public final static int VERIFICATION_INDIFFERENT = 1;
	public final static int VERIFICATION_FAILED = 2;
	/**
	 * A CMS extractor reports this when it has a signature but no signed content; the PDF
	 * extractor then supplies the content and checks again.
	 */
	public final static int CONTENT_MISSING = 3;
	public final static int NO_PUBLIC_KEY = 4;
	
	public List<AlgorithmContainer> getHashAlgorithmContainers();
	public List<AlgorithmContainer> getPKAlgorithmContainers();
	public List<AlgorithmContainer> getCertAlgorithmContainers();
	public List<SignerContainer> getSignerInfo();
	public int getResultOfIntegrityCheck();
	public int checkIntegrity(List<byte[]> lstPossibleDocs);
	public String getSignatureType();
}
