/*
 * Holds one archived document as a mutable bean: its content bytes, archiving dates, naming and
 * version metadata, a policy reference and a set of Hashvalue entries. Callers fill it through the
 * setters in any order. The no-argument constructor leaves every field null except hashValues,
 * which starts as an empty set so addHashValue can be used at once.
 */
package fraunhofer.sit.archisoft.archiveserver.model;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class Document
{
	private Long docID;
	/**
	 * The setter and getter pass the array reference through without copying, so later changes to
	 * the caller's array show up here.
	 */
	private byte[] dataObject;
	private Date archiveUntil;
	private String role;
	private String contentType;
	private Date archivedAt;
	private String documentName;
	private String version;
	/**
	 * Set independently of dataObject; nothing here keeps it equal to the array's length.
	 */
	private Integer docSize;
	private Long policyID;
	private Set<Hashvalue> hashValues = new HashSet<Hashvalue>();
	private Boolean isArs;
	
	public Document()
	{
		;
	}
	
	public Long getDocID() 
	{
		return docID;
	}

	public byte[] getDataObject() 
	{
		return dataObject;
	}

	public Date getArchiveUntil() 
	{
		return archiveUntil;
	}
	
	public String getRole() 
	{
		return role;
	}
	
	public String getContentType() 
	{
		return contentType;
	}

	public Date getArchivedAt() 
	{
		return archivedAt;
	}

	public String getDocumentName() 
	{
		return documentName;
	}
	
	public String getVersion() 
	{
		return version;
	}

	public Integer getDocSize() 
	{
		return docSize;
	}

	public Long getPolicyID() 
	{
		return policyID;
	}
	
	public void setDocID(Long lDocID) 
	{
		this.docID = lDocID;
	}
	
	public void setDataObject(byte [] bDataObject) 
	{
		this.dataObject = bDataObject;
	}

	public void setArchiveUntil(Date dArchiveUntil)
	{
		this.archiveUntil = dArchiveUntil;
	}
	
	public void setRole(String sRole) 
	{
		this.role = sRole;
	}
	
	public void setContentType(String sContentType) 
	{
		this.contentType = sContentType;
	}

	public void setArchivedAt(Date dArchivedAt) 
	{
		this.archivedAt = dArchivedAt;
	}

	public void setDocumentName(String sDocumentName) 
	{
		this.documentName = sDocumentName;
	}

	public void setVersion(String sVersion) 
	{
		this.version = sVersion;
	}
	
	public void setDocSize(Integer iDocSize) 
	{
		this.docSize = iDocSize;
	}

	public void setPolicyID(Long policyID) 
	{
		this.policyID = policyID;
	}
	public Set<Hashvalue> getHashValues() {
		return hashValues;
	}


	/**
	 * Replaces the whole set; passing null makes a later addHashValue throw NullPointerException.
	 */
	public void setHashValues(Set<Hashvalue> hashValues) {
		this.hashValues = hashValues;
	}
	
	/**
	 * Relies on HashSet semantics, so an entry equal by Hashvalue's equals and hashCode to one
	 * already present is not added twice.
	 */
	public void addHashValue(Hashvalue hashValue)
	{
		this.hashValues.add(hashValue);
	}

	public Boolean getIsArs() {
		return isArs;
	}

	public void setIsArs(Boolean isArs) {
		this.isArs = isArs;
	}
}
