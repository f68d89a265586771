/*
 * Empty subclass of TASPRequest, declaring nothing beyond what it inherits.
 */
package fraunhofer.sit.archisoft.tasp;

public class PolicyFetchRequest extends TASPRequest {

}
