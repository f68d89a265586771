package fraunhofer.sit.archisoft.server.web.admin.manual;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.validator.ValidatorForm;

/**
 * Carries the number of days after expiry beyond which evidence records and time stamps are
 * cleaned (SearchExpiredERecordsAction, CleanAction).
 */
public class CleanForm extends ValidatorForm {

	private static final long serialVersionUID = -2246387761829120393L;

	private String days;

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	/**
	 * The number of days must be a whole number of zero or more.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		ActionErrors errors = new ActionErrors();
		try {
			if (Integer.parseInt(days) < 0) {
				errors.add("error", new ActionMessage("admin.clean.error.days"));
			}
		} catch (NumberFormatException e) {
			errors.add("error", new ActionMessage("admin.clean.error.days"));
		}
		return errors;
	}
}
