package fraunhofer.sit.archisoft.archiveserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import fraunhofer.sit.archisoft.tasp.ERecordOrderRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The directory observer with signed TASP as the only authentication towards the archive server:
 * the orders go out signed, the answers are asked for signed and their signature is checked in
 * the archive store webapp, where the archive server's own configuration does not run.
 */
public class SignedOrderTest {

	@BeforeClass
	public static void startTomcat() throws Exception {
		ArchiveStoreTest.startTomcat(true);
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
}
