/*
 * Abstract InputStream base that adds an abstract rewind() for subclasses.
 */
package selbeMex;

import java.io.InputStream;

public abstract class EsiqiaSimpleInputStream extends InputStream {
	public abstract void rewind();
}
