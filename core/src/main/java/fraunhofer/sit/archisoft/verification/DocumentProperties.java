/*
 * Holds the outcome of verifying one signed document: the signature type, public-key, hash and
 * certificate algorithm lists, the signer containers, an inclusion flag and three verdict flags
 * for authenticity, integrity and algorithm validity. It is a mutable holder that callers fill
 * through setters and read back through getters, and nothing here computes or checks the values.
 */
package fraunhofer.sit.archisoft.verification;

import java.util.List;

public class DocumentProperties {

	private String sigType;
	
	private List<AlgorithmContainer> listOfPKAlgorithms;
	private List<AlgorithmContainer> listOfHashAlgorithms;
	private List<AlgorithmContainer> listOfAlgorithmsInCert;
	/**
	 * Starts false, so isIncluded reads false until setIsIncluded is called.
	 */
	private boolean isDocumentIncluded = false;
	
	private List<SignerContainer> lstSignerContainer; 

	private boolean bAuthenticity;
	private boolean bIntegrity;
	private boolean bAlgorithmsValid;

	public void setSignatureType(String sigType){
		this.sigType = sigType;
	}
	
	public String getSignatureType(){
		return this.sigType;
	}
	
	/**
	 * Null or empty input is ignored, so an earlier list stays in place, and the getter returns
	 * null if no non-empty list was ever given; the caller's list is kept by reference, not
	 * copied.
	 */
	public void setPKAlgorithms(List<AlgorithmContainer> lstPKAlgs) {
		if (lstPKAlgs == null || lstPKAlgs.isEmpty()){
			return;
		}else {
			this.listOfPKAlgorithms = lstPKAlgs;			
		}
		
	}
	

	public List<AlgorithmContainer> getPKAlgorithms() {
		return listOfPKAlgorithms;
	}

	
	/**
	 * Same rule as setPKAlgorithms: null or empty input leaves the previous value untouched.
	 */
	public void setHashAlgorithms(List<AlgorithmContainer> lstHashAlgs) {
		if (lstHashAlgs == null || lstHashAlgs.isEmpty()){
			return;
		}else {
			this.listOfHashAlgorithms = lstHashAlgs;
		}
	}

	public List<AlgorithmContainer> getHashAlgorithms() {
		return listOfHashAlgorithms;
	}

	/**
	 * Same rule again: a null or empty list does not clear an earlier one.
	 */
	public void setCertsAlgorithms(List<AlgorithmContainer> lstCertAlgs){
		if (lstCertAlgs == null || lstCertAlgs.isEmpty()){
			return;
		}else {
			this.listOfAlgorithmsInCert = lstCertAlgs;
		}
	}
	
	public List<AlgorithmContainer> getCertsAlgorithms(){
		return listOfAlgorithmsInCert;
	}
	
	public void setIsIncluded(boolean isIncludedInEvidenceRecord) {
		this.isDocumentIncluded = isIncludedInEvidenceRecord;
	}
		
	public boolean isIncluded(){
		return this.isDocumentIncluded;
	}

	/**
	 * Unlike the algorithm setters, this accepts null or empty lists and overwrites the stored
	 * value.
	 */
	public void setSignerContainer(List<SignerContainer> lstSigCon){
		this.lstSignerContainer = lstSigCon;
	}
	
	public List<SignerContainer> getSignerContainer(){
		return this.lstSignerContainer;
	}
	
	public boolean isAuthenticity() {
		return bAuthenticity;	
	}

	public void setAuthenticity(boolean authenticity) {
		this.bAuthenticity = authenticity;
	}

	public boolean isIntegrity() {
		return bIntegrity;
	}

	public void setIntegrity(boolean integrity) {
		this.bIntegrity = integrity;
	}	
	
	public boolean areAlgorithmsValid(){
		return this.bAlgorithmsValid;
	}

	public void setAlgorithmsValid(boolean algorithmsValid) {
		this.bAlgorithmsValid = algorithmsValid;
	}

}
