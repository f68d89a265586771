/*
 * Parses the four /ByteRange integers found at a given position of a PDF buffer into two ranges:
 * the bytes before the signature and the bytes after it. It checks that those ranges are well
 * formed and hands out lazily created streams over them. The data stream walks beg1..end1 and then
 * beg2..end2, the raw stream reads the hex text lying between the two ranges, and the sign stream
 * decodes that text.
 */
package taldaTo;

public class PdfBox 
{
	/**
	 * Each stream is created on first request and then reused, so every caller of a getter shares
	 * one stream and its read position.
	 */
	private DataInputStream data;
	private SignRawInputStream sigr;
	private SignInputStream sign;
	
	protected byte[] buf;

	protected int id;
	
	protected int beg1;
	protected int len1;
	protected int end1;
	
	protected int beg2;
	protected int len2;
	protected int end2;
	
	private boolean formOk;

	private PdfBox()
	{
		 	
	}
	
	PdfBox(int pId,byte[] pBuffer,int pByteRangePos,int pSignEndPos)
	{
		id= pId;
		setIt(pBuffer,pByteRangePos,pSignEndPos);
	}
    
	DataInputStream getData()
	{
		if( data==null )
			data= new DataInputStream(this);

		return data;
	}
	SignRawInputStream getSigR()
	{
		if( sigr==null )
			sigr= new SignRawInputStream(this);

		return sigr;
	}
	SignInputStream getSign()
	{
		if( sign==null )
			sign= new SignInputStream(this);

		return sign;
	}

	//Tells if the given box is included in this box
	boolean contains(PdfBox pBox)
	{
		// Compares only the outer bounds, e.g. a box spanning 0..1200 (beg2 960, len2 240)
		// contains one spanning 0..700.
		if( beg1 <= pBox.beg1 && beg2+len2 >= pBox.beg2+pBox.len2 )
			return true;
		
		return false;
	}
	
	@Override
	public String toString()
	{
		return ("[" + id + ":" + beg1 + "," + len1 + "," + beg2 + "," + len2+ ", l= " + (len1+len2)  + "]" ); 
	}
	

	public boolean isFormOk() 
	{
		return formOk;
	}
	
	private void setIt(byte[] pBuffer,int pByteRangePos,int pSignEndPos)
	{
		buf= pBuffer;
		
		formOk= true;

		//**************************************************************************************************************************
		//Get positions: /ByteRange[ beg1 len1 beg2 len2 ]--------------------------------------------------------------------------
		
		int val;
		int siz= pBuffer.length;
			
		// Digits are appended to a leading "0", so a missing number yields 0, and too many digits
		// for an int fail parsing and clear formOk. The scan position carries over between
		// numbers, e.g. "[0 840 960 240]" gives beg1 0, len1 840, beg2 960, len2 240.
		for( int i=0; i<4; i++ )
		{
			String s= "0";
			
			while( pByteRangePos<siz && !(0x30 <= pBuffer[pByteRangePos] && pBuffer[pByteRangePos]<=0x39) )
				pByteRangePos++;
			while( pByteRangePos<siz && 0x30 <= pBuffer[pByteRangePos] && pBuffer[pByteRangePos]<=0x39 )
				s+= (pBuffer[pByteRangePos++] - 0x30);
			
			try
			{
				val= Integer.parseInt(s);
			}
			catch( NumberFormatException e )
			{
				val= -1;
				formOk= false;
			}

			switch( i )
			{
			case 0: 
				beg1= val;
				break;
			case 1: 
				len1= val;
				break;
			case 2: 
				beg2= val; 
				break;
			case 3: 
				len2= val;
				break;
			default:
				break;
			}
		}

		//**************************************************************************************************************************
		//Check that the sign ends with '>'-----------------------------------------------------------------------------------------
		
		formOk &= ( beg2 > 0 && beg2 <= buf.length && pBuffer[beg2-1]==0x3E );

		//Check that both ranges lie inside the buffer
		formOk &= ( beg1 >= 0 && len1 >= 0 && len2 >= 0
				&& (long)beg1 + len1 <= buf.length
				&& (long)beg2 + len2 <= buf.length );

		// Both ends are exclusive and are computed even when formOk is false; in the example they
		// are 840 and 1200.
		end1= beg1 + len1;
		end2= beg2 + len2;
	}
}
