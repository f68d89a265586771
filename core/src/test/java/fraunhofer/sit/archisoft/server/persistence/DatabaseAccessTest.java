/*
 * Tests DatabaseAccess against an in-memory H2 database built from the archive server's shipped
 * hibernate.cfg.xml. useInMemoryDatabase is public and static so that TASPManagerTest can reuse it
 * under another database name. The tests write inside beginTransaction and commitTransaction, then
 * close the session and read again, so the reads go through a new session. The @After hook closes
 * any session a failed assertion left open, before the next test begins. Both tests in the class
 * share one named database.
 */
package fraunhofer.sit.archisoft.server.persistence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fraunhofer.sit.archisoft.server.model.Algorithm;
import fraunhofer.sit.archisoft.server.model.Chain;
import fraunhofer.sit.archisoft.server.model.DocEDoc;
import fraunhofer.sit.archisoft.server.model.EDoc;
import fraunhofer.sit.archisoft.server.model.NodeModel;
import fraunhofer.sit.archisoft.server.model.Permission;
import fraunhofer.sit.archisoft.server.model.Policy;
import fraunhofer.sit.archisoft.server.model.Role;
import fraunhofer.sit.archisoft.server.model.Timestamp;
import fraunhofer.sit.archisoft.server.model.User;
import fraunhofer.sit.archisoft.util.DrugStore;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DatabaseAccess on an in-memory H2 database set up from the archive server's shipped
 * hibernate.cfg.xml (its data source replaced by the in-memory URL).
 */
public class DatabaseAccessTest {

	/**
	 * The OID of SHA-256.
	 */
	private static final String SHA256 = "2.16.840.1.101.3.4.2.1";

	/** Writes the shipped configuration with an in-memory H2 connection and hands it to HibernateUtil. */
	public static void useInMemoryDatabase(String name) throws Exception {
		String cfg = new String(Files.readAllBytes(new File(
				"../webapps/archisoft/src/main/resources/conf/archisoftserver/hibernate.cfg.xml").toPath()), StandardCharsets.UTF_8);
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
		// so data survives closeSession. INIT runs the permissions script when a connection opens,
		// and the name keeps each caller's database separate.
		String url = "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:fraunhofer/sit/archisoft/server/model/permissions.sql'";
		// Swaps the data source property for a direct H2 driver, URL and sa user. The "&" is
		// escaped because the URL is placed inside XML text. If the pattern does not match,
		// replaceFirst leaves the configuration unchanged.
		cfg = cfg.replaceFirst("<property name=\"connection.datasource\">[^<]*</property>",
				"<property name=\"connection.driver_class\">org.h2.Driver</property>"
				+ "<property name=\"connection.url\">" + url.replace("&", "&amp;") + "</property>"
				+ "<property name=\"connection.username\">sa</property><property name=\"connection.password\"></property>");
		File f = File.createTempFile("hibernate", ".cfg.xml");
		f.deleteOnExit();
		FileOutputStream out = new FileOutputStream(f);
		out.write(cfg.getBytes(StandardCharsets.UTF_8));
		out.close();
		// Both HibernateUtil classes get the same file, so the archive server and the certificate
		// validation code share one in-memory database.
		HibernateUtil.setConfigurationFile(f);
		fraunhofer.sit.certvalidation.util.HibernateUtil.setConfigurationFile(f);
	}

	@BeforeClass
	public static void database() throws Exception {
		useInMemoryDatabase("DatabaseAccessTest");
	}

	/**
	 * Runs after every test, even a failed one, so a session left open never leaks into the next
	 * test.
	 */
	@After
	public void close() {
		DatabaseAccess.closeSession();
	}

	@Test
	public void userWithRoleAndPermission() throws Exception {
		DatabaseAccess.beginTransaction();
		// Calling setRole again with the same name returns the existing ID instead of creating a
		// second role.
		Long roleID = DatabaseAccess.setRole("dms");
		assertEquals(roleID, DatabaseAccess.setRole("dms"));
		assertEquals("dms", DatabaseAccess.addPermission2Role("dms", "dmsPlugin").getRoleName());
		// an unknown permission is not added
		assertNull(DatabaseAccess.addPermission2Role("dms", "noSuchPermission"));
		HashSet<Role> roles = new HashSet<Role>();
		roles.add(DatabaseAccess.getRoleByID(roleID));
		// Stores the hashed password; checkUsernameAndPassword below is also given hashes, not
		// plain text.
		Long userID = DatabaseAccess.setUser("dmsuser", roles, DrugStore.hashPassword("secret"), null,
				"dms@localhost", "Archive", "Store", new Date(), null);
		// Committed and closed before the reads, so the lookups below use a new session.
		DatabaseAccess.commitTransaction();
		DatabaseAccess.closeSession();

		assertTrue(DatabaseAccess.checkUsernameAndPassword("dmsuser", DrugStore.hashPassword("secret")));
		assertFalse(DatabaseAccess.checkUsernameAndPassword("dmsuser", DrugStore.hashPassword("wrong")));
		User user = DatabaseAccess.getUserByUsername("dmsuser");
		assertEquals(userID, user.getUserID());
		assertEquals("dms@localhost", DatabaseAccess.getUserByID(userID).getEmailAddress());
		assertEquals(1, user.getRole().size());
		Role role = user.getRole().iterator().next();
		assertEquals("dms", role.getRoleName());
		assertEquals(1, role.getPermission().size());
		assertEquals("dmsPlugin", ((Permission) role.getPermission().iterator().next()).getDescription());
		assertEquals(1, DatabaseAccess.getRolesByPermission("dmsPlugin").size());
		assertTrue(DatabaseAccess.getRolesByPermission("adminTool").isEmpty());
		// the fixed permissions are there from the start
		assertEquals(4, DatabaseAccess.getAllPermissions().size());
		assertEquals(1, DatabaseAccess.getUsersByRole(role).size());
	}

	@Test
	public void evidenceRecordWithDocumentsAndTimestamp() {
		DatabaseAccess.beginTransaction();
		// -1 means no evidence record exists yet.
		assertEquals(-1L, DatabaseAccess.getMaxEDocID());
		// Marked as the hash tree algorithm currently in use for index 0, which
		// getCurrentHashalgorithm(0) returns further down.
		Algorithm sha256 = DatabaseAccess.setAlgorithm(Algorithm.HASHTREE_CURRENTLY_USED, 0, SHA256, null);
		DatabaseAccess.setPolicy(new Date(System.currentTimeMillis() - 1000), "1.2.3.4", null);
		Policy policy = DatabaseAccess.getCurrentPolicy();
		// Evidence record 1 for role "dms", with a date 86400000 ms (one day) in the future.
		EDoc edoc = DatabaseAccess.setEDoc(1L, 0, "dms", new Date(System.currentTimeMillis() + 86400000L), null, policy);
		byte[] hash = new byte[32];
		Arrays.fill(hash, (byte) 7);
		NodeModel node = DatabaseAccess.setNode(hash, null);
		// doc1 is tied to the hash node, while doc2 has no node and is given "cms".
		DatabaseAccess.setDocEDoc("doc1", sha256, edoc, node, null);
		DatabaseAccess.setDocEDoc("doc2", sha256, edoc, null, "cms");
		DatabaseAccess.setSignatureReference("doc2", "doc1");
		DatabaseAccess.commitTransaction();
		DatabaseAccess.closeSession();

		assertEquals(1L, DatabaseAccess.getMaxEDocID());
		assertSame(sha256, DatabaseAccess.getCurrentHashalgorithm(0));
		assertTrue(DatabaseAccess.checkPolicy("1.2.3.4"));
		// Returns the record ID only when every listed document belongs to one record of that
		// role; the unknown "doc3" or the role "other" gives -1.
		assertEquals(1L, DatabaseAccess.existEDoc("dms", new String[] { "doc1", "doc2" }));
		assertEquals(-1L, DatabaseAccess.existEDoc("dms", new String[] { "doc1", "doc3" }));
		assertEquals(-1L, DatabaseAccess.existEDoc("other", new String[] { "doc1" }));
		EDoc found = DatabaseAccess.getERecordByID(1L, 0, "dms");
		assertEquals("1.2.3.4", found.getPolicy().getOid());
		assertEquals(1, DatabaseAccess.getERecordsByDocumentGroup(new String[] { "doc2" }, 0, "dms").length);
		// the native SQL on EDOC and DOC_EDOC
		assertEquals(1, DatabaseAccess.getEDocsWithoutInitialTimestamp(0, 0, 10).size());
		List<String> docIDs = DatabaseAccess.getDocIDs(found);
		assertEquals(new HashSet<String>(Arrays.asList("doc1", "doc2")), new HashSet<String>(docIDs));
		DocEDoc docEDoc = DatabaseAccess.getDocEDoc("doc1", 1L, 0);
		assertArrayEquals(hash, docEDoc.getNode().getHashValue());
		// The same document at index 1 does not exist, so the result is null.
		assertNull(DatabaseAccess.getDocEDoc("doc1", 1L, 1));
		assertEquals(2, DatabaseAccess.getDocEDocs(Long.valueOf(1L), Integer.valueOf(0)).size());
		assertEquals("doc1", DatabaseAccess.getSigIDs("doc1").get(0).getContentID());
		assertEquals(Long.valueOf(1L), DatabaseAccess.getNumberEDocs4Role(0, "dms"));

		// initial time stamp over the node, chained to the evidence record
		DatabaseAccess.beginTransaction();
		byte[] token = "time-stamp token".getBytes(StandardCharsets.US_ASCII);
		// Loaded again in the new session, because the earlier node object belongs to the closed
		// one.
		NodeModel root = DatabaseAccess.getNode(node.getNodeID());
		// The "true" argument is what makes isFirstTimestamp return TRUE below.
		Long tspID = DatabaseAccess.setTimestamp(root, token, "RFC3161", true, null, null, sha256, sha256);
		Chain chain = new Chain();
		chain.setInitTimestamp(DatabaseAccess.getTimestamp(tspID));
		chain.setHashAlg(sha256);
		chain.setFirstChain(Boolean.TRUE);
		chain.setRedPath(Integer.valueOf(0));
		DatabaseAccess.setChain(chain);
		// Loaded in this session and given the chain, so the record no longer counts as lacking an
		// initial time-stamp.
		EDoc e = DatabaseAccess.getERecordByID(1L, 0, "dms");
		e.setInitChain(chain);
		DatabaseAccess.updateObject(e);
		DatabaseAccess.commitTransaction();
		DatabaseAccess.closeSession();

		Timestamp tsp = DatabaseAccess.getTimestampByRootNode(DatabaseAccess.getNode(node.getNodeID()));
		assertArrayEquals(token, tsp.getTimestamp());
		assertEquals(Boolean.TRUE, tsp.isFirstTimestamp());
		assertEquals(SHA256, tsp.getHashAlg().getOid());
		assertEquals(Long.valueOf(1L), DatabaseAccess.getNumberOfTimestamps());
		assertTrue(DatabaseAccess.getEDocsWithoutInitialTimestamp(0, 0, 10).isEmpty());
		assertEquals(Long.valueOf(0L), DatabaseAccess.getNumberEDocsWithoutInitialTimestamp(0));
		assertEquals(tspID, DatabaseAccess.getChain(tsp).getInitTimestamp().getTimestampID());
		assertEquals(1, DatabaseAccess.getEDocsByInitialChain(DatabaseAccess.getChain(tsp), 0, 10).size());
	}

	/**
	 * Compares by algID, since the two objects come from different sessions and need not be the
	 * same instance; calls in this class use this helper, not JUnit's assertSame.
	 */
	private static void assertSame(Algorithm expected, Algorithm actual) {
		assertEquals(expected.getAlgID(), actual.getAlgID());
	}
}
