/*
 * Runnable that, only when startTimestampingDocuments is true, makes the configurator's
 * InitialTimestampGenerator create an initial timestamp for the next fire time of the configured
 * trigger. A null flag counts as false, and run then does nothing.
 */
package fraunhofer.sit.archisoft.server.action.aap;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.InitialTimestampGenerator;

public class InitialTimestampingAction implements Runnable {
	private ComponentConfigurator conf;
	private Boolean startTimestampingDocuments;

	public InitialTimestampingAction(ComponentConfigurator conf,
			Boolean startTimestampingDocuments,
			Boolean startTimestampingValidationData) {
		this.conf = conf;
		this.startTimestampingDocuments = startTimestampingDocuments;
	}

	@Override
	public void run() {
		if (startTimestampingDocuments != null && startTimestampingDocuments) {
			InitialTimestampGenerator initTsp = conf
					.getInitialTimestampGenerator();
			initTsp.generateInitialTimestamp(conf.getNextFireTimeOfTrigger());
		}
	}

}
