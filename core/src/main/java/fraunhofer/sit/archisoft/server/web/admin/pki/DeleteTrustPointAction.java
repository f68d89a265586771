/*
 * Deletes one stored trust point by the id in DeleteTrustPointForm, then forwards to
 * prefillTrustPointTable. A null or empty id skips the delete but still forwards. A non-numeric id
 * makes new Long throw NumberFormatException.
 */
package fraunhofer.sit.archisoft.server.web.admin.pki;

import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.certvalidation.policy.storage.PolicyStorageDB;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

public class DeleteTrustPointAction extends BaseAction {

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		
		ActionMessages msgs = checkTicket(req);

		if (msgs != null && !msgs.isEmpty()) {
			return new ActionForward(mapping.getInput());
		}
		DeleteTrustPointForm delForm = (DeleteTrustPointForm) form;

		String id = delForm.getId();
		if (id != null && !id.equals("")) {
			PolicyStorageDB storage = new PolicyStorageDB();
			storage.deleteTrustPoint(new Long(id));
		}
		return mapping.findForward("prefillTrustPointTable");
	}
}
