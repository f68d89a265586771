/*
 * Streams one data object of the archive object held in the session back to the browser. execute
 * first checks that a user is logged in. It then picks the archive implementation class configured
 * for the user's current role and instantiates it reflectively. It loads the raw archive bytes
 * that VerifyAction leaves under ARCHIVE_OBJECT and writes the content selected by the form's
 * contentNumber as the response body. VerifyAction must therefore have run in the same session
 * first; otherwise an error message is saved and no body is written.
 */
package fraunhofer.sit.archisoft.ola.web;

import fraunhofer.sit.archisoft.ola.ArchiveObject;
import fraunhofer.sit.archisoft.ola.model.ARSModel;
import fraunhofer.sit.archisoft.ola.persistence.DatabaseAccessARS;

import java.lang.reflect.Constructor;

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

public class ShowContentAction extends SearchBaseAction {

    private static final long serialVersionUID = 3348967170672113534L;
    private static Logger logger = LogManager.getLogger("server");

    /**
     * Writes the selected content of the archive object stored in the session
     * to the response.
     * 
     * @param mapping
     * @param form
     * @param req
     * @param res
     * @return ActionForward
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest req, HttpServletResponse res) throws Exception {

        HttpSession httpSession = req.getSession();
        if (httpSession == null) {
            return (mapping.findForward("login"));
        }
        // USER_KEY marks a logged-in user; without it the request goes to the login forward, the
        // same check VerifyAction makes.
        Object o = httpSession.getAttribute("USER_KEY");
        if (o == null) {
            return (mapping.findForward("login"));
        }

        try {
            String role = (String) httpSession
                    .getAttribute("USER_CURRENT_ROLE");

            ShowContentForm scf = (ShowContentForm) form;
            String contentNumber = scf.getContentNumber();

            // get ARS by role
            ARSModel arsModel = DatabaseAccessARS.getARSByRole(role);

            // A null model means no implementation is configured for the role, which is reported
            // as the generic ars.error message.
            if (arsModel != null) {
                String className = arsModel.getClassname();
                // The class name comes from the role's ARS model. It must name an ArchiveObject
                // class with a public no-argument constructor, or the lookup, cast or
                // instantiation throws and ends in the catch below.
                Class arsClass = Class.forName(className);
                Constructor constructor = arsClass.getConstructor();
                ArchiveObject ars = (ArchiveObject) constructor.newInstance();

                // Load the archive object stored in the session
                byte[] arsDoc = (byte[]) httpSession
                        .getAttribute("ARCHIVE_OBJECT");
                if (arsDoc != null) {
                    // The bytes are those VerifyAction stored after building the object; here they
                    // are loaded with the flag false, where VerifyAction passes true.
                    ars.setArchiveObject(arsDoc, false);

                    // contentNumber is used as the data object index, the same index VerifyAction
                    // passes to getContent in its loop. A non-numeric value makes new Integer
                    // throw NumberFormatException, which the catch below turns into ars.error.
                    ArchiveObject.Content content = ars
                            .getContent(new Integer(contentNumber));
                    String name = content.getDocumentName();
                    // The fallback name follows the same pattern as VerifyAction, e.g.
                    // contentNumber "2" gives Document2.
                    if (name == null || name.equals("")) {
                        name = "Document" + contentNumber;
                    }
                    String docType = content.getDocumentType();

                    String contentType = docType;
                    // Any document type containing pdf in any letter case, e.g. PDF/A, is sent as
                    // application/pdf; every other type is sent unchanged as the content type.
                    if (docType.toLowerCase().indexOf("pdf") >= 0) {
                        contentType = "application/pdf";
                    }

                    byte[] data = content.getDocumentData();
                    // reset drops any buffered body and headers, so only the headers set below
                    // reach the client; it has to happen before getOutputStream is called.
                    res.reset();
                    res.setContentType(contentType);
                    // nosniff tells the browser to use the declared type; every type except
                    // application/pdf also gets a sandbox Content-Security-Policy.
                    res.setHeader("X-Content-Type-Options", "nosniff");
                    if (!"application/pdf".equals(contentType)) {
                        res.setHeader("Content-Security-Policy", "sandbox");
                    }
                    // An inline disposition asks the browser to display the data rather than save
                    // it, with name as the suggested file name.
                    res.setHeader("Content-Disposition", "inline;filename="
                            + name);
                    res.setContentLength(data.length);
                    ServletOutputStream out = res.getOutputStream();
                    out.write(data);
                    out.flush();
                } else {
                    logger.error("[ShowARSAction] HTTP session has no archive object!");
                    ActionMessages errorMsg = new ActionMessages();
                    ActionMessage actionMsg = new ActionMessage("ars.error");
                    errorMsg.add("error", actionMsg);
                    this.saveAppMessages(req, errorMsg,
                            "APP_INTERNAL_ERROR_KEY");
                }

            } else {
                logger
                       .error("[ShowContentAction] No ARS implementation assigned to role '"
                                + role + "'.");
                ActionMessages errorMsg = new ActionMessages();
                ActionMessage actionMsg = new ActionMessage("ars.error");
                errorMsg.add("error", actionMsg);
                this.saveAppMessages(req, errorMsg,
                        "APP_INTERNAL_ERROR_KEY");
            }
        } catch (Exception e) {
            logger.error("[ShowContentAction]", e);
            ActionMessages errorMsg = new ActionMessages();
            ActionMessage actionMsg = new ActionMessage("ars.error");
            errorMsg.add("error", actionMsg);
            this.saveAppMessages(req, errorMsg,
                    "APP_INTERNAL_ERROR_KEY");
        }
        // Null is returned on every path, so Struts forwards nowhere; on success the response has
        // already been written above.
        return null;
    }
}
