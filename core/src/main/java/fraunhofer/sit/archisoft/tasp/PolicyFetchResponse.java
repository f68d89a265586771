/*
 * Empty subclass of TASPResponse, declaring nothing beyond what it inherits.
 */
package fraunhofer.sit.archisoft.tasp;

public class PolicyFetchResponse extends TASPResponse {

}
