/*
 * Points HibernateUtil at a temporary configuration for an in-memory H2 database that runs the
 * INIT scripts taken from the webapp's context.xml, then looks up ARS entries by role. The
 * configuration file is written before any test opens a transaction and is deleted after the class
 * has run.
 */
package fraunhofer.sit.archisoft.ola.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import fraunhofer.sit.archisoft.server.persistence.HibernateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The OLA pages find the ArchiveObject implementation of the user's role through ARSModel: its
 * mapping (with those of Role and Permission) on a database opened as the archive server's
 * META-INF/context.xml opens it (with its seed scripts), in memory.
 */
public class DatabaseAccessARSTest {

	private static File cfgFile;

	@BeforeClass
	public static void openDatabase() throws Exception {
		String webapp = "../webapps/archisoft/src/main/";
		String context = new String(Files.readAllBytes(new File(webapp + "webapp/META-INF/context.xml").toPath()),
				StandardCharsets.UTF_8);
		// Captures everything after ;INIT= up to the quote ending the URL attribute, so the seed
		// scripts named there run when the database opens; if find fails, group(1) throws.
		Matcher init = Pattern.compile(";INIT=([^\"]*)\"").matcher(context);
		init.find();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections so the seeded
		// rows persist; hbm2ddl update adds whatever tables of the three mappings are missing.
		String cfg = "<!DOCTYPE hibernate-configuration PUBLIC \"-//Hibernate/Hibernate Configuration DTD 3.0//EN\""
				+ " \"http://www.hibernate.org/dtd/hibernate-configuration-3.0.dtd\">"
				+ "<hibernate-configuration><session-factory>"
				+ "<property name=\"connection.url\">jdbc:h2:mem:ola;DB_CLOSE_DELAY=-1;INIT=" + init.group(1) + "</property>"
				+ "<property name=\"dialect\">org.hibernate.dialect.H2Dialect</property>"
				+ "<property name=\"hbm2ddl.auto\">update</property>"
				+ "<mapping resource=\"fraunhofer/sit/archisoft/server/model/Permission.hbm.xml\"/>"
				+ "<mapping resource=\"fraunhofer/sit/archisoft/server/model/Role.hbm.xml\"/>"
				+ "<mapping resource=\"fraunhofer/sit/archisoft/ola/model/ARSModel.hbm.xml\"/>"
				+ "</session-factory></hibernate-configuration>";
		cfgFile = File.createTempFile("hibernate", ".cfg.xml");
		FileOutputStream out = new FileOutputStream(cfgFile);
		out.write(cfg.getBytes(StandardCharsets.UTF_8));
		out.close();
		HibernateUtil.setConfigurationFile(cfgFile);
	}

	@AfterClass
	public static void close() {
		cfgFile.delete();
	}

	@Test
	public void seededRoleMapsToARS() {
		DatabaseAccessARS.beginTransaction();
		try {
			// dms is a role the seed scripts map to ARS; an unknown role yields null, not an
			// exception.
			assertEquals("fraunhofer.sit.archisoft.ola.ARS", DatabaseAccessARS.getARSByRole("dms").getClassname());
			assertNull(DatabaseAccessARS.getARSByRole("nobody"));
		} finally {
			DatabaseAccessARS.commitTransaction();
		}
	}
}
