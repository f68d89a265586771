/*
 * Renders the cells of one search result row for a Displaytag table: each getter reads the current
 * row as a SearchBaseAction.SearchResult and returns plain text or an HTML form as a string. The
 * fetch cell submits to the fetchARS action, the expiry cell formats the date by the row's locale,
 * and the verify cell submits to the verifyARSByIDs action. A cell is empty when the data it needs
 * is missing.
 */
package fraunhofer.sit.archisoft.ola.web;

import fraunhofer.sit.archisoft.server.web.ApplicationResources;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.struts.taglib.TagUtils;
import org.displaytag.decorator.TableDecorator;

/**
 * The Displaytag decorator enables rendering HTML code for parts of a row in a result table
 */

public class SearchTableDecorator extends TableDecorator {

	/**
	 * @return The original DocID
	 */
	public String getDocID() {
		// The cast throws ClassCastException if the table is given rows of another type.
		SearchBaseAction.SearchResult searchResult = (SearchBaseAction.SearchResult)getCurrentRowObject();
		return searchResult.getDocID();
	}

	/**
	 * @return A link for retrieving the original (and supporting) documents
	 */
	public String getDocFetchLink() {
		SearchBaseAction.SearchResult searchResult = (SearchBaseAction.SearchResult)getCurrentRowObject();
		String edocID = searchResult.getEdocID();
		String docID = searchResult.getDocID();
		// Rows without a document ID get an empty cell instead of a fetch form.
		if (docID != null) {
			String action		 = TagUtils.getInstance().getActionMappingURL("/fetchARS", getPageContext());
			String imageSrc	   = "img/save.gif";
			try {
				// Computes the context-relative image URL; if that throws, the plain relative path
				// set above is kept.
				imageSrc	   = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), null, null,
				                                                               "/img/save.gif", null, null, null, null, false, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String sIncluded = "searchOla.erIncludedNo";
			if (searchResult.isEvidenceRecordAvailable()) {
				sIncluded = "searchOla.erIncluded";
				
			}
			String link = "<form action=\"" +
										action +
										"\" method=\"GET\">";
			// The evidence record ID is sent only when a record exists, so the fetch request
			// carries both IDs or just the document ID.
			if (searchResult.isEvidenceRecordAvailable()) {
				link = link + "<input type=\"hidden\" " +
																		 "name=\"edocID\" " +
																		 "value=\"" + TagUtils.getInstance().filter(edocID) + "\">";
			}
			// Both IDs pass through TagUtils.filter, which escapes HTML special characters before
			// they go into attribute values.
			link = link + "<input type=\"hidden\" " +
																		 "name=\"docID\" " +
																		 "value=\"" + TagUtils.getInstance().filter(docID) + "\">" +
										"<input type=\"image\" " +
										"src=\"" + imageSrc + "\"> (" +
										ApplicationResources.getString(sIncluded, searchResult.getLocale()) + ")</form>";
			return link;
		}
		return "";
	}
	
	/**
	 * @return A formatted date for display
	 */
	public String getExpireField() {
		SearchBaseAction.SearchResult searchResult = (SearchBaseAction.SearchResult)getCurrentRowObject();
		Locale locale				= searchResult.getLocale();
		Date expire;
		expire			  = searchResult.getExpire();
		if (expire != null && locale != null) {
			// Only the language is compared, so any German locale such as de_AT gets
			// day.month.year and every other language gets year-month-day.
			if (locale.getLanguage().equals(new Locale("de", "", "").getLanguage())) {
				try {
					SimpleDateFormat dateF = new SimpleDateFormat("dd.MM.yyyy");
					return dateF.format(expire);
				} catch (Exception e) {
					return expire.toString();
				}
			} else {
				try {
					SimpleDateFormat dateF = new SimpleDateFormat("yyyy-MM-dd");
					return dateF.format(expire);
				} catch (Exception e) {
					return expire.toString();
				}
			}
		} 
					
		// A missing date or locale gives an empty cell.
		return "";
	}

	/**
	 * @return A link for starting the verification process for selected documents
	 */
	public String getVerifyLink() {
		SearchBaseAction.SearchResult searchResult = (SearchBaseAction.SearchResult)getCurrentRowObject();
		String documentID			= searchResult.getDocID();
		String edocID			    = searchResult.getEdocID();
		Locale locale				= searchResult.getLocale();

		// The action URL is computed even for rows that end up with no form.
		String action				= TagUtils.getInstance().getActionMappingURL("/verifyARSByIDs", getPageContext());
		// Verification is offered only for rows with both a document ID and an existing evidence
		// record, and the form posts both IDs.
		if (documentID != null && searchResult.isEvidenceRecordAvailable()) {
			String htmlForm 		= "<form action=\"" +
																 action +
																 "\" method=\"POST\">" +
										  		    "<input type=\"hidden\" " +
																 "name=\"edocID\" " +
																 "value=\"" + TagUtils.getInstance().filter(edocID) + "\">" +
										          "<input type=\"hidden\" " +
																 "name=\"docID\" " +
																 "value=\"" + TagUtils.getInstance().filter(documentID) + "\"><input type=\"submit\" " +
																 "value=\"" + ApplicationResources.getString("search.verify", locale) + "\"></form>";
			return htmlForm;
		}
		return "";
	}

}
