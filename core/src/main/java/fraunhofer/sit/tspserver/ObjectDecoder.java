/*
 * Contract for turning a decoded transport payload into a positional parameter array.
 */
package fraunhofer.sit.tspserver;

public interface ObjectDecoder {

	public Object[] objectToParameters(Object object)  throws ObjectDecodingException;
	
}
