/*
 * Struts action behind the name-constraint admin table. After the ticket check it loads the
 * supported general-name types into the form, optionally preloads one constraint for editing and
 * optionally deletes one. It then lists every stored permitted and excluded constraint name as
 * NameConstraintResult rows in the session under NC_SEARCH_RESULT_KEY. The edit id is kept in the
 * session as NC_ID_TO_EDIT, and a request without ncID clears it. Each request uses a fresh
 * PolicyRetrievalDB and PolicyStorageDB, and any failure in that block becomes an error message
 * rather than an exception.
 */
package fraunhofer.sit.archisoft.server.web.admin.pki;

import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.certvalidation.policy.ConstraintName;
import fraunhofer.sit.certvalidation.policy.NameConstraint;
import fraunhofer.sit.certvalidation.policy.retrieval.PolicyRetrievalDB;
import fraunhofer.sit.certvalidation.policy.storage.PolicyStorageDB;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class ShowNameConstraintsAction extends BaseAction implements Serializable {

    private static final long serialVersionUID = 8175847546880737602L;

    public ActionForward execute(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest req,
            HttpServletResponse res)
            throws Exception {
        // A non-empty message set from the ticket check sends the user back to the mapping's input
        // page before any session or database work.
        ActionMessages msgs = checkTicket(req);

        if (msgs != null && !msgs.isEmpty()) {
            return new ActionForward(mapping.getInput());
        }

        HttpSession httpSession = req.getSession();

        NameConstraintsForm ncForm = (NameConstraintsForm)form;
        List<NameConstraintResult> lstResult = new ArrayList<NameConstraintResult>();
        try {
            PolicyRetrievalDB retriever = new PolicyRetrievalDB();
            PolicyStorageDB storage = new PolicyStorageDB();

            // The type list is set on every request, whether or not a constraint is being edited
            // or deleted.
            ncForm.setTypes(retriever.getSupportedGeneralNameTypes());

            String ncID = req.getParameter("ncID");
            if (ncID != null) {
                // new Long throws NumberFormatException on a non-numeric id, and the catch below
                // turns that into the errorPrepare message.
                NameConstraint nc = retriever.getNameConstraint(new Long(ncID));
                if (nc != null) {
                    // the form contains an attribute for base, isPermitted and type
                    // so usually only the first element has to be set
                    // in case there are elements in both lists, the permitted list has preference
                    if (!nc.getPermittedSubtree().isEmpty()){
                        ncForm.setBase(nc.getPermittedSubtree().get(0).getBase());
                        // isPermitted is written as the string "on", the value a submitted HTML
                        // checkbox carries; the excluded branch leaves it untouched.
                        ncForm.setIsPermitted("on");
                        ncForm.setSelectedType(nc.getPermittedSubtree().get(0).getGeneralNameValue());
                    } else if (!nc.getExcludedSubtree().isEmpty()){
                        ncForm.setBase(nc.getExcludedSubtree().get(0).getBase());
                        ncForm.setSelectedType(nc.getExcludedSubtree().get(0).getGeneralNameValue());
                    }
                }

                // The id is stored even when no constraint with that id was found, so the edit
                // target is the requested id and not necessarily a loaded one.
                httpSession.setAttribute("NC_ID_TO_EDIT", new Long(ncID));
            } else
                httpSession.removeAttribute("NC_ID_TO_EDIT");


            String ncID2Delete = req.getParameter("ncID2Delete");
            if (ncID2Delete != null) {
                // Deletion runs before the listing below, so the deleted entry does not appear in
                // the table built in this same request.
                storage.deleteNameConstraint(new Long(ncID2Delete));
            }

            // All stored constraints come back merged in one NameConstraint; its permitted names
            // become rows with isPermitted true, followed by its excluded names with isPermitted
            // false.
            NameConstraint nc = retriever.getAllNameConstraints();
            List<ConstraintName> lstPerm = nc.getPermittedSubtree();
            List<ConstraintName> lstExcl = nc.getExcludedSubtree();

            NameConstraintResult ncResult;
            for (int i = 0; i < lstPerm.size(); i++) {
                ncResult = new NameConstraintResult();
                ncResult.setId(lstPerm.get(i).getId());
                ncResult.setBase(lstPerm.get(i).getBase());
                ncResult.setIsPermitted(true);
                ncResult.setType(lstPerm.get(i).getGeneralNameValue());
                // isUsed costs one retriever call per row, so a table of n names makes n extra
                // lookups.
                ncResult.setIsUsed(retriever.isNameConstraintUsed(lstPerm.get(i).getId()));
                lstResult.add(ncResult);
            }

            for (int i = 0; i < lstExcl.size(); i++) {
                ncResult = new NameConstraintResult();
                ncResult.setBase(lstExcl.get(i).getBase());
                ncResult.setId(lstExcl.get(i).getId());
                ncResult.setIsPermitted(false);
                ncResult.setType(lstExcl.get(i).getGeneralNameValue());
                ncResult.setIsUsed(retriever.isNameConstraintUsed(lstExcl.get(i).getId()));
                lstResult.add(ncResult);
            }
        } catch (Exception e) {
            // The result list attribute is dropped and the trace goes to standard output; the
            // action still forwards to ncTable, with the error saved under APP_INTERNAL_ERROR_KEY.
            httpSession.removeAttribute("NC_SEARCH_RESULT_KEY");

            e.printStackTrace(System.out);
            ActionMessages errorMessages = new ActionMessages();
            ActionMessage actionMsg = new ActionMessage("admin.pki.nc.errorPrepare");
            errorMessages.add("error", actionMsg);
            saveAppMessages(req, errorMessages, "APP_INTERNAL_ERROR_KEY");
        }

        // An empty list removes the attribute instead of storing an empty list, so the page sees
        // no attribute when there is nothing to show.
        if (lstResult.isEmpty())
        	httpSession.removeAttribute("NC_SEARCH_RESULT_KEY");
        else
            httpSession.setAttribute("NC_SEARCH_RESULT_KEY", lstResult);

        return mapping.findForward("ncTable");
    }

}
