/*
 * Holds one row of a document search result: a document's ID and attributes, the ID of its
 * evidence record and whether one exists, plus the other documents of its group as nested results
 * of the same type. It is Serializable so a list of them can be kept as a session attribute.
 */
package fraunhofer.sit.archisoft.server.web;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchResult implements Serializable {		
	private static final long serialVersionUID = 6141366046400036857L;
	
	private String docID;
	private String filename;
	private String version;
	private String contentType;
	private String edocID;
	private String size;
	/**
	 * Stays false unless set, so the verify and evidence download controls are hidden by default.
	 */
	private boolean edocAvailable = false;
	
	/**
	 * Starts empty rather than null, so callers can iterate it without a check unless setDocGroup
	 * is given null.
	 */
	private ArrayList<SearchResult> docGroup = new ArrayList<SearchResult>();
	
	public String getEdocID() {
		return edocID;
	}
	public void setEdocID(String edocID) {
		this.edocID = edocID;
	}
	public ArrayList<SearchResult> getDocGroup() {
		return docGroup;
	}
	public void setDocGroup(ArrayList<SearchResult> docGroup) {
		this.docGroup = docGroup;
	}
	public String getContentType() {
		return contentType;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public String getDocID() {
		return docID;
	}
	public void setDocID(String docID) {
		this.docID = docID;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}	
	public boolean isEdocAvailable() {
		return edocAvailable;
	}
	public void setEdocAvailable(boolean edocAvailable) {
		this.edocAvailable = edocAvailable;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}	
}
