/*
 * Empty subclass of TASPRequest that adds no fields or behaviour of its own.
 */
package fraunhofer.sit.archisoft.tasp;

public class ExtendedRequest extends TASPRequest {

}
