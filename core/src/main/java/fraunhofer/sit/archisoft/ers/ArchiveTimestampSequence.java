/*
 * Holds the list of archive timestamp chains and converts it to and from a DER SEQUENCE via the
 * ArchiveTimeStampSequence ASN.1 class. parseInstance copies each chain of the decoded wrapper
 * into a new list and keeps the wrapper; getEncoded rebuilds the wrapper from the list, and
 * getASN1Object uses that rebuild to return a structure matching the current list.
 */
package fraunhofer.sit.archisoft.ers;

import fraunhofer.sit.archisoft.ers.asn1.ArchiveTimeStampChain;
import fraunhofer.sit.archisoft.ers.asn1.ArchiveTimeStampSequence;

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
	
	/**
	 * Live list: the getter returns this same reference, so callers that add or remove chains
	 * change what the next getEncoded writes.
	 */
	private ArrayList<ArchiveTimeStampChain> archiveTspChainsList;
	private ArchiveTimeStampSequence archiveTspSequence;
	
	public static ArchiveTimestampSequence parseInstance(byte[] encoded) throws IOException {
		
		ByteArrayInputStream bin = new ByteArrayInputStream(encoded);

		ASN1InputStream derIn = new ASN1InputStream(bin);
		ASN1Primitive derObject = derIn.readObject();
		
		ArrayList<ArchiveTimeStampChain> archiveTspChainsList = new ArrayList<ArchiveTimeStampChain>();
		
		// The top-level object must be a SEQUENCE; any other type throws ClassCastException rather
		// than IOException.
		ArchiveTimeStampSequence archiveTspSequence = new ArchiveTimeStampSequence((ASN1Sequence) derObject);
		
		for (int i = 0; i < archiveTspSequence.size(); i++) {
			archiveTspChainsList.add(archiveTspSequence.get(i));
		}
		
		ArchiveTimestampSequence archiveTimestampSequence = new ArchiveTimestampSequence(archiveTspChainsList);
		archiveTimestampSequence.setASN1Object(archiveTspSequence);

		return archiveTimestampSequence;
	}
	
	public ArchiveTimestampSequence(ArrayList<ArchiveTimeStampChain> archiveTspChainsList) {
		this.archiveTspChainsList = archiveTspChainsList;
	}
	
	public ArchiveTimestampSequence() {
		this.archiveTspChainsList = new ArrayList<ArchiveTimeStampChain>();
	}
	
	public ArrayList<ArchiveTimeStampChain> getArchiveTspChainsList() {
		return archiveTspChainsList;
	}

	public void setArchiveTspChainsList(
			ArrayList<ArchiveTimeStampChain> archiveTspChainsList) {
		this.archiveTspChainsList = archiveTspChainsList;
	}
	
	public byte[] getEncoded() throws IOException {

		ASN1EncodableVector vector = new ASN1EncodableVector();
		
		// Chains are written in list order; an empty list gives an empty SEQUENCE.
		for (int i = 0; i < archiveTspChainsList.size(); i++) {
			ArchiveTimeStampChain archiveTimestampChain = archiveTspChainsList.get(i);
			vector.add(archiveTimestampChain);
		}

		ASN1Sequence asn1ArchiveTspChainsSequence = new DERSequence(vector);

		this.archiveTspSequence = new ArchiveTimeStampSequence(asn1ArchiveTspChainsSequence);

		ASN1Primitive derObject = archiveTspSequence.toASN1Primitive();
		
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DEROutputStream derOut = new DEROutputStream(bout);
		derOut.writeObject(derObject);
		
		return bout.toByteArray();
	}
	
	public ArchiveTimeStampSequence getASN1Object() throws IOException {
		// Re-parses the new encoding so malformed output raises IOException; the value returned is
		// the wrapper getEncoded just built.
		ArchiveTimestampSequence.parseInstance(getEncoded());			
		if (this.archiveTspSequence != null) {
			return this.archiveTspSequence;
		}		
		return null;
	}

	private void setASN1Object(ArchiveTimeStampSequence archiveTspSequence) {
		this.archiveTspSequence = archiveTspSequence;
	}
	


}
