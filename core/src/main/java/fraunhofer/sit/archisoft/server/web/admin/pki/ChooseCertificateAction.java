/*
 * Records which certificate was picked for a trust point. The submitted certid is looked up inside
 * a database transaction. If the certificate is found, its id, issuer and subject names, and
 * serial number go into four session attributes; if not, all four are removed. The form is placed
 * on the request as trustPointForm, and the request forwards to showTrustPoint.
 */
package fraunhofer.sit.archisoft.server.web.admin.pki;

import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.certvalidation.core.model.Certificate;
import fraunhofer.sit.certvalidation.core.persistence.DatabaseAccessCore;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

public class ChooseCertificateAction extends BaseAction {

	/*
	 * certid holds the ID of the selected certificate.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		
		ActionMessages msgs = checkTicket(req);

		if (msgs != null && !msgs.isEmpty()) {
			return new ActionForward(mapping.getInput());
		}
		HttpSession httpSession = req.getSession();

		TrustPointForm chooseForm = (TrustPointForm) form;

		String id = chooseForm.getCertid();
		
		DatabaseAccessCore.beginTransaction();
		

		// certid must be a decimal number. Null or any other text makes new Long throw
		// NumberFormatException out of execute.
		Certificate cert = DatabaseAccessCore.getCertificate( new Long(id) );
		if( cert != null ) {
			// The id is stored as the submitted string, not the parsed Long.
			httpSession.setAttribute("SELECTED_CERT_ID", id );
			httpSession.setAttribute("SELECTED_CERT_ISSUER", cert.getIssuerDN().getDname() );
			httpSession.setAttribute("SELECTED_CERT_SERIAL", cert.getSerialNumber() );
			httpSession.setAttribute("SELECTED_CERT_SUBJECT", cert.getSubjectDN().getDname() );
		}
		else {
			// die Daten des selektierten Zertifikates sind nicht mehr vorhanden.
			httpSession.removeAttribute("SELECTED_CERT_ID");
			httpSession.removeAttribute("SELECTED_CERT_ISSUER");
			httpSession.removeAttribute("SELECTED_CERT_SERIAL");
			httpSession.removeAttribute("SELECTED_CERT_SUBJECT");
		}
		req.setAttribute("trustPointForm", chooseForm );
		DatabaseAccessCore.commitTransaction();
		
		return mapping.findForward("showTrustPoint");

	}
}
