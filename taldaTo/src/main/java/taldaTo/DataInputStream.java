package taldaTo;

//this data stream is for the signed bytes: from beginning 1 to end 1, then from beginning 2 to end 2
class DataInputStream extends PdfInputStream
{
	private PdfBox box;
	private int end;
	
	DataInputStream(PdfBox pBox)
	{
		super(pBox.buf);

		box= pBox;

		rewind();
	}

	@Override
	public void rewind()
	{
		idx= box.beg1;
		end= box.end1;
	}
	@Override
	public int read()
	{
		if( idx<0 )
			return EOF; //::= -1;
		
		if( idx >= end )
		{
			// Reaching the end of the second range means end already equals end2, which is past
			// end1, so reading stops instead of switching again.
			if( end > box.end1 )
				return EOF; //::= -1;

			idx= box.beg2;
			end= box.end2;
		}

		if( idx < 0 || idx >= buf.length )
			return EOF; //::= -1;

		// The mask turns the signed byte into 0..255, so only -1 can signal the end.
		return buf[idx++] & 0xFF;
	}
	
	@Override
	public int available()
	{
		// While still in the first range, the whole second range (len2) is added to what is left
		// of the first.
		return ( end==box.end1 ? box.end1 - idx + box.len2 : box.end2 - idx );
	}
}
