/*
 * Models an evidence record as a version, a list of digest algorithm OIDs, optional CryptoInfos
 * and EncryptionInfo, and an ArchiveTimestampSequence, and converts it to and from DER through
 * EvidenceRec. Parsing decodes the top-level structure, turns each AlgorithmIdentifier into its
 * OID string, and passes the DER of the inner sequence to ArchiveTimestampSequence.parseInstance.
 * Encoding goes the other way and takes the inner sequence from
 * ArchiveTimestampSequence.getASN1Object, which itself encodes and re-parses that sequence. The
 * built EvidenceRec is stored in evidenceRec, which getASN1Object returns after encoding.
 */
package fraunhofer.sit.archisoft.ers.old;

import fraunhofer.sit.archisoft.ers.asn1.old.ArchiveTimeStampSequence;
import fraunhofer.sit.archisoft.ers.asn1.old.CryptoInfos;
import fraunhofer.sit.archisoft.ers.asn1.old.EncryptionInfo;
import fraunhofer.sit.archisoft.ers.asn1.old.EvidenceRec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class EvidenceRecord {
    /**
     * Last EvidenceRec read by parseInstance or built by getEncoded.
     */
    private EvidenceRec evidenceRec;

    /**
     * Defaults to 1 for records made with the constructor; parseInstance replaces it with the
     * decoded value.
     */
    private int version = 1;
    /**
     * Dotted OID strings; parameters are dropped when parsing and written as NULL when encoding.
     */
    private String[] digestAlgorithms;
    private CryptoInfos cryptoInfos;
    private EncryptionInfo encryptionInfo;
    private ArchiveTimestampSequence archiveTimestampSequence;

    /**
     * <pre>
     * EvidenceRecord ::= SEQUENCE {
     * version Integer(1),
     * digestAlgorithms Sequence of AlgorithmIdentfiers,
     * cryptoInfos [0] CryptoInfos OPTIONAL,
     * encryptionInfo [1] EncryptionInfo OPTIONAL,
     * archiveTimeStampSequence ArchiveTimeStampSequence
     * }
     * </pre>
     *
     * @param encoded
     * @return EvidenceRecord-object created of an DER-encoded byte-array.
     * @throws IOException
     */
    public static EvidenceRecord parseInstance(byte[] encoded)
            throws IOException {
        ByteArrayInputStream bin = new ByteArrayInputStream(encoded);
        return parseInstance(bin);
    }

    /**
     * @param is
     * @return EvidenceRecord-object parsed from the given InputStream.
     * @throws IOException
     */
    public static EvidenceRecord parseInstance(InputStream is)
            throws IOException {
        ASN1InputStream derIn = new ASN1InputStream(is);
        // Only the first ASN.1 object from the stream is decoded.
        ASN1Primitive derObject = derIn.readObject();

        int version;
        String[] digestAlgorithms = null;
        CryptoInfos cryptoInfos = null;
        EncryptionInfo encryptionInfo = null;
        ArchiveTimestampSequence archiveTimestampSequence = null;

        EvidenceRec evidenceRec = EvidenceRec.getInstance(derObject);

        // BigInteger.intValue keeps only the low 32 bits, so a version beyond int range does not
        // round-trip.
        version = evidenceRec.getVersion().getValue().intValue();

        // digestAlgorithms stays null only when EvidenceRec returns no sequence; an empty sequence
        // gives an empty array.
        if (evidenceRec.getDigestAlgorithms() != null) {
            ASN1Sequence seq = evidenceRec.getDigestAlgorithms();
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < seq.size(); i++) {
                AlgorithmIdentifier ident =
                        AlgorithmIdentifier.getInstance(seq.getObjectAt(i));
                list.add(ident.getAlgorithm().getId());
            }
            digestAlgorithms = new String[list.size()];
            digestAlgorithms = list.toArray(digestAlgorithms);
        }

        cryptoInfos = evidenceRec.getOptionalCryptoInfos();

        encryptionInfo = evidenceRec.getOptionalEncryptionInfo();

        ArchiveTimeStampSequence archiveTspSequence =
                evidenceRec.getArchiveTimestampsSequence();

        // The inner sequence is written back to DER so ArchiveTimestampSequence can parse it into
        // its own model, with one chain per list entry.
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DEROutputStream derOut = new DEROutputStream(bout);
        derOut.writeObject(archiveTspSequence);

        archiveTimestampSequence =
                ArchiveTimestampSequence.parseInstance(bout.toByteArray());

        EvidenceRecord evidenceRecord =
                new EvidenceRecord(digestAlgorithms, archiveTimestampSequence);
        evidenceRecord.setVersion(version);
        evidenceRecord.setCryptoInfos(cryptoInfos);
        evidenceRecord.setEncryptionInfo(encryptionInfo);
        evidenceRecord.setASN1Object(evidenceRec);

        return evidenceRecord;
    }

    /**
     * Version stays 1 and both optional infos stay null until set; archiveTimestampSequence must
     * be set before getEncoded, which dereferences it.
     */
    public EvidenceRecord(String[] digestAlgorithms,
                          ArchiveTimestampSequence archiveTimestampSequence) {
        this.digestAlgorithms = digestAlgorithms;
        this.archiveTimestampSequence = archiveTimestampSequence;
    }

    public byte[] getEncoded() throws IOException {
        // The version is written as stored; nothing holds it to 1.
        ASN1Integer version = new ASN1Integer(this.version);

        // Defaults to an empty SEQUENCE, so the required digestAlgorithms field is present even
        // when the array is null.
        ASN1Sequence digestAlgs = new DERSequence();

        if (digestAlgorithms != null) {
            ASN1EncodableVector v = new ASN1EncodableVector();

            for (int i = 0; i < digestAlgorithms.length; i++) {
                AlgorithmIdentifier ident =
                        new AlgorithmIdentifier(
                                new ASN1ObjectIdentifier(digestAlgorithms[i]),
                                new DERNull());
                v.add(ident);
            }
            digestAlgs = new DERSequence(v);
        }

        // cryptoInfos and encryptionInfo go in as they are, possibly null; the inner sequence
        // comes from getASN1Object of the ArchiveTimestampSequence, so its chains are encoded and
        // parsed again first.
        evidenceRec =
                new EvidenceRec(version, digestAlgs, cryptoInfos,
                        encryptionInfo, archiveTimestampSequence.getASN1Object());
        ASN1Primitive derObject = evidenceRec.toASN1Primitive();
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DEROutputStream derOut = new DEROutputStream(bout);
        derOut.writeObject(derObject);
        return bout.toByteArray();
    }

    public void setArchiveTimestampSequence(
            ArchiveTimestampSequence sequence) {
        this.archiveTimestampSequence = sequence;
    }

    public ArchiveTimestampSequence getArchiveTimestampSequence() {
        return archiveTimestampSequence;
    }

    public void setDigestAlgorithms(String[] digestAlgorithms) {
        this.digestAlgorithms = digestAlgorithms;
    }

    public String[] getDigestAlgorithms() {
        return digestAlgorithms;
    }

    public void setCryptoInfos(CryptoInfos cryptoInfos) {
        this.cryptoInfos = cryptoInfos;
    }

    public CryptoInfos getCryptoInfos() {
        return cryptoInfos;
    }

    public void setEncryptionInfo(EncryptionInfo encryptionInfo) {
        this.encryptionInfo = encryptionInfo;
    }

    public EncryptionInfo getEncryptionInfo() {
        return encryptionInfo;
    }

    public void setVersion(int i) {
        version = i;
    }

    public int getVersion() {
        return version;
    }

    public EvidenceRec getASN1Object() throws IOException {
        // The parse result is discarded; the call rebuilds evidenceRec from the current fields
        // through getEncoded and runs the whole record through parseInstance, so a record that
        // does not decode back fails here with an exception.
        EvidenceRecord.parseInstance(getEncoded());

        if (evidenceRec != null) {
            return evidenceRec;
        } else {
            return null;
        }
    }

    private void setASN1Object(EvidenceRec evidenceRec) {
        this.evidenceRec = evidenceRec;
    }
}
