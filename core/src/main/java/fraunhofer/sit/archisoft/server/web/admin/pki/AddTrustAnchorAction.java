/*
 * Adds a trust point to the trust anchor lists kept in the session while a validation policy is
 * edited, or prepares the list of candidates to pick from. When the form carries an id to add,
 * that trust point is loaded and appended to TRUST_ANCHOR_SET, and its display row to
 * TRUST_ANCHOR_TABLE, unless one with the same id is already present; the request then forwards to
 * prefillValidationPolicyForm. Otherwise the candidate rows are built and stored under
 * TRUST_ANCHOR_2ADD, and the request forwards to searchForTrustAnchorToAdd. Both session lists
 * must already exist and are kept in step.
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
import org.apache.struts.action.ActionMessages;

public class AddTrustAnchorAction extends BaseAction {

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		
		// If the inherited check returns any messages, the request goes back to the mapping's
		// input page and nothing else runs.
		ActionMessages msgs = checkTicket(req);

		if (msgs != null && !msgs.isEmpty()) {
			return new ActionForward(mapping.getInput());
		}
		HttpSession httpSession = req.getSession();
		
		EditValidationPolicyForm valForm = (EditValidationPolicyForm)form;
		PolicyRetrievalDB retriever = new PolicyRetrievalDB();
		
		// An empty string is treated like null. Any other value must be a decimal number, or new
		// Long throws NumberFormatException.
		if (valForm.getIdTa2Add() != null && !valForm.getIdTa2Add().equals("")) {
			TrustPoint tp = retriever.getTrustPoint( new Long(valForm.getIdTa2Add()) );
			valForm.setIdTa2Add( null );
			valForm.setAction("go on");
			// The list is scanned by id. Example: session ids [3, 7] and adding 7 matches at i =
			// 1, so nothing is added.
			List<TrustPoint> lstTp = (List<TrustPoint>)httpSession.getAttribute("TRUST_ANCHOR_SET");
			
			
			boolean bIsAlreadyExisting = false;
			for( int i = 0; i < lstTp.size(); i++ ) {
				if( lstTp.get( i ).getId().equals( tp.getId() ) ) {
					bIsAlreadyExisting = true;
					break;
				}
			}
			if( !bIsAlreadyExisting ) {
				lstTp.add( tp );
			}
			httpSession.setAttribute("TRUST_ANCHOR_SET", lstTp );
			List<TrustPointTableRow> lstTpRow = (List<TrustPointTableRow>)httpSession.getAttribute("TRUST_ANCHOR_TABLE");
			// Uses the same flag as the set, so a row is added exactly when its trust point is
			// added and the table never gains a duplicate row.
			if( !bIsAlreadyExisting ) {
				lstTpRow.add( getRow4Decorator( tp ) );
			}
			httpSession.setAttribute("TRUST_ANCHOR_TABLE", lstTpRow );
			return mapping.findForward("prefillValidationPolicyForm");
		}
		
		
		// A non-empty issuer text narrows the candidates to the trust points returned for it;
		// otherwise every stored trust point is offered.
		if( valForm.getIssuerTA() != null && !valForm.getIssuerTA().equals("")) {
			httpSession.setAttribute("TRUST_ANCHOR_2ADD", this.getList4Decorator( retriever.getTrustPoint( valForm.getIssuerTA() )) );
			valForm.setIssuerTA( null );
		}
		else {
			httpSession.setAttribute("TRUST_ANCHOR_2ADD", this.getList4Decorator( retriever.getAllTrustPoints() ) );
		}
		return mapping.findForward("searchForTrustAnchorToAdd");
	}

	/**
	 * A null input gives an empty list, not null, so TRUST_ANCHOR_2ADD always holds a list.
	 */
	private ArrayList<TrustPointTableRow> getList4Decorator(List<TrustPoint> lstTP) {
		ArrayList<TrustPointTableRow> lstTp = new ArrayList<TrustPointTableRow>();
		if( lstTP != null ) {
			for( int i = 0; i < lstTP.size(); i++) {
				lstTp.add( getRow4Decorator( lstTP.get( i ) ) );
			}
		}
		return lstTp; 
	}

	private TrustPointTableRow getRow4Decorator(TrustPoint tp) {
		TrustPointTableRow row = new TrustPointTableRow();
		
		// Each missing numeric constraint is shown as "-1". Example: requireExplicitPolicy null
		// gives "-1", and 0 gives "0".
		Integer iConstraint = tp.getRequireExplicitPolicy();
		if( iConstraint == null ) iConstraint = -1;
		row.setExplicitPolicy("" + iConstraint );
		
		iConstraint = tp.getInhibitPolicyMapping();
		if( iConstraint == null ) iConstraint = -1;
		row.setPolicyMapping("" + iConstraint );
		
		iConstraint = tp.getPathLenConstraints();
		if( iConstraint == null ) iConstraint = -1;
		row.setPathLengthConstraint("" + iConstraint );
		
		iConstraint = tp.getInhibitAnyPolicy();
		if( iConstraint == null ) iConstraint = -1;
		row.setAnyPolicyInhibited("" + iConstraint );
		
		row.setSubject( tp.getTrustAnchorCertificate().getSubjectDN().getName() );
		row.setIssuer( tp.getTrustAnchorCertificate().getIssuerDN().getName() );
		row.setSerial( tp.getTrustAnchorCertificate().getSerialNumber().toString() );
		// Reduces the certificate policies to their OID strings, in the trust point's own order.
		List<String> lstCpOIDs = new ArrayList<String>();
		List<CertificatePolicy> setCertPol = tp.getCertificatePolicies();
		for( int i = 0; i < setCertPol.size(); i++) {
			lstCpOIDs.add( setCertPol.get( i ).getOID() );
		}
		row.setLstCertificateOIDs( lstCpOIDs );
		row.setId( tp.getId() );
		return row;
	}

}
