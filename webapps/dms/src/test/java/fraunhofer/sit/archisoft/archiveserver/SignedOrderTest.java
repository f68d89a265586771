package fraunhofer.sit.archisoft.archiveserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import fraunhofer.sit.archisoft.archiveserver.xml.ArchiveServer;
import fraunhofer.sit.archisoft.tasp.ERecordOrderRequest;
import fraunhofer.sit.archisoft.tasp.ERecordOrderResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.bind.JAXBContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The directory observer with signed TASP as the only authentication towards the archive server:
 * the orders go out signed, the answers are asked for signed and their signature is checked in
 * the archive store webapp, where the archive server's own configuration does not run. The
 * archive store's SendERecordOrderAction is run here with the same configuration.
 */
public class SignedOrderTest {

	/** the deployed configuration, read by the archive store's configurator of this JVM (whose observer stays off) */
	private static ArchiveServer configuration;

	@BeforeClass
	public static void startTomcat() throws Exception {
		ArchiveStoreTest.startTomcat(true);
		configuration = (ArchiveServer) JAXBContext.newInstance("fraunhofer.sit.archisoft.archiveserver.xml")
				.createUnmarshaller().unmarshal(new File(ArchiveStoreTest.conf, "archiveserver.xml"));
		configuration.getDirectoryObserver().setEnabled(false);
		ArchiveServerConfigurator.getInstance(configuration, new File(ArchiveStoreTest.conf, "algorithms.xml"));
	}

	@AfterClass
	public static void stopTomcat() throws Exception {
		ArchiveStoreTest.stopTomcat();
	}

	@Test
	public void signedAnswersToOrdersAreAccepted() throws Exception {
		for (ERecordOrderRequest order : ArchiveStoreTest.archiveTwoObservedFiles()) {
			assertNull(order.getUserID());
			assertEquals(Boolean.TRUE, order.getSignResponse());
		}
	}

	@Test
	public void sendERecordOrderActionAcceptsSignedAnswer() throws Exception {
		ERecordOrderResponse answer = (ERecordOrderResponse) new SendERecordOrderAction().execute(order());
		assertEquals(0, answer.getGeneralStatus().getStatusCode().intValue());
	}

	/** with SSL authentication on, an answer that came over plain http (as shipped) is not taken */
	@Test
	public void sendERecordOrderActionRefusesAnswerOverHttpForSsl() throws Exception {
		ArchiveServer.ArchiSoftServer.Authentication authentication = configuration.getArchiSoftServer().getAuthentication();
		authentication.setSignedTASP(false);
		authentication.setSSL(true);
		try {
			assertNull(new SendERecordOrderAction().execute(order()));
		} finally {
			authentication.setSignedTASP(true);
			authentication.setSSL(false);
		}
	}

	private static ERecordOrderRequest order() {
		ERecordOrderRequest order = new ERecordOrderRequest();
		ERecordOrderRequest.Document document = order.new Document();
		document.setDocID("1");
		document.setNestedSignature(false);
		order.setDocGroup(new ArrayList<ERecordOrderRequest.Document>());
		order.getDocGroup().add(document);
		order.setCheckSignature(false);
		order.setFirstTimestampUntil(new Date());
		order.setArchiveUntil(new Date(System.currentTimeMillis() + 86400000L));
		order.setNonce(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
		order.setProducedAt(new Date());
		order.setRole("dms");
		order.setSignResponse(true);
		return order;
	}
}
