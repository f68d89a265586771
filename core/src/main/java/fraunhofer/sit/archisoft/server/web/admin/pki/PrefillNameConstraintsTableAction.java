/*
 * Builds the name constraint choice table for the trust point page. Each permitted and each
 * excluded constraint name known to the database becomes a NameConstraintResult. Each result is
 * marked as permitted or excluded, records whether the constraint is in use, and is checked when
 * the trust point being edited already holds it. The list is stored in the session under
 * "NC_TABLE", or that key is removed when the list is empty, and the form is returned under
 * "trustPointForm".
 */
package fraunhofer.sit.archisoft.server.web.admin.pki;

import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.certvalidation.policy.ConstraintName;
import fraunhofer.sit.certvalidation.policy.NameConstraint;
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

public class PrefillNameConstraintsTableAction extends BaseAction {

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpSession httpSession = req.getSession();
		TrustPointForm tpForm = (TrustPointForm) form;
		List<NameConstraintResult> lstResult=new ArrayList<NameConstraintResult>();
		
		NameConstraint ncFromTP=null;
		// The trust point is loaded only for a non-blank tpid, so creating a new trust point
		// leaves ncFromTP null and nothing is checked.
		if(tpForm.getTpid()!=null && !tpForm.getTpid().equals("")){
			PolicyRetrievalDB retriever=new PolicyRetrievalDB();
			TrustPoint tp=retriever.getTrustPoint(new Long(tpForm.getTpid()));
			ncFromTP=tp.getNameConstraints();
		}
		
		PolicyRetrievalDB retriever =new PolicyRetrievalDB();
		NameConstraint nc=retriever.getAllNameConstraints();
		// A null result means there are no constraints at all, so the list stays empty and
		// "NC_TABLE" is removed below.
		if(nc!=null){
			List<ConstraintName> lstPerm=nc.getPermittedSubtree();
			for(int i=0;i<lstPerm.size();i++){
				NameConstraintResult ncResult=new NameConstraintResult();
				ncResult.setBase(lstPerm.get(i).getBase());
				ncResult.setType(lstPerm.get(i).getGeneralNameValue());
				ncResult.setId(lstPerm.get(i).getId());
				ncResult.setIsPermitted(true);
				ncResult.setIsUsed(retriever.isNameConstraintUsed(lstPerm.get(i).getId()));
				// Matching is by id and only within the same kind of list. For example, if the
				// database has permitted ids 3, 4 and 5 and the trust point permits 3 and 5, then
				// rows 3 and 5 are checked and row 4 is not.
				if(ncFromTP!=null){
					List<ConstraintName> lst=ncFromTP.getPermittedSubtree();
					for(int j=0;j<lst.size();j++){
						if(lst.get(j).getId().equals(lstPerm.get(i).getId())){
							ncResult.setIsChecked(true);
						}
					}
				}
				lstResult.add(ncResult);
			}
			// The excluded names are appended after the permitted ones, so the table lists every
			// permitted row before the excluded rows.
			lstPerm=nc.getExcludedSubtree();
			for(int i=0;i<lstPerm.size();i++){
				NameConstraintResult ncResult=new NameConstraintResult();
				ncResult.setBase(lstPerm.get(i).getBase());
				ncResult.setType(lstPerm.get(i).getGeneralNameValue());
				ncResult.setId(lstPerm.get(i).getId());
				ncResult.setIsPermitted(false);
				ncResult.setIsUsed(retriever.isNameConstraintUsed(lstPerm.get(i).getId()));
				// Excluded rows are compared only against the trust point's excluded subtree,
				// mirroring the permitted loop.
				if(ncFromTP!=null){
					List<ConstraintName> lst=ncFromTP.getExcludedSubtree();
					for(int j=0;j<lst.size();j++){
						if(lst.get(j).getId().equals(lstPerm.get(i).getId())){
							ncResult.setIsChecked(true);
						}
					}
				}
				lstResult.add(ncResult);
			}
		}
		// Removing the key instead of storing an empty list keeps a table from an earlier request
		// from staying in the session.
		if(lstResult.isEmpty()){
			httpSession.removeAttribute("NC_TABLE");
		}else{
			httpSession.setAttribute("NC_TABLE", lstResult);
		}
		
		req.setAttribute("trustPointForm", tpForm);
		return mapping.findForward("chooseNameConstraints");
	}

}
