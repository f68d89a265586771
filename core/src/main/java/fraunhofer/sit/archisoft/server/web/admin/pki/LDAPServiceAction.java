/*
 * Struts action for the LDAP service section of the PKI services page. It handles three kinds of
 * request in priority order: a non-empty ldapID loads that stored service into a form for editing;
 * otherwise a non-empty ldapID_Delete deletes that service; otherwise the submitted form is
 * validated and saved. A failed ticket check returns to the mapping's input, and a failed
 * validation forwards to pkiServices. In every other case an LDAPServiceForm is placed in the
 * request under "ldapServiceForm" and control goes to prefillPKIServices.
 */
package fraunhofer.sit.archisoft.server.web.admin.pki;

import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.certvalidation.config.LDAPServiceConfig;
import fraunhofer.sit.certvalidation.config.retrieval.PKIServiceRetrievalDB;
import fraunhofer.sit.certvalidation.config.storage.PKIServiceStorageDB;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class LDAPServiceAction extends BaseAction {
	
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		
		// if no ticket found, there is something wrong
		ActionMessages msgs = checkTicket(req);
		// Any message from the ticket check sends the user back to the input page before any
		// parameter is read.
		if (msgs != null && !msgs.isEmpty())
			return new ActionForward(mapping.getInput());
		
		String ldapID = req.getParameter("ldapID");
		String id2Delete = req.getParameter("ldapID_Delete");
		if((ldapID!=null)&&!ldapID.equals("")){// save the selected service in the bean
			PKIServiceRetrievalDB retrieval = new PKIServiceRetrievalDB();
			// A non-numeric ldapID throws NumberFormatException out of execute. An id that finds
			// no stored service still yields a blank form in the request.
			LDAPServiceConfig ldapConfig = retrieval.getLDAPService(new Long(ldapID));
			LDAPServiceForm ldapForm = new LDAPServiceForm();
			if(ldapConfig!=null){
				ldapForm.setServiceid(ldapConfig.getId().toString());
				ldapForm.setBasedn(ldapConfig.getBaseSearchDN());
				ldapForm.setHost(ldapConfig.getHost());
				Integer iPort = ldapConfig.getPort();
				if(iPort!=null)
					ldapForm.setPort(iPort.toString());
				// A service with no stored active flag is shown as inactive.
				if(ldapConfig.getActive()==null)
					ldapForm.setActive(false);
				else
					ldapForm.setActive(ldapConfig.getActive());
			}
			req.setAttribute("ldapServiceForm", ldapForm);
		}
		else if((id2Delete!=null)&&(!id2Delete.equals(""))){
			//delete service
			PKIServiceStorageDB storage = new PKIServiceStorageDB();
			try{
				storage.deleteLDAPService(new Long(id2Delete));
			}catch(Exception e){
				// A failed delete is reported as a message under APP_INTERNAL_ERROR_KEY; control
				// then continues to the prefill forward with a blank form, the same as a
				// successful delete.
				ActionErrors errors = new ActionErrors();
				ActionMessage actionMsg = new ActionMessage("admin.pki.services.error.deleteldap");
				errors.add("error",actionMsg );
				saveAppMessages(req, errors, "APP_INTERNAL_ERROR_KEY");
			}
			LDAPServiceForm ldapForm = new LDAPServiceForm();
			req.setAttribute("ldapServiceForm", ldapForm);
		}else{	
			LDAPServiceForm ldapForm = (LDAPServiceForm)form;
		
			// check for errors in the form data
			ActionErrors errors = ldapForm.validate(mapping, req);
			// Messages are saved even when the collection is empty; only a non-empty result stops
			// the save.
			saveAppMessages(req, errors, "APP_ERROR_KEY");
			// if errors, return to the services page
			if (!errors.isEmpty()) 
				return mapping.findForward("pkiServices");
			// A blank serviceid is passed on as a null id, and a blank port as a null port. A
			// non-numeric id or port throws NumberFormatException.
			String id = ldapForm.getServiceid();
			Long lId = null;
			if((id!=null)&&(!id.equals(""))){
				lId = new Long(id);
			}
			String host = ldapForm.getHost();
			String port = ldapForm.getPort();
			Integer iPort = null;
			if((port!=null)&&(!port.equals("")))
				iPort = new Integer(port);
			String baseDN = ldapForm.getBasedn();
			Boolean active = ldapForm.getActive();
			if(active==null)
				active = false;
			PKIServiceStorageDB storage = new PKIServiceStorageDB();
			storage.replaceLDAPService(lId, host, iPort, baseDN, active);
			// The submitted form is replaced with a blank one, so the page shows empty inputs
			// after a save.
			ldapForm = new LDAPServiceForm();
			req.setAttribute("ldapServiceForm", ldapForm);
		}
		
		return mapping.findForward("prefillPKIServices");
	}

}
