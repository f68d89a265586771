package fraunhofer.sit.archisoft.archiveserver.model;

/**
 * A hash value of a document, computed with the referenced hash algorithm. The id is set by
 * Hibernate through the field.
 */
public class Hashvalue 
{
	private Long hashValueID;
	private byte[] hashValue;
	private Hashalgorithm hashAlgorithm;
	
	public Hashvalue()
	{
		
	}
	
	public byte[] getHashValue() {
		return hashValue;
	}
	public void setHashValue(byte[] hashValue) {
		this.hashValue = hashValue;
	}
	public Hashalgorithm getHashAlgorithm() {
		return hashAlgorithm;
	}
	public void setHashAlgorithm(Hashalgorithm hashAlgorithm) {
		this.hashAlgorithm = hashAlgorithm;
	}
}
