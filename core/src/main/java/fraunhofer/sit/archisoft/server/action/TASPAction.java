/*
 * Common entry point: each action turns one protocol request into its response.
 */
package fraunhofer.sit.archisoft.server.action;

import fraunhofer.sit.archisoft.tasp.TASPRequest;
import fraunhofer.sit.archisoft.tasp.TASPResponse;

public interface TASPAction {
	public TASPResponse execute(TASPRequest req);
}
