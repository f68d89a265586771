/*
 * Decodes the hex signature text into bytes, two characters per byte, accepting upper or lower
 * case, while undecoded access stays available through readRawByte and skipRawByte.
 */
package taldaTo;

import java.io.IOException;

class SignInputStream extends SignRawInputStream
{
	SignInputStream(PdfBox pBox)
	{
		super(pBox);
	}
	
	@Override
	public int read() throws IOException
	{
		int ch= 0;
		
		// The first digit forms the high nibble and the second the low one, e.g. "3A" gives 0x30 |
		// 10 = 58. An odd count of digits throws at the end rather than returning half a byte.
		if( (ch= readch(ch,4)) == EOF )
			return EOF;
		else if( (ch= readch(ch,0)) == EOF )
			throw new IOException("2nd byte missing after position " + idx );
		
		return ch;
	}
	
	public int readRawByte() throws IOException
	{
		return super.read();
	}

	public long skipRawByte(long pNbOfBytesToSkip) throws IOException
	{
		long count= 0;

		while( pNbOfBytesToSkip-- > 0 && super.read() != EOF )
			count++;

		return count;
	}

	
	
	/**
	 * Reads one character from the raw range and ORs its value, shifted, into pTarget; any non-hex
	 * character, such as a space, throws with its position.
	 */
	private int readch(int pTarget,int pShift) throws IOException 
	{
		int ch;
		
		if( (ch= super.read()) == EOF )
			return EOF;
		
         switch (ch)
         {
			case 0x30: case 0x31: case 0x32: case 0x33: case 0x34:
			case 0x35: case 0x36: case 0x37: case 0x38: case 0x39:
				ch-= 0x30;
				break;

			case 0x61: case 0x62: case 0x63: case 0x64: 
			case 0x65: case 0x66: 
				ch= ch - 0x61 + 10;
				break;

			case 0x41: case 0x42: case 0x43: case 0x44: 
			case 0x45: case 0x46: 
				ch= ch - 0x41 + 10;
				break;
				
			default:
				throw new IOException("not a hex digit '" + Character.toString((char)ch) + "' (0x" + Integer.toHexString(ch) + ") on position " + (idx-1) );
         }
         
         return pTarget | ( (ch & 0xF) << pShift );
	}
	
	@Override
	public int available()
	{
		// Two hex characters make one decoded byte; end is inclusive.
		return (end-idx+1)/2;
	}

	@Override
	public long skip(long pNbOfBytesToSkip) throws IOException
	{
		throw new IOException("skip(long) not supported");
	}	
}
