package fraunhofer.sit.timestamp.tsp.asn1;

import java.util.Enumeration;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;

/**
 * Represents a textstring for errordescription. 
 * In TimeStampResponse used on error.
 * <pre>
 * PKIFreeText ::= 
 *       SEQUENCE SIZE (1..MAX) OF DERUTF8String
 * </pre>
 */
public class PKIFreeText extends DERSequence {
	/**
	 * Creates a PKIFreeText holding the strings of the given sequence.
	 */
	public static PKIFreeText getInstance(ASN1Sequence seq){
		// Every element must be a DERUTF8String, or the cast throws.
		@SuppressWarnings("rawtypes")
		Enumeration enumeration = seq.getObjects();
		PKIFreeText pkiFreeText = new PKIFreeText();
		while (enumeration.hasMoreElements()){
			DERUTF8String utf8String = (DERUTF8String)enumeration.nextElement();
			pkiFreeText.addString(utf8String.getString());
		}
		return pkiFreeText;
	}
	
	/**
	 * Basisconstructor.
	 */
	public PKIFreeText() {
	}

	/**
	 * Appends after any strings already present.
	 */
	public void addString(String text) {
		DERUTF8String utf8String = new DERUTF8String(text);
		seq.add(utf8String);
	}
	
	/**
	 * Throws when pos is outside the sequence or the element is not a UTF8 string.
	 */
	public String getStringAt(int pos) {
		DERUTF8String utf8String = (DERUTF8String)getObjectAt(pos);
		return utf8String.getString();
	}
	
	/**
	 * Retrieves all elements of this PKIFreeText as strings.
	 * @return String[] all elements contained.
	 */
	public String[] getStrings() {
		// An empty sequence yields an empty array. The order follows the sequence.
		@SuppressWarnings("rawtypes")
		Enumeration enumeration = getObjects();
		Vector<String> v = new Vector<>();
		while (enumeration.hasMoreElements()) {
			DERUTF8String utf8String = (DERUTF8String)enumeration.nextElement();
			v.add(utf8String.getString());
		}
		String[] strings = new String[v.size()];
		for (int i=0; i < strings.length; i++) {
			strings[i] = v.elementAt(i);
		}
		return strings;
	}
	
	/**
	 * Setzt alle Textelemente von PKIFreeText.
	 * <br/>
	 * <em>Warning:</em> Elements that are already inside of this PKIFreeText
	 * get not removed.
	 */
	public void setText(String[] text) {
		// Appends in array order after existing elements. A null array throws
		// NullPointerException.
		for (int i=0; i<text.length;i++) {
			DERUTF8String utf8String = new DERUTF8String(text[i]);
			seq.add(utf8String);
		}
	}
}
