/*
 * Supplies display-tag column values for a table whose rows are WebVerification.ChainTable
 * objects. Each getter casts the current row and returns its text, while getValidity turns the
 * row's boolean into an HTML image tag pointing at a pass or error icon.
 */
package fraunhofer.sit.archisoft.server.web.verification;

import org.apache.struts.taglib.TagUtils;
import org.displaytag.decorator.TableDecorator;

public class ChainTableDecorator extends TableDecorator
{
	public String getEnd()
	{
		WebVerification.ChainTable chain = (WebVerification.ChainTable) getCurrentRowObject();
		return chain.getEnd();
	}

	public String getValidity()
	{
		WebVerification.ChainTable chain = (WebVerification.ChainTable) getCurrentRowObject();
		String imagePassedSrc = "img/passed.gif";
		String imageErrorSrc = "img/error.gif";
		// Struts builds context-relative image URLs from the page context; if that throws, the
		// relative defaults above stay in use and only a stack trace is printed.
		try
		{
			imagePassedSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), null, null, "/img/passed.gif", null, null, null, null, false, false);
			imageErrorSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), null, null, "/img/error.gif", null, null, null, null, false, false);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if(chain.getValidity())
			return "<img src='" + imagePassedSrc + "' alt='ok'>";
		else
			return "<img src='" + imageErrorSrc + "' alt='error'>";
	}

	public String getAlgNameAndOID()
	{
		WebVerification.ChainTable chain = (WebVerification.ChainTable) getCurrentRowObject();
		return chain.getAlgNameAndOID();
	}
}
