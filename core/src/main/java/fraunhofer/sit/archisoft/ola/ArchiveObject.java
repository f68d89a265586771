package fraunhofer.sit.archisoft.ola;

import fraunhofer.sit.archisoft.ola.exception.ARSException;

import java.security.cert.X509Certificate;
import java.util.List;

import org.w3c.dom.Document;

/**
 * An archive data package format (e.g. ARS) as the OLA pages handle it: its documents, their
 * signatures, the archive time stamp and the evidence record inserted on download. The archive
 * server (ComponentConfigurator) collects the implementations found in the jars beside its own,
 * so this type is built with the server; the implementations come in the OLA jar (002), and the
 * one used for a role is named in the ARSModel table.
 */
public interface ArchiveObject {

	/**
	 * Parses the encoded package, validated against getXMLSchema() when schemaValidation is set.
	 */
	public void setArchiveObject(byte[] archiveObject, boolean schemaValidation) throws ARSException;

	public Document getArchiveObject();

	public String getName();

	/**
	 * The time stamp over the package as it was archived (DER).
	 */
	public byte[] getArchiveTimestamp() throws ARSException;

	public int getNumberOfDataobjects();

	/**
	 * The index-th data object (from 0), or null if there is none.
	 */
	public Content getContent(int index) throws ARSException;

	/**
	 * The signatures over the index-th data object; empty if it has none.
	 */
	public List<Signature> getSignatures(int index) throws ARSException;

	public String getERecordID() throws ARSException;

	/**
	 * The evidence record (DER) held in the package.
	 */
	public byte[] getEvidenceRecord() throws ARSException;

	/**
	 * Adds the container for the evidence record with the given ID to the package.
	 */
	public void createEvidenceRecordContainer(String eRecordID) throws ARSException;

	public void insertEvidenceRecord(byte[] evidenceRecord) throws ARSException;

	/**
	 * The package as it is hashed: mode 0 without the final preservation data, mode 1 also without
	 * the archive time stamp.
	 */
	public byte[] prepareForHashing(int mode) throws ARSException;

	/**
	 * Checks the archive time stamp against the package it covers.
	 */
	public boolean verifyArchiveTimestamp() throws ARSException;

	/**
	 * The XSLT that renders a package as HTML.
	 */
	public byte[] getStylesheet() throws ARSException;

	/**
	 * The XML schema of the package format.
	 */
	public byte[] getXMLSchema() throws ARSException;

	/**
	 * One data object of a package.
	 */
	public class Content {

		private byte[] documentData;

		private String documentType;

		private String documentName;

		private int signatureType;

		public byte[] getDocumentData() {
			return documentData;
		}

		public void setDocumentData(byte[] documentData) {
			this.documentData = documentData;
		}

		/**
		 * The encoding (MIME type) of the data.
		 */
		public String getDocumentType() {
			return documentType;
		}

		public void setDocumentType(String documentType) {
			this.documentType = documentType;
		}

		public String getDocumentName() {
			return documentName;
		}

		public void setDocumentName(String documentName) {
			this.documentName = documentName;
		}

		/**
		 * 0 none, 1 embedded, 2 detached.
		 */
		public int getSignatureType() {
			return signatureType;
		}

		public void setSignatureType(int signatureType) {
			this.signatureType = signatureType;
		}
	}

	/**
	 * One signature over a data object, with the certificates and OCSP responses that came with it.
	 */
	public class Signature {

		private byte[] signatureData;

		private List<X509Certificate> certificates;

		private List<byte[]> ocspResponses;

		public byte[] getSignatureData() {
			return signatureData;
		}

		public void setSignatureData(byte[] signatureData) {
			this.signatureData = signatureData;
		}

		public List<X509Certificate> getCertificates() {
			return certificates;
		}

		public void setCertificates(List<X509Certificate> certificates) {
			this.certificates = certificates;
		}

		public List<byte[]> getOcspResponses() {
			return ocspResponses;
		}

		public void setOcspResponses(List<byte[]> ocspResponses) {
			this.ocspResponses = ocspResponses;
		}
	}
}
