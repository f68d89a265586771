/*
 * Builds a license ticket as a JAXB object that the setters fill in. signAndWrite marshals the
 * ticket, parses and re-serializes it, signs it with an enveloped XML signature that references
 * the ticket's fixed Id, and writes the result to a file. verify checks such a file against a
 * public key. A generator can start from an empty ticket or from an existing signed ticket whose
 * old signature is dropped.
 */
package fraunhofer.sit.tools.ticket;

import fraunhofer.sit.archisoft.ticket.xml.AddressType;
import fraunhofer.sit.archisoft.ticket.xml.ObjectFactory;
import fraunhofer.sit.archisoft.ticket.xml.Ticket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xml.security.Init;
import org.apache.xml.security.c14n.Canonicalizer;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.transforms.Transforms;
import org.apache.xml.security.utils.Constants;
import org.apache.xml.security.utils.XMLUtils;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TicketGenerator {
	
	// ----------------------------------------------------------------------------------
	// static
	// ----------------------------------------------------------------------------------

	static {
		// Initializes the Apache XML Security library once, when the class loads; this must happen
		// before any XMLSignature or Transforms is created.
		Init.init();
	}
	
	// ----------------------------------------------------------------------------------
	// non-static
	// ----------------------------------------------------------------------------------
	
	private JAXBContext jaxbContext;
	/**
	 * Reused by signAndWrite to turn the ticket into XML bytes.
	 */
	private Marshaller m;
	/**
	 * Creates the ticket and its nested product, party and address objects.
	 */
	private ObjectFactory fac;
	/**
	 * The ticket under construction; each setter replaces one part of it in place.
	 */
	private Ticket ticket;
	
	public TicketGenerator() {
		try {
			//create a JAXBContext capable of handling classes generated into
			//the fraunhofer.sit.archisoft.ticket.xml package 
			jaxbContext = JAXBContext.newInstance( "fraunhofer.sit.archisoft.ticket.xml" );
			//create the marshaller and our own ObjectFactory to produce instances
			m = jaxbContext.createMarshaller();
			fac = new ObjectFactory();

			//create ticket and set its ID explicitly, it is referenced by the signature
			ticket = fac.createTicket();
			// The signature reference in signAndWrite points at "#_001", so these two values must
			// stay equal.
			ticket.setId("_001");
		} catch (Exception e) {
			//this should never happen
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates a {@link TicketGenerator} from signed ticket in XML format.
	 * 
	 * @param doc DOM document that contains a signed ticket in XML format.
	 */
	public TicketGenerator(Document doc) {
		// Runs the default constructor first so that the JAXB context and the factory exist before
		// unmarshalling.
		this();
		
		try {
			Unmarshaller u = jaxbContext.createUnmarshaller();
			
			// Replaces the empty ticket from the default constructor; the parsed ticket keeps
			// whatever Id the document holds.
			ticket = (Ticket) u.unmarshal(doc);
			// Drops the old signature so that a later signAndWrite yields a ticket that carries
			// only the new one.
			ticket.setSignature(null);
		} catch (Exception e) {
			//this should never happen
			e.printStackTrace();
		}
	}
	
	public void setProduct(String name, String version) {
		Ticket.Product product = fac.createTicketProduct();
		product.setName(name);
		product.setVersion(version);
		ticket.setProduct(product);
	}
	
	public void setManufacturer(String name, String street, String locality, String stateOrProvince, String postalCode, String country) {
		Ticket.Manufacturer manufacturer = fac.createTicketManufacturer();
		manufacturer.setName(name);
		
		AddressType addressType = fac.createAddressType();
		addressType.setCountry(country);
		addressType.setLocality(locality);
		addressType.setPostalCode(postalCode);
		addressType.setStateOrProvince(stateOrProvince);
		addressType.setStreet(street);
		manufacturer.setAddress(addressType);
		
		ticket.setManufacturer(manufacturer);
	}
	
	public void setLicensor(String name, String street, String locality, String stateOrProvince, String postalCode, String country) {
		Ticket.Licensor licensor = fac.createTicketLicensor();
		licensor.setName(name);
		
		AddressType addressType = fac.createAddressType();
		addressType.setCountry(country);
		addressType.setLocality(locality);
		addressType.setPostalCode(postalCode);
		addressType.setStateOrProvince(stateOrProvince);
		addressType.setStreet(street);
		licensor.setAddress(addressType);
		
		ticket.setLicensor(licensor);
	}
	
	public void setCustomer(String name, String id, String street, String locality, String stateOrProvince, String postalCode, String country) {
		Ticket.Customer customer = fac.createTicketCustomer();
		customer.setName(name);
		// The customer ID is optional and a null id leaves it unset, while the address fields are
		// set even when they are null.
		if (id != null) {
			customer.setCustomerID(id);
		}
		
		AddressType addressType = fac.createAddressType();
		addressType.setCountry(country);
		addressType.setLocality(locality);
		addressType.setPostalCode(postalCode);
		addressType.setStateOrProvince(stateOrProvince);
		addressType.setStreet(street);
		customer.setAddress(addressType);
		
		ticket.setCustomer(customer);
	}
	
	public void setExpiration(Date expiration) {
		try {
			// Converts the Date through a calendar in the default time zone, so the XML value
			// carries that zone's offset.
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(expiration);
			
	        DatatypeFactory datatypeFac = DatatypeFactory.newInstance();
	        XMLGregorianCalendar xmlCal =
	            datatypeFac.newXMLGregorianCalendar(cal);
	        
	        ticket.setExpiration(xmlCal);
		} catch (Exception e) {
			//this should never happen
			e.printStackTrace();
		}
		
	}
	
	public void setDescription(String description) {
		ticket.setDescription(description);
	}
	
	public void setAmount(Integer amount) {
		ticket.setAmount(amount);
	}
	
	public void setVolume(Long volume) {
		ticket.setVolume(volume);
	}
	
	public void setIssueDate(Date issueDate) {
		try {
			// Uses the same Date-to-XML conversion as setExpiration.
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(issueDate);
			
	        DatatypeFactory datatypeFac = DatatypeFactory.newInstance();
	        XMLGregorianCalendar xmlCal =
	            datatypeFac.newXMLGregorianCalendar(cal);
	        
	        ticket.setIssueDate(xmlCal);
		} catch (Exception e) {
			//this should never happen
			e.printStackTrace();
		}
	}
	
	public void setTicketID(String id) {
		ticket.setTicketID(id);
	}
	
	public void signAndWrite(PrivateKey pk, X509Certificate cert, String outFilename) {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			// The ticket is marshalled to bytes and then parsed into a namespace-aware DOM, which
			// XMLSignature works on.
			m.marshal(ticket, bout);
			byte[] encoded = bout.toByteArray();
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			DocumentBuilder builder = dbf.newDocumentBuilder();
			
			Document doc = builder.parse(new ByteArrayInputStream(encoded));
			
			//normalize input xml structure
			bout = new ByteArrayOutputStream();
	        DOMSource domSource = new DOMSource(doc);
	        StreamResult streamResult = new StreamResult(bout);
			TransformerFactory tf = TransformerFactory.newInstance();
	        Transformer serializer = tf.newTransformer();
	        serializer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
	        serializer.setOutputProperty(OutputKeys.INDENT, "yes");
	        serializer.transform(domSource, streamResult);
			encoded = bout.toByteArray();
			
			doc = builder.parse(new ByteArrayInputStream(encoded));
			
			// An empty base URI suffices because the only reference is a same-document fragment.
			XMLSignature sig = new XMLSignature(doc, "", 
	                XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA1, Canonicalizer.ALGO_ID_C14N_EXCL_OMIT_COMMENTS);
			
			// The signature element goes into the document before signing, and the
			// enveloped-signature transform then removes it from the content that is digested.
			doc.getDocumentElement().appendChild(sig.getElement());
			
			Transforms transforms = new Transforms(doc);
			transforms.addTransform( Transforms.TRANSFORM_ENVELOPED_SIGNATURE );
			transforms.addTransform( Transforms.TRANSFORM_C14N_EXCL_OMIT_COMMENTS );
			
			// The fragment selects the element whose Id is _001, which is the ticket root set in
			// the default constructor.
			sig.addDocument("#_001", transforms, Constants.ALGO_ID_DIGEST_SHA1);
			// Embeds the certificate in KeyInfo so that a reader can find the signer's key inside
			// the file.
			sig.addKeyInfo(cert);
			
			sig.sign(pk);
			
			// For example, "license" becomes "license.ticket.xml".
			if (!outFilename.endsWith(".ticket.xml")) {
				outFilename = outFilename + ".ticket.xml";
			}
			
			FileOutputStream out = new FileOutputStream(outFilename);
			// A fresh transformer with default settings writes the signed DOM without re-indenting
			// it; changing the content after signing would no longer match the digest.
			Transformer trans = tf.newTransformer();
			trans.transform(new DOMSource(doc),
				    new StreamResult(out));
			out.close();
		} catch (Exception e) {
			//this should never happen
			e.printStackTrace();
		}
	}
	
	/**
	 * Verifies a signed ticket XML document.
	 * 
	 * @param pk The public key to use for signature verification.
	 * @param in Input stream that contains the signed ticket XML document.
	 * @return <code>true</code> on signature match, <code>false</code> otherwise.
	 */
	public boolean verify(PublicKey pk, InputStream in) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			dbf.setAttribute("http://xml.org/sax/features/namespaces", Boolean.TRUE);
			//do not resolve external entities of the untrusted input
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);

			XMLSignature signature = null;
			
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(in);
			
			Element nscontext = XMLUtils.createDSctx(doc, "ds",
					javax.xml.crypto.dsig.XMLSignature.XMLNS);
			// Uses the first ds:Signature anywhere in the document, resolving the ds prefix
			// through the namespace context built above.
			Element sigElement =
				(Element) XPathAPI.selectSingleNode(doc,
						"//ds:Signature[1]", nscontext);
			signature = new XMLSignature( (Element) sigElement, null);
			
			// Only the supplied key is used here. Any exception from parsing, lookup or checking
			// is printed, and the method then returns false.
			return signature.checkSignatureValue(pk);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
}
