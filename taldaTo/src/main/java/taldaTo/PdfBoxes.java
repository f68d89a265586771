/*
 * Finds each "/ByteRange" in a PDF buffer and keeps a PdfBox for each one whose two ranges leave a
 * gap between them, that is, room for a signature. setup clears the list first, so calling it
 * again replaces the contents, and a null buffer leaves the list empty. Ids are numbered from 1 in
 * order of storage, and boxes can only be appended, never inserted at a position, with nulls
 * dropped.
 */
package taldaTo;

import selbeMex.EsiqiaBuffer;

import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

//a list of the PdfBox found in a pdf
class PdfBoxes extends Vector<PdfBox>
{
	static final long serialVersionUID= 0;

	static final int EOF= -1;					    //::= -1;

	static final String SIGN= "/ByteRange";
	static final int SIGN_SIZE= SIGN.length();						    
	static final String SIGNEND= ">/M(";			
	static final int SIGNEND_SIZE= SIGNEND.length();						    

	
	//Contstructors---------------------------------------------------------------------------------------------
	PdfBoxes() throws IOException
	{
		this(null);
	}
	PdfBoxes(EsiqiaBuffer pBuffer) throws IOException
	{
		setup(pBuffer);
	}

	//Setup-------------------------------------------------------------------------------------------------------------------
	void setup(EsiqiaBuffer pBuffer) throws IOException
	{
		int off;

		clear();

		if( pBuffer==null )
			return;
		
		off= 0;
	    // Each search resumes just past the previous match, so the same marker is not found twice.
	    while( ( off= pBuffer.IndexOf(SIGN, off) ) != -1 )
	    {
	    	newBox(pBuffer.getBuffer(), 
	    		off,
	    		0
	    	);

    		off+= SIGN_SIZE;
	    }
	}
	
	private void newBox(byte[] pBuffer,int pByteRangePos,int pSignEndPos)
	{
		// elementCount counts only boxes already stored, so a box rejected below does not use up
		// an id.
		PdfBox b= new PdfBox(elementCount+1, pBuffer,pByteRangePos,pSignEndPos);
		
		//If beginning of following byte range is not the end of this byte range : store it
		if( b.beg2 != b.end1 )
			add(b);
	}
	
	//Tell how many boxes which have consistent structures
	public int getNbOfOkBoxes()
	{
		// Counts boxes whose parsing and bounds checks passed; boxes failing them are still stored
		// in the list.
		int r= 0;

		for( int i=0;i<size();i++ )
			r+= (get(i).isFormOk() ? 1 : 0 );

		return r;
	}
	
	//Override vector--------------------------------------------------------------------------------------------------------------------------------
	
	@Override
	public PdfBox get(int pIndex) throws IllegalArgumentException
	{
		return super.get(pIndex);
	}
	@Override
	public boolean add(PdfBox pBox)
	{
		if( pBox==null )
			return false;
		
		if( isEmpty() ) 
			return super.add(pBox);
		
		return( super.add(pBox) );
	}
	@Override
	public void add(int pIndex, PdfBox pBox)
	{
		// Positional inserts are refused, which leaves appending as the only way to add a box.
		throw new NullPointerException("addAll(int,PdfBox) not supported");
	}
	@Override
	public boolean addAll(Collection<? extends PdfBox>pBoxes)
	{
		// Adds through add, so null elements are skipped; returns true if at least one box was
		// added.
		boolean r= false;
		
		for(PdfBox b: pBoxes)
			r|= add(b);
		
		return r;
	}   			                                                                                        
	@Override
	public boolean addAll(int pIndex, Collection<? extends PdfBox>pBoxes) throws NullPointerException
	{
		throw new NullPointerException("addAll(int,Collection<? extends PdfBox>) not supported");
	}   			                                                                                        

	//toString----------------------------------------------------------------
	@Override
	public String toString()
	{
		return toString(null);
	}
	public String toString(String pSep)
	{
		String s= ""; 

		// With separator "; " two boxes print as "{[1:...]; [2:...]}"; with a null separator they
		// are concatenated directly.
		for( int i=0;i<size() ;i++ )
		{
			if( i > 0 && pSep != null )
				s+= pSep;

			s+= get(i).toString();
		}

		return ( "{" + s + "}" );
	}
}
