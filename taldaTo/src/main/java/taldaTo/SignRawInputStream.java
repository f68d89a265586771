/*
 * Reads the signature text as raw bytes, from just after end1 to just before beg2, so the
 * delimiters themselves are excluded.
 */
package taldaTo;

import java.io.IOException;

class SignRawInputStream extends PdfInputStream
{
	protected PdfBox box;
	
	protected int end;
	
	SignRawInputStream(PdfBox pBox)
	{
		super(pBox.buf);

		box= pBox;
		
		rewind();
	}
	
	@Override
	public void rewind()
	{
		// With end1 840 and beg2 960 the range is 841..958 inclusive, 118 bytes.
		idx= box.end1+1; //+1 for '<'
		end= box.beg2-1-1;  //-1 for '>'
	}
	
	/**
	 * Formats one byte as index, signed value and character, e.g. "841:51[3]" followed by the
	 * suffix.
	 */
	protected String chToString(int pIdx,String pSuf)
	{
		int ch= buf[pIdx] & 0xFF;
		
		return ( pIdx + ":" + buf[pIdx] + "[" + Character.toString((char)ch) + "]" + pSuf );
	}

	@Override
	public int read() throws IOException
	{
		if( idx < 0 || idx > end || idx >= buf.length )
			return EOF;

		return buf[idx++] & 0xFF;
	}

	@Override
	public int available()
	{
		return end - idx + 1;
	}
}
