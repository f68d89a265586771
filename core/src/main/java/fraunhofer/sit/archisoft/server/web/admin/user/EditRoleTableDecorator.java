/*
 * Renders the cells of a display-tag table of role search results. Each getter casts the current
 * row to EditRoleAction.RoleSearchResult and returns an HTML fragment, with row values escaped by
 * Struts TagUtils.filter. The delete cell builds a small form whose button calls the page's
 * confirmDialog script with a localized prompt and the /deleteRole URL. The permissions cell
 * builds a checkbox form that posts to /changePermission.
 */
package fraunhofer.sit.archisoft.server.web.admin.user;

import fraunhofer.sit.archisoft.server.model.Permission;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.web.ApplicationResources;

import java.util.List;
import java.util.Locale;

import org.apache.struts.taglib.TagUtils;
import org.displaytag.decorator.TableDecorator;

public class EditRoleTableDecorator extends TableDecorator
{
	public String getRoleDeleteLink()
	{
		EditRoleAction.RoleSearchResult searchResult = (EditRoleAction.RoleSearchResult) getCurrentRowObject();
		// make absolute image path
		String imageSrc = "img/delete.gif";
		// If the context-relative URL cannot be computed, the relative fallback set above is kept
		// and the error is only printed.
		try
		{
			imageSrc = TagUtils.getInstance().computeURLWithCharEncoding(
					getPageContext(), null, null, "/img/delete.gif", null, null,
					null, null, false, false);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		String action = TagUtils.getInstance().getActionMappingURL(
				"/deleteRole", getPageContext());
		Locale locale = (Locale) getPageContext().getSession().getAttribute(
				"org.apache.struts.action.LOCALE");
		String text = ApplicationResources.getString(
				"admin.editUser.role.delete.confirm", locale);
		// The form has no action of its own: the target URL and the prompt go to confirmDialog,
		// and the hidden roleID field carries the escaped row id.
		String html = "<form name=\"deleteForm\">"
				+ "<input type=\"hidden\" name=\"roleID\" "
				+ "value=\"" + TagUtils.getInstance().filter(searchResult.getRoleId()) + "\"/>"
				+ "<button name=\"click\" type=\"button\" "
				+ "onClick='confirmDialog(this, \"" + text
				+ "\", \"" + action + "\");'>" + "<img src=\"" 
				+ imageSrc
				+ "\"></button>" + "</form>";
		return html;
	}

	public String getRoleID()
	{
		EditRoleAction.RoleSearchResult searchResult = (EditRoleAction.RoleSearchResult) getCurrentRowObject();
		return TagUtils.getInstance().filter(searchResult.getRoleId());
	}

	public String getRoleName()
	{
		EditRoleAction.RoleSearchResult searchResult = (EditRoleAction.RoleSearchResult) getCurrentRowObject();
		return TagUtils.getInstance().filter(searchResult.getRoleName());
	}

	public String getPermissions()
	{
		EditRoleAction.RoleSearchResult searchResult = (EditRoleAction.RoleSearchResult) getCurrentRowObject();
		List<String> permDescr = searchResult.getPermissions();

		// Every row loads the full permission list in its own transaction before building its
		// checkboxes.
		DatabaseAccess.beginTransaction();
		List<Permission> allPerm = DatabaseAccess.getAllPermissions();
		DatabaseAccess.commitTransaction();

		String output = "";
		String action = TagUtils.getInstance().getActionMappingURL(
				"/changePermission", getPageContext());
		output += "<form action=\"" + action + "\">\n"
				+ "<table><tr><td>";
		// Checkbox names carry only the position i in this list, e.g. value(perm2) for the third
		// permission, so whatever reads the /changePermission request must map them against the
		// same ordering. A box is checked when the role's description list contains that
		// permission's description: a role holding B, over [A, B, C], checks only perm1.
		for (int i = 0; i < allPerm.size(); i++)
		{
			output += "<input type='checkbox' name='value(perm";
			String description = allPerm.get(i).getDescription();
			if (permDescr.contains(description))
				output += i + ")' id='perm" + i + "' checked"
						+ ">" + TagUtils.getInstance().filter(description) + "<br>\n";
			else
				output += i + ")' id='perm" + i + "'" + ">"
						+ TagUtils.getInstance().filter(description) + "<br>\n";
		}
		output += "</td><td><INPUT type='hidden' name='roleID' value='"
				+ TagUtils.getInstance().filter(searchResult.getRoleId()) + "'/>\n";
		output += "<input type='submit' value='"
				+ TagUtils.getInstance().filter(searchResult.getButtonName()) + "' />\n";
		output += "</td></tr></table></form>";
		return output;
	}

}
