/*
 * Supplies display-tag column values for a table whose rows are WebVerification.DocumentTable
 * objects. The plain getters return the row's text, while the three check columns turn the strings
 * "true" and "false" into pass, error or warning icon tags. Icon URLs are built through Struts
 * TagUtils from the page context, with relative paths as the fallback.
 */
package fraunhofer.sit.archisoft.server.web.verification;

import org.apache.struts.taglib.TagUtils;
import org.displaytag.decorator.TableDecorator;

public class DocTableDecorator extends TableDecorator
{
	public String getSize()
	{
		WebVerification.DocumentTable table = (WebVerification.DocumentTable) getCurrentRowObject();
		// Requires a non-null size on the row, since toString is called on it directly.
		return table.getSize().toString();
	}

	public String getName()
	{
		WebVerification.DocumentTable table = (WebVerification.DocumentTable) getCurrentRowObject();
		return table.getName();
	}

	public String getIsIncluded()
	{
		WebVerification.DocumentTable table = (WebVerification.DocumentTable) getCurrentRowObject();
		return table.getIsIncluded();
	}

	public String getSigType()
	{
		WebVerification.DocumentTable table = (WebVerification.DocumentTable) getCurrentRowObject();
		return table.getSigType();
	}

	public String getIsValid()
	{
		WebVerification.DocumentTable table = (WebVerification.DocumentTable) getCurrentRowObject();
		String imagePassedSrc = "img/passed.gif";
		String imageErrorSrc = "img/error.gif";
		try
		{
			// If building a URL throws, the relative defaults stay in use and only a stack trace
			// is printed.
			imagePassedSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), null, null, "/img/passed.gif", null, null, null, null, false, false);
			imageErrorSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), null, null, "/img/error.gif", null, null, null, null, false, false);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Only the exact strings "true" and "false" become icons; any other value is returned as
		// is as the cell content.
		if(table.getIsValid().equals("true"))
			return "<img src='" + imagePassedSrc + "' alt='ok'>";
		else if(table.getIsValid().equals("false"))
			return "<img src='" + imageErrorSrc + "' alt='error'>";
		else
			return table.getIsValid();
	}

	public String getIsInteger()
	{
		WebVerification.DocumentTable table = (WebVerification.DocumentTable) getCurrentRowObject();
		String imagePassedSrc = "img/passed.gif";
		String imageErrorSrc = "img/error.gif";
		try
		{
			imagePassedSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), null, null, "/img/passed.gif", null, null, null, null, false, false);
			imageErrorSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), null, null, "/img/error.gif", null, null, null, null, false, false);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Follows the same rule as the validity column: exact "true" or "false" gives an icon,
		// anything else is shown as text.
		if(table.getIsInteger().equals("true"))
			return "<img src='" + imagePassedSrc + "' alt='ok'>";
		else if(table.getIsInteger().equals("false"))
			return "<img src='" + imageErrorSrc + "' alt='error'>";
		else
			return table.getIsInteger();
	}

	public String getIsAuthentic()
	{
		WebVerification.DocumentTable table = (WebVerification.DocumentTable) getCurrentRowObject();
		String imagePassedSrc = "img/passed.gif";
		// A failed authenticity check shows the warning icon rather than the error icon, though
		// its alt text is still 'error'.
		String imageErrorSrc = "img/warn.gif";

		try
		{
			imagePassedSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), null, null, "/img/passed.gif", null, null, null, null, false, false);
			imageErrorSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), null, null, "/img/warn.gif", null, null, null, null, false, false);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if(table.getIsAuthentic().equals("true"))
			return "<img src='" + imagePassedSrc + "' alt='ok'>";
		else if(table.getIsAuthentic().equals("false"))
			return "<img src='" + imageErrorSrc + "' alt='error'>";
		else
			return table.getIsAuthentic();
	}
}
