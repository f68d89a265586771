/*
 * Models an evidence record with version, digest algorithm OIDs, optional crypto and encryption
 * infos, and an archive timestamp sequence, and converts it to and from DER through EvidenceRec.
 * Parsing reduces each algorithm identifier to its OID and hands the timestamp sequence,
 * re-encoded to bytes, to ArchiveTimestampSequence.parseInstance. Encoding reverses this by
 * pulling the sequence's ASN.1 object, which in turn encodes its chains, so one getEncoded call
 * serializes the whole tree. getASN1Object returns the EvidenceRec built by that call.
 */
package fraunhofer.sit.archisoft.ers;

import fraunhofer.sit.archisoft.ers.asn1.ArchiveTimeStampSequence;
import fraunhofer.sit.archisoft.ers.asn1.CryptoInfos;
import fraunhofer.sit.archisoft.ers.asn1.EncryptionInfo;
import fraunhofer.sit.archisoft.ers.asn1.EvidenceRec;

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
	 * Defaults to 1 for records built with the constructor; parseInstance overwrites it with the
	 * decoded value.
	 */
	private int version = 1;
	private String[] digestAlgorithms;
	private CryptoInfos cryptoInfos;
	private EncryptionInfo encryptionInfo;
	private ArchiveTimestampSequence archiveTimestampSequence;

	private EvidenceRec evidenceRec;

	public static EvidenceRecord parseInstance(byte[] encoded)
			throws IOException {

		ByteArrayInputStream bin = new ByteArrayInputStream(encoded);
		return parseInstance(bin);
	}

	public static EvidenceRecord parseInstance(InputStream is) throws IOException {

		// Reads a single object; neither the ASN1InputStream nor the stream passed in is closed by
		// this method.
		ASN1InputStream derIn = new ASN1InputStream(is);
		ASN1Primitive derObject = derIn.readObject();
		
		String[] digestAlgorithms = null;
		CryptoInfos cryptoInfos = null;
		EncryptionInfo encryptionInfo = null;
		ArchiveTimestampSequence archiveTimestampSequence = null;		
		
		EvidenceRec evidenceRec = EvidenceRec.getInstance(derObject);
		
		// BigInteger.intValue keeps only the low 32 bits, so versions outside int range wrap
		// around.
		int version = evidenceRec.getVersion().getValue().intValue();
		
		if(evidenceRec.getDigestAlgorithms()!=null) {
			ASN1Sequence seq = evidenceRec.getDigestAlgorithms();
			ArrayList<String> list = new ArrayList<String>();
			for(int i=0; i< seq.size(); i++) {
				// Only the OID of each identifier is kept; parameters are dropped, and getEncoded
				// writes them back as NULL.
				AlgorithmIdentifier ident = AlgorithmIdentifier.getInstance(seq.getObjectAt(i));
				list.add(ident.getAlgorithm().getId());
			}
			digestAlgorithms =  new String[list.size()]; 
			digestAlgorithms = list.toArray(digestAlgorithms);
		}
		
		cryptoInfos = evidenceRec.getOptionalCryptoInfos();
		encryptionInfo = evidenceRec.getOptionalEncryptionInfo();
		
		ArchiveTimeStampSequence archiveTspSequence = evidenceRec.getArchiveTimestampsSequence();
		
		// The ASN.1 sequence is serialized and parsed again so the record holds the list-based
		// ArchiveTimestampSequence model rather than the raw structure.
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DEROutputStream derOut = new DEROutputStream(bout);
		derOut.writeObject(archiveTspSequence);
		
		archiveTimestampSequence = ArchiveTimestampSequence.parseInstance(bout.toByteArray());
		
		EvidenceRecord evidenceRecord = new EvidenceRecord(digestAlgorithms, archiveTimestampSequence);
		evidenceRecord.setVersion(version);
		evidenceRecord.setCryptoInfos(cryptoInfos);
		evidenceRecord.setEncryptionInfo(encryptionInfo);

		evidenceRecord.setASN1Object(evidenceRec);

		return evidenceRecord;
	}

	public EvidenceRecord(String[] digestAlgorithms,
			ArchiveTimestampSequence archiveTimestampSequence) {

		this.digestAlgorithms = digestAlgorithms;
		this.archiveTimestampSequence = archiveTimestampSequence;

	}

	public byte[] getEncoded() throws IOException {
		ASN1Integer version = new ASN1Integer(this.version);

		// With no algorithms set, an empty SEQUENCE is written instead of leaving the field out.
		ASN1Sequence digestAlgs = new DERSequence();

		if (digestAlgorithms != null) {
			ASN1EncodableVector v = new ASN1EncodableVector();
			for (int i = 0; i < digestAlgorithms.length; i++) {
				// Each entry must be a valid dotted OID string, or ASN1ObjectIdentifier throws
				// IllegalArgumentException; two OIDs, for example, yield a SEQUENCE of two
				// identifiers, each with NULL parameters.
				AlgorithmIdentifier ident = new AlgorithmIdentifier(
						new ASN1ObjectIdentifier(digestAlgorithms[i]),
						new DERNull());
				v.add(ident);
			}

			digestAlgs = new DERSequence(v);
		}

		// archiveTimestampSequence must be non-null here; its getASN1Object encodes and re-parses
		// the chains before they are embedded in the record.
		this.evidenceRec = new EvidenceRec(version, digestAlgs, cryptoInfos,
				encryptionInfo, archiveTimestampSequence.getASN1Object());

		ASN1Primitive derObject = evidenceRec.toASN1Primitive();

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DEROutputStream derOut = new DEROutputStream(bout);
		derOut.writeObject(derObject);

		return bout.toByteArray();
	}

	public void setArchiveTimestampSequence(
			ArchiveTimestampSequence archiveTimestampSequence) {
		this.archiveTimestampSequence = archiveTimestampSequence;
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
		this.version = i;
	}

	public int getVersion() {
		return version;
	}

	public EvidenceRec getASN1Object() throws IOException {
		// Re-parses the fresh encoding so malformed output raises IOException; returns the
		// EvidenceRec that getEncoded just stored.
		EvidenceRecord.parseInstance(getEncoded());
		if (this.evidenceRec != null) {
			return this.evidenceRec;
		}
		return null;
	}

	private void setASN1Object(EvidenceRec evidenceRec) {
		this.evidenceRec = evidenceRec;
	}

}
