/*
 * Empty subclass of TASPRequest that adds no fields or methods.
 */
package fraunhofer.sit.archisoft.tasp;

public class PolicySubmitRequest extends TASPRequest {

}
