/*
 * Streams the verification report kept in the session back to the browser as an inline PDF. A
 * session holding a "USER_KEY" attribute is required; otherwise the request forwards to "login".
 * The "XML_REPORT" object and the session locale go to Transformer.transform, and the resulting
 * bytes are written straight to the response.
 */
package fraunhofer.sit.archisoft.server.web.verification;

import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.archisoft.verification.Transformer;
import fraunhofer.sit.archisoft.verification.xml.VerificationReport;

import java.util.Locale;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class PDFMakerAction extends BaseAction {

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {

		HttpSession httpSession=req.getSession();

		if(httpSession == null) {
			return mapping.findForward("login");
		}

		Object o = httpSession.getAttribute("USER_KEY");
		if(o == null) {
			return mapping.findForward("login");
		}

		try {
	
			Locale locale = (Locale)httpSession.getAttribute("org.apache.struts.action.LOCALE");
			
			VerificationReport verificationReport =  (VerificationReport)httpSession.getAttribute("XML_REPORT");
			
			byte[] pdfReport = Transformer.transform(verificationReport, "application/pdf", locale);
			
			// Clears any buffered output and headers so that the body holds only the PDF bytes.
			res.reset();
			res.setContentType("application/pdf");
			res.setHeader("Content-Disposition", "inline;filename=VerificationReport.pdf");
			res.setContentLength(pdfReport.length);
			
			ServletOutputStream out = res.getOutputStream();
			out.write(pdfReport);
			out.flush();
			
		}
		catch(Exception e) {
			e.printStackTrace( System.out );
			ActionMessages errorMsg=new ActionMessages();
			ActionMessage actionMsg=new ActionMessage("pdf.error");
			errorMsg.add("error", actionMsg);
			saveAppMessages(req, errorMsg, "APP_INTERNAL_ERROR_KEY");
			// Returning null tells Struts not to forward, here and after a successful write alike.
			// The failure shows up only as the saved "pdf.error" message and the printed stack
			// trace.
			return null;
		} 

		return null;
	}
}
