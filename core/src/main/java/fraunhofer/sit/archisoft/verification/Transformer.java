/*
 * Renders a VerificationReport as XML, HTML or PDF bytes, chosen by MIME type. Every route first
 * marshals the report to XML with JAXB. HTML passes that XML through an XSLT stylesheet, and PDF
 * passes it through an XSL-FO stylesheet whose output FOP renders as PDF. Stylesheets are read
 * from the xslt folder under the web application's real root path, taken from the
 * ComponentConfigurator's servlet context, so HTML and PDF output need that context to be
 * available.
 */
package fraunhofer.sit.archisoft.verification;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.tasp.converter.ArchiSoftNamespacePrefixMapper;
import fraunhofer.sit.archisoft.verification.xml.VerificationReport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;

public class Transformer
{	
	/**
	 * Folder below the web application root; the stylesheet path is built as root + this value +
	 * "/" + file name.
	 */
	public static final String XSLT_DIR = "/xslt";
	
	public static final String FILENAME_XSLT_HTML    = "verificationReport_html.xslt";
	public static final String FILENAME_XSLT_PDF     = "verificationReport_fop.xslt";
	
	public static final String MIME_TYPE_XML        = "text/xml";
	public static final String MIME_TYPE_HTML       = "text/html";
	public static final String MIME_TYPE_PDF        = "application/pdf";
	
	
	
	/**
	 * Matching is exact and case-sensitive, so any other value, such as "text/HTML", raises
	 * IllegalArgumentException. A null mimeType fails at the first equals call.
	 */
	public static byte[] transform(VerificationReport report, String mimeType, String contextPath, Locale locale) throws JAXBException,TransformerException,IOException,FOPException,InstantiationException
	{
		if (mimeType.equals(MIME_TYPE_XML)){
			return marshall(report);
		} else if (mimeType.equals(MIME_TYPE_HTML)){
			return xslt(report,FILENAME_XSLT_HTML,contextPath,locale);
		} else if (mimeType.equals(MIME_TYPE_PDF)){
			return fop(report,FILENAME_XSLT_PDF,contextPath,locale);
		} else {
			throw new IllegalArgumentException("Unsupported MimeType.");
		}
	}
	
	/**
	 * Delegates with a null contextPath, so the HTML stylesheet receives no contextPath parameter.
	 */
	public static byte[] transform(VerificationReport report, String mimeType, Locale locale) throws JAXBException,TransformerException,IOException,FOPException,InstantiationException
	{		
		return transform(report,mimeType,null,locale);
	}
	
	
	private static byte[] xslt(VerificationReport report,String xsltFilename,String contextPath,Locale locale) throws JAXBException,IOException,TransformerException,InstantiationException
	{
		ComponentConfigurator cc = ComponentConfigurator.getInstance();
		String dir = cc.getServletContext().getRealPath("/")+XSLT_DIR;
		String fullpath = dir + "/" + xsltFilename;
		byte[] xmlReport = marshall(report);
		byte[] xslt = getXSLT(fullpath);
		TransformerFactory tFactory = TransformerFactory.newInstance();
		javax.xml.transform.Transformer transformer = tFactory.newTransformer(new StreamSource(new ByteArrayInputStream(xslt)));
		// contextPath is passed to the stylesheet only when one is given.
		if (contextPath != null)
			transformer.setParameter("contextPath",contextPath);
		// The language becomes "de" when empty or containing "de", else "en" when containing "en",
		// else the raw locale string. For example, "en_US" gives "en" and "fr_FR" passes
		// unchanged. The checks are case-sensitive, so "en_DE" gives "en".
		String lang = locale.toString(); 
		if ( (lang == null) || (lang.equals("")) )
			lang = "de";
		if (lang.indexOf("de") >= 0)
			lang = "de";
		else if (lang.indexOf("en") >= 0)
			lang = "en";
		transformer.setParameter("lang",lang);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();  
	    transformer.transform(new StreamSource(new ByteArrayInputStream(xmlReport)), new StreamResult(bout));
		return bout.toByteArray();
	}
	
	private static byte[] fop(VerificationReport report,String xsltFilename,String contextPath,Locale locale) throws JAXBException,IOException,TransformerException,FOPException,InstantiationException
	{
		ComponentConfigurator cc = ComponentConfigurator.getInstance();
		String dir = cc.getServletContext().getRealPath("/")+XSLT_DIR;
		String webAppDir = cc.getServletContext().getRealPath("/");
		String fullpath = dir + "/" + xsltFilename;
		byte[] xmlReport = marshall(report);
		byte[] xslt = getXSLT(fullpath);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();  
		FopFactory fopFactory = FopFactory.newInstance();
		Fop fop = fopFactory.newFop(MIME_TYPE_PDF,bout);
		TransformerFactory tFactory = TransformerFactory.newInstance();
		javax.xml.transform.Transformer transformer = tFactory.newTransformer(new StreamSource(new ByteArrayInputStream(xslt)));
		// The contextPath argument is not read here; the stylesheet always receives the web
		// application's root directory.
		transformer.setParameter("contextPath",webAppDir);
		// Uses the same language mapping as xslt.
		String lang = locale.toString(); 
		if ( (lang == null) || (lang.equals("")) )
			lang = "de";
		if (lang.indexOf("de") >= 0)
			lang = "de";
		else if (lang.indexOf("en") >= 0)
			lang = "en";
		transformer.setParameter("lang",lang);
		Source src = new StreamSource(new ByteArrayInputStream(xmlReport));
		// The transformer's output feeds FOP's SAX handler, which writes the rendered PDF into
		// bout.
		Result res = new SAXResult(fop.getDefaultHandler());  		
	    transformer.transform(src, res);
	    return bout.toByteArray();
	}
	
	/**
	 * Reads the whole file into memory in 4096-byte chunks until read returns -1.
	 */
	private static byte[] getXSLT(String filename) throws IOException
	{
		byte[] xslt = null;
		
		FileInputStream fin = new FileInputStream(filename);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		
		byte[] buffer = new byte[4096];
		int amountRead = -1;
		
		while ( (amountRead = fin.read(buffer)) > -1 )
			bout.write(buffer,0,amountRead);
		
		xslt = bout.toByteArray();
		
		fin.close();
		bout.close();
		
		return xslt;
	}

	/**
	 * Builds a JAXB context for the verification.xml package on every call. The
	 * namespacePrefixMapper property belongs to the JAXB reference implementation and controls
	 * which namespace prefixes appear in the output.
	 */
	private static byte[] marshall(VerificationReport report) throws JAXBException
	{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();    
		JAXBContext jc = JAXBContext.newInstance("fraunhofer.sit.archisoft.verification.xml");
		Marshaller marshaller = jc.createMarshaller();
		marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper",new ArchiSoftNamespacePrefixMapper());    			
		marshaller.marshal(report,bout);
		return bout.toByteArray();
	}
	
}
