/*
 * Builds the cell contents of a displaytag table of validation policies. Each getter casts the
 * table's current row object to ShowValidationPolicyAction.ValidationPolicyResult and returns one
 * of its fields, so every row in the table's list must be of that type. Some getters instead
 * return ready-made HTML: a localized active/inactive label, a link to view the policy, a radio
 * button for choosing a policy to replace, and edit and delete buttons. Image URLs are built
 * through Struts TagUtils against the current page context, with a relative path kept if that
 * fails.
 */
package fraunhofer.sit.archisoft.server.web.admin.pki;

import fraunhofer.sit.archisoft.server.web.ApplicationResources;

import java.util.Locale;

import org.apache.struts.Globals;
import org.apache.struts.taglib.TagUtils;
import org.displaytag.decorator.TableDecorator;

/**
 * Tabellen-Decorator für die Anzeige der Validierungsrichtlinien.
 *
 */
public class ValidationPolicyTableDecorator extends TableDecorator {

	/**
	 * displaytag calls each getter by its column property name while it renders a row, so the cast
	 * runs again for every cell; a row of another type throws ClassCastException.
	 */
	public Long getId() {
		ShowValidationPolicyAction.ValidationPolicyResult ncResult =
				(ShowValidationPolicyAction.ValidationPolicyResult) getCurrentRowObject();
		return ncResult.getId();
	}

	public String getName() {
		ShowValidationPolicyAction.ValidationPolicyResult ncResult =
				(ShowValidationPolicyAction.ValidationPolicyResult) getCurrentRowObject();
		return ncResult.getName();
	}

	public String getDescription() {
		ShowValidationPolicyAction.ValidationPolicyResult ncResult =
				(ShowValidationPolicyAction.ValidationPolicyResult) getCurrentRowObject();
		return ncResult.getDescription();
	}

	public String getStartDate() {
		ShowValidationPolicyAction.ValidationPolicyResult ncResult =
				(ShowValidationPolicyAction.ValidationPolicyResult) getCurrentRowObject();
		return ncResult.getStartDate();
	}

	public String getEndDate() {
		ShowValidationPolicyAction.ValidationPolicyResult ncResult =
				(ShowValidationPolicyAction.ValidationPolicyResult) getCurrentRowObject();
		return ncResult.getEndDate();
	}

	public String getCreationDate() {
		ShowValidationPolicyAction.ValidationPolicyResult ncResult =
				(ShowValidationPolicyAction.ValidationPolicyResult) getCurrentRowObject();
		return ncResult.getCreationDate();
	}

	public String getActiveText() {
		ShowValidationPolicyAction.ValidationPolicyResult ncResult =
				(ShowValidationPolicyAction.ValidationPolicyResult) getCurrentRowObject();

		// The Struts locale is read from the session, so the label follows the user's chosen
		// language and not the request headers.
		Locale locale = (Locale) getPageContext().getSession().getAttribute(Globals.LOCALE_KEY);
		if (ncResult.getActive())
			return ApplicationResources.getString("admin.pki.valPol.isActive", locale);
		else
			return ApplicationResources.getString("admin.pki.valPol.isNotActive", locale);
	}

	public String getShow() {
		ShowValidationPolicyAction.ValidationPolicyResult ncResult =
				(ShowValidationPolicyAction.ValidationPolicyResult) getCurrentRowObject();

		// This relative path stays in use if computing the context-aware URL throws; the exception
		// is only printed and the cell still renders.
		String imagePath = "img/show.gif";
		try {
			imagePath = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(),
					null, null, "/img/show.gif", null, null, null, null, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The row id is appended as a query parameter, so a policy with id 7 links to linkPath +
		// "?id=7".
		String linkPath = TagUtils.getInstance().getActionMappingURL("/showValidationPolicies", getPageContext());

		return "<a href=\"" + linkPath + "?id=" + ncResult.getId() + "\"><img src=\"" + imagePath + "\" alt=\"show\"></a>";
	}

	public String getToReplace() {
		ShowValidationPolicyAction.ValidationPolicyResult ncResult =
				(ShowValidationPolicyAction.ValidationPolicyResult) getCurrentRowObject();
		String output = "";
		// An enabled radio button carries the id as its value, so submitting the form sends that
		// policy's id under the name "id"; the disabled one has no value and cannot be chosen.
		if (ncResult.getMayBeReplaced())
			output += "<input type='radio' name='id' property='id' value='" + ncResult.getId() + "' />";
		else
			output += "<input type='radio' name='id' property='id' disabled />";

		return output;
	}

	public String getToEdit() {
		ShowValidationPolicyAction.ValidationPolicyResult ncResult =
				(ShowValidationPolicyAction.ValidationPolicyResult) getCurrentRowObject();

		String imagePath = "img/edit.gif";
		try {
			imagePath = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(),
					null, null, "/img/edit.gif", null, null, null, null, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If editing is not allowed the cell is empty. Otherwise the button calls a script
		// function edit with the id, which the page itself must define.
		if (ncResult.getMayBeEdited())
			return "<button onclick='edit(" + ncResult.getId() + ")'><img src=\"" + imagePath + "\"></button>";
		else
			return "";
	}

	public String getDelete() {
		ShowValidationPolicyAction.ValidationPolicyResult ncResult =
				(ShowValidationPolicyAction.ValidationPolicyResult) getCurrentRowObject();

		String imagePath = "img/delete.gif";
		try {
			imagePath = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(),
					null, null, "/img/delete.gif", null, null, null, null, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Deletion is gated on the same getMayBeEdited flag as editing, and the button calls a
		// page-defined script function del with the id.
		if (ncResult.getMayBeEdited())
			return "<button onclick='del(" + ncResult.getId() + ")'><img src=\"" + imagePath + "\"></button>";
		else
			return "";
	}

}
