/*
 * Empty subclass of TASPResponse that adds no fields or methods.
 */
package fraunhofer.sit.archisoft.tasp;

public class PolicySubmitResponse extends TASPResponse {

}
