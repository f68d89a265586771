/*
 * Orders byte arrays so that shorter arrays sort first, and arrays of equal length compare byte by
 * byte as unsigned values.
 */
package fraunhofer.sit.certvalidation.util;

import java.util.Comparator;

public class ByteArrayComparator implements Comparator{

	public int compare(Object obj1, Object obj2) {
		
		byte[] o1 = (byte[]) obj1;
		byte[] o2 = (byte[]) obj2;
		
		if (o1.length < o2.length) return -1;
		if (o2.length < o1.length) return 1;
		
		// arrays have the same length
		
		for (int i=0; i<o1.length; i++) {
			
			// Masking with 0xFF reads each byte as 0 to 255, so 0x80 ranks above 0x7F instead of
			// below it as a signed -128.
			int di1 = o1[i] & 0xFF;
			int di2 = o2[i] & 0xFF;
			
			if (di1 < di2) return -1;
			if (di2 < di1) return 1;
		}
		
		return 0;
	}

}
