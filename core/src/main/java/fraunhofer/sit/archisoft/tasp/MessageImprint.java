package fraunhofer.sit.archisoft.tasp;

/**
 * A hash value together with the OID of the algorithm that produced it.
 */
public class MessageImprint {

	private String hashAlgorithm;
	private byte[] hashedMessage;

	public String getHashAlgorithm() {
		return hashAlgorithm;
	}

	public void setHashAlgorithm(String hashAlgorithm) {
		this.hashAlgorithm = hashAlgorithm;
	}

	public byte[] getHashedMessage() {
		return hashedMessage;
	}

	public void setHashedMessage(byte[] hashedMessage) {
		this.hashedMessage = hashedMessage;
	}

}
