/*
 * Verifies every signature embedded in a PDF by reading each one out as CMS bytes through TaldaTo
 * and handing it to its own CMSSignatureExtractor, then merges the signer, public-key and hash
 * algorithm lists and the certificate chains into this object. All work happens in the
 * constructor; afterwards the getters return the merged lists, and the integrity result is derived
 * from the collected SignerContainer verdicts rather than recomputed.
 */
package fraunhofer.sit.archisoft.verification;

import taldaTo.TaldaTo;

import selbeMex.EsiqiaSimpleInputStream;

import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PDFSignatureExtractor extends CertificateAlgorithmExtractor {

	private Logger logger = LogManager.getLogger("server");

	private List<SignerContainer> lstSignerContainer = new ArrayList<SignerContainer>();
	private List<AlgorithmContainer> lstPKAlgContainer = new ArrayList<AlgorithmContainer>();
	private List<AlgorithmContainer> lstHashAlgContainer = new ArrayList<AlgorithmContainer>();

	public PDFSignatureExtractor(byte[] data, AlgorithmConfigurationProvider acp) throws IOException {
		TaldaTo esiqiacut = new TaldaTo(data);

		for (int i = 0; i < esiqiacut.getNbOfSignatures(); i++) {
			EsiqiaSimpleInputStream isSig = esiqiacut.getSign(i);
			byte[] bytSig = new byte[isSig.available()];
			isSig.read(bytSig);
			isSig.close();
			// When this extractor reports CONTENT_MISSING, the signed content for index i is read
			// from getData(i) and passed to checkIntegrity; the returned code only goes to the
			// debug log, and the lists collected below are read from the extractor after that
			// call.
			CMSSignatureExtractor cmsExtractor = new CMSSignatureExtractor(bytSig, acp);
			if (cmsExtractor.getResultOfIntegrityCheck() == CMSSignatureExtractor.CONTENT_MISSING) {
				logger.debug("[PDFSignatureExtractor] Content not available. Create content and try again.");
				EsiqiaSimpleInputStream isContent = esiqiacut.getData(i);
				byte[] bytContent = new byte[isContent.available()];
				isContent.read(bytContent);
				isContent.close();
				logger.debug("[PDFSignatureExtractor] Integrity check: " +  cmsExtractor.checkIntegrity(bytContent) + " (<-- SUCCESSFULL has number " + CMSSignatureExtractor.VERIFICATION_SUCCESSFUL + ")");
			}
			lstSignerContainer.addAll(cmsExtractor.getSignerInfo());
			lstPKAlgContainer.addAll(cmsExtractor.getPKAlgorithmContainers());
			lstHashAlgContainer.addAll(cmsExtractor.getHashAlgorithmContainers());

			// Appends this signature's chain after the chain gathered so far: with an existing
			// chain of 2 and a new chain of 3, the array gets 5 slots, iIndex fills 0–1 with the
			// old certificates and 2–4 with the new ones. Without an earlier chain the array is
			// sized to the new chain alone.
			int iIndex = 0;
			if (cmsExtractor.pCertChain != null) {
				X509Certificate[] aNewChain;
				if (this.pCertChain != null && this.pCertChain.length >= 1) {
					aNewChain = new X509Certificate[cmsExtractor.pCertChain.length + this.pCertChain.length];
					for (int j = 0; j < this.pCertChain.length; j++) {
						aNewChain[j] = this.pCertChain[j];
						iIndex++;
					}
				} else {
					aNewChain = new X509Certificate[cmsExtractor.pCertChain.length];
				}
	
				for (int k = 0; k < cmsExtractor.pCertChain.length; k++) {
					aNewChain[iIndex] = cmsExtractor.pCertChain[k];
					iIndex++;
				}
	
				this.pCertChain = aNewChain;
			}
		}
		
	}
	
	@Override
	public String getSignatureType(){
		return "pdf";
	}

	@Override
	public List<AlgorithmContainer> getHashAlgorithmContainers() {
		return this.lstHashAlgContainer;
	}

	@Override
	public List<AlgorithmContainer> getPKAlgorithmContainers() {
		return this.lstPKAlgContainer;
	}

	@Override
	public List<SignerContainer> getSignerInfo() {
		return this.lstSignerContainer;
	}

	@Override
	public int getResultOfIntegrityCheck() {
		// No signers at all counts as failure; otherwise all verified gives SUCCESSFUL, a mix
		// gives INDIFFERENT and none gives FAILED, e.g. verdicts true, false, true yield
		// INDIFFERENT.
		if (this.lstSignerContainer == null || this.lstSignerContainer.isEmpty()) {
			return CMSSignatureExtractor.VERIFICATION_FAILED;
		} else {
			boolean bAllGood = true;
			boolean bAtLeastOneGood = false;
			for (SignerContainer sc : this.lstSignerContainer) {
				if (sc.getVerificationResult()) {
					bAtLeastOneGood = true;
				} else {
					bAllGood = false;
				}
			}
			
			if (bAllGood) {
				return CMSSignatureExtractor.VERIFICATION_SUCCESSFUL;
			} else {
				if (bAtLeastOneGood) {
					return CMSSignatureExtractor.VERIFICATION_INDIFFERENT;
				}else {
					return CMSSignatureExtractor.VERIFICATION_FAILED;
				}
			}		
		}
	}

	@Override
	public int checkIntegrity(List<byte[]> lstPossibleDocs) {
		return this.getResultOfIntegrityCheck();
	}
	
	/**
	 * The content argument is ignored as well, so this returns the same aggregate code as
	 * getResultOfIntegrityCheck.
	 */
	public int checkIntegrity(byte[] bContent) {
		return this.getResultOfIntegrityCheck();
	}
}
