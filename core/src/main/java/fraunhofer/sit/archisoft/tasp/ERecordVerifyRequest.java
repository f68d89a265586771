/*
 * A verify request names an e-record either by identifier (ERecordByID) or by its content
 * (ERecordByContent), plus a MIME type string. The class does not enforce that exactly one of the
 * two is set, so both may be null or both present. The nested classes are inner, not static, so
 * each one must be created through an existing request, as in request.new DocGroup(). All
 * references are stored as passed in.
 */
package fraunhofer.sit.archisoft.tasp;

import java.util.List;

public class ERecordVerifyRequest extends TASPRequest{
	
	private ERecordByID eRecordByID;
	private ERecordByContent eRecordByContent;
	private String mimeType;
	public ERecordByContent getERecordByContent() {
		return eRecordByContent;
	}
	public void setERecordByContent(ERecordByContent recordByContent) {
		eRecordByContent = recordByContent;
	}
	public ERecordByID getERecordByID() {
		return eRecordByID;
	}
	public void setERecordByID(ERecordByID recordByID) {
		eRecordByID = recordByID;
	}
	public String getMimeType() {
		return mimeType;
	}
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	/**
	 * Identifies the record by ID; checkDocuments is false unless set.
	 */
	public class ERecordByID {	
		private String eRecordID;
		private boolean checkDocuments;
		
		public boolean isCheckDocuments() {
			return checkDocuments;
		}
		public void setCheckDocuments(boolean checkDocuments) {
			this.checkDocuments = checkDocuments;
		}
		public String getERecordID() {
			return eRecordID;
		}
		public void setERecordID(String recordID) {
			eRecordID = recordID;
		}	
	}
	
	public class ERecordByContent {
		/**
		 * Documents supplied with the content; the setter keeps the caller's list itself, so later
		 * changes to that list show through here.
		 */
		private List<DocGroup> docGroup;
		private ArchiveValidationData archiveValidationData;
		
		public List<DocGroup> getDocGroup() {
			return docGroup;
		}
		public void setDocGroup(List<DocGroup> docGroup) {
			this.docGroup = docGroup;
		}
		public ArchiveValidationData getArchiveValidationData() {
			return archiveValidationData;
		}
		public void setArchiveValidationData(
				ArchiveValidationData archiveValidationData) {
			this.archiveValidationData = archiveValidationData;
		}
	}
	
	public class DocGroup {
		/**
		 * Raw document bytes; the array passed to setDataObject is kept, not copied.
		 */
		private byte[] dataObject;
		private String filename;
		private String docID;
		public byte[] getDataObject() {
			return dataObject;
		}
		public void setDataObject(byte[] dataObject) {
			this.dataObject = dataObject;
		}
		public String getFilename() {
			return filename;
		}
		public void setFilename(String filename) {
			this.filename = filename;
		}
		public String getDocID() {
			return docID;
		}
		public void setDocID(String docID) {
			this.docID = docID;
		}
		
	}

}
