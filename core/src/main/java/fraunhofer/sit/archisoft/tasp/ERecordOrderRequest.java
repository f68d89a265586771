/*
 * Describes an order for a new evidence record: a group of documents, each with its hashes and
 * signature identifiers. It also carries a signature-check flag, two dates and an evidence policy
 * string. Only the document group list is created lazily; the nested hash and signature lists stay
 * null until set. Document and SigID are inner classes and are created through an order instance.
 */
package fraunhofer.sit.archisoft.tasp;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Container object containing all information to send a TASP ERecordOrderRequest to an archive system.
 *
 */
public class ERecordOrderRequest extends TASPRequest {

	private List<Document> docGroup;
	/**
	 * The only field with a default: autoboxed to Boolean.TRUE, so the signature check is on
	 * unless a caller turns it off.
	 */
	private Boolean checkSignature = true;
	private Date firstTimestampUntil;
	private Date archiveUntil;
	private String evidencePolicy;
	
	/**
	 * Creates the list on first access, so documents can be added directly with
	 * order.getDocGroup().add(order.new Document()).
	 */
	public List<Document> getDocGroup() {
		if (docGroup == null) {
			docGroup = new ArrayList<Document>();
		}
		return docGroup;
	}

	public void setDocGroup(List<Document> docGroup) {
		this.docGroup = docGroup;
	}
	
	/**
	 * Returns the Boolean wrapper. After setCheckSignature(null), callers that unbox the result
	 * throw NullPointerException instead of reading false.
	 */
	public Boolean isCheckSignature() {
		return checkSignature;
	}
	
	public void setCheckSignature(Boolean checkSignature) {
		this.checkSignature = checkSignature;
	}
	
	public Date getFirstTimestampUntil() {
		return firstTimestampUntil;
	}

	public void setFirstTimestampUntil(Date initialATuntil) {
		this.firstTimestampUntil = initialATuntil;
	}

	public Date getArchiveUntil() {
		return archiveUntil;
	}

	public void setArchiveUntil(Date renewalUntil) {
		this.archiveUntil = renewalUntil;
	}

	public String getEvidencePolicy() {
		return evidencePolicy;
	}

	public void setEvidencePolicy(String evidencePolicy) {
		this.evidencePolicy = evidencePolicy;
	}
	
	/**
	 * One document in the group, identified by docID. It may have several hash imprints, such as
	 * one per algorithm, plus the signatures that belong to it.
	 */
	public class Document {
		private String docID;
		private List<MessageImprint> docHash;
		private List<SigID> sigIDs;
		private Boolean nestedSignature;
		private Integer size;
		
		public String getDocID() {
			return docID;
		}
		public void setDocID(String docID) {
			this.docID = docID;
		}
		/**
		 * No lazy creation here, unlike getDocGroup: these lists and getSigIDs return null until
		 * they are set.
		 */
		public List<MessageImprint> getDocHash() {
			return docHash;
		}
		public void setDocHash(List<MessageImprint> docHash) {
			this.docHash = docHash;
		}
		public List<SigID> getSigIDs() {
			return sigIDs;
		}
		public void setSigIDs(List<SigID> sigIDs) {
			this.sigIDs = sigIDs;
		}
		public Boolean getNestedSignature() {
			return nestedSignature;
		}
		public void setNestedSignature(Boolean nestedSignature) {
			this.nestedSignature = nestedSignature;
		}
		public Integer getSize() {
			return size;
		}
		public void setSize(Integer size) {
			this.size = size;
		}
		
	}
	
	/**
	 * Identifies one signature by its document id, hashes, signer certificate, format and size.
	 */
	public class SigID {

		/**
		 * Values meant for signatureFormat. Static final constants are allowed in this inner class
		 * because they are compile-time string constants.
		 */
		public static final String CMS = "cms";
		public static final String SMIME = "sMime";
		public static final String XMLDSIG = "xmlDSig";
		public static final String PDF = "pdf";
		public static final String OPEN_OFFICE = "openOffice";
		public static final String PGP = "pgp";
		
		private String docID;
		private List<MessageImprint> docHash;
		private X509Certificate signerCertificate;
		private String signatureFormat;
		private Integer size;
		
		public String getDocID() {
			return docID;
		}
		public void setDocID(String docID) {
			this.docID = docID;
		}
		public List<MessageImprint> getDocHash() {
			return docHash;
		}
		public void setDocHash(List<MessageImprint> docHash) {
			this.docHash = docHash;
		}
		public String getSignatureFormat() {
			return signatureFormat;
		}
		/**
		 * Accepts any string; nothing checks it against the format constants above.
		 */
		public void setSignatureFormat(String signatureFormat) {
			this.signatureFormat = signatureFormat;
		}
		public X509Certificate getSignerCertificate() {
			return signerCertificate;
		}
		public void setSignerCertificate(X509Certificate signerCertificate) {
			this.signerCertificate = signerCertificate;
		}
		public Integer getSize() {
			return size;
		}
		public void setSize(Integer size) {
			this.size = size;
		}
		
	}
}
