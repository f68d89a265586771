/*
 * Carries one input document through verification: its raw bytes, file name, signature type and a
 * nested flag, plus any detached signatures that belong to it. Each detached signature is an inner
 * ExternalSignature with its own bytes, type and DocumentProperties, so results can be kept for
 * each signature as well as for the document. The DocumentProperties slots start null and are
 * filled later through the setters.
 */
package fraunhofer.sit.archisoft.verification;

import java.util.ArrayList;
import java.util.List;

public class DocumentToVerify {
	
	private byte[] dataObject;
	private String filename;
	private String signatureType;
	/**
	 * Starts as an empty list, so getExternalSignatures never returns null; the getter hands out
	 * this live list, so changes made through it alter this object.
	 */
	private List<ExternalSignature> signatures = new ArrayList<DocumentToVerify.ExternalSignature>();
	private Boolean isNested;

	private DocumentProperties docProp;
	
	public DocumentToVerify(byte[] dataObject, String filename, String signatureType, Boolean isNested){
		this.dataObject = dataObject;
		this.signatureType = signatureType;
		this.isNested = isNested;
		this.filename = filename;
	}
	
	public void addExternalSignature(ExternalSignature externalSignature){
		this.signatures.add(externalSignature);
	}
	
	/**
	 * A non-static inner class, so each instance needs an enclosing DocumentToVerify and is
	 * created as doc.new ExternalSignature(...).
	 */
	public class ExternalSignature {
		private String signatureType;
		private byte[] dataObject;
		private String filename;
		private DocumentProperties docProp;
		
		public ExternalSignature( String signatureType , String filename, byte[] dataObject ){
			this.filename = filename;
			this.signatureType = signatureType;
			this.dataObject = dataObject;
		}

		public byte[] getDataObject() {
			return this.dataObject;
		}

		public String getSignatureType() {
			return this.signatureType;
		}
		
		public void setSignatureType(String sigType){
			this.signatureType = sigType;
		}
		
		public String getFilename(){
			return this.filename;
		}
		
		public DocumentProperties getDocumentProperties(){
			return this.docProp;
		}

		public void setDocumentProperties(DocumentProperties docProp){
			this.docProp = docProp;
		}
	}
	
	public DocumentProperties getDocumentProperties(){
		return this.docProp;
	}
	
	public void setDocumentProperties(DocumentProperties docProp){
		this.docProp = docProp;
	}
	
	public byte[] getDataObject() {
		return this.dataObject;
	}
	
	public Boolean getIsNested(){
		return this.isNested;
	}

	public List<ExternalSignature> getExternalSignatures() {
		return this.signatures;
	}
	
	public String getSignatureType(){
		return this.signatureType;
	}
	
	public void setSignatureType(String sigType){
		this.signatureType = sigType;
	}

	public String getFilename(){
		return this.filename;
	}
}
