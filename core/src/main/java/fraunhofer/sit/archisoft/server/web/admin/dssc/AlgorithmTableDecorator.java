package fraunhofer.sit.archisoft.server.web.admin.dssc;

import fraunhofer.sit.archisoft.server.web.ApplicationResources;

import java.util.Locale;

import org.apache.struts.Globals;
import org.apache.struts.taglib.TagUtils;
import org.displaytag.decorator.TableDecorator;

/**
 * <p>
 * This class is needed to render the supported algorithms list via
 * displaytag-tag.
 * </p>
 * <p>
 * It is needed to correctly display understandable text instead of empty
 * fields. Especially it creates the "Show Evaluation" button.
 * </p>
 * 
 * @see org.apache.struts.taglib.TagUtils TagUtils
 * @see org.displaytag.decorator.TableDecorator TableDecorator
 * @see fraunhofer.sit.dssc.AlgorithmEvaluation AlgorithmEvaluation
 * @see fraunhofer.sit.archisoft.server.web.admin.dssc.AlgorithmEvaluationWithId
 *      AlgorithmEvaluationWithId
 */
public class AlgorithmTableDecorator extends TableDecorator {

	/**
	 * Returns the name of the displayed algorithm. Displaytag defines this
	 * method.
	 * 
	 * @return the algorithm name
	 */
	public String getName() {
		AlgorithmEvaluationWithId algEval = (AlgorithmEvaluationWithId) getCurrentRowObject();
		String name = algEval.getName();
		return name;
	}

	/**
	 * Returns a String representing all OIDs of the algorithm. OIDs are
	 * separated by HTML-linefeeds. Displaytag defines this method.
	 * 
	 * @return a String representing all OIDs
	 */
	public String getOids() {
		AlgorithmEvaluationWithId algEval = (AlgorithmEvaluationWithId) getCurrentRowObject();
		String[] oids = algEval.getOIDs();
		String html = "";
		if (oids != null) {
			for (int i = 0; i < oids.length; i++) {
				html += oids[i];
				if (i < oids.length - 1) {
					html += "<br>";
				}
			}
		}
		return html;
	}

	/**
	 * Returns a String representing all URIs of the algorithm. URIs are
	 * separated by HTML-linefeeds. Displaytag defines this method.
	 * 
	 * @return a String representing all URIs
	 */
	public String getUris() {
		AlgorithmEvaluationWithId algEval = (AlgorithmEvaluationWithId) getCurrentRowObject();
		String[] uris = algEval.getURIs();
		String html = "";
		if (uris != null) {
			for (int i = 0; i < uris.length; i++) {
				html += uris[i];
				if (i < uris.length - 1) {
					html += "<br>";
				}
			}
		}
		return html;
	}

	/**
	 * Returns a String representing a button labeled "Show Evaluation".
	 * Clicking on this button displays the evaluation. Displaytag defines this
	 * method.
	 * 
	 * @return a String representing an HTML-button with form for the algorithm
	 *         evaluation
	 */
	public String getEvaluation() {
		AlgorithmEvaluationWithId algEval = (AlgorithmEvaluationWithId) getCurrentRowObject();
		int id = algEval.getId();
		String action = TagUtils.getInstance().getActionMappingURL(
				"/showEvaluation", getPageContext());
		Locale locale = (Locale) getPageContext().getSession().getAttribute(
				Globals.LOCALE_KEY);
		String text = ApplicationResources.getString(
				"showDsscPolicy.evaluation", locale);
		String html = "<form action=\""
				+ action
				+ "\" method=\"POST\"><input type=\"hidden\" name=\"id\" value=\""
				+ id + "\">" + "<input type=\"submit\" value=\"" + text
				+ "\"></form>";
		return html;
	}

}
