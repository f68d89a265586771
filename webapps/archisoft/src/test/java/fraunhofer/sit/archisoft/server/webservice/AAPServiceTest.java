package fraunhofer.sit.archisoft.server.webservice;

import fraunhofer.sit.archisoft.server.ArchiveServerTomcat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fraunhofer.sit.archisoft.tasp.xml.XMLUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashSet;

import javax.xml.namespace.NamespaceContext;
import javax.xml.soap.SOAPMessage;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Iterator;

/**
 * The admin protocol AAP over SOAP 1.2: requests as an admin tool sends them (XML with the AAP
 * header and the WS-Security user name token) go to AAPService (/soap/aap of sun-jaxws.xml), which
 * hands them to AAPManager. The administrator of the seed data (role with permission adminTool)
 * sends them. No licence ticket is loaded, so the operations the code gates on the ticket refuse;
 * their work is run by tests that begin just behind the check.
 */
public class AAPServiceTest {

	private static final String NS = "http://www.sit.fraunhofer.de/aap/v1";

	private static ArchiveServerTomcat server;
	private static XPath xpath;

	@BeforeClass
	public static void start() throws Exception {
		server = new ArchiveServerTomcat();
		xpath = XPathFactory.newInstance().newXPath();
		xpath.setNamespaceContext(new NamespaceContext() {
			public String getNamespaceURI(String prefix) {
				return prefix.equals("aap") ? NS : "http://www.w3.org/2003/05/soap-envelope";
			}

			public String getPrefix(String uri) {
				return null;
			}

			public Iterator<String> getPrefixes(String uri) {
				return null;
			}
		});
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void configurationIsRead() throws Exception {
		SOAPMessage r = aap("GetTimestampService", "<aap:GetTimestampServiceReq redundance=\"0\"/>");
		assertEquals("0", text(r, "//aap:GetTimestampServiceResp/aap:RespStatus/aap:StatusCode"));
		assertEquals("Time-stamp server", text(r, "//aap:GetTimestampServiceResp/aap:Name"));
		assertEquals(server.base + "/tspserver/tsp", text(r, "//aap:GetTimestampServiceResp/aap:URL"));
		r = aap("GetTimestampService", "<aap:GetTimestampServiceReq redundance=\"1\"/>");
		assertEquals("1", text(r, "//aap:RespStatus/aap:StatusCode"));

		r = aap("IsCertificateValidationEnabled", "<aap:IsCertificateValidationEnabledReq/>");
		assertEquals("0", text(r, "//aap:RespStatus/aap:StatusCode"));
		assertEquals("false", text(r, "//aap:CertificateValidationSSL"));
		assertEquals("false", text(r, "//aap:CertificateValidationTimestamps"));

		// offset 60000 ms, interval 3600000 ms
		r = aap("GetTriggerConfiguration", "<aap:GetTriggerConfigurationReq/>");
		assertEquals("0", text(r, "//aap:RespStatus/aap:StatusCode"));
		assertEquals("1", text(r, "//aap:SimpleTrigger/aap:Start/aap:Minutes"));
		assertEquals("1", text(r, "//aap:SimpleTrigger/aap:Interval/aap:Hours"));

		// the hash algorithm of the hash trees of redundancy 0, as GetInfo names it
		r = aap("GetCurrentHashAlgorithm", "<aap:GetCurrentHashAlgorithmReq redundance=\"0\"/>");
		assertEquals("0", text(r, "//aap:RespStatus/aap:StatusCode"));
		assertTrue(text(r, "//aap:HashAlgorithm/aap:ObjectIdentifier").startsWith("2.16.840.1.101.3.4.2."));

		r = aap("IsJobRunning", "<aap:IsJobRunningReq type=\"any\"/>");
		assertEquals("0", text(r, "//aap:RespStatus/aap:StatusCode"));
		assertEquals("false", text(r, "//aap:IsJobRunningResp/aap:JobRunning"));
		r = aap("IsJobRunning", "<aap:IsJobRunningReq type=\"sleeping\"/>");
		assertEquals("1", text(r, "//aap:RespStatus/aap:StatusCode"));
	}

	@Test
	public void usersAndRolesAreRead() throws Exception {
		SOAPMessage r = aap("GetUser", "<aap:GetUserReq><aap:Username>admin</aap:Username></aap:GetUserReq>");
		assertEquals("0", text(r, "//aap:RespStatus/aap:StatusCode"));
		assertEquals("admin", text(r, "//aap:GetUserResp/aap:User/aap:Username"));
		assertEquals("admin", text(r, "//aap:GetUserResp/aap:User/aap:Roles/aap:Role"));

		r = aap("GetRoles", "<aap:GetRolesReq/>");
		assertEquals("0", text(r, "//aap:RespStatus/aap:StatusCode"));
		assertEquals("true", text(r, "boolean(//aap:Role[@name='admin']/aap:Permission[.='adminTool'])"));
		assertEquals("true", text(r, "boolean(//aap:Role[@name='dms']/aap:Permission[.='dmsPlugin'])"));
	}

	/** The operations the code gates on the licence ticket refuse (status 1) and change nothing. */
	@Test
	public void licenceGatedOperationsRefuse() throws Exception {
		String[][] gated = {
				{ "InitialTimestamping", "<aap:InitialTimestampingReq><aap:StartTimestampingDocuments>true</aap:StartTimestampingDocuments>"
						+ "<aap:StartTimestampingValidationData>false</aap:StartTimestampingValidationData></aap:InitialTimestampingReq>" },
				{ "Renewal", "<aap:RenewalReq><aap:TimestampRenewal redundance=\"0\"/></aap:RenewalReq>" },
				{ "SetTimestampService", "<aap:SetTimestampServiceReq redundance=\"0\"><aap:Name>other</aap:Name>"
						+ "<aap:URL>http://localhost:1/tsp</aap:URL></aap:SetTimestampServiceReq>" },
				{ "EnableCertificateValidation", "<aap:EnableCertificateValidationReq><aap:CertificateValidationSSL>true</aap:CertificateValidationSSL>"
						+ "<aap:CertificateValidationSignedDocuments>true</aap:CertificateValidationSignedDocuments>"
						+ "<aap:CertificateValidationTimestamps>true</aap:CertificateValidationTimestamps></aap:EnableCertificateValidationReq>" },
				{ "ConfigureTrigger", "<aap:ConfigureTriggerReq><aap:SimpleTrigger><aap:Start><aap:Hours>0</aap:Hours><aap:Minutes>5</aap:Minutes>"
						+ "<aap:Seconds>0</aap:Seconds></aap:Start><aap:Interval><aap:Hours>2</aap:Hours><aap:Minutes>0</aap:Minutes>"
						+ "<aap:Seconds>0</aap:Seconds></aap:Interval></aap:SimpleTrigger></aap:ConfigureTriggerReq>" },
				{ "ConfigureSMTP", "<aap:ConfigureSMTPReq><aap:SMTPHost>mail.example</aap:SMTPHost>"
						+ "<aap:SenderEMail>x@mail.example</aap:SenderEMail></aap:ConfigureSMTPReq>" },
				{ "EditUser", "<aap:EditUserReq><aap:Create><aap:Username>created</aap:Username><aap:Password>pw</aap:Password>"
						+ "<aap:Roles><aap:Role>admin</aap:Role></aap:Roles></aap:Create></aap:EditUserReq>" },
				{ "EditUser", "<aap:EditUserReq><aap:Delete><aap:Username>admin</aap:Username></aap:Delete></aap:EditUserReq>" } };
		for (String[] op : gated) {
			SOAPMessage r = aap(op[0], op[1]);
			assertEquals(op[0], "1", text(r, "//aap:RespStatus/aap:StatusCode"));
			assertTrue(op[0], text(r, "//aap:RespStatus/aap:Text").startsWith("Error - No valid licence ticket"));
		}
		SOAPMessage r = aap("GetTimestampService", "<aap:GetTimestampServiceReq redundance=\"0\"/>");
		assertEquals("Time-stamp server", text(r, "//aap:GetTimestampServiceResp/aap:Name"));
		r = aap("GetTriggerConfiguration", "<aap:GetTriggerConfigurationReq/>");
		assertEquals("1", text(r, "//aap:SimpleTrigger/aap:Start/aap:Minutes"));
		r = aap("GetUser", "<aap:GetUserReq><aap:Username>created</aap:Username></aap:GetUserReq>");
		assertEquals("false", text(r, "boolean(//aap:GetUserResp/aap:User)"));
	}

	/**
	 * Behind the licence check of ConfigureSMTP and EditUser: the configuration changed and written
	 * as ConfigurationAction does it (its re-initialisation of the components ends in the licence
	 * check of ComponentConfigurator.initComponents); a user stored as
	 * ConfigurationAction.createUser stores it. AAP answers with the new state, and the new user,
	 * an administrator, is let in.
	 */
	@Test
	public void configurationWorkBehindTheLicenceCheck() throws Exception {
		Object cc = server.inWebapp("server.ComponentConfigurator", "getInstance");
		Object mail = server.call(server.call(cc, "getArchiSoftServer"), "getMail");
		server.call(mail, "setSmtpHost", "mail.example");
		server.call(cc, "marshal");
		SOAPMessage r = aap("GetSMTP", "<aap:GetSMTPReq/>");
		assertEquals("0", text(r, "//aap:RespStatus/aap:StatusCode"));
		assertEquals("mail.example", text(r, "//aap:GetSMTPResp/aap:SMTPHost"));
		assertEquals("archisoftserver@localhost", text(r, "//aap:GetSMTPResp/aap:SenderEMail"));
		String written = new String(Files.readAllBytes(new File(
				"target/tomcat/webapps/archisoft/WEB-INF/classes/conf/archisoftserver/config.xml").toPath()), StandardCharsets.UTF_8);
		assertTrue(written.contains("mail.example"));

		HashSet<Object> roles = new HashSet<Object>();
		roles.add(server.inWebapp("server.persistence.DatabaseAccess", "getRoleByName", "admin"));
		Object hash = server.inWebapp("util.DrugStore", "hashPassword", "second");
		server.inWebapp("server.persistence.DatabaseAccess", "beginTransaction");
		server.inWebapp("server.persistence.DatabaseAccess", "setUser", "second", roles, hash, null, "second@localhost", "Second",
				"Admin", null, null);
		server.inWebapp("server.persistence.DatabaseAccess", "commitTransaction");
		server.inWebapp("server.persistence.DatabaseAccess", "closeSession");
		r = aap("second", "second", "GetUser", "<aap:GetUserReq><aap:Username>second</aap:Username></aap:GetUserReq>");
		assertEquals("0", text(r, "//aap:RespStatus/aap:StatusCode"));
		assertEquals("second@localhost", text(r, "//aap:GetUserResp/aap:User/aap:EMail"));
	}

	/**
	 * Behind the licence check of Renewal: the hash-tree renewal RenewalAction starts for
	 * redundancy 0 with SHA-512, called here directly. AAP then names SHA-512 as the hash algorithm
	 * of the hash trees.
	 */
	@Test
	public void renewalBehindTheLicenceCheck() throws Exception {
		String sha512 = "2.16.840.1.101.3.4.2.3";
		Object cc = server.inWebapp("server.ComponentConfigurator", "getInstance");
		Object ids = server.call(server.call(cc, "getAlgorithmConfigurationProvider"), "getJavaIdentifiersByOID", sha512);
		server.call(server.call(cc, "getHashtreeRenewer"), "renewHashtree", 0, ids, new java.util.Date());
		SOAPMessage r = aap("GetCurrentHashAlgorithm", "<aap:GetCurrentHashAlgorithmReq redundance=\"0\"/>");
		assertEquals("0", text(r, "//aap:RespStatus/aap:StatusCode"));
		assertEquals(sha512, text(r, "//aap:HashAlgorithm/aap:ObjectIdentifier"));
	}

	/**
	 * A new DSSC policy is uploaded: it is checked, stored below the webapp and named in the
	 * configuration; the components are then initialised again, which ends in the licence check of
	 * ComponentConfigurator.initComponents: without a ticket the upload is answered with status 1.
	 * The algorithm validity is answered from the DSSC policy.
	 */
	@Test
	public void algorithmSuitabilities() throws Exception {
		File stored = new File("target/tomcat/webapps/archisoft/WEB-INF/classes/conf/policy.dssc.xml");
		stored.delete();
		byte[] policy = Files.readAllBytes(new File("target/classes/conf/archisoftserver/policy.dssc.xml").toPath());
		SOAPMessage r = aap("UploadAlgorithmSuitabilities", "<aap:UploadAlgorithmSuitabilityPolicyReq><aap:DSSCPolicy datatype=\"xml\" verifySignature=\"false\">"
				+ Base64.getEncoder().encodeToString(policy) + "</aap:DSSCPolicy></aap:UploadAlgorithmSuitabilityPolicyReq>");
		assertEquals("1", text(r, "//aap:RespStatus/aap:StatusCode"));
		assertArrayEquals(policy, Files.readAllBytes(stored.toPath()));
		String written = new String(Files.readAllBytes(new File(
				"target/tomcat/webapps/archisoft/WEB-INF/classes/conf/archisoftserver/config.xml").toPath()), StandardCharsets.UTF_8);
		assertTrue(written.contains("/WEB-INF/classes/conf/policy.dssc.xml</DSSCPolicyFile>"));
		// not a policy: refused before anything is stored
		stored.delete();
		r = aap("UploadAlgorithmSuitabilities", "<aap:UploadAlgorithmSuitabilityPolicyReq><aap:DSSCPolicy datatype=\"xml\" verifySignature=\"false\">"
				+ Base64.getEncoder().encodeToString("<no/>".getBytes(StandardCharsets.UTF_8)) + "</aap:DSSCPolicy></aap:UploadAlgorithmSuitabilityPolicyReq>");
		assertEquals("1", text(r, "//aap:RespStatus/aap:StatusCode"));
		assertFalse(stored.exists());

		// SHA-256: suitable until the end of 2035
		r = aap("GetAlgorithmValidity", "<aap:GetAlgorithmValidityReq><aap:AlgorithmIdentifier>"
				+ "<aap:ObjectIdentifier>2.16.840.1.101.3.4.2.1</aap:ObjectIdentifier></aap:AlgorithmIdentifier></aap:GetAlgorithmValidityReq>");
		assertEquals("0", text(r, "//aap:RespStatus/aap:StatusCode"));
		assertEquals("true", text(r, "//aap:Validity/aap:Suitable"));
		assertEquals("2035-12-31", text(r, "//aap:Validity/aap:End"));
		// SHA-1 by its URI: no longer suitable
		r = aap("GetAlgorithmValidity", "<aap:GetAlgorithmValidityReq><aap:AlgorithmIdentifier>"
				+ "<aap:URI>http://www.w3.org/2000/09/xmldsig#sha1</aap:URI></aap:AlgorithmIdentifier></aap:GetAlgorithmValidityReq>");
		assertEquals("false", text(r, "//aap:Validity/aap:Suitable"));
		assertEquals("2015-12-31", text(r, "//aap:Validity/aap:End"));
		// RSA with a 1024 bit modulus: the policy's range for it ended in 2015
		r = aap("GetAlgorithmValidity", "<aap:GetAlgorithmValidityReq><aap:AlgorithmIdentifier>"
				+ "<aap:ObjectIdentifier>1.2.840.113549.1.1.1</aap:ObjectIdentifier></aap:AlgorithmIdentifier>"
				+ "<aap:Parameter name=\"moduluslength\">1024</aap:Parameter></aap:GetAlgorithmValidityReq>");
		assertEquals("false", text(r, "//aap:Validity/aap:Suitable"));
		// unknown to the policy
		r = aap("GetAlgorithmValidity", "<aap:GetAlgorithmValidityReq><aap:AlgorithmIdentifier>"
				+ "<aap:ObjectIdentifier>1.2.3.4</aap:ObjectIdentifier></aap:AlgorithmIdentifier></aap:GetAlgorithmValidityReq>");
		assertEquals("1", text(r, "//aap:RespStatus/aap:StatusCode"));
	}

	@Test
	public void pkiDataAndDatabaseCleaning() throws Exception {
		SOAPMessage r = aap("AddPKIData", "<aap:AddPKIDataReq><aap:LDAPService><aap:Host>ldap.localhost</aap:Host><aap:Port>0</aap:Port>"
				+ "<aap:BaseDN>o=test</aap:BaseDN></aap:LDAPService><aap:OCSPService><aap:URL>http://localhost:2560/ocsp</aap:URL>"
				+ "</aap:OCSPService></aap:AddPKIDataReq>");
		assertEquals("0", text(r, "//aap:RespStatus/aap:StatusCode"));
		r = aap("GetPKIData", "<aap:GetPKIDataReq/>");
		assertEquals("0", text(r, "//aap:RespStatus/aap:StatusCode"));
		assertEquals("http://localhost:2560/ocsp", text(r, "//aap:GetPKIDataResp/aap:OCSPService/aap:URL"));
		assertEquals("389", text(r, "//aap:GetPKIDataResp/aap:LDAPService[aap:Host='ldap.localhost']/aap:Port"));

		// an evidence record whose archiving period ended two days ago is removed
		String db = "server.persistence.DatabaseAccess";
		server.inWebapp(db, "beginTransaction");
		server.inWebapp(db, "setEDoc", 900L, 0, "admin", new java.util.Date(System.currentTimeMillis() - 2 * 86400000L), null,
				server.inWebapp(db, "getCurrentPolicy"));
		server.inWebapp(db, "commitTransaction");
		server.inWebapp(db, "closeSession");
		r = aap("CleanDatabase", "<aap:CleanDatabaseReq/>");
		assertEquals("0", text(r, "//aap:RespStatus/aap:StatusCode"));
		// the cleaner runs in a thread of its own: wait (10 s at most) until it has removed the record and ended
		for (int i = 0; i < 100 && (server.inWebapp(db, "getERecordByID", 900L, 0, "admin") != null || "true".equals(text(
				aap("IsJobRunning", "<aap:IsJobRunningReq type=\"databaseCleaner\"/>"), "//aap:IsJobRunningResp/aap:JobRunning"))); i++) {
			server.inWebapp(db, "closeSession");
			Thread.sleep(100);
		}
		server.inWebapp(db, "closeSession");
		r = aap("IsJobRunning", "<aap:IsJobRunningReq type=\"databaseCleaner\"/>");
		assertEquals("false", text(r, "//aap:IsJobRunningResp/aap:JobRunning"));
		assertEquals(null, server.inWebapp(db, "getERecordByID", 900L, 0, "admin"));
		server.inWebapp(db, "closeSession");
	}

	/** A response asked to be signed carries the server's XML signature over header and body. */
	@Test
	public void signedResponse() throws Exception {
		SOAPMessage r = server.soap("/soap/aap", envelope("admin", "admin", "true", "GetRoles", "<aap:GetRolesReq/>"));
		assertEquals("0", text(r, "//aap:RespStatus/aap:StatusCode"));
		assertTrue(XMLUtils.verifyAAPMessage(r));
		assertEquals("Archive Server", XMLUtils.getCertificate(r).getSubjectX500Principal().getName().replaceAll("CN=([^,]*),.*", "$1"));
	}

	/** A wrong password, a user without the permission adminTool and an unknown operation. */
	@Test
	public void refusals() throws Exception {
		SOAPMessage r = aap("admin", "wrong", "GetRoles", "<aap:GetRolesReq/>");
		assertEquals("aap:6", text(r, "//env:Fault/env:Code/env:Subcode/env:Value"));
		assertEquals("false", text(r, "boolean(//aap:GetRolesResp)"));
		// the nonce of the request comes back in the one AAP header
		assertEquals("1", text(r, "count(//aap:AAPHeader)"));
		assertEquals("AQIDBA==", text(r, "//aap:AAPHeader/aap:Nonce"));

		r = aap("Archiveserver", "archiveserver", "GetRoles", "<aap:GetRolesReq/>");
		assertEquals("aap:6", text(r, "//env:Fault/env:Code/env:Subcode/env:Value"));

		r = aap("PolicyFetch", "<aap:PolicyFetchReq/>");
		assertEquals("aap:1", text(r, "//env:Fault/env:Code/env:Subcode/env:Value"));
	}

	// ---- messages ----

	private static SOAPMessage aap(String operation, String body) throws Exception {
		return aap("admin", "admin", operation, body);
	}

	private static SOAPMessage aap(String user, String password, String operation, String body) throws Exception {
		return server.soap("/soap/aap", envelope(user, password, "false", operation, body));
	}

	private static byte[] envelope(String user, String password, String sign, String operation, String body) {
		String message = "<env:Envelope xmlns:env=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:aap=\"" + NS + "\""
				+ " xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\"><env:Header>"
				+ "<aap:AAPHeader version=\"1\"><aap:Operation>" + operation + "</aap:Operation><aap:Nonce>AQIDBA==</aap:Nonce>"
				+ "<aap:RequestParameter><aap:SignResponse>" + sign + "</aap:SignResponse></aap:RequestParameter></aap:AAPHeader>"
				+ "<wsse:Security><wsse:UsernameToken><wsse:Username>" + user + "</wsse:Username><wsse:Password>" + password
				+ "</wsse:Password></wsse:UsernameToken></wsse:Security></env:Header><env:Body>" + body + "</env:Body></env:Envelope>";
		return message.getBytes(StandardCharsets.UTF_8);
	}

	private static String text(SOAPMessage message, String path) throws Exception {
		return xpath.evaluate(path, message.getSOAPPart());
	}
}
