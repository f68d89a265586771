/*
 * Supplies cell values for a display-tag table of timestamps. Each getter reads the current row,
 * which must be a WebVerification.TimestampTable, and returns one of its fields. The four check
 * getters instead turn a boolean flag into an HTML img tag showing a passed, error or warning
 * icon. The icon URLs are resolved through Struts TagUtils against the current page context.
 */
package fraunhofer.sit.archisoft.server.web.verification;

import org.apache.struts.taglib.TagUtils;
import org.displaytag.decorator.TableDecorator;

public class TimestampTableDecorator extends TableDecorator{
    
	public TimestampTableDecorator(){
		super();
	}
	
	/**
	 * The cast throws ClassCastException if the table is given rows of another type; every getter
	 * here relies on it.
	 */
	public String getNr(){
        WebVerification.TimestampTable table = (WebVerification.TimestampTable) getCurrentRowObject();
        return table.getNr();
    }
	
	public String getTime(){
        WebVerification.TimestampTable table = (WebVerification.TimestampTable) getCurrentRowObject();
        return table.getTime();
    }
	
	public String getSigAlg(){
        WebVerification.TimestampTable table = (WebVerification.TimestampTable) getCurrentRowObject();
        return table.getSigAlg();
    }
	public String getHashAlg(){
        WebVerification.TimestampTable table = (WebVerification.TimestampTable) getCurrentRowObject();
        return table.getHashAlg();
    }
	
	public String getEndOfSuit(){
        WebVerification.TimestampTable table = (WebVerification.TimestampTable) getCurrentRowObject();
        return table.getEndOfSuit();
    }
	
	/**
	 * Starts from relative image paths and replaces them with context-resolved URLs. If resolution
	 * throws, the stack trace is printed and the relative paths are used, so the cell still
	 * renders.
	 */
	public String getTspIntegrity(){
        WebVerification.TimestampTable table = (WebVerification.TimestampTable) getCurrentRowObject();
        String imagePassedSrc = "img/passed.gif";
        String imageErrorSrc = "img/error.gif";
        
        try {
        	imagePassedSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), 
    				null, null, "/img/passed.gif", null, null,
    				null, null, false, false);
    		imageErrorSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), 
    				null, null, "/img/error.gif", null, null,
    				null, null, false, false);
    		
		} catch (Exception e) {
			e.printStackTrace();
		}
        
		if(table.getTspIntegrity()){
			return "<img src='" + imagePassedSrc + "' alt='ok'>";	
		} else{
			return "<img src='" + imageErrorSrc + "' alt='error'>";
		}
    }
	
	/**
	 * Same pattern as getTspIntegrity, but a failed authenticity check shows the warning icon
	 * instead of the error icon, while the alt text still reads error.
	 */
	public String getTspAuthenticity(){
        WebVerification.TimestampTable table = (WebVerification.TimestampTable) getCurrentRowObject();
        String imagePassedSrc = "img/passed.gif";
        String imageErrorSrc = "img/warn.gif";
        
        try {
        	imagePassedSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), 
    				null, null, "/img/passed.gif", null, null,
    				null, null, false, false);
    		imageErrorSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), 
    				null, null, "/img/warn.gif", null, null,
    				null, null, false, false);
    		
		} catch (Exception e) {
			e.printStackTrace();
		}
        
		if(table.getAuthenticity()){
			return "<img src='" + imagePassedSrc + "' alt='ok'>";	
		} else{
			return "<img src='" + imageErrorSrc + "' alt='error'>";
		}
    }
	
	/**
	 * Same pattern, driven by the row's validity flag.
	 */
	public String getTspValidity(){
        WebVerification.TimestampTable table = (WebVerification.TimestampTable) getCurrentRowObject();
        String imagePassedSrc = "img/passed.gif";
        String imageErrorSrc = "img/error.gif";
        
        try {
        	imagePassedSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), 
    				null, null, "/img/passed.gif", null, null,
    				null, null, false, false);
    		imageErrorSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), 
    				null, null, "/img/error.gif", null, null,
    				null, null, false, false);
    		
		} catch (Exception e) {
			e.printStackTrace();
		}
        
		if(table.getTspValidity()){
			return "<img src='" + imagePassedSrc + "' alt='ok'>";	
		} else{
			return "<img src='" + imageErrorSrc + "' alt='error'>";
		}
    }
	
	/**
	 * Same pattern, driven by the row's hash check flag.
	 */
	public String getHashVerify(){
        WebVerification.TimestampTable table = (WebVerification.TimestampTable) getCurrentRowObject();
        String imagePassedSrc = "img/passed.gif";
        String imageErrorSrc = "img/error.gif";
        
        try {
        	imagePassedSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), 
    				null, null, "/img/passed.gif", null, null,
    				null, null, false, false);
    		imageErrorSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), 
    				null, null, "/img/error.gif", null, null,
    				null, null, false, false);
    		
		} catch (Exception e) {
			e.printStackTrace();
		}
        
		if(table.getHashVerify()){
			return "<img src='" + imagePassedSrc + "' alt='ok'>";	
		} else{
			return "<img src='" + imageErrorSrc + "' alt='error'>";
		}
    }
}
