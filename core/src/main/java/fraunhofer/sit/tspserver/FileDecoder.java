/*
 * Reads the InputStream carried in a ContainerObject into a byte array when its MIME type is one
 * of the two timestamp types, and returns null for a missing or unknown type. Diagnostics go to
 * the injected log4j logger, or to standard output until setLog4j is called.
 */
package fraunhofer.sit.tspserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.logging.log4j.Logger;

public class FileDecoder implements TransportDecoder{
	
	private Logger logger;

	public Object transportToObject(ContainerObject object) throws MethodNotAllowedException, IOException
	{
		String mimeType = (object).getMimeType();
		
		if(mimeType == null)
		{
			debug("Kein Mime-Type");
			return null;
		}
		else if (mimeType.equals("application/timestamp-query"))
		{
			// The query and reply types take the same path. Each is read to end of stream and
			// returned as the raw bytes.
			return readObject(((InputStream) object.getObject()));
		}
		else if (mimeType.equals("application/timestamp-reply"))
		{
			return readObject(((InputStream) object.getObject()));
		}
		else
		{
			debug("Unbekannter Mime-Type:" + object.getMimeType());
			return null;
		}
		
	}
	
	public void setLog4j(Logger logger)
	{
		this.logger = logger;
	}

	/**
	 * The reverse direction is not implemented here and always yields null.
	 */
	public ContainerObject regenerateTransport(Object object) throws IOException
	{
		return null;
	}
	
	private byte[] readObject(InputStream in) throws IOException 
	{
		InputStream bufIn = null;
		// The stream is wrapped only when it is not already buffered, so it is never buffered
		// twice.
		if(in instanceof BufferedInputStream)
			bufIn = (BufferedInputStream) in;
		else
			bufIn = new BufferedInputStream(in);
		
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		int amountRead= -1;
		// read() returns a value from 0 to 255, or -1 at end of stream, so each value written is
		// exactly one byte.
		while((amountRead = bufIn.read()) != -1)
		{
			outStream.write(amountRead);
		}
		return outStream.toByteArray();
	}
	
	private void debug(String message){
		if(logger != null) logger.debug(message + "   [FileDecoder]");
		else System.out.println(message + "   [FileDecoder]");
	}
}
