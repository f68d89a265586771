/*
 * Looks up stored certificates whose subject matches the one entered in the trust point form and
 * turns each into a CertificateTableRow of issuer DN, serial, subject DN and id as a string. The
 * rows go into the session under "CERTIFICATE_TABLE", and the form is put back in the request
 * under "trustPointForm" for the certificate choice page. The search and the row building run
 * between beginTransaction and commitTransaction, so an exception in between leaves without
 * reaching the commit.
 */
package fraunhofer.sit.archisoft.server.web.admin.pki;

import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.certvalidation.core.model.Certificate;
import fraunhofer.sit.certvalidation.core.persistence.DatabaseAccessCore;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PrefillCertificateTableAction extends BaseAction {
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpSession httpSession = req.getSession();
		TrustPointForm scf = (TrustPointForm) form;
		String subject=scf.getSubject();
		
		DatabaseAccessCore.beginTransaction();
		// The subject is passed as typed, and searchCertificates decides how a null or empty value
		// matches.
		List<Certificate> lstCert=DatabaseAccessCore.searchCertificates(subject);
		List<CertificateTableRow> lstRows=new ArrayList<CertificateTableRow>();
		for(int i=0;i<lstCert.size();i++){
			CertificateTableRow row = new CertificateTableRow();
			row.setIssuer(lstCert.get(i).getIssuerDN().getDname());
			row.setSerial(lstCert.get(i).getSerialNumber());
			row.setSubject(lstCert.get(i).getSubjectDN().getDname());
			row.setCertid(lstCert.get(i).getCertID().toString());
			lstRows.add(row);
		}
		// The rows are stored in the session rather than the request, so they stay available to
		// later requests of the same session.
		httpSession.setAttribute("CERTIFICATE_TABLE", lstRows);
		req.setAttribute("trustPointForm", scf);
		DatabaseAccessCore.commitTransaction();
		return mapping.findForward("chooseCertificate");
	}
}
