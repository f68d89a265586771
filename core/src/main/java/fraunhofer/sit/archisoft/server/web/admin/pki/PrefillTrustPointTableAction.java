/*
 * Builds the trust point overview table and the certificate policy choices. Each stored trust
 * point becomes a TrustPointTableRow with its trust anchor's issuer, subject and serial, its
 * policy OIDs, its constraint values as strings, and whether a validation policy uses it. The rows
 * go into the session under "TRUST_POINT_TABLE" and all policy OIDs under
 * "LST_CERTIFICATE_POLICIES". The selection keys are then cleared before forwarding to
 * "showTrustPointTable".
 */
package fraunhofer.sit.archisoft.server.web.admin.pki;

import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.certvalidation.policy.CertificatePolicy;
import fraunhofer.sit.certvalidation.policy.TrustPoint;
import fraunhofer.sit.certvalidation.policy.retrieval.PolicyRetrievalDB;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PrefillTrustPointTableAction extends BaseAction {

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpSession httpSession = req.getSession();
		
		PolicyRetrievalDB retriever=new PolicyRetrievalDB();
		List<TrustPoint> lstTP=retriever.getAllTrustPoints();
	
		List<TrustPointTableRow> lstTPRow=new ArrayList<TrustPointTableRow>();
		for(int i=0;i<lstTP.size();i++){
			TrustPoint tp=lstTP.get(i);
			TrustPointTableRow row =new TrustPointTableRow();
			List<CertificatePolicy> lstCP=tp.getCertificatePolicies();
			// The OIDs keep the order of the trust point's policy list.
			List<String> lstCpOIDs=new ArrayList<String>();
			for(int j=0;j<lstCP.size();j++){
				lstCpOIDs.add(lstCP.get(j).getOID());
			}
			row.setLstCertificateOIDs(lstCpOIDs);
			row.setIssuer(tp.getTrustAnchorCertificate().getIssuerDN().getName());
			row.setSubject(tp.getTrustAnchorCertificate().getSubjectDN().getName());
			row.setSerial(tp.getTrustAnchorCertificate().getSerialNumber().toString());
			row.setId(tp.getId());
			Integer explPol=tp.getRequireExplicitPolicy();
			// A null constraint leaves the row field unset instead of storing "null"; for example,
			// a value of 2 is stored as "2". The same holds for the three checks below.
			if(explPol!=null){
				row.setExplicitPolicy(explPol.toString());
			}
			Integer inhAnyPol=tp.getInhibitAnyPolicy();
			if(inhAnyPol!=null){
				row.setAnyPolicyInhibited(inhAnyPol.toString());
			}
			Integer pathLenCon=tp.getPathLenConstraints();
			if(pathLenCon!=null){
				row.setPathLengthConstraint(pathLenCon.toString());
			}
			Integer polMap=tp.getInhibitPolicyMapping();
			if(polMap!=null){
				row.setPolicyMapping(polMap.toString());
			}
			// isTrustPointUsed is called once for each trust point, so there is one lookup per
			// row.
			row.setInValidationPolicy(retriever.isTrustPointUsed(tp.getId()));
			lstTPRow.add(row);
		}
		
		httpSession.setAttribute("TRUST_POINT_TABLE", lstTPRow);
		// The full OID list is built separately from the per-row lists, so it also holds policies
		// that no trust point references.
		List<CertificatePolicy> lstCP=retriever.getAllCertificatePolicies();
		List<String> lst = new ArrayList<String>();
		for(int i=0;i<lstCP.size();i++){
			lst.add(lstCP.get(i).getOID());
		}
		httpSession.setAttribute("LST_CERTIFICATE_POLICIES", lst);
		
		// These session keys are cleared each time the table is shown, so a later trust point edit
		// does not pick up a certificate or name constraints selected before.
		httpSession.removeAttribute("SELECTED_CERT_ID");
		httpSession.removeAttribute("SELECTED_CERT_ISSUER");
		httpSession.removeAttribute("SELECTED_CERT_SERIAL");
		httpSession.removeAttribute("SELECTED_CERT_SUBJECT");
		httpSession.removeAttribute("SELECTED_NAME_CONSTRAINTS");
		
		
		
		return mapping.findForward("showTrustPointTable");
	}
}
