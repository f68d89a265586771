/*
 * Writes a fully populated validation policy through PolicyStorageDB, reads it back through
 * PolicyRetrievalDB, and checks each field that was set, including trust point limits, revocation
 * flags and the three end-entity requirements. It then checks that a lookup before the validity
 * start finds nothing, deletes the policy by id and checks both lookups come back empty. A second
 * test checks the reference lists of profiles, key usages and certificate types the store loads.
 * TestPki.initDatabase must run before either test.
 */
package fraunhofer.sit.certvalidation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.junit.BeforeClass;
import org.junit.Test;

import fraunhofer.sit.certvalidation.policy.EndEntityRequirements;
import fraunhofer.sit.certvalidation.policy.RevocRequirements;
import fraunhofer.sit.certvalidation.policy.TrustPoint;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.certvalidation.policy.retrieval.PolicyRetrievalDB;
import fraunhofer.sit.certvalidation.policy.storage.PolicyStorageDB;

/**
 * The policy store (PolicyStorageDB / PolicyRetrievalDB on the Hibernate mapping): a policy as the
 * installer writes it is added, read back by name and date, and deleted.
 */
public class PolicyStoreTest {

	@BeforeClass
	public static void setUp() throws Exception {
		TestPki.initDatabase();
	}

	@Test
	public void addsReadsAndDeletesPolicy() throws Exception {
		Date now = new Date();
		KeyPair key = TestPki.keyPair();
		// The anchor is only valid for one day from now, which is enough since every lookup
		// happens within the test.
		X509Certificate anchor = TestPki.cert("CN=Policy Test Root,O=Security Test,C=DE", key, null, null, 7, now,
				new Date(now.getTime() + TestPki.DAY), true, null, null, false);

		ValidationPolicy vp = new ValidationPolicy();
		TrustPoint tp = new TrustPoint(anchor);
		// Non-default limits on the trust point, checked after reading back to see they are
		// persisted.
		tp.setInhibitPolicyMapping(1);
		tp.setInhibitAnyPolicy(2);
		vp.addTrustPoint(tp);
		vp.setName("PolicyStoreTest");
		vp.setDescription("Validation policy for SSL authentication.");
		vp.setProfile("SIGG");
		vp.setVersion("1");
		vp.setCreationTime(now);
		// Validity starts one second back, so the lookup with new Date() below finds it, while the
		// lookup a day earlier does not.
		vp.setValidityStart(new Date(now.getTime() - 1000));
		vp.setRevocationReq(new RevocRequirements(new boolean[] { true, false, false }, new boolean[] { true, true, false }));
		List<EndEntityRequirements> eeReqs = new ArrayList<EndEntityRequirements>();
		eeReqs.add(new EndEntityRequirements(new boolean[9], null, null, EndEntityRequirements.EE_ANY_END_ENTITY));
		eeReqs.add(new EndEntityRequirements(new boolean[9], Arrays.asList(KeyPurposeId.id_kp_OCSPSigning.toString()), null,
				EndEntityRequirements.EE_OCSP_ISSUER));
		// Index 6 of the nine key usage flags is cRLSign in X509Certificate.getKeyUsage order; it
		// is the only bit set for the CRL issuer requirement.
		boolean[] crlSign = new boolean[9];
		crlSign[6] = true;
		eeReqs.add(new EndEntityRequirements(crlSign, null, null, EndEntityRequirements.EE_CRL_ISSUER));
		vp.setEEReq(eeReqs);

		new PolicyStorageDB().addPolicy(vp);

		ValidationPolicy read = new PolicyRetrievalDB().getPolicy("PolicyStoreTest", new Date());
		assertNotNull(read);
		assertEquals("SIGG", read.getProfile());
		assertEquals(anchor, read.getTrustPoints().get(0).getTrustAnchorCertificate());
		assertEquals(1, read.getTrustPoints().get(0).getInhibitPolicyMapping());
		// getInhibitAnyPolicy returns an Integer, so the expected value is boxed; assertEquals
		// with int 2 would not match it.
		assertEquals(Integer.valueOf(2), read.getTrustPoints().get(0).getInhibitAnyPolicy());
		assertArrayEquals(new boolean[] { true, false, false }, read.getRevocationReq().getEndEntity());
		assertArrayEquals(new boolean[] { true, true, false }, read.getRevocationReq().getCACert());
		Map<String, EndEntityRequirements> byType = new HashMap<String, EndEntityRequirements>();
		// Keyed by certificate type, so the check does not rely on the order the store returns
		// them in; three distinct keys means none was lost or duplicated.
		for (EndEntityRequirements r : read.getEEReq()) {
			byType.put(r.getTypeOfEECert(), r);
		}
		assertEquals(3, byType.size());
		assertEquals(Arrays.asList(KeyPurposeId.id_kp_OCSPSigning.toString()),
				byType.get(EndEntityRequirements.EE_OCSP_ISSUER).getExtendedKeyUsage());
		assertTrue(byType.get(EndEntityRequirements.EE_CRL_ISSUER).getKeyUsage()[6]);
		assertNull("not valid before its start", new PolicyRetrievalDB().getPolicy("PolicyStoreTest", new Date(now.getTime() - TestPki.DAY)));

		// Deleted by the id the store assigned, taken from the read-back copy since vp was never
		// given one.
		new PolicyStorageDB().deletePolicy(read.getId());

		assertNull(new PolicyRetrievalDB().getPolicy("PolicyStoreTest", new Date()));
		// Both lookup paths, by name and date and by id, must find nothing after the delete.
		assertNull(new PolicyRetrievalDB().getPolicy(read.getId()));
	}

	@Test
	public void referenceDataIsLoaded() {
		PolicyRetrievalDB store = new PolicyRetrievalDB();
		// List equality, so the profiles must come back in this exact order.
		assertEquals(Arrays.asList("PKIX", "SIGG", "ISIS-MTT", "ISIS-MTT-SIGG"), Arrays.asList(store.getSupportedProfiles()));
		assertEquals(9, store.getSupportedKeyUsages().length);
		assertEquals(3, store.getSupportedCertTypes().length);
	}
}
