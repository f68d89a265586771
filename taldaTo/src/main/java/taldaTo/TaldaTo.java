/*
 * Loads a PDF from a file or a byte array, locates its signature byte ranges, and exposes, per
 * index, streams over the signed data, the hex signature text and its decoded bytes. Each getter
 * returns the box's cached stream, so repeated calls share one read position until the stream is
 * rewound or closed.
 */
package taldaTo;

import selbeMex.EsiqiaBuffer;
import selbeMex.EsiqiaSimpleInputStream;

import java.io.IOException;
import java.util.Enumeration;

public class TaldaTo
{
	private final int BUF_SIZE= 4 * 1024;

	private EsiqiaBuffer pdf;
	private PdfBoxes boxes;

	//Constructors-----------------------------------------------------------
	public TaldaTo(String pFileName) throws IOException
	{
		pdf= new EsiqiaBuffer();
		pdf.loadFromFile(pFileName,BUF_SIZE);
		setup();
	}
	public TaldaTo(byte[] pPdfBuffer) throws IOException
	{
		pdf= new EsiqiaBuffer(pPdfBuffer);
		setup();
	}

	//Getters-----------------------------------------------------------------
	public final EsiqiaSimpleInputStream getData(int pIndex) throws IllegalArgumentException
	{
		   // The index is 0-based, while box ids shown by toString start at 1.
		   return ( boxes==null ? null : boxes.get(testIndex(pIndex)).getData() );
	}
	public final EsiqiaSimpleInputStream getSign(int pIndex) throws IllegalArgumentException
	{
		   return ( boxes==null ? null : boxes.get(testIndex(pIndex)).getSign() );
	}
	public final EsiqiaSimpleInputStream getSignRaw(int pIndex) throws IllegalArgumentException
	{
		   return ( boxes==null ? null : boxes.get(testIndex(pIndex)).getSigR() );
	}
	public final Enumeration<PdfBox> getPdfBoxes()
	{
		return ( boxes==null ? null : boxes.elements() );
	}

	//Info--------------------------------------------------------------------
	public final int getNbOfSignatures() 
	{
		// Counts every stored box, including those whose form checks failed; getNbOfFormOkBoxes
		// counts only the boxes that passed.
		return ( boxes==null ? 0 : boxes.size() );
	}
	public final int getNbOfFormOkBoxes() 
	{
		return ( boxes==null ? 0 : boxes.getNbOfOkBoxes() );
	}
	

	//toString----------------------------------------------------------------
	@Override
	public String toString()
	{
		return toString(null);
	}
	public String toString(String pSep)
	{
		return ( boxes==null ? "NULL" : boxes.toString(pSep) );
	}

	//Set up------------------------------------------------------------------
	private void setup() throws IOException
	{
	    if( pdf==null )
	    	throw new IOException("pdf buffer is null");
	    
		boxes= new PdfBoxes();
		boxes= new PdfBoxes(pdf);
	}
	
	private int testIndex(int pIndex)
	{
		// With two boxes only 0 and 1 pass; -1 or 2 throw.
		if( boxes==null || pIndex<0 || pIndex > getNbOfSignatures() - 1 )
			throw new IllegalArgumentException();

		return pIndex;
	}
}
