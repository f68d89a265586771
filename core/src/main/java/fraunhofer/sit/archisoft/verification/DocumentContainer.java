package fraunhofer.sit.archisoft.verification;

/**
 * A document (or a piece of validation data) handed to the verification: its content with file
 * name and size, kept under its document ID.
 */
public class DocumentContainer {

	private byte[] dataObject;
	private String filename;
	private Long filesize;
	private String documentType;

	public DocumentContainer() {
	}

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

	public Long getFilesize() {
		return filesize;
	}

	public void setFilesize(Long filesize) {
		this.filesize = filesize;
	}

	public String getDocumentType() {
		return documentType;
	}

	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}
}
