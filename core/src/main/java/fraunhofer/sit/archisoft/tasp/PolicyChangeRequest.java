/*
 * Empty subclass of TASPRequest with no members of its own.
 */
package fraunhofer.sit.archisoft.tasp;

public class PolicyChangeRequest extends TASPRequest {

}
