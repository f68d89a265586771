package fraunhofer.sit.timestamp.tsp.asn1;

import org.bouncycastle.asn1.DERBitString;

/**
 * Failure information of a PKIStatusInfo: the bit of one of the name constants below.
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
	
	
	
	private static final String[] NAMES = {BAD_ALG, BAD_REQUEST, BAD_DATA_FORMAT, TIME_NOT_AVAILABLE,
			UNACCEPTED_POLICY, UNACCEPTED_EXTENSION, ADD_INFO_NOT_AVAILABLE, SYSTEM_FAILURE};
	private static final int[] BITS = {0, 2, 5, 14, 15, 16, 17, 25};

	private String name;

	/**
	 * Creates a PKIFailureInfo named by the first of the bits above that is set (null name if none).
	 */
	public static PKIFailureInfo getInstance(DERBitString obj) {
		int value = obj.intValue();
		for (int i = 0; i < BITS.length; i++) {
			if ((value & mask(BITS[i])) != 0) {
				return new PKIFailureInfo(NAMES[i]);
			}
		}
		return new PKIFailureInfo(value, null);
	}

	/**
	 * Basic constructor: the bit of the given name constant.
	 */
	public PKIFailureInfo(String failureInfo) {
		this(mask(BITS[java.util.Arrays.asList(NAMES).indexOf(failureInfo)]), failureInfo);
	}

	private PKIFailureInfo(int value, String name) {
		super(value);
		this.name = name;
	}

	/**
	 * The name constant of this failure (null for a bit not listed above).
	 */
	public String getName() {
		return name;
	}

	// named bit n as DERBitString(int) holds it: bit 0 is the high bit of the lowest byte
	private static int mask(int bit) {
		return 1 << (8 * (bit / 8) + 7 - bit % 8);
	}
}
