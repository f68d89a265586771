package fraunhofer.sit.timestamp.tsp.asn1;

import org.bouncycastle.asn1.DERBitString;

/**
 * Failure information of a PKIStatusInfo, held as the bytes of one of the
 * name constants below.
 * <pre>
 *         PKIFailureInfo ::= BIT STRING {
 * badAlg           (0),
   badRequest       (2),
   badDataFormat    (5),
   timeNotAvailable (14),
   unacceptedPolicy (15),
   unacceptedExtension (16),
   addInfoNotAvailable (17),
   systemFailure    (25) }
 * </pre>
 */
public class PKIFailureInfo extends DERBitString {
	public static final String BAD_ALG = "badAlg", BAD_REQUEST = "badRequest",
			BAD_DATA_FORMAT = "badDataFormat",
			TIME_NOT_AVAILABLE = "timeNotAvailable",
			UNACCEPTED_POLICY = "unacceptedPolicy",
			UNACCEPTED_EXTENSION = "unacceptedExtension",
			ADD_INFO_NOT_AVAILABLE = "addInfoNotAvailable", 
			SYSTEM_FAILURE = "systemFailure";
	
	
	
	/**
	 * Creates a PKIFailureInfo from the trimmed bytes of the given bit string.
	 */
	public static PKIFailureInfo getInstance(DERBitString obj) {
		// The bit string's bytes are read as text in the platform default charset. Leading and
		// trailing characters up to U+0020 are trimmed.
		String info = new String(obj.getBytes());
		info = info.trim();
		PKIFailureInfo pkiFailureInfo = new PKIFailureInfo(info);
		return pkiFailureInfo;
	}
		
	/**
	 * Basic constructor.
	 */
	public PKIFailureInfo(String failureInfo) {
		// Stores the string's default-charset bytes, so getInstance on the result returns the same
		// name again.
		super(failureInfo.getBytes());
	}
}
