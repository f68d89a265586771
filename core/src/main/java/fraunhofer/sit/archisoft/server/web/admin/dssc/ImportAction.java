/*
 * Handles the upload of a DSSC policy file. It refuses the request while a job runs, validates the
 * form, and checks that the bytes parse as an XML or ASN.1 policy. It then writes them into
 * WEB-INF/classes/conf under the uploaded name, records the path, datatype and signature flag in
 * the server configuration, marshals it and reinitialises the components. Every outcome, success
 * or failure, returns to the form's input page with a message saved under one of the application
 * message keys.
 */
package fraunhofer.sit.archisoft.server.web.admin.dssc;

import fraunhofer.sit.archisoft.server.BaseActivity;
import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.archisoft.server.xml.ArchiSoftServer;
import fraunhofer.sit.dssc.Asn1Validator;
import fraunhofer.sit.dssc.XmlValidator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.upload.FormFile;

public class ImportAction extends BaseAction 
{	
	public ActionForward execute(	ActionMapping mapping, ActionForm form,
									HttpServletRequest req, HttpServletResponse res) 
									throws Exception {
		
		/*
		 * Check for security ticket match.
		 */
		ActionMessages msgs = checkTicket(req);
		// Any message from the request check ends processing at once, before the upload is read or
		// anything is written.
		if(msgs!=null && !msgs.isEmpty())
			return new ActionForward(mapping.getInput());

		/*
		 * Check, if job is running. We are reconfiguring the server. 
		 * If a job is running, we can't handle import of 
		 * new DSSC policies.
		 */
		if(BaseActivity.isJobRunning()){
			// Reconfiguring while a job runs is refused here; a job that starts during the upload
			// is handled by the second check after saving.
			ActionMessages messages = new ActionMessages();
			ActionMessage actionMsg = new ActionMessage("uploadPolicies.error.jobRunning");
			messages.add("error", actionMsg);
            saveAppMessages(req, messages, "APP_INTERNAL_ERROR_KEY");
            return new ActionForward( mapping.getInput() );
		}
		
		/*
		 * Fetch the form input data from request and validate it
		 * according to our validation settings.
		 */
		ImportForm importForm = (ImportForm)form;
        ActionErrors errors = importForm.validate(mapping, req);
        // Errors are saved under the error key even when empty; only a non-empty result sends the
        // user back to the form.
        saveAppMessages(req, errors, "APP_ERROR_KEY");
        if (!errors.isEmpty()) {
            return new ActionForward( mapping.getInput() );
        }
		
		FormFile file = importForm.getDsscFile();
		String datatype = importForm.getDatatype();
		String verify = importForm.getVerifySignature();
		
		// read file data
		byte[] data = file.getFileData();

		// validate the input file
		try{			
			boolean verifySignature = false;

			// Only the exact checkbox value "on" enables signature verification; null or any other
			// value leaves it off.
			if ( (verify != null)
				 && (verify.equals("on"))
			) verifySignature = true;

			// Datatype "0" selects XML; every other value is treated as ASN.1, both here and when
			// the configuration is updated below.
			if ( datatype.equals("0") )
			{
				// The validator objects are not kept: only whether construction throws matters,
				// and any exception sends the user back with an internal error before the file is
				// written.
				new XmlValidator( new ByteArrayInputStream(data), verifySignature );
			}else
			{
				new Asn1Validator( data, verifySignature );
			}
		} catch (Exception e) {
			error("[ImportAction] ", e);

            ActionMessages messages = new ActionMessages();
			ActionMessage actionMsg = new ActionMessage("uploadPolicies.error.internal");
			messages.add("error", actionMsg);
            saveAppMessages(req, messages, "APP_INTERNAL_ERROR_KEY");
            return new ActionForward( mapping.getInput() );
		}

		/*
		 * Save new file and reconfigure if ok.
		 */
		try {
		//save new file to file system (WEB-INF/classes/conf)
			ComponentConfigurator cc = ComponentConfigurator.getInstance();
			ServletContext servletContext = cc.getServletContext();
			String confDir = servletContext.getRealPath("/")+ "/WEB-INF/classes/conf/";
			String filename = confDir + file.getFileName();
			// Rejects upload names that resolve outside the conf directory, for example names with
			// ".." segments.
			if (!isInsideDirectory(new File(confDir), new File(filename))) {
				throw new IOException("Invalid file name: " + file.getFileName());
			}
			// An existing file with the same name is overwritten; closing in finally releases the
			// handle even if the write fails.
			FileOutputStream fout = new FileOutputStream( filename );
			try {
				fout.write(data);
			} finally {
				fout.close();
			}
		// set new policy file in ArchiSoftServer object
			ArchiSoftServer archiSoftServer = cc.getArchiSoftServer();
			// The stored value is the absolute path built above, which ShowAlgorithmsAction later
			// reads back and opens.
			archiSoftServer.getBasics().getDSSCPolicyFile().setValue(filename);
			
			if ( datatype.equals("0") )
				archiSoftServer.getBasics().getDSSCPolicyFile().setDatatype("xml");
			else
				archiSoftServer.getBasics().getDSSCPolicyFile().setDatatype("asn.1");
			
			if (	(verify != null)
				 && (verify.equals("on"))
			)
			{
				archiSoftServer.getBasics().getDSSCPolicyFile().setVerifySignature(true);
			}
			else
			{
				archiSoftServer.getBasics().getDSSCPolicyFile().setVerifySignature(false);
			}

		// marshal ArchiSoftServer object
			cc.marshal();

		// re-initialize components
			if (BaseActivity.isJobRunning())
			{
				// If a job started after the first check, reinitialisation is postponed by raising
				// the flag instead of running now; otherwise it runs immediately and the flag is
				// cleared.
				BaseActivity.setReserveReConfiguring(true);
			} else {
				cc.initComponents();
				BaseActivity.setReserveReConfiguring(false);
			}
			
		// set success message as appMessage and return to input
            ActionMessages messages = new ActionMessages();
			ActionMessage actionMsg = new ActionMessage("uploadPolicies.ok");
			messages.add("ok", actionMsg);
            saveAppMessages(req, messages, "APP_MSG_KEY");
            return new ActionForward( mapping.getInput() );
			
		} catch (Exception e ) {
			error("[ImportAction] ", e);
			ActionMessages messages = new ActionMessages();
			ActionMessage actionMsg = new ActionMessage("uploadPolicies.error.internal");
			messages.add("error", actionMsg);
            saveAppMessages(req, messages, "APP_INTERNAL_ERROR_KEY");
            return new ActionForward( mapping.getInput() );
		}
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
	 * separator is appended so that a sibling such as conf2 does not count as inside conf. With
	 * dir /a/conf, the target /a/conf/../x.xml canonicalises to /a/x.xml, which lacks the prefix
	 * /a/conf/, so the method returns false.
	 */
	private static boolean isInsideDirectory(File dir, File target) throws IOException {
		String dirPath = dir.getCanonicalPath();
		if (!dirPath.endsWith(File.separator)) {
			dirPath += File.separator;
		}
		return target.getCanonicalPath().startsWith(dirPath);
	}
}
