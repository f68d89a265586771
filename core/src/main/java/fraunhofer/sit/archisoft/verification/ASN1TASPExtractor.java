package fraunhofer.sit.archisoft.verification;

import fraunhofer.sit.archisoft.tasp.asn1.ASN1TASPRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1TASPResponse;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1TBSTASPReq;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1TBSTASPResp;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.JavaIdentifier;
import fraunhofer.sit.dssc.AlgorithmSpec;
import fraunhofer.sit.dssc.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Each instance handles one request or response and records exactly one SignerContainer.
 * Verification runs entirely in the constructor, so later getters only report stored results.
 */
public class ASN1TASPExtractor extends CertificateAlgorithmExtractor {

	private static final String SIGNATURE_TYPE = "ASN.1-TASP";

	private AlgorithmConfigurationProvider algConfProvider;
	private List<AlgorithmContainer> lstPKAlgContainer = new ArrayList<AlgorithmContainer>();
	private List<AlgorithmContainer> lstHashAlgContainer = new ArrayList<AlgorithmContainer>();
	private List<SignerContainer> lstSignerContainer = new ArrayList<SignerContainer>();	
	// 0 = signature verified, 2 = verification failed
	private int iResultOfIntegrityCheck = 2;
	
	public ASN1TASPExtractor(ASN1TASPRequest taspRequest, AlgorithmConfigurationProvider acp) throws IOException {
		this.algConfProvider = acp;
		// The certificate chain is stored before extraction, so it is set even when extraction
		// throws. Extraction uses the first certificate as the signer and needs at least one; an
		// empty array throws outside the try block.
		this.pCertChain = taspRequest.getCertificates();
		extractAndVerifySignature(taspRequest);
	}

	public ASN1TASPExtractor(ASN1TASPResponse taspResponse, AlgorithmConfigurationProvider acp) throws IOException {
		this.algConfProvider = acp;
		this.pCertChain = taspResponse.getCertificates();
		extractAndVerifySignature(taspResponse);
	}

	/* (non-Javadoc)
	 * @see fraunhofer.sit.archisoft.verification.CertificateAlgorithmExtractor#checkIntegrity(java.util.List)
	 */
	/**
	 * In this signature type, there is nothing to check regarding document integrity.
	 * 
	 * @param document List of byte[] containing the document that is signed.
	 * 
	 * @return the result of the signature verification done on construction.
	 */
	@Override
	public int checkIntegrity(List<byte[]> document) {
		// The document argument is ignored. The stored result comes only from the signature check
		// made at construction.
		return this.iResultOfIntegrityCheck;
	}
	
	/* (non-Javadoc)
	 * @see fraunhofer.sit.archisoft.verification.CertificateAlgorithmExtractor#getHashAlgorithmContainers()
	 */
	@Override
	public List<AlgorithmContainer> getHashAlgorithmContainers() {
		// These return the internal lists themselves, so changes made by a caller affect this
		// extractor.
		return this.lstHashAlgContainer;
	}

	/* (non-Javadoc)
	 * @see fraunhofer.sit.archisoft.verification.CertificateAlgorithmExtractor#getPKAlgorithmContainers()
	 */
	@Override
	public List<AlgorithmContainer> getPKAlgorithmContainers() {
		return this.lstPKAlgContainer;
	}

	/* (non-Javadoc)
	 * @see fraunhofer.sit.archisoft.verification.CertificateAlgorithmExtractor#getResultOfIntegrityCheck()
	 */
	@Override
	public int getResultOfIntegrityCheck() {
		return this.iResultOfIntegrityCheck;
	}

	/* (non-Javadoc)
	 * @see fraunhofer.sit.archisoft.verification.CertificateAlgorithmExtractor#getSignatureType()
	 */
	@Override
	public String getSignatureType() {
		return	SIGNATURE_TYPE;
	}

	/* (non-Javadoc)
	 * @see fraunhofer.sit.archisoft.verification.CertificateAlgorithmExtractor#getSignerInfo()
	 */
	@Override
	public List<SignerContainer> getSignerInfo() {
		return this.lstSignerContainer;
	}

	/**
	 * Extracts the algorithms used for the signature of the TASP request and verifies the signature.
	 */
	private void extractAndVerifySignature(ASN1TASPRequest taspRequest) throws IOException {
		
		SignerContainer sigCont = new SignerContainer();
		ASN1TBSTASPReq tbsTASPReq = taspRequest.getTBSTASPReq();
		TASP_ASN1ObjectFactory.Signature asn1Signature = taspRequest.getSignature();
				
		// check that both elements are present in the request
		if (tbsTASPReq != null && asn1Signature != null) {
			
			// get the representation of tbsTASPReq that was signed:
			// 1. convert the ASN.1 object structure to it's byte representation
			byte[] encTBSTASPReq = tbsTASPReq.getEncoded(); 
			
			// The OID is taken from the signature itself, not from the certificate. It drives both
			// the recorded constraints and the JCE lookup below.
			String signatureAlgorithmOID = asn1Signature.getSignatureAlgorithm().getAlgorithm().getId();			
			
			// create the algorithm container and save it in the appropriate list
			// for the moment only some resulting values are parsed and stored in an
			// AlgorithmSpec 
			AlgorithmSpec sigAlgConstr = Utils.createConstraints4SignatureAlgorithm(signatureAlgorithmOID, taspRequest.getCertificates()[0]);
			sigAlgConstr.addOid(signatureAlgorithmOID);						
			AlgorithmContainer cont = new AlgorithmContainer();
			cont.setConstraints(sigAlgConstr);
			// Recorded before verification, so the algorithm appears in the list even when the
			// signature fails.
			this.lstPKAlgContainer.add(cont);			
			
			// set signer name regarding the certificate that should be contained in the TASP request
			sigCont.setSignerName(taspRequest.getCertificates()[0].getSubjectDN().toString());
						
			// start verification
			JavaIdentifier[] sigAlgIdentifiers =
				this.algConfProvider.getJavaIdentifiersByOID(signatureAlgorithmOID);
			// Only the first configured identifier is tried; there is no fallback to the others.
			if (sigAlgIdentifiers != null && sigAlgIdentifiers.length > 0) {
				try { 					
					// initialize engine
					java.security.Signature sig =
						java.security.Signature.getInstance(sigAlgIdentifiers[0].getJCEName());
					sig.initVerify(taspRequest.getCertificates()[0]);
					// hashing
					sig.update(encTBSTASPReq);
					// verification
					boolean verified = sig.verify(asn1Signature.getSignature().getOctets()); 
					sigCont.setVerificationResult(verified);
					if (verified) {
						this.iResultOfIntegrityCheck = 0;
					} else {
						this.iResultOfIntegrityCheck = 2;
					}										
				} catch (Exception e) {
					System.out.println("    --- Signature could not be verified.  [ASN1TASPExtractor] : " + e.getMessage());
					e.printStackTrace(System.out);
					sigCont.setVerificationResult(false);					
					this.iResultOfIntegrityCheck = 2;
				}				
			} else {				
				sigCont.setVerificationResult(false);
				this.iResultOfIntegrityCheck = 2;
			}
		}
		
		// add the container for the request signature
		this.lstSignerContainer.add(sigCont);
	}
	
	/**
	 * Extracts the algorithms used for the signature of the TASP response and verifies the signature.
	 */
	private void extractAndVerifySignature(ASN1TASPResponse taspResponse) throws IOException {
		
		SignerContainer sigCont = new SignerContainer();
		ASN1TBSTASPResp tbsTASPResp = taspResponse.getTBSTASPResp();
		TASP_ASN1ObjectFactory.Signature asn1Signature = taspResponse.getSignature();
				
		// check that both elements are present in the response
		if (tbsTASPResp != null && asn1Signature != null) {
			
			// get the representation of tbsTASPResp that was signed:
			// 1. convert the ASN.1 object structure to it's byte representation
			byte[] encTBSTASPResp = tbsTASPResp.getEncoded(); 
			
			// Same sequence as the request case, applied to the response's tbsTASPResp and
			// certificates.
			String signatureAlgorithmOID = asn1Signature.getSignatureAlgorithm().getAlgorithm().getId();			
			
			// create the algorithm container and save it in the appropriate list
			// for the moment only some resulting values are parsed and stored in an
			// AlgorithmSpec 
			AlgorithmSpec sigAlgConstr = Utils.createConstraints4SignatureAlgorithm(signatureAlgorithmOID, taspResponse.getCertificates()[0]);
			sigAlgConstr.addOid(signatureAlgorithmOID);						
			AlgorithmContainer cont = new AlgorithmContainer();
			cont.setConstraints(sigAlgConstr);
			this.lstPKAlgContainer.add(cont);			
			
			// set signer name regarding the certificate that should be contained in the TASP response
			sigCont.setSignerName(taspResponse.getCertificates()[0].getSubjectDN().toString());
						
			// start verification
			JavaIdentifier[] sigAlgIdentifiers =
				this.algConfProvider.getJavaIdentifiersByOID(signatureAlgorithmOID);
			if (sigAlgIdentifiers != null && sigAlgIdentifiers.length > 0) {
				try { 					
					// initialize engine
					java.security.Signature sig =
						java.security.Signature.getInstance(sigAlgIdentifiers[0].getJCEName());
					// The same first-certificate assumption applies: the response must contain at
					// least one certificate.
					sig.initVerify(taspResponse.getCertificates()[0]);
					// hashing
					sig.update(encTBSTASPResp);
					// verification
					boolean verified = sig.verify(asn1Signature.getSignature().getOctets()); 
					sigCont.setVerificationResult(verified);
					if (verified) {
						this.iResultOfIntegrityCheck = 0;
					} else {
						this.iResultOfIntegrityCheck = 2;
					}										
				} catch (Exception e) {
					System.out.println("    --- Signature could not be verified.  [ASN1TASPExtractor] : " + e.getMessage());
					e.printStackTrace(System.out);
					sigCont.setVerificationResult(false);					
					this.iResultOfIntegrityCheck = 2;
				}				
			} else {				
				sigCont.setVerificationResult(false);
				this.iResultOfIntegrityCheck = 2;
			}
		}
		
		// add the container for the response signature
		this.lstSignerContainer.add(sigCont);
	}
}
