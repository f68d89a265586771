/*
 * Base for streams over one shared PDF byte array: subclasses set idx and their bounds in rewind.
 * skip reads byte by byte through read(), so it stops at the subclass's own end. close only
 * rewinds, which leaves the stream reusable.
 */
package taldaTo;

import selbeMex.EsiqiaSimpleInputStream;

import java.io.IOException;

//Base of the streams reading parts of a pdf buffer
abstract class PdfInputStream extends EsiqiaSimpleInputStream
{
	protected static final int EOF= -1;
	
	protected byte[] buf;
	protected int idx;
	
	PdfInputStream(byte[] pBuf)
	{
		buf= pBuf;
	}

	@Override
	public abstract void rewind();
	@Override
	public boolean markSupported()
	{
		return false;
	}
	@Override
	public long skip(long pNbOfBytesToSkip) throws IOException
	{
		long count= 0;

		while( pNbOfBytesToSkip-- > 0 && read() != EOF )
			count++;

		return count;
	}

	@Override
	public abstract int available();
	@Override
	public void close()
	{
		rewind();
	}
}
