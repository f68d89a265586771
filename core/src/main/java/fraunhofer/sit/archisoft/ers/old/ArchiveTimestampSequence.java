/*
 * Holds an ordered list of ArchiveTimeStampChain values and converts it to and from a DER SEQUENCE
 * OF chains. parseInstance decodes the bytes, copies each chain into a new list and remembers the
 * ASN.1 wrapper. getEncoded rebuilds the wrapper from the current list and stores it in
 * archiveTspSequence, which getASN1Object then returns.
 */
package fraunhofer.sit.archisoft.ers.old;

import fraunhofer.sit.archisoft.ers.asn1.old.ArchiveTimeStampChain;
import fraunhofer.sit.archisoft.ers.asn1.old.ArchiveTimeStampSequence;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.DERSequence;

public class ArchiveTimestampSequence {
    private ArrayList<ArchiveTimeStampChain> archiveTspChainsList;

    /**
     * ASN.1 form last read by parseInstance or built by getEncoded.
     */
    private ArchiveTimeStampSequence archiveTspSequence;

	/**
	 * ArchiveTimeStampSequence ::= SEQUENCE OF
	 * ArchiveTimeStampChain
	 *
	 * @param encoded
	 * @return ArchiveTimestampSequence-object created of an DER-encoded
	 * byte-array.
	 * @throws IOException
	 */
	public static ArchiveTimestampSequence parseInstance(byte[] encoded)
			throws IOException {

        ByteArrayInputStream bin = new ByteArrayInputStream(encoded);
        ASN1InputStream derIn = new ASN1InputStream(bin);
        ASN1Primitive derObject = derIn.readObject();

        ArrayList<ArchiveTimeStampChain> archiveTspChainsList =
                new ArrayList<ArchiveTimeStampChain>();
        // The top-level object must be a SEQUENCE; anything else fails the cast with
        // ClassCastException rather than IOException.
        ArchiveTimeStampSequence archiveTspSequence =
                new ArchiveTimeStampSequence((ASN1Sequence) derObject);

        // Chains are copied one by one into a new list, in encoded order.
        for (int i = 0; i < archiveTspSequence.size(); i++)
            archiveTspChainsList.add(archiveTspSequence.get(i));

        ArchiveTimestampSequence archiveTimestampSequence =
                new ArchiveTimestampSequence(archiveTspChainsList);
        archiveTimestampSequence.setASN1Object(archiveTspSequence);

        return archiveTimestampSequence;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up in the next
     * getEncoded.
     */
    public ArchiveTimestampSequence(
            ArrayList<ArchiveTimeStampChain> archiveTspChainsList) {
        this.archiveTspChainsList = archiveTspChainsList;
    }

    /**
     * Starts empty; encoding it before adding chains gives an empty SEQUENCE.
     */
    public ArchiveTimestampSequence() {
        archiveTspChainsList = new ArrayList<ArchiveTimeStampChain>();
    }

    public ArrayList<ArchiveTimeStampChain> getArchiveTspChainsList() {
        return archiveTspChainsList;
    }

    public void setArchiveTspChainsList(ArrayList<ArchiveTimeStampChain> list) {
        this.archiveTspChainsList = list;
    }

    public byte[] getEncoded() throws IOException {

        ASN1EncodableVector vector = new ASN1EncodableVector();
        for (int i = 0; i < archiveTspChainsList.size(); i++)
            vector.add(archiveTspChainsList.get(i));

        // Replaced on each call so it matches the current list.
        archiveTspSequence =
                new ArchiveTimeStampSequence(new DERSequence(vector));
        ASN1Primitive derObject = archiveTspSequence.toASN1Primitive();
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DEROutputStream derOut = new DEROutputStream(bout);
		derOut.writeObject(derObject);
		return bout.toByteArray();
    }

    public ArchiveTimeStampSequence getASN1Object() throws IOException {
        // The parse result is discarded; the call refreshes archiveTspSequence through getEncoded,
        // and bytes that do not parse back surface here as an exception.
        ArchiveTimestampSequence.parseInstance(getEncoded());

        if (archiveTspSequence != null) {
            return archiveTspSequence;
        } else {
            return null;
        }
    }

    private void setASN1Object(ArchiveTimeStampSequence archiveTspSequence) {
        this.archiveTspSequence = archiveTspSequence;
    }
}
