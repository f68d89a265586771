/*
 * Imports the shipped XML policy through XmlDatabaseMapper into the database set up by the test
 * Hibernate configuration. It then checks that DatabaseValidator and the static DatabaseAccess
 * queries answer from the stored data. Each test imports the policy itself and ends by calling
 * DatabaseAccess.closeSession.
 */
package fraunhofer.sit.dssc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fraunhofer.sit.dssc.exception.DsscException;
import fraunhofer.sit.dssc.mapping.XmlDatabaseMapper;
import fraunhofer.sit.dssc.model.DsscAlgorithm;
import fraunhofer.sit.dssc.persistence.DatabaseAccess;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * Stores the shipped XML policy in an in-memory H2 database with XmlDatabaseMapper and asks
 * DatabaseValidator about it.
 */
public class DatabaseValidatorTest {

	/**
	 * Uses the JVM's default time zone. The millisecond field lets a test name the last instant of
	 * a day, 23:59:59.999.
	 */
	private static Date date(String s) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(s);
	}

	@Test
	public void storedPolicyAnswersSuitability() throws Exception {
		XmlDatabaseMapper mapper = new XmlDatabaseMapper();
		// File(URI) accepts only a file URI, so the configuration resource must lie in a classpath
		// directory, not inside a jar.
		mapper.setHibernateConfigFile(new File(getClass().getResource("/dssc-test.hibernate.cfg.xml").toURI()));
		mapper.toDatabase(XmlValidator.readAll(getClass().getResourceAsStream("/dssc/policy.dssc.xml")), true);
		DatabaseAccess.closeSession();

		assertEquals("Default algorithm suitability policy",
				DatabaseAccess.getPolicies()[0].getPolicyName().getName());
		Validator v = new DatabaseValidator();
		AlgorithmSpec sha256 = new AlgorithmSpec();
		sha256.addOid("2.16.840.1.101.3.4.2.1");
		assertTrue(v.isAlgorithmSuitable(sha256, date("2030-06-01 12:00:00.000")));
		assertFalse(v.isAlgorithmSuitable(sha256, date("2036-06-01 12:00:00.000")));

		AlgorithmSpec rsa = new AlgorithmSpec();
		rsa.addOid("1.2.840.113549.1.1.11");
		rsa.addParameter("moduluslength", 1024);
		// With a 1024-bit modulus, the validator reports the last millisecond of the end day.
		assertEquals(date("2015-12-31 23:59:59.999"), v.getValidityEnd(rsa));

		AlgorithmSpec md5 = new AlgorithmSpec();
		md5.addOid("1.2.840.113549.2.5");
		try {
			// An OID that the stored policy lacks must throw DsscException rather than return
			// false.
			v.isAlgorithmSuitable(md5, new Date());
			fail("MD5 is not in the policy");
		} catch (DsscException e) {
			// expected
		}
		DatabaseAccess.closeSession();
	}

	@Test
	public void storedAlgorithmsAreFoundByExample() throws Exception {
		XmlDatabaseMapper mapper = new XmlDatabaseMapper();
		mapper.setHibernateConfigFile(new File(getClass().getResource("/dssc-test.hibernate.cfg.xml").toURI()));
		mapper.toDatabase(XmlValidator.readAll(getClass().getResourceAsStream("/dssc/policy.dssc.xml")), true);
		DatabaseAccess.closeSession();

		AlgorithmSpec rsa = new AlgorithmSpec();
		rsa.addOid("1.2.840.113549.1.1.11");
		rsa.addParameter("moduluslength", 2048);
		// The OID together with a 2048-bit modulus must match exactly one stored algorithm.
		DsscAlgorithm[] found = DatabaseAccess.getAlgorithmsByExample(rsa);
		assertEquals(1, found.length);
		assertEquals("SHA-256 with RSA", found[0].getName());

		AlgorithmSpec sha256 = new AlgorithmSpec();
		sha256.addUri("http://www.w3.org/2001/04/xmlenc#sha256");
		found = DatabaseAccess.getAlgorithmsByExample(sha256);
		assertEquals(1, found.length);
		assertEquals("SHA-256", found[0].getName());
		rsa = new AlgorithmSpec();
		rsa.addOid("1.2.840.113549.1.1.11");
		// Given only the OID of an algorithm stored with parameters, the lookup yields null, not
		// an empty array.
		assertNull("an algorithm with parameters", DatabaseAccess.getAlgorithmsByExample(rsa));
		DatabaseAccess.closeSession();
	}

	@Test
	public void failedImportKeepsStoredPolicy() throws Exception {
		XmlDatabaseMapper mapper = new XmlDatabaseMapper();
		mapper.setHibernateConfigFile(new File(getClass().getResource("/dssc-test.hibernate.cfg.xml").toURI()));
		byte[] xml = XmlValidator.readAll(getClass().getResourceAsStream("/dssc/policy.dssc.xml"));
		mapper.toDatabase(xml, true);
		try {
			// Dropping the PolicyIssueDate element makes this import throw. The count below checks
			// that the policy stored first survived.
			mapper.toDatabase(new String(xml, "UTF-8").replaceFirst("<PolicyIssueDate>.*</PolicyIssueDate>", "")
					.getBytes("UTF-8"), true);
			fail("a policy without issue date is not stored");
		} catch (RuntimeException e) {
			// expected
		}
		assertEquals(1, DatabaseAccess.getPolicies().length);
		DatabaseAccess.closeSession();
	}

	@Test
	public void policyWithPublisherUriImportsTwice() throws Exception {
		XmlDatabaseMapper mapper = new XmlDatabaseMapper();
		mapper.setHibernateConfigFile(new File(getClass().getResource("/dssc-test.hibernate.cfg.xml").toURI()));
		String uri = "<URI>http://www.example.org/dssc</URI>";
		// replace hits every occurrence, so a URI follows each Name ending in those words. That
		// fits PublisherType's order Name, Address, URI, because Address is optional.
		byte[] xml = new String(XmlValidator.readAll(getClass().getResourceAsStream("/dssc/policy.dssc.xml")), "UTF-8")
				.replace("policy</Name>", "policy</Name>" + uri).replace("administrator</Name>", "administrator</Name>" + uri)
				.getBytes("UTF-8");
		mapper.toDatabase(xml, true);
		// A second import of identical bytes must not add a duplicate policy.
		mapper.toDatabase(xml, true);
		assertEquals(1, DatabaseAccess.getPolicies().length);
		DatabaseAccess.closeSession();
	}
}
