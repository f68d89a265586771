/*
 * Renders the cells of the archive time-stamp table for displaytag. For each row, displaytag calls
 * these getters with the current row, which must be a VerifyAction.TimestampTable. The time is
 * passed through as is, and each of the three boolean results becomes an img tag. Image URLs are
 * computed against the page context, with plain relative paths kept as the fallback when that
 * computation throws.
 */
package fraunhofer.sit.archisoft.ola.web;

import org.apache.struts.taglib.TagUtils;
import org.displaytag.decorator.TableDecorator;

public class TimestampTableDecorator extends TableDecorator {

    public String getTime() {
        VerifyAction.TimestampTable table = (VerifyAction.TimestampTable) getCurrentRowObject();
        return table.getTime();
    }
    
    /**
     * Integrity shows the passed icon when true and the error icon otherwise. Both URLs are
     * computed in one try, so if the second computation throws, the first keeps its computed value
     * and the second keeps its relative default.
     */
    public String getTspIntegrity() {
        VerifyAction.TimestampTable table = (VerifyAction.TimestampTable) getCurrentRowObject();
        String imagePassedSrc = "img/passed.gif";
        String imageErrorSrc = "img/error.gif";
        try {
            // With only the page argument set, computeURLWithCharEncoding builds a
            // context-relative URL for the image.
            imagePassedSrc = TagUtils.getInstance()
                    .computeURLWithCharEncoding(getPageContext(), null, null,
                            "/img/passed.gif", null, null, null, null, false, false);
            imageErrorSrc = TagUtils.getInstance()
                    .computeURLWithCharEncoding(getPageContext(), null, null,
                            "/img/error.gif", null, null, null, null, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getTspIntegrity returns a Boolean that is unboxed here; TimestampTable starts it as
        // FALSE, so a row that never set it shows the error icon.
        if (table.getTspIntegrity())
            return "<img src='" + imagePassedSrc + "' alt='ok'>";
        else
            return "<img src='" + imageErrorSrc + "' alt='error'>";
    }
    
    /**
     * Authenticity differs from the other two only in using warn.gif for a false result; its alt
     * text is still error.
     */
    public String getTspAuthenticity() {
        VerifyAction.TimestampTable table = (VerifyAction.TimestampTable) getCurrentRowObject();
        String imagePassedSrc = "img/passed.gif";
        String imageErrorSrc = "img/warn.gif";
        try {
            imagePassedSrc = TagUtils.getInstance()
                    .computeURLWithCharEncoding(getPageContext(), null, null,
                            "/img/passed.gif", null, null, null, null, false, false);
            imageErrorSrc = TagUtils.getInstance()
                    .computeURLWithCharEncoding(getPageContext(), null, null,
                            "/img/warn.gif", null, null, null, null, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (table.getTspAuthenticity())
            return "<img src='" + imagePassedSrc + "' alt='ok'>";
        else
            return "<img src='" + imageErrorSrc + "' alt='error'>";
    }
    
    /**
     * Validity shows the result of VerifyAction's algorithm suitability check for the timestamp.
     */
    public String getTspValidity() {
        VerifyAction.TimestampTable table = (VerifyAction.TimestampTable) getCurrentRowObject();
        String imagePassedSrc = "img/passed.gif";
        String imageErrorSrc = "img/error.gif";
        try {
            imagePassedSrc = TagUtils.getInstance()
                    .computeURLWithCharEncoding(getPageContext(), null, null,
                            "/img/passed.gif", null, null, null, null, false, false);
            imageErrorSrc = TagUtils.getInstance()
                    .computeURLWithCharEncoding(getPageContext(), null, null,
                            "/img/error.gif", null, null, null, null, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (table.getTspValidity())
            return "<img src='" + imagePassedSrc + "' alt='ok'>";
        else
            return "<img src='" + imageErrorSrc + "' alt='error'>";
    }
}
