package fraunhofer.sit.archisoft.tasp;

/**
 * Container object containing all information to send a TASP DocHashStatusRequest to an archive system.
 *  
 */
public class DocHashStatusRequest extends TASPRequest {

	// empty since no arguments required  
}
