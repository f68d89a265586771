package fraunhofer.sit.archisoft.server.web.admin.dssc;

import fraunhofer.sit.archisoft.server.web.BaseAction;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Implementation of the "Show Evaluation"'s popup-window.<br/>
 * This window shows the evaluation permanence for all rules 
 * and parameters of the chosen algorithm. 
 * 
 */

public class ShowEvaluationAction extends BaseAction {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		ShowEvaluationForm evalForm = (ShowEvaluationForm)form;
		String id = evalForm.getId();
		
		// fetch algorithm from session (no fetching from file necessary)
		HttpSession httpSession = req.getSession();
		List<AlgorithmEvaluationWithId> algorithmEvaluations = 
			(List<AlgorithmEvaluationWithId>)httpSession.getAttribute("SECURITY_SUITABILITIES");
		AlgorithmEvaluationWithId algEval = algorithmEvaluations == null ? null :
			algorithmEvaluations.get(new Integer(id));
		req.getSession().setAttribute("EVALUATION", algEval);
		return mapping.findForward("showEvaluation");
	}
}
