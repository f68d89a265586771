/*
 * Verifies an S/MIME mail by parsing the raw bytes as a MIME message, splitting its multipart body
 * into the PKCS#7 signature part and the signed content, and passing both to the inherited CMS
 * verification. The constructor does all the work: it reads the certificate chain from the
 * SignedData, sets the algorithm configuration, extracts the signature and then checks integrity
 * against the content, so later getter calls see the results. A message that is not multipart, or
 * has no signature part, is rejected with a MessagingException.
 */
package fraunhofer.sit.archisoft.verification;

import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;

public class SMIME_Extractor extends CMSSignatureExtractor{
	
	public SMIME_Extractor(byte[] data, AlgorithmConfigurationProvider acp) throws MessagingException, IOException {

		// ************************* Deliver Mail to Java Mail *************************
		Properties props = System.getProperties();
	    // Session.getDefaultInstance returns a JVM-wide shared session built from the system
	    // properties on first use; here it only serves to parse the message.
	    Session session = Session.getDefaultInstance(props, null);	
	    MimeMessage msg = new MimeMessage(session, new ByteArrayInputStream(data));
	    logger.debug("     MimeType: " + msg.getContentType() + " [SMIME_Extractor]");
	    
	    
	    // Let's try to cast the object to a MIME multipart based entity.
	    Object obj = msg.getContent();
	    if ( obj instanceof MimeMultipart ) {
	    	
	        MimeMultipart mimeMultipart = (MimeMultipart) obj;
	     
	         // Both start null, and each loop pass overwrites them, so with several matching parts
	         // the last signature part and the last non-signature part are the ones used.
	         byte[] cmsData = null;
	         byte[] content = null;

	         // Loop over all the parts of a multipart entity 
	         for (int i=0; i < mimeMultipart.getCount(); i++) {
		 		 BodyPart bodyPart = mimeMultipart.getBodyPart(i);
	
		 		// try to extract the signature 
		 		if(bodyPart.isMimeType("application/x-pkcs7-signature")) { 
		 			
		 			InputStream in = bodyPart.getInputStream();
		 			ByteArrayOutputStream bout = new ByteArrayOutputStream();
		 			 
		 			byte[] buf = new byte[1023];  	// Transfer bytes from input stream to output stream
		 			for (int count = in.read(buf); count != -1; count = in.read(buf))
		 				      bout.write(buf, 0, count);
		 			 
		 			cmsData = bout.toByteArray();
		 		}
		 		else { 
			 		// writeTo emits the part's MIME headers as well as its body, so the bytes
			 		// later checked against the signature cover the whole MIME entity, not just
			 		// its decoded text.
			 		MimeBodyPart cont = (MimeBodyPart) bodyPart;
		 			
			 		ByteArrayOutputStream bout = new ByteArrayOutputStream();
			 		cont.writeTo(bout);
				 			 
			 		// Close stream and keep content
			 		bout.close();	 			 			
			 		content =bout.toByteArray();
		 		}
	         }

	         // Multipart mail without signature part
	         if (cmsData == null) {
	        	 logger.debug("    --- Mail is not signed. [SMIME_Extractor]");
	        	 throw new MessagingException("Mail is not signed.");
	         }
	         
	         ByteArrayInputStream bis = new ByteArrayInputStream(cmsData);
	 		 ASN1InputStream asn1 = new ASN1InputStream(bis);
	 		 ASN1Primitive derObject = asn1.readObject();

		     ContentInfo contentInfo = ContentInfo.getInstance(derObject);
		     
		     // The chain is read only for signedData or signedAndEnvelopedData; for any other
		     // content type pCertChain keeps its earlier value, yet signature extraction still
		     // runs.
		     if(contentInfo.getContentType().equals(CMSObjectIdentifiers.signedData) || contentInfo.getContentType().equals(CMSObjectIdentifiers.signedAndEnvelopedData)) {
		    	SignedData signedData =  SignedData.getInstance( contentInfo.getContent() );
		    	this.pCertChain = getCertificateChain(signedData.getCertificates());
		    } 
	     	
		     // Extract signature
	         super.algConfProvider = acp;
	         super.extractSignature(contentInfo);

	         // Check integrity - put all objects in a List collection
		     List<byte[]> lstContent = new ArrayList<byte[]>();
		     // checkIntegrity takes a list of candidate documents, so the content goes in as a
		     // single element; if the mail had no non-signature part, that element is null.
		     lstContent.add(content);
		     checkIntegrity(lstContent);	     
	    }
	    else {
	    	logger.debug("    --- Mail is not signed. [SMIME_Extractor]");
	    	throw new MessagingException("Mail is not signed.");
	    }
	    
	}

	@Override
	public String getSignatureType() {
		return "sMime";
	}
	
	  
}
