/*
 * Loads every LDAP and OCSP service config and stores the two lists in the session under
 * "LDAP_SERVICE_TABLE" and "OCSP_SERVICE_TABLE", then forwards to "pkiServices". The lists hold
 * the raw config objects, which PKIServiceTableDecorator casts row by row when it renders the
 * tables.
 */
package fraunhofer.sit.archisoft.server.web.admin.pki;

import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.certvalidation.config.LDAPServiceConfig;
import fraunhofer.sit.certvalidation.config.OCSPServiceConfig;
import fraunhofer.sit.certvalidation.config.retrieval.PKIServiceRetrievalDB;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PrefillPKIServiceTables extends BaseAction {

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpSession httpSession = req.getSession();
		
		//get all Services and put them into the session
		PKIServiceRetrievalDB pkiServiceRetrieval = new PKIServiceRetrievalDB();
		List<LDAPServiceConfig> lstLDAPServices = pkiServiceRetrieval.getAllLDAPServices();
		List<OCSPServiceConfig> lstOCSPService = pkiServiceRetrieval.getAllOCSPServices();
		// Both attributes are overwritten on every call, so the tables show the database state as
		// of this request.
		httpSession.setAttribute("LDAP_SERVICE_TABLE", lstLDAPServices);
		httpSession.setAttribute("OCSP_SERVICE_TABLE", lstOCSPService);
		return mapping.findForward("pkiServices");
	}
}
