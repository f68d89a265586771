/*
 * Carries the result of a document fetch: a status, the document bytes, its attributes, an archive
 * policy OID and an expiry date.
 */
package fraunhofer.sit.archisoft.tasp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Container object containing all information to be returned after an TASP DocFetchRequest has been
 * received and processed by the archive system
 *
 */
public class DocFetchResponse extends TASPResponse {

	private ResponseStatusInfo responseStatus;
	/**
	 * The array is stored and returned by reference, not copied, so changes made through either
	 * side are shared.
	 */
	private byte[] dataObject;
	private List<DocumentAttribute> docAttributes;
	private String archivePolicyOID;
	private Date expireDate;
	
	public String getArchivePolicyOID() {
		return archivePolicyOID;
	}

	public void setArchivePolicyOID(String archivePolicyOID) {
		this.archivePolicyOID = archivePolicyOID;
	}

	public byte[] getDataObject() {
		return dataObject;
	}

	public void setDataObject(byte[] dataObject) {
		this.dataObject = dataObject;
	}

	/**
	 * Creates an empty list on first call when none is set, including after
	 * setDocAttributes(null). Callers can therefore add to the result directly without a null
	 * check, and the response then owns that list.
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

	public Date getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(Date expireDate) {
		this.expireDate = expireDate;
	}

	public ResponseStatusInfo getResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(ResponseStatusInfo responseStatus) {
		this.responseStatus = responseStatus;
	}

}
