/*
 * Streams one signature of one content, taken from the archive object bytes in the HTTP session,
 * as a PKCS#7 download. The content and signature numbers come from DownloadSignatureForm. The
 * user's current role selects an ARSModel through DatabaseAccessARS, and that model's class name
 * is instantiated by reflection as an ArchiveObject and loaded with the session bytes. Every
 * failure path saves an "ars.error" message under APP_INTERNAL_ERROR_KEY. Every path returns null,
 * so no forward follows and the response holds only what was written to it.
 */
package fraunhofer.sit.archisoft.ola.web;

import fraunhofer.sit.archisoft.ola.ArchiveObject;
import fraunhofer.sit.archisoft.ola.model.ARSModel;
import fraunhofer.sit.archisoft.ola.persistence.DatabaseAccessARS;

import java.lang.reflect.Constructor;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class DownloadSignatureAction extends SearchBaseAction {

	private static final long serialVersionUID = -4477882250877542599L;
	private static Logger logger = LogManager.getLogger("server");

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {

		HttpSession httpSession = req.getSession();

		if (httpSession == null) {
			return (mapping.findForward("login"));
		}

		// Without a logged-in user in the session, the request goes to the login forward before
		// any form data is read.
		Object userObject = httpSession.getAttribute("USER_KEY");

		if (userObject == null) {
			return (mapping.findForward("login"));
		}

		try {
			// Check if an implementation of the ARS interface is assigned to the
			// current role
			String role = (String) httpSession.getAttribute("USER_CURRENT_ROLE");
			DownloadSignatureForm scf = (DownloadSignatureForm) form;
			String contentNumber = scf.getContentNumber();
			// A null or non-numeric number makes new Integer throw NumberFormatException, and the
			// outer catch turns that into the ars.error message.
			Integer iContentNumber = new Integer(contentNumber);
			String signatureNumber = scf.getSignatureNumber();
			Integer iSigNumber = new Integer(signatureNumber);

			ARSModel arsModel = DatabaseAccessARS.getARSByRole(role);

			if (arsModel != null) {
				// Create an instance of the ARS implementation using
				// reflections
				String className = arsModel.getClassname();
				// The configured class needs a public no-argument constructor and must implement
				// ArchiveObject. A failed lookup, construction or cast lands in the outer catch.
				Class arsClass = Class.forName(className);
				Constructor constructor = arsClass.getConstructor();
				ArchiveObject ars = (ArchiveObject) constructor.newInstance();

				// Load the archive object stored in the session
				byte[] arsDoc = (byte[]) httpSession
						.getAttribute("ARCHIVE_OBJECT");
				if (arsDoc != null) {
					ars.setArchiveObject(arsDoc, false);
					ArchiveObject.Content content = ars
							.getContent(iContentNumber);
					java.util.List<ArchiveObject.Signature> lstSignatures = ars
							.getSignatures(iContentNumber);

					if (lstSignatures != null) {
						// The signature number is a zero-based index into the content's
						// signatures. An index equal to or above the size, for example 3 with 3
						// signatures, writes nothing and saves no message. A negative index passes
						// this check, and get then throws, which the catch reports.
						if (lstSignatures.size() > iSigNumber) {
							ArchiveObject.Signature sig = lstSignatures
									.get(iSigNumber);

							byte[] data = sig.getSignatureData();
							String name = content.getDocumentName();

							// An empty or missing document name falls back to the content number,
							// so content "2" with signature 0 becomes "Document2_sig0.p7".
							if (name == null || name.equals("")) {
								name = "Document" + contentNumber;
							}

							name += "_sig" + iSigNumber + ".p7";

							// Resetting first discards any buffered headers and body, so only the
							// signature bytes go out. The length is set from the data.
							res.reset();
							res.setContentType("application/pkcs7-signature");
							res.setHeader("Content-Disposition",
									"inline;filename=" + name);
							res.setContentLength(data.length);

							ServletOutputStream out = res.getOutputStream();
							out.write(data);
							out.flush();
						}
					}
				} else {
					logger
							.error("[DownloadSignatureAction] HTTP session has no archive object!");
					ActionMessages errorMsg = new ActionMessages();
					ActionMessage actionMsg = new ActionMessage("ars.error");
					errorMsg.add("error", actionMsg);
					saveAppMessages(req, errorMsg, "APP_INTERNAL_ERROR_KEY");
				}
			} else {
				logger
						.error("[DownloadSignatureAction] No ARS implementation assigned to role '"
								+ role + "'.");
				ActionMessages errorMsg = new ActionMessages();
				ActionMessage actionMsg = new ActionMessage("ars.error");
				errorMsg.add("error", actionMsg);
				saveAppMessages(req, errorMsg, "APP_INTERNAL_ERROR_KEY");
			}
		} catch (Exception e) {
			logger.error("[DownloadSignatureAction]", e);
			ActionMessages errorMsg = new ActionMessages();
			ActionMessage actionMsg = new ActionMessage("ars.error");
			errorMsg.add("error", actionMsg);
			saveAppMessages(req, errorMsg, "APP_INTERNAL_ERROR_KEY");
		}

		return null;
	}
}
