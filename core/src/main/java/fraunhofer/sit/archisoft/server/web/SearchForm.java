/*
 * Holds the four search criteria of the search page as raw strings and rejects a search only when
 * none of them is filled in. Size is not checked to be a number here.
 */
package fraunhofer.sit.archisoft.server.web;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.validator.ValidatorForm;

/**
 * Form-Bean für SearchAction: Suche nach DocID oder nach Dokument-Attributen.
 */
public class SearchForm extends ValidatorForm {

	private static final long serialVersionUID = 5512003378236181645L;

	private String filename;
	private String docID;
	private String contentType;
	private String size;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getDocID() {
		return docID;
	}

	public void setDocID(String docID) {
		this.docID = docID;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	/**
	 * At least one of the four fields must be filled in.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		ActionErrors errors = new ActionErrors();
		// Example: filename "  " and docID "17" give no error, because docID is not empty; four
		// blank or null fields give one noCriteria message.
		if (isEmpty(filename) && isEmpty(docID) && isEmpty(contentType) && isEmpty(size)) {
			errors.add("error", new ActionMessage("search.error.noCriteria"));
		}
		return errors;
	}

	private static boolean isEmpty(String s) {
		// Null and whitespace-only strings both count as empty.
		return s == null || s.trim().length() == 0;
	}
}
