/*
 * Handles one admin request for OCSP service entries and picks one of three branches from the
 * request parameters. A non-blank ocspID loads the stored service into a new form for editing. A
 * non-blank ocspID_Delete removes the stored service. Otherwise the submitted form is validated
 * and written back through storage. Each branch that completes puts a form under "ocspServiceForm"
 * in the request and forwards to "prefillPKIServices". A failed ticket check returns to the
 * mapping's input before any parameter is read.
 */
package fraunhofer.sit.archisoft.server.web.admin.pki;

import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.certvalidation.config.OCSPServiceConfig;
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

public class OCSPServiceAction extends BaseAction{
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		ActionMessages msgs = checkTicket(req);
		// The request goes on only when checkTicket returns null or an empty message set; any
		// message sends it back to the input page.
		if(!(msgs==null || msgs.isEmpty())){
			return new ActionForward(mapping.getInput());
		}
		
		String ocspID = req.getParameter("ocspID");
		String id2Delete =req.getParameter("ocspID_Delete");
		// ocspID is tested first, so when both parameters are sent the edit branch runs and
		// nothing is deleted. An empty string counts as absent.
		if(ocspID!=null && !ocspID.equals("")){
			//button edit was pressed
			PKIServiceRetrievalDB retrieval = new PKIServiceRetrievalDB();
			// new Long throws NumberFormatException for non-numeric input such as "abc", and that
			// exception leaves execute.
			OCSPServiceConfig ocspConfig=retrieval.getOCSPService(new Long(ocspID));
			OCSPServiceForm ocspForm=new OCSPServiceForm();
			// With no stored service for the id, the form keeps its defaults.
			if(ocspConfig!=null){
				ocspForm.setServiceid(ocspConfig.getId().toString());
				ocspForm.setPath(ocspConfig.getServicePath());
				ocspForm.setProtocol(ocspConfig.getRequestMethod());
				ocspForm.setHost(ocspConfig.getServer());
				// A null active flag becomes false so the form checkbox always gets a definite
				// value.
				if(ocspConfig.getActive()==null){
					ocspForm.setActive(false);
				}else{
					ocspForm.setActive(ocspConfig.getActive());
				}
				Integer iPort=ocspConfig.getPort();
				if(iPort!=null){
					ocspForm.setPort(iPort.toString());
				}
			}
			req.setAttribute("ocspServiceForm", ocspForm);
		}else if(id2Delete!=null && !id2Delete.equals("")){
			//delete ocsp service
			PKIServiceStorageDB storage=new PKIServiceStorageDB();
			try{
				storage.deleteOCSPService(new Long(id2Delete));
			}catch (Exception e) {
				ActionErrors errors= new ActionErrors();
				ActionMessage actionMsg=new ActionMessage("admin.pki.services.error.deleteocsp");
				errors.add("error", actionMsg);
				saveAppMessages(req, errors, "APP_INTERNAL_ERROR_KEY");
			}
			OCSPServiceForm ocspForm=new OCSPServiceForm();
			req.setAttribute("ocspServiceForm", ocspForm);
		}else{
			// edit or create ocsp service and save in storage
			OCSPServiceForm ocspForm = (OCSPServiceForm)form;
			// Errors are saved even when the set is empty. On any error the request goes straight
			// to "pkiServices" and skips the usual forward at the end.
			ActionErrors errors = ocspForm.validate(mapping, req);
			saveAppMessages(req, errors, "APP_ERROR_KEY");
			if(!errors.isEmpty()){
				return mapping.findForward("pkiServices");
			}

			String id = ocspForm.getServiceid();
			Long lId=null;
			// A blank service id is passed on as null rather than parsed; for example, "7" becomes
			// 7L.
			if(id!=null && !id.equals("")){
				lId=new Long(id);
			}
			String host = ocspForm.getHost();
			String port = ocspForm.getPort();
			Integer iPort=null;
			// A blank port becomes null; "389" becomes 389, while a non-numeric value throws
			// NumberFormatException.
			if(port!=null && !port.equals("")){
				iPort=new Integer(port);
			}
			String path=ocspForm.getPath();
			String protocol= ocspForm.getProtocol();
			Boolean active=ocspForm.getActive();
			if(active==null){
				active=false;
			}

			PKIServiceStorageDB storage = new PKIServiceStorageDB();
			storage.replaceOCSPService(lId, host, iPort, path, protocol, active);
			// The saved values are swapped for an empty form, so the next page shows blank fields.
			ocspForm=new OCSPServiceForm();
			req.setAttribute("ocspServiceForm", ocspForm);
		}
		return mapping.findForward("prefillPKIServices");
	}

}
