/*
 * Empty subclass of TASPResponse that adds nothing beyond the inherited fields.
 */
package fraunhofer.sit.archisoft.tasp;

public class ExtendedResponse extends TASPResponse {

}
