package fraunhofer.sit.timestamp.tsp.asn1;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class TSAPolicyId extends ASN1ObjectIdentifier {
	
	/**
	 * Copies the dotted identifier into a new TSAPolicyId. A null argument throws
	 * NullPointerException.
	 */
	public static TSAPolicyId getInstance(ASN1ObjectIdentifier obj) {
		return new TSAPolicyId(obj.getId());
	}
	
	public TSAPolicyId(String identifier) {
		super(identifier);
	}
}
