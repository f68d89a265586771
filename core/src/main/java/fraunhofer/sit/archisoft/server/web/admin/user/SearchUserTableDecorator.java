/*
 * Renders the cells of a display-tag table of user search results. Each getter casts the current
 * row to SearchUserAction.UserSearchTable and returns HTML with row values escaped by
 * TagUtils.filter. Certificate columns show an empty cell for users without a certificate, and the
 * roles cell lists role names one per line. The last two cells add a delete button that calls
 * confirmDialog with a localized prompt and the /deleteUser URL, and an edit link to
 * /prefillEditUserForm that carries the user id.
 */
package fraunhofer.sit.archisoft.server.web.admin.user;

import fraunhofer.sit.archisoft.server.web.ApplicationResources;

import java.util.List;
import java.util.Locale;

import org.apache.struts.taglib.TagUtils;
import org.displaytag.decorator.TableDecorator;

public class SearchUserTableDecorator extends TableDecorator
{
	public String getId()
	{
		SearchUserAction.UserSearchTable searchResult = (SearchUserAction.UserSearchTable) getCurrentRowObject();
		return TagUtils.getInstance().filter(searchResult.getUserID());
	}

	public String getUserName()
	{
		SearchUserAction.UserSearchTable searchResult = (SearchUserAction.UserSearchTable) getCurrentRowObject();
		return TagUtils.getInstance().filter(searchResult.getUsername());
	}

	public String getMail()
	{
		SearchUserAction.UserSearchTable searchResult = (SearchUserAction.UserSearchTable) getCurrentRowObject();
		return TagUtils.getInstance().filter(searchResult.getEmail());
	}

	public String getName()
	{
		SearchUserAction.UserSearchTable searchResult = (SearchUserAction.UserSearchTable) getCurrentRowObject();
		return TagUtils.getInstance().filter(searchResult.getName());
	}

	public String getIssuer()
	{
		SearchUserAction.UserSearchTable searchResult = (SearchUserAction.UserSearchTable) getCurrentRowObject();
		// A null issuer becomes an empty cell instead of being passed to filter; subject and
		// serial number use the same check.
		if (searchResult.getIssuer() != null)
		{
			return TagUtils.getInstance().filter(searchResult.getIssuer());
		} else
		{
			return "";
		}
	}

	public String getSubject()
	{
		SearchUserAction.UserSearchTable searchResult = (SearchUserAction.UserSearchTable) getCurrentRowObject();
		if (searchResult.getSubject() != null)
		{
			return TagUtils.getInstance().filter(searchResult.getSubject());
		} else
		{
			return "";
		}
	}

	public String getSerialnumber()
	{
		SearchUserAction.UserSearchTable searchResult = (SearchUserAction.UserSearchTable) getCurrentRowObject();
		if (searchResult.getSerialNumber() != null)
		{
			return TagUtils.getInstance().filter(searchResult.getSerialNumber());
		} else
		{
			return "";
		}
	}

	public String getRoles()
	{
		String roleNames = "";
		SearchUserAction.UserSearchTable searchResult = (SearchUserAction.UserSearchTable) getCurrentRowObject();

		List<String> lstRoleNames = searchResult.getRoles();

		// Each name gets a "- " prefix: [admin, audit] gives "- admin<br>- audit", and an empty
		// list gives an empty cell.
		for (int i = 0; i < lstRoleNames.size(); i++)
		{
			roleNames += "- " + TagUtils.getInstance().filter(lstRoleNames.get(i));
			if (i < lstRoleNames.size() - 1)
			{
				// line break between entries, none after the last one
				roleNames += "<br>";
			}
		}
		return roleNames;
	}

	public String getUserDeleteLink()
	{
		SearchUserAction.UserSearchTable searchResult = (SearchUserAction.UserSearchTable) getCurrentRowObject();
		// make absolute image path
		String imageSrc = "img/delete.gif";
		// On failure, the relative image path set above is kept and the error is only printed.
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
				"/deleteUser", getPageContext());
		Locale locale = (Locale) getPageContext().getSession().getAttribute(
				"org.apache.struts.action.LOCALE");
		String text = ApplicationResources.getString(
				"admin.editUser.delete.confirm", locale);

		// The form has no action: confirmDialog receives the prompt and the /deleteUser URL, and
		// the hidden userID field carries the escaped row id.
		String html = "<form name=\"deleteForm\">"
				+ "<input type=\"hidden\" name=\"userID\" "
				+ "value=\"" + TagUtils.getInstance().filter(searchResult.getUserID()) + "\"/>"
				+ "<button name=\"click\" type=\"button\" "
				+ "onClick='confirmDialog(this, \"" + text
				+ "\", \"" + action + "\");'>" + "<img src=\"" 
				+ imageSrc
				+ "\"></button>" + "</form>";

		return html;
	}

	public String getUserEditLink()
	{
		SearchUserAction.UserSearchTable searchResult = (SearchUserAction.UserSearchTable) getCurrentRowObject();
		// make absolute image path
		String imageSrc = "img/edit.gif";
		try
		{
			imageSrc = TagUtils.getInstance().computeURLWithCharEncoding(
					getPageContext(), null, null, "/img/edit.gif", null, null,
					null, null, false, false);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		String action = TagUtils.getInstance().getActionMappingURL(
				"/prefillEditUserForm", getPageContext());

		// The userID query parameter is what PrefillEditUserFormAction reads to load the user for
		// editing.
		return "<a href=\"" + action + "?userID=" + TagUtils.getInstance().filter(searchResult.getUserID())
				+ "\">" + "<img src=\"" 
				+ imageSrc
				+ "\" alt=\"edit\"></a>";
	}
}
