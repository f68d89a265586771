/*
 * Shows the archive object held in the HTTP session as HTML by transforming it with the XSLT
 * stylesheet of the ARS implementation mapped to the user's current role. After the login check it
 * looks up the role's ARS model, instantiates its class by reflection, takes the stylesheet from
 * it and writes the transform result to the servlet response. Failures are logged and reported as
 * the ars.error application message under APP_INTERNAL_ERROR_KEY.
 */
package fraunhofer.sit.archisoft.ola.web;

import fraunhofer.sit.archisoft.ola.ArchiveObject;
import fraunhofer.sit.archisoft.ola.model.ARSModel;
import fraunhofer.sit.archisoft.ola.persistence.DatabaseAccessARS;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Constructor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class ShowARSAction extends SearchBaseAction {

	private static final long serialVersionUID = 8072525900485342441L;
	private static Logger logger = LogManager.getLogger("server");

	/* (non-Javadoc)
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
								 HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpSession httpSession	 = req.getSession();
		if (httpSession == null) {
			return mapping.findForward("login");
		}
		// no user logged in
		Object userKey	= httpSession.getAttribute("USER_KEY");
		// Without USER_KEY in the session no user is logged in, so control goes to the login
		// forward.
		if (userKey == null) {
			return mapping.findForward("login");
		}
		try {
			String role = (String)httpSession.getAttribute("USER_CURRENT_ROLE");
	
			// get stylesheet
			ARSModel arsModel	= DatabaseAccessARS.getARSByRole(role);
			if (arsModel != null) { 
				// The class named in the ARS model must have a public no-argument constructor and
				// implement ArchiveObject; otherwise reflection or the cast throws and the catch
				// below reports it.
				String className = arsModel.getClassname();
				Class arsClass	 = Class.forName(className);
				Constructor constructor = arsClass.getConstructor(new Class[0]);
				ArchiveObject ars = (ArchiveObject)constructor.newInstance(new Object[0]);		
				byte[] stylesheet = ars.getStylesheet();
	
				// get document
				byte[] arsDoc = (byte[])httpSession.getAttribute("ARCHIVE_OBJECT");
				// The archive object bytes must already be in the session under ARCHIVE_OBJECT;
				// their absence is reported as an error message, not thrown.
				if (arsDoc != null) {
					// render HTML code
					TransformerFactory tFactory = TransformerFactory.newInstance();
					Transformer transformer 	  = tFactory.newTransformer(new StreamSource(new ByteArrayInputStream(stylesheet)));
					// The stylesheet is applied to the document bytes and the output goes straight
					// into the response body.
					transformer.transform(new StreamSource(new ByteArrayInputStream(arsDoc)), new StreamResult(res.getOutputStream()));
				} else {
					logger.error("[ShowARSAction] HTTP session has no archive object!");
					ActionMessages errorMsg = new ActionMessages();
					ActionMessage actionMsg = new ActionMessage("ars.error");
					errorMsg.add("error", actionMsg);
					saveAppMessages(req, errorMsg, "APP_INTERNAL_ERROR_KEY");
				}
			} else {
				logger.error("[ShowARSAction] No ARS implementation assigned to role '" + role + "'.");
				ActionMessages errorMsg = new ActionMessages();
				ActionMessage actionMsg = new ActionMessage("ars.error");
				errorMsg.add("error", actionMsg);
				saveAppMessages(req, errorMsg, "APP_INTERNAL_ERROR_KEY");
			}
		} catch (Exception e) {
			logger.error("[ShowARSAction]", e);
			ActionMessages errorMsg = new ActionMessages();
			ActionMessage actionMsg = new ActionMessage("ars.error");
			errorMsg.add("error", actionMsg);
			saveAppMessages(req, errorMsg, "APP_INTERNAL_ERROR_KEY");
		}
		// Every path after the login checks returns null, so Struts performs no forward.
		return null;
	}

}
