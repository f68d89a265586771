/*
 * Carries a document to be stored, as raw bytes, together with a retention date, an archive policy
 * OID and a list of document attributes.
 */
package fraunhofer.sit.archisoft.tasp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Container object containing all information required to store a document in an archive system. 
 *
 */
public class DocSubmitRequest extends TASPRequest {
	
	/**
	 * Held by reference, not copied; changes to the array after setDataObject are seen when the
	 * request is used.
	 */
	private byte[] dataObject;
	private Date archiveUntil;
	private String archivePolicyOID;
	private List<DocumentAttribute> docAttributes;

	public String getArchivePolicyOID() {
		return archivePolicyOID;
	}

	public void setArchivePolicyOID(String archivePolicyOID) {
		this.archivePolicyOID = archivePolicyOID;
	}

	public Date getArchiveUntil() {
		return archiveUntil;
	}

	public void setArchiveUntil(Date archiveUntil) {
		this.archiveUntil = archiveUntil;
	}

	public byte[] getDataObject() {
		return dataObject;
	}

	public void setDataObject(byte[] dataObject) {
		this.dataObject = dataObject;
	}

	/**
	 * Creates the list on first access, so attributes built with DocumentAttribute can be added
	 * straight to the returned list.
	 */
	public List<DocumentAttribute> getDocAttributes() {
		if (docAttributes == null) {
			docAttributes = new ArrayList<DocumentAttribute>();
		}
		return docAttributes;
	}

	public void setDocAttributes(List<DocumentAttribute> docAttributes) {
		this.docAttributes = docAttributes;
	}

}
