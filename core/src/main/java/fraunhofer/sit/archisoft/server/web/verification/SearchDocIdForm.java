/*
 * Form bean for the evidence-record lookup: it carries a single document ID and overrides validate
 * so that a missing or blank ID yields an error message.
 */
package fraunhofer.sit.archisoft.server.web.verification;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.validator.ValidatorForm;

/**
 * Holds the document ID whose evidence records SearchDocIdAction looks up.
 */
public class SearchDocIdForm extends ValidatorForm {

	private static final long serialVersionUID = -1838432093125207398L;

	private String docid;

	public String getDocid() {
		return docid;
	}

	public void setDocid(String docid) {
		this.docid = docid;
	}

	/**
	 * The document ID must be given.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		ActionErrors errors = new ActionErrors();
		// Trimming makes an ID of only spaces count as missing, e.g. three spaces trim to length 0
		// and add the searchDocId.error.docid message.
		if (docid == null || docid.trim().length() == 0) {
			errors.add("error", new ActionMessage("searchDocId.error.docid"));
		}
		return errors;
	}
}
