/*
 * Converts an archive timestamp between its DER form and a plain model of digest algorithm OID,
 * reduced hash tree and timestamp token. parseInstance decodes the ASN.1 structure through
 * ArchiveTS, turns each inner sequence of octet strings into a HashSequence, and re-encodes the
 * embedded ContentInfo so TimeStampToken can parse it. getEncoded goes the other way, building a
 * fresh ArchiveTS from the current fields, and getASN1Object relies on that side effect to return
 * an up-to-date structure. The setters change only the model fields; the stored ASN.1 object
 * follows them only after the next getEncoded call.
 */
package fraunhofer.sit.archisoft.ers;

import fraunhofer.sit.archisoft.ers.asn1.ArchiveTS;
import fraunhofer.sit.archisoft.util.HashSequence;
import fraunhofer.sit.timestamp.tsp.TimeStampToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class ArchiveTimeStamp {

	private String digestAlgorithm;
	private HashSequence[] reducedHashtree;
	private TimeStampToken timestamp;

	/**
	 * ASN.1 form of this object: the parsed structure after parseInstance, replaced by a newly
	 * built one on each getEncoded call.
	 */
	private ArchiveTS archiveTsp;
	
	/**
	 * DER bytes of the timestamp token as read during parsing; only parseInstance sets this, so
	 * instances made with the constructor return null from getEncodedTimestamp.
	 */
	private byte[] encodedTimestamp;

	public static ArchiveTimeStamp parseInstance(byte[] encoded)
			throws IOException {

		// getting the ASN.1 object
		ByteArrayInputStream bin = new ByteArrayInputStream(encoded);
		ASN1InputStream derIn = new ASN1InputStream(bin);

		// Reads only the first ASN.1 object in the array; any bytes after it are not examined.
		ASN1Primitive derObject = derIn.readObject();

		ArchiveTS enhancedTsp = ArchiveTS.getInstance(derObject);

		// Stays null when the optional algorithm identifier is absent; otherwise only the dotted
		// OID is kept and any algorithm parameters are dropped.
		String digestAlg = null;
		AlgorithmIdentifier ident = enhancedTsp.getOptionalDigestAlgorithm();
		if (ident != null) {
			digestAlg = ident.getAlgorithm().getId();
		}

		ASN1Sequence sequence = enhancedTsp.getReducedHashtree();
		ArrayList<HashSequence> tempHashtree = new ArrayList<HashSequence>();
		
		HashSequence partSeq = null;

		try {

			if (sequence != null) {
				for (int i = 0; i < sequence.size(); i++) {

					if (sequence.getObjectAt(i) != null) {
						ASN1Sequence innerSeq = ASN1Sequence
								.getInstance(sequence.getObjectAt(i));
						partSeq = new HashSequence();

						for (int n = 0; n < innerSeq.size(); n++) {
							// Wraps the element's DER encoding in an octet string and reads it
							// back, so an element that is itself an OCTET STRING yields its
							// content bytes, while elements of any other type are skipped without
							// error.
							DEROctetString octets = new DEROctetString(innerSeq
									.getObjectAt(n));
							ASN1InputStream asn1In = new ASN1InputStream(
									octets.getOctets());
							ASN1Primitive derObj = asn1In.readObject();
							if (derObj instanceof DEROctetString) {
								DEROctetString derOctetString = (DEROctetString) derObj;
								partSeq.add(derOctetString.getOctets());
							}
							asn1In.close();
						}

						tempHashtree.add(i, partSeq);
					}
				}
			}

		} catch (Exception ex) {
			// Any failure while decoding the hash tree surfaces as an IOException carrying only
			// the message text.
			throw new IOException(ex.getLocalizedMessage());
		}

		HashSequence[] temporHashtree = tempHashtree.toArray(new HashSequence[tempHashtree.size()]);

		ContentInfo tempToken = enhancedTsp.getTimestamp();

		// The ContentInfo is serialized to DER so TimeStampToken.parseInstance can read it from
		// bytes; the same bytes are kept as encodedTimestamp.
		ASN1Primitive derTokenObject = tempToken.toASN1Primitive();

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DEROutputStream derOut = new DEROutputStream(bout);
		derOut.writeObject(derTokenObject);

		byte[] encodedTimestamp = bout.toByteArray();
		
		ArchiveTimeStamp timestamp = null;
		
		TimeStampToken token = TimeStampToken.parseInstance(encodedTimestamp);
		timestamp = new ArchiveTimeStamp(digestAlg, temporHashtree, token);
		
		timestamp.setAsn1Object(enhancedTsp);
		timestamp.setEncodedTimestamp(encodedTimestamp);
		
		return timestamp;
	}

	public ArchiveTimeStamp(String digestAlgOid, HashSequence[] reducedHashtree,
			TimeStampToken timestamp) {
		this.digestAlgorithm = digestAlgOid;
		this.reducedHashtree = reducedHashtree;
		this.timestamp = timestamp;
	}

	/**
	 * Builds a new ArchiveTS from the current fields and stores it in archiveTsp. digestAlgorithm
	 * must be a valid dotted OID string or null, in which case it is left out. The algorithm
	 * parameters are always written as NULL. If
	 * the hash tree is null, it is left out. Null array entries are skipped, and an empty array
	 * gives an empty sequence.
	 */
	public byte[] getEncoded() throws IOException {
		AlgorithmIdentifier algorithmIdentifier = null;
		if (digestAlgorithm != null) {
			algorithmIdentifier = new AlgorithmIdentifier(
					new ASN1ObjectIdentifier(digestAlgorithm), new DERNull());
		}
		
		ASN1Sequence sequence = null;
		
		if (reducedHashtree != null) {

			ASN1EncodableVector vector = new ASN1EncodableVector();
			for (int i = 0; i < reducedHashtree.length; i++) {
				if (reducedHashtree[i] instanceof HashSequence) {
					HashSequence tempSequence = reducedHashtree[i];

					ASN1EncodableVector innerVec = new ASN1EncodableVector();
					// Each hash becomes one OCTET STRING in list order; for example a HashSequence
					// holding two 32-byte hashes encodes as a SEQUENCE of two 32-byte OCTET
					// STRINGs.
					for (int n = 0; n < tempSequence.size(); n++) {
						ASN1OctetString string = new DEROctetString(
								tempSequence.get(n));
						innerVec.add(string);
					}
					DERSequence innerSequence = new DERSequence(innerVec);

					vector.add(innerSequence);
				}

			}

			sequence = new DERSequence(vector);
		}
		ContentInfo contentInfo = null;

		// A null token leaves contentInfo null when it is handed to the ArchiveTS constructor.
		if (timestamp != null) {
			contentInfo = timestamp.getASN1Object();
		}

		archiveTsp = new ArchiveTS(algorithmIdentifier, null,
				sequence, contentInfo);

		ASN1Primitive derObject = archiveTsp.toASN1Primitive();

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DEROutputStream derOut = new DEROutputStream(bout);
		derOut.writeObject(derObject);

		return bout.toByteArray();
	}

	public String getDigestAlgorithm() {
		return digestAlgorithm;
	}

	public HashSequence[] getReducedHashtree() {
		return reducedHashtree;
	}

	public TimeStampToken getTimestamp() {
		return timestamp;
	}

	public void setDigestAlgorithm(String oid) {
		this.digestAlgorithm = oid;
	}

	public void setReducedHashtree(HashSequence[] sequences) {
		this.reducedHashtree = sequences;
	}

	public void setTimestamp(TimeStampToken token) {
		this.timestamp = token;
	}
	
	public ArchiveTS getASN1Object() throws IOException {
		// Re-parses the fresh encoding so malformed output raises IOException here; the object
		// returned is the one getEncoded just stored in archiveTsp.
		ArchiveTimeStamp.parseInstance(getEncoded());
		if (archiveTsp != null) {
			return archiveTsp;
		}
		return null;
	}
	
	public byte[] getEncodedTimestamp() {
		return encodedTimestamp;
	}
	
	private void setAsn1Object(ArchiveTS enhancedTsp) {
		this.archiveTsp = enhancedTsp;
	}
	
	private void setEncodedTimestamp(byte[] encTimestamp) {
		this.encodedTimestamp = encTimestamp;
	}


}
