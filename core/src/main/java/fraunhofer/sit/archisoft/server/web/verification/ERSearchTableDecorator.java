package fraunhofer.sit.archisoft.server.web.verification;

import fraunhofer.sit.archisoft.server.web.ApplicationResources;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.struts.taglib.TagUtils;
import org.displaytag.decorator.TableDecorator;

/**
 * class handles DisplayTag to display search results
 *
 */
public class ERSearchTableDecorator extends TableDecorator{
	
	/**
	 * method will be called if a column with the name "erecordId"
	 * shall be displayed with an effective value. 
	 * the value will be retrieved from the current column object.
	 * this value represents the erecordId.
	 * @return the erecordId that is part of the column object
	 */
	public String getERecordID(){
		
		ERSearchBaseAction.ERSearchResult searchResult = (ERSearchBaseAction.ERSearchResult) this.getCurrentRowObject();
		String eRecordID = searchResult.getErecordId();
		
		// filter escapes HTML special characters, because the returned string is written into the
		// table as markup.
		return TagUtils.getInstance().filter(eRecordID);		
	}
	
	
	/**
	 * method will be called if a column with the name "docFetch"
	 * shall be displayed with an effective value. 
	 * the value will be retrieved from the current column object.
	 * this value represents the link to the DocFetchAction (filename, caption of link)
	 * or a string indicating that the document does not exists in the archive (no link)
	 * @return the DocFetch link if the document exists, otherwise no link
	 */
	public String getDocFetchLink(){
		
		ERSearchBaseAction.ERSearchResult searchResult = (ERSearchBaseAction.ERSearchResult) this.getCurrentRowObject();
		List<ERSearchBaseAction.DocSearchResult> lstDocGroup = searchResult.getLstDocSearchResults();
		String action = TagUtils.getInstance().getActionMappingURL("/docFetch", getPageContext());
		Locale locale = searchResult.getLocale();
		
		// Rows whose record fetch failed carry no document list and get an empty cell.
		if(lstDocGroup == null || lstDocGroup.size() == 0){
			return "";
		}
		else{
			
			String link = "";
			
			// A null filename is set by the search actions when the document fetch returned
			// nothing.
			if(lstDocGroup.get(0).getFilename()!=null){
				link += "<a href=\""+action+"?docID="+TagUtils.getInstance().filter(lstDocGroup.get(0).getDocId())+"\">"+TagUtils.getInstance().filter(lstDocGroup.get(0).getFilename())+"</a>";
			}
			else{
				link += "<i>"+ApplicationResources.getString("searchER.docNotFound", locale)+"</i>";
			}
			
			
			// Entries are joined with <br/> in list order, so this column lines up row by row with
			// the group id, version and content type columns.
			if(lstDocGroup.size() > 1){
				for(int i=1;i<lstDocGroup.size();i++){
					
					if(lstDocGroup.get(i).getFilename()!=null){
						link += "<br/><a href=\""+action+"?docID="+TagUtils.getInstance().filter(lstDocGroup.get(i).getDocId())+"\">"+TagUtils.getInstance().filter(lstDocGroup.get(i).getFilename())+"</a>";
					}
					else{
						link += "<br/><i>"+ApplicationResources.getString("searchER.docNotFound", locale)+"</i>";
					}
					
				}
			}
			
			return link;
		}
	}
	
	/**
	 * method will be called if a column with the name "edocFetch"
	 * shall be displayed with an effective value. 
	 * the value will be retrieved from the current column object.
	 * this value represents the link to the edocFetchAction or
	 * an empty string if the erecord does not exist (no link)
	 * @return the edocFetchAction link if the erecord exits, otherwise no link
	 */
	public String getErecordFetchLink(){
		
		ERSearchBaseAction.ERSearchResult searchResult = (ERSearchBaseAction.ERSearchResult) this.getCurrentRowObject();
		String eRecordID = searchResult.getErecordId();
		
		// Both the id and the evidence record flag are required; rows from a failed fetch have
		// neither.
		if(eRecordID != null && searchResult.isEvidenceRecordAvailable()){
			
			String action = TagUtils.getInstance().getActionMappingURL("/edocFetch", getPageContext());
			// Relative fallback, used if computing the context-relative URL below throws.
			String imageSrc = "img/save.gif";
			
			try{
				imageSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), null, null, "/img/save.gif", null, null, null, null, false, false);	
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			String link = "<form action=\""+action+"\" method=\"GET\">"+
			"<input type=\"hidden\" name=\"edocID\" value=\""+TagUtils.getInstance().filter(eRecordID)+"\">"+
			"<input type=\"image\" src=\""+imageSrc+"\">"+
			"</form>";
									
			return link;			
		}
		else{
			return "";
		}
	}
	
	/**
	 * method will be called if a column with the name "groupIDs"
	 * shall be displayed with an effective value. 
	 * the value will be retrieved from the current column object.
	 * this value represents the grouID (docID) of this value object.
	 * @return the groupID (docID) that is part of the column object
	 */
	public String getGroupIDs(){
		
		ERSearchBaseAction.ERSearchResult searchResult = (ERSearchBaseAction.ERSearchResult) this.getCurrentRowObject();
		List<ERSearchBaseAction.DocSearchResult> lstDocGroup = searchResult.getLstDocSearchResults();
		
		if(lstDocGroup == null || lstDocGroup.size() == 0){
			return "";
		}
		else{	
			
			String groupIDs;
			//display a list of all groupIDs related to this result row
			groupIDs = TagUtils.getInstance().filter(lstDocGroup.get(0).getDocId());
			
			if(lstDocGroup.size() > 1){
				for(int i=1;i<lstDocGroup.size();i++){
					groupIDs += "<br/>"+TagUtils.getInstance().filter(lstDocGroup.get(i).getDocId());
				}
			}
			
			return groupIDs;
		}
	}
	
	/**
	 * method will be called if a column with the name "versionField"
	 * shall be displayed with an effective value. 
	 * the value will be retrieved from the current column object.
	 * this value represents the version of the documents attached to this value object
	 * @return the list of versions of the documets
	 */
	public String getVersionField(){
		
		ERSearchBaseAction.ERSearchResult searchResult = (ERSearchBaseAction.ERSearchResult) this.getCurrentRowObject();
		List<ERSearchBaseAction.DocSearchResult> lstDocGroup = searchResult.getLstDocSearchResults();
		
		if(lstDocGroup == null || lstDocGroup.size() == 0){
			return "";
		}
		else{
			
			String versionField = "";
			
			//display a list of all versions related to this result row
			String version = lstDocGroup.get(0).getVersion();
			
			// Null means the document had no Version attribute and shows "-". A document that was
			// not found carries "" and shows an empty line.
			if(version == null){
				versionField = "-";
			}
			else{
				versionField = TagUtils.getInstance().filter(version);
			}
			
			if(lstDocGroup.size() > 1){
				for(int i=1;i<lstDocGroup.size();i++){
					version = lstDocGroup.get(i).getVersion();
					if(version == null){
						versionField +=  "<br/>-";
					}
					else{
						versionField += "<br/>"+TagUtils.getInstance().filter(version);
					}
				}
			}
			
			return versionField;	
		}
	}
	
	/**
	 * method will be called if a column with the name "contentTypeField"
	 * shall be displayed with an effective value. 
	 * this value represents the contenttype of the documents attached to this value object
	 * @return the list of contenttypes of the documets
	 */
	public String getContentTypeField(){
		
		ERSearchBaseAction.ERSearchResult searchResult = (ERSearchBaseAction.ERSearchResult) this.getCurrentRowObject();
		List<ERSearchBaseAction.DocSearchResult> lstDocGroup = searchResult.getLstDocSearchResults();
		
		if(lstDocGroup == null || lstDocGroup.size() == 0){
			return "";
		}
		else{	
			
			String contentTypeField = "";
			
			//display a list of all content types related to this result row
			String contentType = lstDocGroup.get(0).getContentType();
			
			// Same rule as the version column: null shows "-", and a document that was not found
			// shows an empty line.
			if(contentType == null){
				contentTypeField = "-";
			}
			else{
				contentTypeField = TagUtils.getInstance().filter(contentType);
			}
			
			if(lstDocGroup.size() > 1){
				for(int i=1;i<lstDocGroup.size();i++){
					contentType = lstDocGroup.get(i).getContentType();
					if(contentType == null){
						contentTypeField +=  "<br/>-";
					}
					else{
						contentTypeField += "<br/>"+TagUtils.getInstance().filter(contentType);
					}
				}
			}
			
			return contentTypeField;
		}
	}
	
	/**
	 * method will be called if a column with the name "expireField"
	 * shall be displayed with an effective value. 
	 * the value will be retrieved from the current column object.
	 * this value represents the expire date of this value object
	 * @return the expire date of this object
	 */
	public String getExpireField(){
			
		ERSearchBaseAction.ERSearchResult searchResult = (ERSearchBaseAction.ERSearchResult) this.getCurrentRowObject();
		Locale locale = searchResult.getLocale();
		Date expire = searchResult.getExpire();
		
		// Locale is only set on rows whose validation data was fetched, so other rows show no
		// date.
		if(expire != null && locale != null){

			// Only the language is compared, so every German locale, whatever its country, gets
			// day.month.year. All other locales get year-month-day.
			if(locale.getLanguage().equals((new Locale("de", "", "")).getLanguage())){
				//din 1355
				try{
					// A new formatter is created per call because SimpleDateFormat keeps mutable
					// state and must not be shared across threads. It formats in the default time
					// zone.
					SimpleDateFormat dateF = new SimpleDateFormat("dd.MM.yyyy");
					return dateF.format(expire);
				}catch(Exception e){
					return expire.toString();
				}
				
			}
			else{
				
				//ISO 8601
				try{
					SimpleDateFormat dateF = new SimpleDateFormat("yyyy-MM-dd");
					return dateF.format(expire);
				}catch(Exception e){
					return expire.toString();
				}
				
			}
			
		}
		else{
			return "";
		}
		
		
	}
	
	/**
	 * method will be called if a column with the name "verifyLink"
	 * shall be displayed with an effective value. 
	 * the value will be retrieved from the current column object.
	 * this value represents the link (button) to the verifyEvidenceRecord action with the erecordID attribute
	 * no link will be displayed (empty string) if:
	 * -DocGroup is empty
	 * -ERecord id is missing or the erecord is not available
	 * @return the link to the verifER action as a button
	 */
	public String getVerifyLink(){
		
		ERSearchBaseAction.ERSearchResult searchResult = (ERSearchBaseAction.ERSearchResult) this.getCurrentRowObject();
		String eRecordID = searchResult.getErecordId();
		Locale locale = searchResult.getLocale();
		
		List<ERSearchBaseAction.DocSearchResult> lstDocGroup = searchResult.getLstDocSearchResults();
		
		String action = TagUtils.getInstance().getActionMappingURL("/verifyEvidenceRecord", getPageContext());
		
		boolean allDocsAvailable = true;
		
		// The button needs the record id, an available evidence record and at least one document.
		if(allDocsAvailable && eRecordID != null && searchResult.isEvidenceRecordAvailable() && lstDocGroup != null && lstDocGroup.size()>0){
			
			// The id is escaped because it is placed inside an attribute value.
			String htmlForm = "<form action=\""+action+"\" method=\"POST\">"+
			"<input type=\"hidden\" name=\"erecordID\" value=\""+TagUtils.getInstance().filter(eRecordID)+"\">"+
			"<input type=\"submit\" value=\""+ApplicationResources.getString("search.verify", locale)+"\"></form>";
									
			return htmlForm;			
		}
		else{
			return "";
		}
	}
}
