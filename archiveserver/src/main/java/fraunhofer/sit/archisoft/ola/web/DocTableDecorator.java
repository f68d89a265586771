/*
 * Renders the cells of a displaytag table whose rows are VerifyAction.DocumentTable objects.
 * displaytag calls one getter per column, and each getter casts the current row object and turns
 * its values into text or HTML. The name cell becomes a small POST form that opens in a new
 * window. It posts to the downloadSignature mapping when the row carries a signature number and to
 * showContent otherwise. The three check columns turn the strings "true" and "false" into status
 * images. A row of any other type fails the cast with ClassCastException.
 */
package fraunhofer.sit.archisoft.ola.web;

import org.apache.struts.taglib.TagUtils;
import org.displaytag.decorator.TableDecorator;

/**
 *
 * Decorates the rows of the display tag document table.
 */
public class DocTableDecorator extends TableDecorator {

	public DocTableDecorator() {
		super();
	}

	/**
	 * A null size throws NullPointerException here.
	 */
	public String getSize() {

		VerifyAction.DocumentTable table = (VerifyAction.DocumentTable) getCurrentRowObject();
		return table.getSize().toString();
	}

	/**
	 * Both branches call intValue on the content number, so every row needs a non-null one. The
	 * row name passes through the TagUtils filter, so HTML characters in document names are
	 * escaped. The hidden field names match the contentNumber and signatureNumber properties of
	 * DownloadSignatureForm.
	 */
	public String getName() {

		VerifyAction.DocumentTable table = (VerifyAction.DocumentTable) getCurrentRowObject();
		Integer contentNumber = table.getContentNumber();
		Integer signatureNumber = table.getSignatureNumber();
		String html;

		// Signature rows post both numbers, so the target action can pick signature n of content
		// m.
		if (signatureNumber != null) {
			String action = TagUtils.getInstance().getActionMappingURL(
					"/downloadSignature", getPageContext());

			String imageSrc = "img/save.gif";

			html = "<form action=\""
					+ action
					+ "\" method=\"post\" target=\"_BLANK\"><input type=\"hidden\" name=\"contentNumber\" value=\""
					+ contentNumber.intValue()
					+ "\"/>"
					+ "<input type=\"hidden\" name=\"signatureNumber\" value=\""
					+ signatureNumber.intValue() + "\"/>" + "<input type=\"image\" src=\""
					+ imageSrc + "\">&nbsp;&nbsp;" + TagUtils.getInstance().filter(table.getName())
					+ "</form>";
		}
		else {
			// Content rows post only the content number.
			String action = TagUtils.getInstance().getActionMappingURL(
					"/showContent", getPageContext());

			String imageSrc = "img/document.gif";

			html = "<form action=\""
					+ action
					+ "\" method=\"post\" target=\"_BLANK\"><input type=\"hidden\" name=\"contentNumber\" value=\""
					+ contentNumber.intValue() + "\"/>"
					+ "<input type=\"image\" src=\"" + imageSrc
					+ "\">&nbsp;&nbsp;" + TagUtils.getInstance().filter(table.getName()) + "</form>";
		}

		return html;
	}

	public String getSigType() {

		VerifyAction.DocumentTable table = (VerifyAction.DocumentTable) getCurrentRowObject();

		return table.getSigType();
	}

	/**
	 * The relative image paths are fallbacks. When building the context-relative URL throws, the
	 * stack trace is printed and the fallbacks stay in use. "true" gives the passed image and
	 * "false" the error image. Any other text, such as a message, is returned unchanged. A null
	 * value throws NullPointerException at equals.
	 */
	public String getIsValid() {

		VerifyAction.DocumentTable table = (VerifyAction.DocumentTable) getCurrentRowObject();
		String imagePassedSrc = "img/passed.gif";
		String imageErrorSrc = "img/error.gif";

		try {
		    imagePassedSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), null, null, "/img/passed.gif", null, null, null, null, false, false);
		    imageErrorSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), null, null, "/img/error.gif", null, null, null, null, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (table.getIsValid().equals("true"))
			return "<img src='" + imagePassedSrc + "' alt='ok'>";
		else if (table.getIsValid().equals("false"))
			return "<img src='" + imageErrorSrc + "' alt='error'>";
		else
			return table.getIsValid();

	}

	/**
	 * Works the same way as getIsValid, but for the integrity flag of the row.
	 */
	public String getIsInteger() {

		VerifyAction.DocumentTable table = (VerifyAction.DocumentTable) getCurrentRowObject();

		String imagePassedSrc = "img/passed.gif";
		String imageErrorSrc = "img/error.gif";

		try {
		    imagePassedSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), null, null, "/img/passed.gif", null, null, null, null, false, false);
		    imageErrorSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), null, null, "/img/error.gif", null, null, null, null, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (table.getIsInteger().equals("true"))
			return "<img src='" + imagePassedSrc + "' alt='ok'>";
		else if (table.getIsInteger().equals("false"))
			return "<img src='" + imageErrorSrc + "' alt='error'>";
		else
			return table.getIsInteger();

	}

	/**
	 * Follows the same pattern, but a failed authenticity check shows the warning image instead of
	 * the error image, while the alt text stays 'error'.
	 */
	public String getIsAuthentic() {

		VerifyAction.DocumentTable table = (VerifyAction.DocumentTable) getCurrentRowObject();
		String imagePassedSrc = "img/passed.gif";
		String imageErrorSrc = "img/warn.gif";

		try {
		    imagePassedSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), null, null, "/img/passed.gif", null, null, null, null, false, false);
		    imageErrorSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), null, null, "/img/warn.gif", null, null, null, null, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (table.getIsAuthentic().equals("true"))
			return "<img src='" + imagePassedSrc + "' alt='ok'>";
		else if (table.getIsAuthentic().equals("false"))
			return "<img src='" + imageErrorSrc + "' alt='error'>";
		else
			return table.getIsAuthentic();

	}

}
