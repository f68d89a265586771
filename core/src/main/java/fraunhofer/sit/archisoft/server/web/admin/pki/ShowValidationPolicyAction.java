/*
 * Struts action that builds the validation policy table. It reads every stored ValidationPolicy
 * and turns each into a ValidationPolicyResult with locale-formatted dates and derived active,
 * editable and replaceable flags. The list is stored in the session under
 * VAL_POL_SEARCH_RESULT_KEY. When the request carries an id, the matching policy object itself
 * goes into the session as VALIDATION_POLICY for a detail view; without an id, or when no rows
 * result, that attribute is removed. Errors while building the list become an errorPrepare
 * message, and both return paths forward to valPolTable.
 */
package fraunhofer.sit.archisoft.server.web.admin.pki;

import fraunhofer.sit.archisoft.server.web.ApplicationResources;
import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.certvalidation.policy.retrieval.PolicyRetrievalDB;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class ShowValidationPolicyAction extends BaseAction {

    private static final long serialVersionUID = -8203366425748593258L;

    /**
     * Display row for one validation policy, with dates already formatted as strings. As a
     * non-static inner class, each instance holds a reference to the enclosing action.
     */
    public class ValidationPolicyResult implements Serializable {

        private static final long serialVersionUID = 7742789618225548760L;

        private Long id;
        private String description;
        private String startDate;
        private String endDate;
        private String creationDate;
        private Boolean active;
        private String name;
        /**
         * execute never sets mayBeEdited and mayBeReplaced both to true: a policy is editable,
         * replaceable or neither.
         */
        private Boolean mayBeEdited;
        private Boolean mayBeReplaced;

        public Boolean getActive() {
            return active;
        }
        public void setActive(final Boolean active) {
            this.active = active;
        }
        public String getCreationDate() {
            return creationDate;
        }
        public void setCreationDate(final String creationDate) {
            this.creationDate = creationDate;
        }
        public String getDescription() {
            return description;
        }
        public void setDescription(final String description) {
            this.description = description;
        }
        public String getEndDate() {
            return endDate;
        }
        public void setEndDate(final String endDate) {
            this.endDate = endDate;
        }
        public Long getId() {
            return id;
        }
        public void setId(final Long id) {
            this.id = id;
        }
        public String getStartDate() {
            return startDate;
        }
        public void setStartDate(final String startDate) {
            this.startDate = startDate;
        }
        public String getName() {
            return name;
        }
        public void setName(final String name) {
            this.name = name;
        }
        public Boolean getMayBeEdited() {
            return mayBeEdited;
        }
        public void setMayBeEdited(final Boolean mayBeEdited) {
            this.mayBeEdited = mayBeEdited;
        }
        public Boolean getMayBeReplaced() {
            return mayBeReplaced;
        }
        public void setMayBeReplaced(final Boolean mayBeReplaced) {
            this.mayBeReplaced = mayBeReplaced;
        }
    }

    public ActionForward execute(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest req,
            HttpServletResponse res)
            throws Exception {
        ActionMessages msgs = checkTicket(req);

        if (msgs != null && !msgs.isEmpty()) {
            // A failed ticket check still forwards to valPolTable, but no list is rebuilt, so the
            // session keeps whatever list it already held.
            return mapping.findForward("valPolTable");
        }

        HttpSession httpSession = req.getSession();
        // The locale comes from the Struts session key and is null when none was stored.
        Locale locale = (Locale)httpSession.getAttribute( org.apache.struts.Globals.LOCALE_KEY );
        ArrayList<ValidationPolicyResult> lstResult = new ArrayList<ValidationPolicyResult>();

        try {
            SimpleDateFormat dateF = null;

            // A null or German locale gets the day-first pattern with a 24-hour clock; any other
            // language gets the year-first pattern with a 12-hour clock and an AM/PM marker.
            if (locale != null && !locale.getLanguage().equals((new Locale("de", "", "").getLanguage()))) {
                dateF = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
            } else {
                dateF = new SimpleDateFormat("dd.MM.yyyy HH:mm");
            }


            PolicyRetrievalDB retriever = new PolicyRetrievalDB();

            List<ValidationPolicy> lstValPol = retriever.getAllValidationPolicies();

            String ncID = req.getParameter("id");
            // No id means no detail view, so a detail policy left from an earlier request is
            // cleared.
            if (ncID == null)
                httpSession.removeAttribute("VALIDATION_POLICY");

            ValidationPolicy valPol;
            for (int i = 0; i < lstValPol.size(); i++){
                valPol = lstValPol.get(i);
                ValidationPolicyResult result = new ValidationPolicyResult();
                result.setId(valPol.getId());

                // An id that matches no policy leaves VALIDATION_POLICY as it was. A non-numeric
                // id makes new Long throw on the first pass, which ends the loop through the catch
                // with no rows built.
                if (ncID != null)
                    if (valPol.getId().equals(new Long(ncID))){
                        httpSession.setAttribute("VALIDATION_POLICY", valPol);
                    }

                result.setCreationDate(dateF.format(valPol.getCreationTime()));
                result.setDescription(valPol.getDescription());
                result.setName(valPol.getName());

                // A policy with an end date is never editable or replaceable. It is active only
                // while start ≤ now ≤ end, because after and before are strict comparisons.
                if (valPol.getValidityEnd() != null) {
                    result.setEndDate(dateF.format(valPol.getValidityEnd()));
                    result.setMayBeEdited(Boolean.FALSE);
                    result.setMayBeReplaced(Boolean.FALSE);

                    if (new Date().after(valPol.getValidityEnd()) ||
                        new Date().before(valPol.getValidityStart())) {
                    		result.setActive(Boolean.FALSE);
                    } else {
                    	result.setActive(Boolean.TRUE);
                    }
                } else {
                    // An open-ended policy shows the localized noEndDate text. If it starts in the
                    // future it is inactive but editable; otherwise it is active and may be
                    // replaced but not edited.
                    result.setEndDate(ApplicationResources.getString("admin.pki.valPol.noEndDate", locale));
                    if (new Date().before(valPol.getValidityStart())) {
                        result.setActive(Boolean.FALSE);
                        result.setMayBeEdited(Boolean.TRUE);
                        result.setMayBeReplaced(Boolean.FALSE);
                    } else {
                        result.setActive(Boolean.TRUE);
                        result.setMayBeEdited(Boolean.FALSE);
                        result.setMayBeReplaced(Boolean.TRUE);
                    }
                }
                result.setStartDate(dateF.format(valPol.getValidityStart()));

                lstResult.add(result);
            }
        } catch (Exception e) {
            // The trace is printed to standard output, and the error is saved under
            // APP_INTERNAL_ERROR_KEY for the page to show.
            e.printStackTrace(System.out);
            ActionMessages errorMessages = new ActionMessages();
            ActionMessage actionMsg = new ActionMessage("admin.pki.valPol.errorPrepare");
            errorMessages.add("error", actionMsg);
            saveAppMessages(req, errorMessages, "APP_INTERNAL_ERROR_KEY");
        }

        // An empty table drops the list attribute instead of storing an empty list.
        if (lstResult.isEmpty()) {
        	httpSession.removeAttribute("VAL_POL_SEARCH_RESULT_KEY");
        	// also ensure that no detailed info gets shown
        	httpSession.removeAttribute("VALIDATION_POLICY");
        } else
            httpSession.setAttribute("VAL_POL_SEARCH_RESULT_KEY", lstResult);

        return mapping.findForward("valPolTable");
    }

}
