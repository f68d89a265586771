package fraunhofer.sit.archisoft.util;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.xml.namespace.QName;

import org.apache.xml.security.Init;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.signature.XMLSignatureInput;
import org.apache.xml.security.utils.Constants;
import org.apache.xml.security.utils.resolver.ResourceResolverSpi;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLSignatureHandler {

	public class DocumentReferencesResolver extends ResourceResolverSpi
	{
		private Document doc;
		public DocumentReferencesResolver(Document doc){
			this.doc = doc;
		}
		
		public XMLSignatureInput engineResolve(Attr uri, String BaseURI)
		{
			// we resolve our resource via the ID given in the reference URI
			String nodeID = uri.getValue();
			if (nodeID.startsWith("#")) nodeID = nodeID.substring(1);
			
			return new XMLSignatureInput(doc.getElementById(nodeID));
		}
	
		public boolean engineCanResolve(Attr uri, String BaseURI)
		{
			String nodeID = uri.getValue();
			if (nodeID.startsWith("#")) nodeID = nodeID.substring(1);
		
			if (doc.getElementById(nodeID) != null){
				return true;
			}
				
			return false;
		}
    }
	
	static
	{
		Init.init();
	}
	
	/**
	 * 
	 * @param doc The document that should get signed
	 * @param nodeID the ID of the node to be signed
	 * @param signatureAlgorithm the signature algorithm URI
	 * @param privateKey the key used for signing
	 * @param cert the certificate added as key info
	 * @return the signature element. It should be added to the document!
	 * @throws XMLSecurityException 
	 */
	public static Element sign(Document doc, String nodeID, String signatureAlgorithm, PrivateKey privateKey, X509Certificate cert) throws XMLSecurityException{
		
		XMLSignature sig = new XMLSignature(doc,"",signatureAlgorithm);
		
		// adding node to be signed
		sig.addDocument("#" + nodeID);
		
		// add public key for validation
		sig.addKeyInfo(cert);
		
		//sign the document
		sig.sign(privateKey);
		
		return sig.getElement();
	}
	
	/**
	 * Signs a node of a document and appends the signature to the signature parent node.
	 * To add a signature you need a private key.
	 * @param signatureAlgorithmURI e.g. RSA_SHA1 see org.apache.xml.security.signature.XMLSignature
	 * @return The original document with the signature that has been appended to the document.
	 * @throws XMLSecurityException 
	 */
	public static Document addDetachedSignature(Document doc, QName toSignNodeName, QName signatureParentNodeName, String signatureAlgorithmURI, PrivateKey privateKey, X509Certificate cert) throws XMLSecurityException{
		
		// the node to sign and the signature parent node must differ and each occur exactly once
		boolean isDocOk = true;
		if(toSignNodeName.equals(signatureParentNodeName)){
			isDocOk = false;
		}
		if(doc.getElementsByTagNameNS(signatureParentNodeName.getNamespaceURI(), signatureParentNodeName.getLocalPart()).getLength() != 1){
			isDocOk = false;
		}
		if(doc.getElementsByTagNameNS(toSignNodeName.getNamespaceURI(), toSignNodeName.getLocalPart()).getLength() != 1){
			isDocOk = false;
		}
		if(!isDocOk) throw new XMLSecurityException(new Exception("Document is not qualified for a detached signature."));
		
		// set the ID of the node to sign to its local name
		Element toSign = (Element) doc.getElementsByTagNameNS(toSignNodeName.getNamespaceURI(), toSignNodeName.getLocalPart()).item(0);
		String nodeID = toSign.getLocalName();
		toSign.setAttribute("id", nodeID);
		toSign.setIdAttribute("id", true);
		
		Element signature = sign(doc, nodeID, signatureAlgorithmURI, privateKey, cert);
		
		doc.getElementsByTagNameNS(signatureParentNodeName.getNamespaceURI(), 
				signatureParentNodeName.getLocalPart()).item(0).appendChild(signature);
		
		return doc;
	}
	
	/**
	 * Verifies the integrity of a xml signature on a given dom tree.
	 * @param doc Element the dom tree with the signature
	 * @param signature Element the signature to check
	 * @param cert X509Certificate the certificate the signature is based on
	 * @return true if the signature is valid
	 * @throws XMLSecurityException 
	 */
	public static boolean verify(Document doc,Element signature, X509Certificate cert) throws XMLSecurityException{
		XMLSignature sig = new XMLSignature(signature,"");
		// add a resourceResolver to catch same document references
		sig.addResourceResolver((new XMLSignatureHandler()).new DocumentReferencesResolver(doc));
		
		return sig.checkSignatureValue(cert);
	}
	
	/**
	 * Verifies the integrity of a xml signature on a given dom tree.
	 * @param doc Element the dom tree with the signature
	 * @param signature Element the signature to check
	 * @return true if the signature is valid
	 * @throws XMLSecurityException 
	 */
	public static boolean verify(Document doc,Element signature) throws XMLSecurityException{
		X509Certificate cert = XMLSignatureHandler.extractX509Certificate(signature);
		if(cert != null){
			return XMLSignatureHandler.verify(doc, signature, cert);
		}
		return false;
	}
	
	/**
	 * 
	 * @param doc
	 * @return a copy of the first signature element in a document
	 */
	public static Element getFirstSignature(Document doc){
		NodeList signatures = doc.getElementsByTagNameNS(Constants.SignatureSpecNS,
                Constants._TAG_SIGNATURE);
		
		if(signatures.getLength() == 0){
			return null;
		}
		return (Element)signatures.item(0).cloneNode(true);
	}
	
	/**
	 * Extracts a X509Certificate from a signature element
	 */
	public static X509Certificate extractX509Certificate(Element signature) throws XMLSecurityException{
		XMLSignature sig = new XMLSignature(signature,"");
		if(sig.getKeyInfo() == null) return null;
		return sig.getKeyInfo().getX509Certificate();
	}
}
