/*
 * Renders the columns of a displaytag search table, one getter per column, each reading the
 * current row as a SearchResult. Values from the row go through Struts TagUtils.filter, which
 * escapes HTML, before being concatenated into markup, and action URLs come from the Struts action
 * mappings. For a row with a document group, a cell lists the main document first and then one
 * line per group member, separated by breaks, so the columns stay aligned.
 */
package fraunhofer.sit.archisoft.server.web;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.struts.taglib.TagUtils;
import org.displaytag.decorator.TableDecorator;

public class SearchtableDecorator extends TableDecorator {
	
	/**
	 * Links the row's file name to the fetch action by docID and adds one link per group document;
	 * a row without a file name shows the localized no-data text instead.
	 */
	public String getDocFetchLink() {
		Locale locale = (Locale)getPageContext().getSession().getAttribute(org.apache.struts.Globals.LOCALE_KEY);
		SearchResult searchResult = (SearchResult) getCurrentRowObject();
		String link = "";
		
		if(searchResult.getFilename() != null) {
			String docID = TagUtils.getInstance().filter(searchResult.getDocID());
			ArrayList<SearchResult> docGroup = searchResult.getDocGroup();
			String action = TagUtils.getInstance().getActionMappingURL("/docFetch", getPageContext());
			//filenames are escaped before being written into the HTML
			link = "<a href=\""+action+"?docID="+docID+"\">" + TagUtils.getInstance().filter(searchResult.getFilename()) + "</a>";
			if(docGroup != null) {
				for(int i = 0; i < docGroup.size(); i++) {
					link += "<br/><a href=\""+action+"?docID="+TagUtils.getInstance().filter(docGroup.get(i).getDocID())+"\">"+TagUtils.getInstance().filter(docGroup.get(i).getFilename())+"</a>";
				}
			}
		}
		else {
			link = ApplicationResources.getString("manageDocuments.noData", locale);
		}
		return link;				
	}
	
	public String getVerifyLink() {
		Locale locale = (Locale)getPageContext().getSession().getAttribute(org.apache.struts.Globals.LOCALE_KEY);
		SearchResult searchResult = (SearchResult) getCurrentRowObject();
		String docID = TagUtils.getInstance().filter(searchResult.getDocID());
		String action = TagUtils.getInstance().getActionMappingURL("/verifyArs", getPageContext());
		String htmlForm = "";
		if(searchResult.isEdocAvailable()) {			
			// The verify button appears only when the evidence record exists, and its label is
			// localized.
			htmlForm = "<form action=\""+action+"?docID="+docID+"\" method=\"POST\"><input type=\"submit\" value=\""+ApplicationResources.getString("search.verify", locale)+"\"></form>";
		}
		return htmlForm;
	}
	
	public String getDocDeleteLink() {
		SearchResult searchResult = (SearchResult) getCurrentRowObject();
		String docID = TagUtils.getInstance().filter(searchResult.getDocID());
		ArrayList<SearchResult> docGroup = searchResult.getDocGroup();
		
		//compute the image URL
		String src = "img/delete.gif";
		String htmlImg;
		try {
			// If the URL cannot be computed, the relative default path set above is kept.
			src = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), null, null, "/img/delete.gif", null, null, null, null, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String action = TagUtils.getInstance().getActionMappingURL("/docDelete", getPageContext());
		
		//if there is no groupdoc, return a link to delete action, else return a not-active delete picture
		if(docGroup == null || docGroup.size() == 0) {
			htmlImg = "<a href=\""+action+"?docID="+docID+"\"><img src=\""+src+"\" alt=\"delete\"></a>";
		}
		else {
			// A document that has group members gets only the image, so it cannot be deleted from
			// this cell.
			htmlImg = "<img src=\""+src+"\" alt=\"delete\">";
		}
		
		return htmlImg;
	}
	
	public String getEdocFetchLink() {
		SearchResult searchResult = (SearchResult) getCurrentRowObject();
		String edocID = searchResult.getEdocID();
		// Both an evidence record ID and the available flag are required; if either is missing,
		// the cell is empty.
		if(edocID == null || !searchResult.isEdocAvailable())
			return "";
		String action = TagUtils.getInstance().getActionMappingURL("/edocFetch", getPageContext());
		
		String src = "img/save.gif";
		try {
			src = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), null, null, "/img/save.gif", null, null, null, null, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String htmlImg = "<a href=\""+action+"?edocID="+TagUtils.getInstance().filter(edocID)+"\"><img src=\""+src+"\" alt=\"download evidence record\"></a>";
		return htmlImg;
	}
	
	public String getGroupIDs() {
		SearchResult searchResult = (SearchResult) getCurrentRowObject();
		ArrayList<SearchResult> docGroup = searchResult.getDocGroup();
		// Each ID is prefixed with a break, giving one line per group member below the row's first
		// line; an empty or null group yields an empty string.
		if(docGroup != null && docGroup.size() != 0) {
			String groupIDs = "";
			for(int i = 0; i < docGroup.size(); i++) {
				groupIDs += ("<br/>" + TagUtils.getInstance().filter(docGroup.get(i).getDocID()));
			}			
			return groupIDs;
		}
		return "";
	}
	
	public String getVersionField() {
		SearchResult searchResult = (SearchResult) getCurrentRowObject();
		String version = TagUtils.getInstance().filter(searchResult.getVersion());

		// A missing version shows as "-"; for example, version "2" with group versions null and
		// "1" renders "2<br>-<br/>1".
		if(version == null) version = "-";
		
		ArrayList<SearchResult> docGroups = searchResult.getDocGroup();
		if(docGroups != null) {
			for(int i = 0; i < docGroups.size(); i++) {
				if(docGroups.get(i).getVersion() == null) {
					version +="<br>-";
				}
				else {
					version += ("<br/>"+TagUtils.getInstance().filter(docGroups.get(i).getVersion()));	
				}								
			}			
		}
		
		return version;
	}
	
	public String getContentTypeField() {
		SearchResult searchResult = (SearchResult) getCurrentRowObject();
		String contentType = TagUtils.getInstance().filter(searchResult.getContentType());
		if(contentType == null) contentType = "-";

		ArrayList<SearchResult> docGroups = searchResult.getDocGroup();
		if(docGroups != null) {
			for(int i = 0; i < docGroups.size(); i++) {
				// Uses the same layout as the version column, with "-" for each missing content
				// type.
				contentType += ("<br/>"+(docGroups.get(i).getContentType() == null ? "-" : TagUtils.getInstance().filter(docGroups.get(i).getContentType())));					
			}			
		}
		
		return contentType;
	}
	
	public String getSize() {
		SearchResult searchResult = (SearchResult) getCurrentRowObject();
		// Unlike the version and content type columns, this one has no fallback for a missing size
		// and covers no group members.
		String size = TagUtils.getInstance().filter(searchResult.getSize());
		return size;
	}
	
	public String getCheckbox() {
		SearchResult searchResult = (SearchResult) getCurrentRowObject();
		String edocID = searchResult.getEdocID();
		// The checkbox is disabled for documents that have an evidence record ID, so only
		// documents without one can be selected.
		if(edocID==null) {
			return "<input type=\"checkbox\" name=\"selectedDoc\" value=\""+TagUtils.getInstance().filter(searchResult.getDocID())+"\"/>";	
		}
		else {
			return "<input type=\"checkbox\" name=\"selectedDoc\" disabled=\"true\" value=\""+TagUtils.getInstance().filter(searchResult.getDocID())+"\"/>";
		}		
	}
}
