/*
 * Keeps a list of byte-array hashes and re-sorts it with ByteArrayComparator after most changes:
 * shorter arrays come first, then arrays are ordered by unsigned bytes. It also converts the list
 * to and from a DER SEQUENCE of OCTET STRINGs. The sorted order makes the encoding and equals
 * independent of insertion order, but only while changes go through sorting methods. add(o,
 * false), removeAll and edits through the iterator or subList views skip the re-sort. Static
 * helpers replace null slots in arrays and matrices with empty sequences and strip leading nulls.
 */
package fraunhofer.sit.archisoft.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.DERSequence;

public class HashSequence implements Serializable {
	private static final long serialVersionUID = -8414997032618640922L;
	
	/**
	 * Elements are stored by reference, so changing an array after adding it can break the sort
	 * order.
	 */
	private ArrayList<byte[]> vec = new ArrayList<byte[]>();
	
	public HashSequence() {
		super(); 
	}
	
	/**
	 * Fills all empty fields of a 2-dimensional Hashsequence-Array
	 * @param matrix		- The Hashsequence-Array to be filled
	 * @return				- The filled Hashsequence-Array
	 */
	public static HashSequence[][] fillMatrix(HashSequence[][] matrix) {
		// Fills the matrix in place and returns the same object. Rows may have different lengths.
		for (int p = 0; p < matrix.length; p++) {
			for (int i = 0; i < matrix[p].length; i++) {
				if (matrix [p][i] == null) {
					matrix[p][i] = new HashSequence();
				}
			}
		}
		return matrix;		
	}
	
	/**
	 * Fills all empty fields of a 1-dimensional Hashsequence-Array
	 * @param array			- The Hashsequence-Array to be filled
	 * @return				- The filled Hashsequence-Array
	 */
	public static HashSequence[] fillArray(HashSequence[] array) {
		for (int p = 0; p < array.length; p++) {
			if (array [p] == null) {
				array[p] = new HashSequence();
			}
		}
		return array;		
	}
	
	/**
	 * Sorts the list "vec" with the {@link ByteArrayComparator}.
	 */	
	private void sort() {
		Collections.sort(vec, new ByteArrayComparator());		
	}
		
	/**
	 * Removes null values at the beginning of an Hashsequence.
	 * Returns null if the array contains only null values.
	 * @param sequence		- The Hashsequence-Array, which is checked and cleaned.
	 * @return				- The cleaned Hashsequence-Array
	 */	
	public static HashSequence[] removeNullValues(HashSequence[] sequence) {
		// temporary array which is returned
		HashSequence[] shiftedHashtree = null;
		// iterating hashSequence
		for (int i = 0; i < sequence.length; i++) {
			// while only null values are in Begin
			if (sequence[i] != null) {
				// create empty temporary array
				shiftedHashtree = new HashSequence[sequence.length - i];
				// shift array to beginning
				System.arraycopy(sequence, i, shiftedHashtree, 0, sequence.length - i);
				// break after finding first non-null value
				break;
			}
		}
		// Example: [null, null, A, null] yields [A, null], so inner and trailing nulls stay. An
		// empty or all-null input returns null, not an empty array.
		return shiftedHashtree;
	}
	
	/**
	 * Every call costs a full sort, so bulk loads are cheaper through addAll, which sorts once.
	 */
	public boolean add(byte[] o) {
		return add (o, true);
	}
	
	/**
	 * With sort false the element is appended at the end, and the list stays unsorted until the
	 * next sorting call, such as addElement or remove.
	 */
	public boolean add(byte[] o, boolean sort) {
		boolean succes = vec.add (o);
		if (sort) {
			sort();
		}
		return succes;
	}
	
	public boolean addAll(Collection<byte[]> c) {
		boolean succes = vec.addAll(c);
		sort();
		return succes;
	}

	public synchronized void addElement(byte[] obj) {
		vec.add(obj);
		sort();		
	}

	public void clear() {
		vec.clear();
	}
	
	public boolean contains(byte[] b) {
		// Compares by content, so an equal copy of a stored hash counts as present. Arrays of a
		// different length are skipped before the byte loop.
		for (int i =0; i < vec.size(); i++) {
			byte[] vb = vec.get(i);
			boolean found = true;
			if (b.length != vb.length) {
				continue;
			}
			for (int j = 0; j < b.length; j++) {
				if (b[j] != vb[j]) {
					found = false;
					break;
				}
			}
			if (found) {
				return true;
			}
		}
		// Reached only when no content match was found. ArrayList.contains compares arrays by
		// reference.
		return vec.contains(b);
	}

	public boolean containsAll(Collection<byte[]> c) {
		for (byte[] b : c) {
			if (!contains(b)) {
				return false;
			}
		}
		return true;
	}
	
	public synchronized Object elementAt(int index) {
		return vec.get(index);
	}
	
	public synchronized void ensureCapacity(int minCapacity) {
		vec.ensureCapacity(minCapacity);
	}
	
	@Override
	public boolean equals(Object obj) {
		// Accepts obj when this object is an instance of obj's class.
		if (obj != null && obj.getClass().isInstance(this)) {
			HashSequence seq = (HashSequence) obj;
			// Copies the other sequence's elements and sorts the copy, so it can be compared
			// position by position with this list, which is taken to be sorted already.
			ArrayList<byte[]> newvec = new ArrayList<byte[]>();
			boolean equals = true;
			byte[][] bytes = new byte[seq.size()][];
			for (int p = 0; p < seq.size(); p++) {
				bytes[p] = seq.get(p);
				newvec.add(bytes[p]);
			}
			if (newvec.size() != vec.size()) {
				return false;
			}
			Collections.sort(newvec, new ByteArrayComparator());
			// Example: the other sequence holds [{2},{1}] and this one holds [{1},{2}]. The sorted
			// copy is [{1},{2}], so every position matches and the result is true.
			for (int p = 0; p < newvec.size(); p++) {
				byte[] interima = newvec.get(p);
				byte[] interimb = vec.get(p);
				if (!Arrays.equals(interima, interimb)) {
					equals = false;
				}
			}
			
			vec.equals(newvec);
			return equals;
		}
		// Any other object, including null, is compared with the underlying ArrayList, which only
		// another List could equal.
		return vec.equals(obj);
	}

	public synchronized Object firstElement() {
		// Returns null on an empty sequence, whereas elementAt and get throw
		// IndexOutOfBoundsException.
		if (vec == null || vec.size() == 0) {
			return null;
		}
		return vec.get(0);
	}
	
	public byte[] get(int index) {
		return vec.get(index);
	}

	public int indexOf(Object o) {
		return vec.indexOf(o);
	}

	public boolean isEmpty() {
		return vec.isEmpty();
	}

	public Iterator<byte[]> iterator() {
		return vec.iterator();
	}

	public int lastIndexOf(Object o) {
		return vec.lastIndexOf(o);
	}
	
	public ListIterator<byte[]> listIterator() {
		return vec.listIterator();
	}

	public ListIterator<byte[]> listIterator(int index) {
		return vec.listIterator(index);
	}

	public Object remove(int index) {
		Object removed = vec.remove(index);
		sort();
		return removed;
	}

	public boolean remove(Object o) {
		boolean success = vec.remove(o);
		sort();
		return success;
	}

	/**
	 * Unlike remove, this does not re-sort. ArrayList.removeAll matches elements by array
	 * reference.
	 */
	public boolean removeAll(Collection<byte[]> c) {
		return vec.removeAll(c);
	}
	
	public boolean retainAll(Collection<byte[]> c) {
		boolean success = vec.retainAll(c);
		sort();
		return success;
	}

	public int size() {
		return vec.size();
	}
	
	public List<byte[]> subList(int fromIndex, int toIndex) {
		return vec.subList(fromIndex, toIndex);
	}

	public Object[] toArray() {
		return vec.toArray();
	}
	
	public Object[] toArray(Object[] a) {
		return vec.toArray(a);
	}

	@Override
	public String toString() {
		return vec.toString();
	}

	/**
	 * Writes the elements in current list order, each as a DER OCTET STRING inside one DER
	 * SEQUENCE. An empty list encodes as an empty SEQUENCE.
	 */
	public byte[] getEncodedAsn1Sequence() throws IOException {
		ASN1Sequence sequence = null;
		DEREncodableVector vector = new DEREncodableVector();
		Iterator<byte[]> itte =  vec.iterator();
		while (itte.hasNext()) {
			byte[] bytes = itte.next();
			ASN1OctetString string =  new DEROctetString(bytes);
			vector.add(string);
		}
		
		sequence = new DERSequence(vector);
		 ASN1Primitive derObject = sequence;
	        ByteArrayOutputStream bout = new ByteArrayOutputStream();
	        DEROutputStream derOut = new DEROutputStream(bout);
	        derOut.writeObject(derObject);
	        return bout.toByteArray();
	}
	
	/**
	 * Reads only the first ASN.1 object from the input, and each of its elements must be an OCTET
	 * STRING. Because add sorts after each element, the result is sorted whatever the encoded
	 * order.
	 */
	public static HashSequence parseAsn1Sequence(byte[] encoded) throws IOException {
        ByteArrayInputStream bin = new ByteArrayInputStream(encoded);
        ASN1InputStream derIn = new ASN1InputStream(bin);
        ASN1Primitive derObject = derIn.readObject();
        ASN1Sequence vector = DERSequence.getInstance(derObject);
        HashSequence sequence = new HashSequence();
        ASN1OctetString octetString = null;
        for (int i = 0; i < vector.size(); i++ ) {
        	octetString = ASN1OctetString.getInstance(vector.getObjectAt(i));
        	sequence.add(octetString.getOctets());
        	
        }
        
		return sequence;
	}
	
	@Override
	public int hashCode() {
		// Every instance returns the same constant, which stays consistent with equals. When
		// assertions are enabled, the call throws AssertionError instead.
		assert false : "hashCode not designed";
		return 42;
	}
}
