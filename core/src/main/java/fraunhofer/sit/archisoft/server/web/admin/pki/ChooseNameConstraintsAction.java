/*
 * Builds display entries for the submitted name constraint ids and stores them in the session,
 * replacing any earlier list. Each id is loaded from the policy database, and ids with no stored
 * constraint are skipped. Each entry takes the first permitted subtree name if there is one,
 * otherwise the first excluded one.
 */
package fraunhofer.sit.archisoft.server.web.admin.pki;

import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.certvalidation.policy.ConstraintName;
import fraunhofer.sit.certvalidation.policy.NameConstraint;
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

/**
 * If some name constraints have been selected, they are stored in the session.
 * Else the selected constraints are removed from the session.
 */
@SuppressWarnings("deprecation")
public class ChooseNameConstraintsAction extends BaseAction {

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		
		ActionMessages msgs = checkTicket(req);

		if (msgs != null && !msgs.isEmpty()) {
			return new ActionForward(mapping.getInput());
		}
		HttpSession httpSession = req.getSession();

		TrustPointForm ncForm = (TrustPointForm) form;

		String[] ncids = ncForm.getSelectedNameConstraints();
		if( ncids != null && ncids.length > 0 ) {
			PolicyRetrievalDB retriever = new PolicyRetrievalDB();
			
			List<SelectedNameConstraint> lstNC = new ArrayList<SelectedNameConstraint>();
			// The list follows the order of the submitted ids. Example: ids {"4","9"}, where 9 has
			// no stored constraint, give one entry, for 4.
			for( int i = 0; i < ncids.length; i++ ) {
				// A non-numeric id throws NumberFormatException and leaves the session attribute
				// unchanged.
				NameConstraint nc = retriever.getNameConstraint( new Long(ncids[i]) );
				if( nc != null ) {
					SelectedNameConstraint selNC = new SelectedNameConstraint();
					// Permitted takes priority when both kinds exist. If both subtrees are empty,
					// the entry is still added, with id, base, type and permitted left unset.
					if( !nc.getPermittedSubtree().isEmpty() ) {
						ConstraintName cn = nc.getPermittedSubtree().get(0);
						selNC.setId( ncids[i]);
						selNC.setBase( cn.getBase() );
						selNC.setType( cn.getGeneralNameValue() );
						selNC.setPermitted( true );
					}
					else if( !nc.getExcludedSubtree().isEmpty() ) {
						ConstraintName cn = nc.getExcludedSubtree().get(0);
						selNC.setId( ncids[i]);
						selNC.setBase( cn.getBase() );
						selNC.setType( cn.getGeneralNameValue() );
						selNC.setPermitted( false );
					}
					lstNC.add( selNC );
				}
			}	
			httpSession.setAttribute("SELECTED_NAME_CONSTRAINTS", lstNC );
		}
		else {
			httpSession.removeAttribute("SELECTED_NAME_CONSTRAINTS");
		}
		return mapping.findForward("showTrustPoint");
	}
}
