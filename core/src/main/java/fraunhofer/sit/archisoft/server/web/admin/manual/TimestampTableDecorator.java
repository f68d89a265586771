package fraunhofer.sit.archisoft.server.web.admin.manual;

import org.apache.struts.taglib.TagUtils;
import org.displaytag.decorator.TableDecorator;

/**
 * Decorator for the table containing the timestamps which have been
 * retrieved from the database.
 */
public class TimestampTableDecorator extends TableDecorator {

    
    /**
     * Retrieve the name of the used algorithm
     * 
     * @return algorithm
     */
    public String getAlgorithm() {
        // Every table row must be a PrefillManualAction.TimestampResult. Any other row object
        // throws ClassCastException.
        PrefillManualAction.TimestampResult tspResult =  (PrefillManualAction.TimestampResult) this.getCurrentRowObject();
        return tspResult.getAlg();
    }
    
    /**
     * Retrieve the end date of the validity
     * 
     * @return end date
     */
    public String getEndDate() {
        PrefillManualAction.TimestampResult tspResult =  (PrefillManualAction.TimestampResult) this.getCurrentRowObject();
        return tspResult.getEndSecurity();
    }
    
    /**
     * Is used to set the image which represents the health state of the shown timestamp. 
     * 
     * @return String with html code
     */
    public String getValidityImage() {
        PrefillManualAction.TimestampResult tspResult =  (PrefillManualAction.TimestampResult) this.getCurrentRowObject();
        
    	// These relative paths stay in use if computing the URLs below throws, so the image always
    	// has a source.
    	String imagePassed = "img/passed.gif";
    	String imageError = "img/error.gif";
    	String imageWarn = "img/warn.gif"; 
    	
        try {
        	// The context-relative paths are turned into URLs for the current web application.
        	imagePassed = (TagUtils.getInstance().computeURLWithCharEncoding(this.getPageContext(), null, null, "/img/passed.gif", null, null, null, null, false, false));
        	imageError = (TagUtils.getInstance().computeURLWithCharEncoding(this.getPageContext(), null, null, "/img/error.gif", null, null, null, null, false, false));
        	imageWarn = (TagUtils.getInstance().computeURLWithCharEncoding(this.getPageContext(), null, null, "/img/warn.gif", null, null, null, null, false, false));
         } catch (Exception e) {
             e.printStackTrace();
         }
    	
        // Validity 1 shows passed, 0 shows error, and 2 or 3 shows a warning. Any other value
        // leaves the cell empty, and a null validity throws NullPointerException.
        if (tspResult.getIValidity().intValue() == (1))
            return "<img src='" + imagePassed + "' alt='ok'>";
        else if (tspResult.getIValidity().intValue() == (0))
            return "<img src='" + imageError + "' alt='error'>" ;
        else if (tspResult.getIValidity().intValue() == (3) || tspResult.getIValidity().intValue() == (2))
            return "<img src='" + imageWarn + "' alt='warning'>" ;
        else
            return "";
    } 
}
