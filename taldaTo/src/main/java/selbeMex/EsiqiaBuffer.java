/*
 * Loads a whole byte array from a file path or from a classpath resource, then searches it for
 * byte sequences. Every load ends in readAll, which reads to end of stream. Constructors swallow
 * load errors, so a caller sees only a null buffer, and IndexOf on a null buffer returns -1.
 */
package selbeMex;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

public class EsiqiaBuffer {
	
	private byte[] buf;
	
	public EsiqiaBuffer()
	{
	}
	
	public EsiqiaBuffer(String pName)
	{
		this(null, pName, 0);
	}
	
	public EsiqiaBuffer(Object pObject, String pName)
	{
		this(pObject, pName, 0);
	}
	
	public EsiqiaBuffer(Object pObject, String pName, int pBlockSize)
	{
		buf = null;
		// A null pObject makes pName a filesystem path; otherwise pName is resolved as a resource
		// relative to pObject's class.
		if (pObject == null)
			loadFromFile(pName, pBlockSize);
		else
		{
			if (pName == null || pName.length() == 0)
				return;
			InputStream is = null;
			// load errors are swallowed; on a read failure buf stays null
			try
			{
				try
				{
					if ((is = pObject.getClass().getResourceAsStream(pName)) == null)
						throw new Exception("open error");
					// The stream is read until it ends.
					buf = readAll(is);
				}
				catch (Exception ex)
				{
					buf = null;
					throw new Exception("buffer cleared: " + ex.getMessage());
				}
				finally
				{
					try
					{
						if (is != null)
							is.close();
					}
					catch (Exception ex)
					{
						throw new Exception("close error: " + ex.getMessage());
					}
				}
			}
			catch (Exception ex)
			{
			}
		}
	}
	
	public EsiqiaBuffer(byte[] pBuffer)
	{
		buf = pBuffer;
	}
	
	public static byte[] loadRes(Object pCaller, String pName)
	{
		EsiqiaBuffer b = new EsiqiaBuffer(pCaller, pName);
		if (b == null)
			return null;
		else
			return b.getBuffer();
	}
	
	public static byte[] loadFile(String pName)
	{
		// The no-argument constructor leaves buf null, so a failed file load returns null here.
		EsiqiaBuffer b = new EsiqiaBuffer();
		b.loadFromFile(pName, 0);
		return b.getBuffer();
	}
	
	public byte[] getBuffer()
	{
		return buf;
	}
	
	public void loadFromFile(String pName, int pBlockSize)
	{
		try
		{
			// pBlockSize only chooses whether to wrap the file in a BufferedInputStream; its value
			// is never used as a size.
			if (pBlockSize > 0)
				loadFromIS(new BufferedInputStream(new FileInputStream(pName)));
			else
				loadFromIS(new FileInputStream(pName));
		}
		catch (Exception ex)
		{
		}
	}
	
	private void loadFromIS(InputStream pIS) throws Exception
	{
		try
		{
			buf = readAll(pIS);
		}
		catch (Exception ex)
		{
			buf = null;
			throw new Exception(ex);
		}
		finally
		{
			// Runs on success and on failure, so the stream is closed either way.
			pIS.close();
		}
	}
	
	private static byte[] readAll(InputStream pIS) throws Exception
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] tmp = new byte[4096];
		int l;
		while ((l = pIS.read(tmp)) != -1)
			bos.write(tmp, 0, l);
		return bos.toByteArray();
	}
	
	public int IndexOf(String pBytes)
	{
		return IndexOf(pBytes, 0);
	}
	public int IndexOf(String pBytes, int pOffset)
	{
		// getBytes uses the platform default charset.
		return IndexOf(pBytes.getBytes(), pOffset);
	}
	public int IndexOf(byte[] pBytes, int pOffset)
	{
		if (pBytes == null || buf == null)
			return -1;
		int l = buf.length, m = pBytes.length;
		int p = -1, t = 0;
		for (int i = pOffset; i < l; i++)
		{
			if (p < 0)
			{
				if (buf[i] == pBytes[0])
					{ p = i; t = 1; }
			}
			else if (t < m)
			{
				// A full match is only noticed one iteration after t reaches m, or after the loop
				// ends.
				if (buf[i] == pBytes[t++])
					;
				else
					// restart the scan right after the failed match start
					{ i = p; p = -1; t = 0; }
			}
			else
				return p;
		}
		// match ending at the last byte of the buffer
		if (p >= 0 && t >= m)
			return p;
		return -1;
	}
}
