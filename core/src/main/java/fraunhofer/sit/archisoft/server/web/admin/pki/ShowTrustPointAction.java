/*
 * Struts action that fills TrustPointForm from one stored trust point, chosen by the form's tpid,
 * and forwards to showTrustPoint. The trust anchor certificate's id, issuer, serial and subject go
 * into session attributes. The four numeric constraints and the certificate policy OIDs go into
 * the form. The permitted and excluded name constraints go both into a SelectedNameConstraint list
 * in the session and into indexed form values. No exception is caught here, so database or
 * number-parsing errors leave execute through its throws clause.
 */
package fraunhofer.sit.archisoft.server.web.admin.pki;

import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.certvalidation.policy.CertificatePolicy;
import fraunhofer.sit.certvalidation.policy.ConstraintName;
import fraunhofer.sit.certvalidation.policy.NameConstraint;
import fraunhofer.sit.certvalidation.policy.TrustPoint;
import fraunhofer.sit.certvalidation.policy.retrieval.PolicyRetrievalDB;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

public class ShowTrustPointAction extends BaseAction {

    public ActionForward execute(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest req,
            HttpServletResponse res)
            throws Exception {

        // A failed ticket check returns to the mapping's input page without touching the form or
        // session.
        ActionMessages msgs = checkTicket(req);

        if (msgs != null && !msgs.isEmpty()) {
            return new ActionForward(mapping.getInput());
        }

        HttpSession httpSession = req.getSession();

        TrustPointForm tpForm = (TrustPointForm)form;
        PolicyRetrievalDB retriever;

        String tpID = tpForm.getTpid();

        // Without a tpid the form is forwarded as submitted, with nothing loaded.
        if(tpID != null) {
            retriever = new PolicyRetrievalDB();
            TrustPoint tp = retriever.getTrustPoint(new Long(tpID));

            if (tp != null) {
                X509Certificate cert = tp.getTrustAnchorCertificate();
                // A trust point without a certificate leaves the form's certificateid and the
                // SELECTED_CERT_* attributes as earlier requests left them.
                if (cert != null) {
                    tpForm.setCertificateid(tp.getIdOfCertificate().toString());

                    httpSession.setAttribute("SELECTED_CERT_ID", tp.getIdOfCertificate().toString());
                    httpSession.setAttribute("SELECTED_CERT_ISSUER", cert.getIssuerDN().getName());
                    httpSession.setAttribute("SELECTED_CERT_SERIAL", cert.getSerialNumber().toString());
                    httpSession.setAttribute("SELECTED_CERT_SUBJECT", cert.getSubjectDN().getName());
                }
                Integer explPol = tp.getRequireExplicitPolicy();
                // Null and -1 both mark an unset constraint, and in those cases the form field is
                // not written and keeps its current value. For example, a requireExplicitPolicy of
                // 2 becomes the string "2", while -1 leaves explicitPolicy alone.
                if (explPol != null && !explPol.equals(new Integer(-1)))
                    tpForm.setExplicitPolicy(explPol.toString());

                Integer inhAnyPol = tp.getInhibitAnyPolicy();
                if (inhAnyPol != null && !inhAnyPol.equals(new Integer(-1)))
                    tpForm.setInhibitAnyPolicy(inhAnyPol.toString());

                Integer pathLen = tp.getPathLenConstraints();
                if (pathLen != null && !pathLen.equals(new Integer(-1)))
                    tpForm.setPathLenConstr(pathLen.toString());

                Integer polMap = tp.getInhibitPolicyMapping();
                if (polMap != null && !polMap.equals(new Integer(-1)))
                    tpForm.setPolicyMapping(polMap.toString());

                List<CertificatePolicy> setCertPol = tp.getCertificatePolicies();
                // Policies are keyed by their list index as a string, so three policies give the
                // keys "0", "1" and "2", each mapped to that policy's OID.
                Map<String, Object> map = new HashMap<String, Object>();
                for (int i = 0; i < setCertPol.size(); i++) {
                    map.put(new Integer(i).toString(), setCertPol.get(i).getOID());
                }

                tpForm.setCertificatePolicies(map);

                NameConstraint nc = tp.getNameConstraints();
                if (nc != null) {
                	List<ConstraintName> lstPerm = nc.getPermittedSubtree();
                	List<SelectedNameConstraint> lstNC = new ArrayList<SelectedNameConstraint>();

                	SelectedNameConstraint selNC;
                	for(int i=0; i<lstPerm.size();i++) {
                		selNC = new SelectedNameConstraint();
                		selNC.setBase(lstPerm.get(i).getBase());
                		selNC.setType(lstPerm.get(i).getGeneralNameValue());
                		selNC.setId(lstPerm.get(i).getId().toString());
                		selNC.setPermitted(true);

                		lstNC.add(selNC);

                		// Form values nc0, nc1 and so on hold the constraint ids in the same order
                		// as lstNC.
                		tpForm.setValue("nc" + i, lstPerm.get(i).getId().toString());
                	}

                	lstPerm = nc.getExcludedSubtree();

                	for(int i=0; i<lstPerm.size();i++) {
                		selNC = new SelectedNameConstraint();
                		selNC.setBase(lstPerm.get(i).getBase());
                		selNC.setType(lstPerm.get(i).getGeneralNameValue());
                		selNC.setId(lstPerm.get(i).getId().toString());
                		selNC.setPermitted(false);

                		lstNC.add(selNC);

                		// The index continues after the permitted entries. With two permitted
                		// names and one excluded name, the excluded id is stored as nc2, because
                		// lstNC has size 3 after the add.
                		tpForm.setValue("nc" + (lstNC.size() - 1), lstPerm.get(i).getId().toString());
                	}
                	// This is set only when the trust point has name constraints; otherwise any
                	// list from a previous request stays in the session.
                	httpSession.setAttribute("SELECTED_NAME_CONSTRAINTS", lstNC);
                }
            }

            // Exposes the loaded form to the view as the request attribute trustPointForm.
            req.setAttribute("trustPointForm", tpForm);
        }

        return mapping.findForward("showTrustPoint");
    }

}
