/*
 * Converts an archive time-stamp between DER bytes and a plain model of an optional digest
 * algorithm OID, a reduced hash tree of partial hash sequences, and a time-stamp token.
 * parseInstance decodes the bytes through ArchiveTS, pulls each part out, and keeps both the
 * ArchiveTS and the DER of the token's ContentInfo. getEncoded goes the other way: it builds a
 * fresh ArchiveTS from the current fields and stores it in archiveTsp before writing it as DER.
 * getASN1Object relies on that side effect, so the structure it returns reflects the current field
 * values.
 */
package fraunhofer.sit.archisoft.ers.old;

import fraunhofer.sit.archisoft.ers.asn1.old.ArchiveTS;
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
    /**
     * Dotted OID string of the digest algorithm, or null when the [0] field is absent or should
     * not be written.
     */
    private String digestAlgorithm;
    /**
     * Partial hash trees in encoded order; each HashSequence holds the raw hash values of one
     * PartialHashtree.
     */
    private HashSequence[] reducedHashtree;
    private TimeStampToken timestamp;

    /**
     * Last ASN.1 structure read by parseInstance or built by getEncoded; each getEncoded call
     * replaces it.
     */
    private ArchiveTS archiveTsp;

    /**
     * DER bytes of the time-stamp ContentInfo as read by parseInstance; objects made with the
     * public constructor leave it null.
     */
    private byte[] encodedTimestamp;

    /**
     * <pre>
     * ArchTimeStamp ::= SEQUENCE {
     * digestAlgorithm [0] AlgorithmIdentifier OPTIONAL,
     * attributes [1] Attributes OPTIONAL,
     * reducedHashtree [2] SEQUENCE OF PartialHashtree OPTIONAL,
     * timestamp ContentInfo }
     *
     * PartialHashtree ::= SEQUENCE OF OCTET STRING
     *
     * </pre>
     *
     * @param encoded
     * @return ArchiveTimestamp-object created of an DER-encoded byte-array.
     * @throws IOException
     */
    public static ArchiveTimeStamp parseInstance(byte[] encoded)
            throws IOException {

        ByteArrayInputStream bin = new ByteArrayInputStream(encoded);
        ASN1InputStream derIn = new ASN1InputStream(bin);
        ASN1Primitive derObject = derIn.readObject();

        String digestAlg = null;
        HashSequence[] temporHashtree;
        TimeStampToken token;

        ArchiveTS enhancedTsp = ArchiveTS.getInstance(derObject);

        AlgorithmIdentifier ident = enhancedTsp.getOptionalDigestAlgorithm();
        // Only the OID is kept and any algorithm parameters are dropped; digestAlg stays null when
        // [0] is missing.
        if (ident != null)
            digestAlg = ident.getAlgorithm().getId();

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
                            // Wrapping the element in a DEROctetString yields its DER encoding,
                            // which is decoded again; only elements that are OCTET STRINGs
                            // contribute their contents, and other element types are skipped.
                            DEROctetString octets = new DEROctetString(innerSeq.getObjectAt(n));
                            ASN1InputStream asn1In = new ASN1InputStream(octets.getOctets());
                            ASN1Primitive derObj = asn1In.readObject();
                            if (derObj instanceof DEROctetString) {
                                DEROctetString derOctetString = (DEROctetString) derObj;
                                partSeq.add(derOctetString.getOctets());
                            }
                            asn1In.close();
                        }
                        // Adding at index i keeps the partial trees in the order of the encoded
                        // SEQUENCE.
                        tempHashtree.add(i, partSeq);
                    }
                }
            }
        } catch (Exception ex) {
            // A decoding failure, such as an element that is not a SEQUENCE, is rethrown as
            // IOException carrying only the message, not the cause.
            throw new IOException(ex.getLocalizedMessage());
        }
        // When [2] is absent the list is empty, so the parsed object holds an empty array rather
        // than null.
        temporHashtree = tempHashtree
                .toArray(new HashSequence[tempHashtree.size()]);

        ContentInfo tempToken = enhancedTsp.getTimestamp();

        // The ContentInfo is re-encoded to DER so TimeStampToken can parse it from bytes; the same
        // bytes are kept as encodedTimestamp.
        ASN1Primitive derTokenObject = tempToken.toASN1Primitive();
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DEROutputStream derOut = new DEROutputStream(bout);
        derOut.writeObject(derTokenObject);
        byte[] encodedTimestamp = bout.toByteArray();

        ArchiveTimeStamp timestamp = null;
        token = TimeStampToken.parseInstance(encodedTimestamp);

        timestamp = new ArchiveTimeStamp(digestAlg, temporHashtree, token);
        timestamp.setAsn1Object(enhancedTsp);
        timestamp.setEncodedTimestamp(encodedTimestamp);

        return timestamp;
    }

    /**
     * Stores the references as given without copying; digestAlgOid must be null or a dotted OID,
     * or getEncoded fails when building the ASN1ObjectIdentifier.
     */
    public ArchiveTimeStamp(String digestAlgOid, HashSequence[] reducedHashtree,
                            TimeStampToken timestamp) {
        this.digestAlgorithm = digestAlgOid;
        this.reducedHashtree = reducedHashtree;
        this.timestamp = timestamp;
    }

    public byte[] getEncoded() throws IOException {
        // The [0] field is written, with NULL parameters, when digestAlgorithm holds a dotted OID
        // string; it is omitted when digestAlgorithm is null.
        AlgorithmIdentifier algorithmIdentifier = null;
        if (digestAlgorithm != null)
            algorithmIdentifier = new AlgorithmIdentifier(
                    new ASN1ObjectIdentifier(digestAlgorithm), new DERNull());

        ASN1Sequence sequence = null;

        // A null tree leaves sequence null for ArchiveTS; an empty array gives an empty SEQUENCE
        // instead.
        if (this.reducedHashtree != null) {
            ASN1EncodableVector vector = new ASN1EncodableVector();
            for (int i = 0; i < this.reducedHashtree.length; i++) {
                // The instanceof test is false for null entries, so they are dropped: a tree of
                // [a, null, b] encodes as two partial trees.
                if (this.reducedHashtree[i] instanceof HashSequence) {
                    HashSequence tempSequence = this.reducedHashtree[i];
                    ASN1EncodableVector innerVec = new ASN1EncodableVector();
                    for (int n = 0; n < tempSequence.size(); n++) {
                        // Each hash value is written as one OCTET STRING, the form parseInstance
                        // reads back in its inner loop.
                        ASN1OctetString string = new DEROctetString(tempSequence.get(n));
                        innerVec.add(string);
                    }
                    DERSequence innerSequence = new DERSequence(innerVec);
                    vector.add(innerSequence);
                }
            }
            sequence = new DERSequence(vector);
        }

        ContentInfo contentInfo = null;
        if (this.timestamp != null) {
            contentInfo = this.timestamp.getASN1Object();
        }

        // The attributes [1] argument is always passed as null.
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
        // The parse result is discarded; the call makes getEncoded rebuild archiveTsp from the
        // current fields, and an encoding that does not parse back surfaces here as an exception.
        ArchiveTimeStamp.parseInstance(getEncoded());

        if (archiveTsp != null) {
            return archiveTsp;
        } else {
            return null;
        }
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
