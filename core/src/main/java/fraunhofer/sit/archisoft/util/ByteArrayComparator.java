package fraunhofer.sit.archisoft.util;

import java.io.Serializable;
import java.util.Comparator;

public class ByteArrayComparator
	implements Comparator<byte[]>, Serializable {
	
	private static final long serialVersionUID = 6920269044198465500L;

	/**
	 * Compares two byte arrays (byte[]) for ordering them within the hash sequence. 
	 * 
	 * @param firstbyte  first byte array
	 * @param secondbyte second byte array
	 * @return -1 if first byte array is less than second byte array
	 * 			0 if first byte array is equal to second byte array
	 * 			1 if first byte array is greater than second byte array
	 */
	@Override
	public int compare(byte[] firstbyte, byte[] secondbyte) {
		if (firstbyte.length < secondbyte.length) {
			return -1;
		}
		else if (secondbyte.length < firstbyte.length) {
			return 1;
		}
		else {								// array lengths are equal => compare their content
			for (int i = 0; i < firstbyte.length; i++) {
				int a = firstbyte[i] & 0xFF;
				int b = secondbyte[i] & 0xFF;
				if (a < b) {
					return -1;
				}
				else if (b < a) {
					return 1;
				}
			}

			return 0;		// both byte arrays are equal in content
		}
	}

}
