/*
 * Contract for extracting a payload from a ContainerObject and for wrapping an object back into
 * one.
 */
package fraunhofer.sit.tspserver;

import java.io.IOException;

public interface TransportDecoder {

	public Object transportToObject(ContainerObject object) throws MethodNotAllowedException, IOException;
	
	public ContainerObject regenerateTransport(Object object)  throws IOException;
	
}
