/*
 * Empty subclass of TASPResponse with no members of its own.
 */
package fraunhofer.sit.archisoft.tasp;

public class PolicyChangeResponse extends TASPResponse {

}
