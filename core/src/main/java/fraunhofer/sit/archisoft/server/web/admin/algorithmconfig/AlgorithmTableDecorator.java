/*
 * Renders the cells of a displaytag table whose rows are AlgorithmTableRow objects. Each getter
 * reads the row displaytag is currently on through getCurrentRowObject and returns an HTML
 * fragment for one column. The oid, uri and identifier columns join their HTML-escaped entries
 * with <br>, or show "-" when the list is empty. The edit cell posts the row id to the
 * /showAlgorithm action. The delete cells carry the id plus a hidden type of "hashalgorithm",
 * "pkalgorithm" or "signaturescheme", the three values DeleteAlgorithmAction branches on.
 */
package fraunhofer.sit.archisoft.server.web.admin.algorithmconfig;

import fraunhofer.sit.archisoft.server.web.ApplicationResources;

import java.util.List;
import java.util.Locale;

import org.apache.struts.Globals;
import org.apache.struts.taglib.TagUtils;
import org.displaytag.decorator.TableDecorator;

/**
 * Holds no state of its own; every value comes from the current row and the page context that
 * displaytag supplies while iterating.
 */
public class AlgorithmTableDecorator extends TableDecorator {
	
	//@return: string object containing the oid's...
	public String getOidColumn(){
		AlgorithmTableRow row = (AlgorithmTableRow) getCurrentRowObject();
		
		List<String> oids = row.getOids();
		
		// An empty list yields a visible placeholder rather than an empty cell.
		if(oids.size()==0){
			return "-";
		}
		
		TagUtils tagUtils = TagUtils.getInstance();
		// Each entry passes through TagUtils.filter, which escapes HTML-sensitive characters
		// before it is concatenated into markup; for example, the list ["a<b", "c"] becomes
		// "a&lt;b<br>c".
		String list = tagUtils.filter(oids.get(0));
		
		if(oids.size()>1){
			// The loop starts at 1 because the first entry is already in list, so <br> appears
			// only between entries, never before the first or after the last.
			for(int i=1; i<oids.size();i++){
				list = list+"<br>"+ tagUtils.filter(oids.get(i));
			}
		}		
		
		return list;
	}
	/**
	 * Same scheme as getOidColumn, applied to the row's URI list.
	 */
	public String getUriColumn(){
		AlgorithmTableRow row = (AlgorithmTableRow) getCurrentRowObject();
		
		List<String> uris = row.getUris();
		
		if(uris.size()==0){
			return "-";
		}
		
		TagUtils tagUtils = TagUtils.getInstance();
		String list = tagUtils.filter(uris.get(0));
		
		if(uris.size()>1){
			for(int i=1; i<uris.size();i++){
				list = list+"<br>"+ tagUtils.filter(uris.get(i));
			}
		}
		
		return list;
	}
	/**
	 * Same scheme as getOidColumn, applied to the row's identifier list.
	 */
	public String getIdentifierColumn(){
		AlgorithmTableRow row = (AlgorithmTableRow) getCurrentRowObject();
		
		List<String> identifier = row.getIdentifier();
		
		if(identifier.size()==0){
			return "-";
		}
		
		TagUtils tagUtils = TagUtils.getInstance();
		String list = tagUtils.filter(identifier.get(0));
		
		if(identifier.size()>1){
			for(int i=1; i<identifier.size();i++){
				list = list+"<br>"+ tagUtils.filter(identifier.get(i));
			}
		}
		
		return list;
	}
	public String getEdit(){
		AlgorithmTableRow row = (AlgorithmTableRow) getCurrentRowObject();
		String id = row.getId();
						
		// Resolves the Struts action path to a full URL for the current page context, so the form
		// does not depend on the page's own location.
		String action = TagUtils.getInstance().getActionMappingURL("/showAlgorithm", getPageContext());						
		String imageSrc = "img/edit.gif";
		try{
			// Turns the context-relative path into a URL that includes the web application
			// context; if this throws, the relative default set just above is used instead.
			imageSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), null, null, "/img/edit.gif", 
						null, null, null, null, false, false);
		}catch(Exception e){
			//keep the relative image path
			e.printStackTrace();
		}
				
		// The row id is escaped because it is written into an HTML attribute value.
		String html = "<form action=\""+
								action+"\" method=\"post\"><input type=\"hidden\" name=\"algorithm\" value=\""+TagUtils.getInstance().filter(id)+
								  "\"/><input type=\"image\" src=\""+imageSrc+"\"></form>";		
		
		return html;
	}
	
	/**
	 * The form has no action of its own; the button passes the confirmation text and the delete
	 * URL to the page's confirmDialog script, and the hidden type tells the delete action which
	 * list to search.
	 */
	public String getDeleteHashAlg(){
		AlgorithmTableRow row = (AlgorithmTableRow) getCurrentRowObject();
		String id = row.getId();
						
		String action = TagUtils.getInstance().getActionMappingURL("/deleteAlgorithm", getPageContext());						
		String imageSrc = "img/delete.gif";
		try{
			imageSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), null, null, "/img/delete.gif", 
						null, null, null, null, false, false);
		}catch(Exception e){
			//keep the relative image path
			e.printStackTrace();
		}
			
		// The confirmation text is looked up in the locale that Struts stored in the session, so
		// the prompt follows the user's language.
		Locale locale = (Locale)getPageContext().getSession().getAttribute(Globals.LOCALE_KEY);
		String text = ApplicationResources.getString("showAlgorithmTable.delete.confirm", locale);
		
		String html = "<form name=\"deleteForm\"><input type=\"hidden\" name=\"id\" value=\""+TagUtils.getInstance().filter(id)+"\"/>" +
						"<input type=\"hidden\" name=\"type\" value=\"hashalgorithm\"/>" +
						"<button name=\"click\" type=\"button\" onClick='confirmDialog(this, \""+text+"\", \""+action+"\");'>" +
								"<img src=\""+imageSrc+"\">" +
								"</button>" +
								"</form>";
		
		return html;
	}
	/**
	 * Identical to getDeleteHashAlg except that the hidden type is "pkalgorithm".
	 */
	public String getDeletePKAlg(){
		AlgorithmTableRow row = (AlgorithmTableRow) getCurrentRowObject();
		String id = row.getId();
						
		String action = TagUtils.getInstance().getActionMappingURL("/deleteAlgorithm", getPageContext());						
		String imageSrc = "img/delete.gif";
		try{
			imageSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), null, null, "/img/delete.gif", 
						null, null, null, null, false, false);
		}catch(Exception e){
			//keep the relative image path
			e.printStackTrace();
		}
		
		Locale locale = (Locale)getPageContext().getSession().getAttribute(Globals.LOCALE_KEY);
		String text = ApplicationResources.getString("showAlgorithmTable.delete.confirm", locale);
				
		String html = "<form name=\"deleteForm\"><input type=\"hidden\" name=\"id\" value=\""+TagUtils.getInstance().filter(id)+"\"/>" +
					"<input type=\"hidden\" name=\"type\" value=\"pkalgorithm\"/>" +
					"<button name=\"click\" type=\"button\" onClick='confirmDialog(this, \""+text+"\", \""+action+"\");'>" +
							"<img src=\""+imageSrc+"\">" +
							"</button>" +
							"</form>";
		
		return html;	
	}
	/**
	 * Identical to getDeleteHashAlg except that the hidden type is "signaturescheme".
	 */
	public String getDeleteSigScheme(){
		AlgorithmTableRow row = (AlgorithmTableRow) getCurrentRowObject();
		String id = row.getId();
						
		String action = TagUtils.getInstance().getActionMappingURL("/deleteAlgorithm", getPageContext());						
		String imageSrc = "img/delete.gif";
		try{
			imageSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), null, null, "/img/delete.gif", 
						null, null, null, null, false, false);
		}catch(Exception e){
			//keep the relative image path
			e.printStackTrace();
		}
		
		Locale locale = (Locale)getPageContext().getSession().getAttribute(Globals.LOCALE_KEY);
		String text = ApplicationResources.getString("showAlgorithmTable.delete.confirm", locale);	
				
		String html = "<form name=\"deleteForm\"><input type=\"hidden\" name=\"id\" value=\""+TagUtils.getInstance().filter(id)+"\"/>" +
					"<input type=\"hidden\" name=\"type\" value=\"signaturescheme\"/>" +
					"<button name=\"click\" type=\"button\" onClick='confirmDialog(this, \""+text+"\", \""+action+"\");'>" +
							"<img src=\""+imageSrc+"\">" +
							"</button>" +
							"</form>";
		
		return html;
	}	
}
