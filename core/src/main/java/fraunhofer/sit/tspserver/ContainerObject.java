/*
 * Mutable holder that carries one request's payload and its transport metadata from the servlet
 * into a TransportDecoder. Each field has a plain getter and setter that assign or return the
 * reference directly, with no validation. TSPServlet fills only the MIME type and the payload
 * object.
 */
package fraunhofer.sit.tspserver;

import java.security.Principal;
import java.util.Hashtable;

import javax.security.cert.X509Certificate;

public class ContainerObject {
	
	/**
	 * Raw payload. FileDecoder casts it to InputStream when the MIME type is a timestamp query or
	 * reply, so another object type fails there with a ClassCastException.
	 */
	private Object object = null;
	private Object[] objectArray = null;
	private Hashtable hashtable = null;
	/**
	 * Uses the javax.security.cert certificate type, not the java.security.cert type that
	 * TSPServlet uses for its server chain.
	 */
	private X509Certificate[] certificateChain;
	private Principal principal;
	/**
	 * FileDecoder compares this value exactly and case-sensitively. A null value makes FileDecoder
	 * return null.
	 */
	private String mimeType;
	private String transportMethod;
	private String characterEncoding;
	private String ID;
	private String commandType;

	public X509Certificate[] getCertificateChain() {
		return certificateChain;
	}
	public Object getObject() {
		return object;
	}
	public Object[] getObjectArray() {
		return objectArray;
	}
	public Principal getPrincipal() {
		return principal;
	}
	public void setCertificateChain(X509Certificate[] certificateChain) {
		this.certificateChain = certificateChain;
	}
	public void setObjectArray(Object[] objects) {
		this.objectArray = objects;
	}
	public void setPrincipal(Principal principal) {
		this.principal = principal;
	}
	public String getMimeType() {
		return mimeType;
	}
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	public void setObject(Object object) {
		this.object = object;
	}

	public String getTransportMethod() {
		return transportMethod;
	}
	public void setTransportMethod(String method) {
		this.transportMethod = method;
	}
	public Hashtable getHashtable() {
		return hashtable;
	}
	public void setHashtable(Hashtable hashtable) {
		this.hashtable = hashtable;
	}
	
	public String getCharacterEncoding() {
		return characterEncoding;
	}
	public void setCharacterEncoding(String characterEncoding) {
		this.characterEncoding = characterEncoding;
	}
	public String getID() {
		return ID;
	}
	public void setID(String id) {
		ID = id;
	}
	public String getCommandType() {
		return commandType;
	}
	public void setCommandType(String commandType) {
		this.commandType = commandType;
	}

}
