/*
 * Reads the shipped server configuration with JAXB and checks the values the server's setup
 * depends on. It then confirms that each active TASP command's class name matches a source file,
 * and marshals, re-reads and re-marshals the configuration to check that the XML output stays
 * byte-for-byte the same. Both file paths are relative, so the test only finds its files when it
 * runs with the core module as the working directory.
 */
package fraunhofer.sit.archisoft.server.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import org.junit.Test;

/**
 * The archive server's shipped configuration file read through the JAXB context
 * ComponentConfigurator uses, written back (ComponentConfigurator.marshal) and read again.
 */
public class ConfigurationFileTest {

	/**
	 * Resolved against the working directory. From the core module, ".." reaches the sibling
	 * webapps module; from anywhere else, unmarshal fails on a missing file.
	 */
	private static final File CONFIG = new File("../webapps/archisoft/src/main/resources/conf/archisoftserver/config.xml");

	@Test
	public void shippedConfigurationRoundTrips() throws Exception {
		// A context built from a package name needs the package's ObjectFactory or jaxb.index to
		// know the bound classes, including ArchiSoftServer.
		JAXBContext jc = JAXBContext.newInstance("fraunhofer.sit.archisoft.server.xml");
		// The cast assumes the root element maps straight to ArchiSoftServer rather than coming
		// back wrapped in a JAXBElement.
		ArchiSoftServer server = (ArchiSoftServer) jc.createUnmarshaller().unmarshal(CONFIG);

		// what initComponents reads
		assertEquals("Archive Server", server.getTAAuthority().getName());
		assertEquals(Integer.valueOf(25), server.getMail().getSmtpPort());
		assertNull(server.getMail().getUsername());
		assertEquals("archisoftserver", server.getKeyStore().getKey().getAlias());
		assertEquals("SHA256withRSA", server.getKeyStore().getSignatureAlgorithm().getName());
		assertTrue(server.isUseDocHashFetch());
		assertEquals("xml", server.getBasics().getDSSCPolicyFile().getDatatype());
		assertTrue(server.getBasics().getDSSCPolicyFile().getValue().endsWith("/policy.dssc.xml"));
		assertFalse(server.getBasics().getCertValidation().getVerification().getTimestamp().getCheck());
		assertEquals(1, server.getTimestampService().size());
		assertTrue(server.getTimestampService().get(0).getPrimaryRedundance());
		assertEquals("8080", server.getTimestampService().get(0).getPort());
		assertNull(server.getHTTPProxy());
		assertEquals(BigInteger.valueOf(100), server.getTASP().getCommands().getERecordIDSearch().getBlockSize());
		assertFalse(server.getTASP().getCommands().getERecordOrder().getCheckIsERecordOrderAllowed());
		assertTrue(server.getDMS().getAuthentication().isPassword());
		assertNull(server.getScheduler().getCronTrigger());
		assertEquals(BigInteger.valueOf(3600000), server.getScheduler().getSimpleTrigger().getInterval());

		// every active command names a class TASPManager can instantiate
		ArchiSoftServer.TASP.Commands c = server.getTASP().getCommands();
		// The eleven commands are listed by hand; PolicyFetch is left out because it is checked to
		// be inactive below. A command added to the configuration but not to this array goes
		// unchecked.
		TASPCommandType[] active = { c.getDocDelete(), c.getDocFetch(), c.getDocHashFetch(), c.getDocIDSearch(),
				c.getDocSubmit(), c.getERecordFetch(), c.getERecordIDSearch(), c.getERecordOrder(), c.getERecordUpdate(),
				c.getERecordVerify(), c.getGetInfo() };
		for (TASPCommandType command : active) {
			assertTrue(command.isActive());
			// The class name becomes a path, e.g. "a.b.C" gives src/main/java/a/b/C.java. The
			// class name is also the failure message, so a failure names the command class whose
			// source is missing.
			assertTrue(command.getClassname(), new File("src/main/java/" + command.getClassname().replace('.', '/') + ".java").isFile());
		}
		assertFalse(c.getPolicyFetch().isActive());

		// written and read back: the same document
		byte[] first = marshal(jc, server);
		ArchiSoftServer again = (ArchiSoftServer) jc.createUnmarshaller().unmarshal(new ByteArrayInputStream(first));
		// Equal bytes show that whatever is written reads back into the same values. A field that
		// is never written is missing from both outputs and would not show up here.
		assertArrayEquals(first, marshal(jc, again));
		// Checks that a numeric value survives the trip as a value, beyond the bytes being stable.
		assertEquals(BigInteger.valueOf(100), again.getTASP().getCommands().getERecordIDSearch().getBlockSize());
	}

	/**
	 * A new Marshaller with default properties on each call, so both calls produce output in the
	 * same form and the byte arrays can be compared.
	 */
	private static byte[] marshal(JAXBContext jc, ArchiSoftServer server) throws Exception {
		Marshaller m = jc.createMarshaller();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		m.marshal(server, out);
		return out.toByteArray();
	}
}
