package fraunhofer.sit.archisoft.ers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.security.MessageDigest;
import java.util.ArrayList;

import org.junit.Test;

import fraunhofer.sit.archisoft.ers.asn1.ArchiveTimeStampChain;
import fraunhofer.sit.archisoft.util.HashSequence;
import fraunhofer.sit.timestamp.tsp.OIDs;
import fraunhofer.sit.timestamp.tsp.TestTSA;
import fraunhofer.sit.timestamp.tsp.TimeStampToken;

/**
 * An RFC 4998 evidence record with one chain of two archive time-stamps (the second renews the
 * first) is encoded and parsed back.
 */
public class EvidenceRecordTest {

	@Test
	public void buildEncodeParse() throws Exception {
		TestTSA tsa = new TestTSA();
		MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
		byte[] doc1 = sha256.digest("document 1".getBytes("UTF-8"));
		byte[] doc2 = sha256.digest("document 2".getBytes("UTF-8"));
		sha256.update(doc1);
		byte[] root = sha256.digest(doc2);

		// first time-stamp over the root of the two documents; doc2 is the sibling of doc1
		HashSequence level = new HashSequence();
		level.add(doc2);
		TimeStampToken first = tsa.issue(root, new byte[] { 0x11 }, "20240101120000Z");
		ArchiveTimeStamp ats1 = new ArchiveTimeStamp(OIDs.SHA256, new HashSequence[] { level }, first);
		// renewal: time-stamp over the hash of the first time-stamp, no hash tree
		TimeStampToken second = tsa.issue(sha256.digest(first.getEncoded()), new byte[] { 0x12 },
				"20250101120000Z");
		ArchiveTimeStamp ats2 = new ArchiveTimeStamp(OIDs.SHA256, null, second);

		ArchiveTimeStampChain chain = new ArchiveTimeStampChain();
		chain.addArchiveTimeStamp(ats1.getASN1Object());
		chain.addArchiveTimeStamp(ats2.getASN1Object());
		ArrayList<ArchiveTimeStampChain> chains = new ArrayList<ArchiveTimeStampChain>();
		chains.add(chain);
		EvidenceRecord record = new EvidenceRecord(new String[] { OIDs.SHA256 }, new ArchiveTimestampSequence(chains));
		byte[] encoded = record.getEncoded();

		EvidenceRecord parsed = EvidenceRecord.parseInstance(encoded);
		assertEquals(1, parsed.getVersion());
		assertArrayEquals(new String[] { OIDs.SHA256 }, parsed.getDigestAlgorithms());
		assertEquals(1, parsed.getArchiveTimestampSequence().getArchiveTspChainsList().size());
		ArchiveTimeStampChain parsedChain = parsed.getArchiveTimestampSequence().getArchiveTspChainsList().get(0);
		assertEquals(2, parsedChain.size());

		ArchiveTimeStamp p1 = parsedChain.getArchiveTimeStamp(0);
		assertEquals(OIDs.SHA256, p1.getDigestAlgorithm());
		assertEquals(1, p1.getReducedHashtree().length);
		assertArrayEquals(doc2, (byte[]) p1.getReducedHashtree()[0].get(0));
		assertTrue(p1.getTimestamp().verify(tsa.certificate));
		assertArrayEquals(root, p1.getTimestamp().getHashedMessage());
		assertEquals(1704110400000L, p1.getTimestamp().getGenTimeDate().getTime()); // 2024-01-01 12:00 UTC

		ArchiveTimeStamp p2 = parsedChain.getArchiveTimeStamp(1);
		assertEquals(0, p2.getReducedHashtree().length);
		assertTrue(p2.getTimestamp().verify(tsa.certificate));
		assertArrayEquals(sha256.digest(p1.getEncodedTimestamp()), p2.getTimestamp().getHashedMessage());

		// the encoding is stable: encoding the parsed record gives the same bytes
		assertArrayEquals(encoded, parsed.getEncoded());
	}

}
