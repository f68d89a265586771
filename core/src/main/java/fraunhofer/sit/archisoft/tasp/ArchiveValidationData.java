/*
 * Holds the validation data carried by ERecordFetchResponse as a tree of plain beans. At the top
 * are a version, creation date and id, the list of documents in the group, and two evidence-record
 * wrappers: one for the document group and one for the validation data. Each Document holds a
 * Reference (a document id plus a message imprint) and its signatures. Each Signature holds its
 * own Reference and a list of certificate, OCSP response and CRL entries. Nothing is computed or
 * checked, and every field stays null until its setter is called. The nested types are inner
 * classes, so each is built through an outer instance, e.g. avd.new Document().
 */
package fraunhofer.sit.archisoft.tasp;

import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

import org.bouncycastle.cert.ocsp.OCSPResp;

public class ArchiveValidationData {

	private Integer version; 
	private Date created;
	private String id;
	/**
	 * Unlike most request and response lists in this package, this getter has no lazy
	 * initialisation, so callers must handle null. The list is stored by reference, so the
	 * caller's later changes to it show up here.
	 */
	private List<Document> lstDocGroup;
	/**
	 * Both wrappers have the same type; which role each plays is decided only by which of the two
	 * fields it is set into.
	 */
	private EvidenceRecord docGroupERS;
	private EvidenceRecord validationDataERS;
	
	public Integer getVersion() {
		return version;
	}
	public void setVersion(Integer version) {
		this.version = version;
	}
	public Date getCreated() {
		return created;
	}
	public void setCreated(Date created) {
		this.created = created;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public List<Document> getLstDocGroup() {
		return lstDocGroup;
	}
	public void setLstDocGroup(List<Document> lstDocGroup) {
		this.lstDocGroup = lstDocGroup;
	}
	public EvidenceRecord getDocGroupERS() {
		return docGroupERS;
	}
	public void setDocGroupERS(EvidenceRecord docGroupERS) {
		this.docGroupERS = docGroupERS;
	}
	public EvidenceRecord getValidationDataERS() {
		return validationDataERS;
	}
	public void setValidationDataERS(EvidenceRecord validationDataERS) {
		this.validationDataERS = validationDataERS;
	}
	
	/**
	 * Wraps a library evidence record together with its id, expiry date, policy and an existence
	 * flag.
	 */
	public class EvidenceRecord {
		
		private String eRecordID;
		/**
		 * The fully qualified name is required because this inner class has the same simple name
		 * and would otherwise shadow the library type.
		 */
		private fraunhofer.sit.archisoft.ers.EvidenceRecord eRecord;
		/**
		 * A Boolean wrapper, so it has three states (true, false or unset null); callers that
		 * unbox it throw NullPointerException while it is null.
		 */
		private Boolean eRecordExists;
		private Date expireDate;
		private String evidencePolicy;
		
		public String getERecordID() {
			return eRecordID;
		}
		public void setERecordID(String recordID) {
			eRecordID = recordID;
		}
		public fraunhofer.sit.archisoft.ers.EvidenceRecord getERecord() {
			return eRecord;
		}
		public void setERecord(fraunhofer.sit.archisoft.ers.EvidenceRecord record) {
			eRecord = record;
		}
		public Boolean getERecordExists() {
			return eRecordExists;
		}
		public void setERecordExists(Boolean recordExists) {
			eRecordExists = recordExists;
		}
		public Date getExpireDate() {
			return expireDate;
		}
		public void setExpireDate(Date expireDate) {
			this.expireDate = expireDate;
		}
		public String getEvidencePolicy() {
			return evidencePolicy;
		}
		public void setEvidencePolicy(String evidencePolicy) {
			this.evidencePolicy = evidencePolicy;
		}

	}

	/**
	 * One archived document in the group. It pairs its own Reference with the signatures found for
	 * it.
	 */
	public class Document {
		
		private Reference reference;
		private List<Signature> lstSignatures;
		private Boolean nestedSignature;
		
		public Reference getReference() {
			return reference;
		}
		public void setReference(Reference reference) {
			this.reference = reference;
		}
		public List<Signature> getLstSignatures() {
			return lstSignatures;
		}
		public void setLstSignatures(List<Signature> lstSignatures) {
			this.lstSignatures = lstSignatures;
		}
		/**
		 * Returns the Boolean as stored, so an unset value comes back as null rather than false.
		 */
		public Boolean isNestedSignature() {
			return nestedSignature;
		}
		public void setNestedSignature(Boolean nestedSignature) {
			this.nestedSignature = nestedSignature;
		}
		
	}

	/**
	 * Shared by Document and Signature to point at an object by id plus hash imprint.
	 */
	public class Reference {

		private String docID;
		private MessageImprint messageImprint;
		
		public String getDocID() {
			return docID;
		}
		public void setDocID(String docID) {
			this.docID = docID;
		}
		public MessageImprint getMessageImprint() {
			return messageImprint;
		}
		public void setMessageImprint(MessageImprint messageImprint) {
			this.messageImprint = messageImprint;
		}
		
	}
	
	public class Signature {
		
		private String signatureFormat;
		private Reference reference;
		private List<ValidationInformation> lstValidationInformation;
		
		public String getSignatureFormat() {
			return signatureFormat;
		}
		public void setSignatureFormat(String signatureFormat) {
			this.signatureFormat = signatureFormat;
		}
		public Reference getReference() {
			return reference;
		}
		public void setReference(Reference reference) {
			this.reference = reference;
		}
		public List<ValidationInformation> getLstValidationInformation() {
			return lstValidationInformation;
		}
		public void setLstValidationInformation(List<ValidationInformation> lstValidationInformation) {
			this.lstValidationInformation = lstValidationInformation;
		}
		
	}
	
	/**
	 * Any combination of the three fields may be set; nothing requires a certificate to have an
	 * OCSP response or a CRL.
	 */
	public class ValidationInformation {
		
		private X509Certificate certificate;
		private OCSPResp ocspResponse;
		private X509CRL crl;
		
		public X509Certificate getCertificate() {
			return certificate;
		}
		public void setCertificate(X509Certificate certificate) {
			this.certificate = certificate;
		}
		public OCSPResp getOcspResponse() {
			return ocspResponse;
		}
		public void setOcspResponse(OCSPResp ocspResponse) {
			this.ocspResponse = ocspResponse;
		}
		public X509CRL getCrl() {
			return crl;
		}
		public void setCrl(X509CRL crl) {
			this.crl = crl;
		}
		
	}
	
}
