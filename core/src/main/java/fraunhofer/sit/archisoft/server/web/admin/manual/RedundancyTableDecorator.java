package fraunhofer.sit.archisoft.server.web.admin.manual;

import org.apache.struts.taglib.TagUtils;
import org.displaytag.decorator.TableDecorator;

/**
 * Decorator for the redundancy table, showing each redundancy path and its validity.
 */
public class RedundancyTableDecorator extends TableDecorator {

    /**
     * Returns the redundancy path of the current row.
     *
     * @return redundancy path
     */
    public String getPath() {
        // Rows must be RedundancyTable entries as stored by PrefillRedundancyAction.
        PrefillRedundancyAction.RedundancyTable redResult = 
            (PrefillRedundancyAction.RedundancyTable) getCurrentRowObject();
        return redResult == null ? "" : redResult.getPath();
    }
    
    /**
     * Create a representation of the image with a green tick or red exclamation mark.
     * 
     * @return HTML image tag for the validity of the current row
     */
    public String getValidityImage() {
        PrefillRedundancyAction.RedundancyTable redResult = 
            (PrefillRedundancyAction.RedundancyTable) getCurrentRowObject();
        
        String imagePassed = "img/passed.gif";
        String imageError = "img/error.gif";
        // If URL computation fails, the relative fallback paths set above are kept.
        try {
            imagePassed = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), null, null, 
                    "/img/passed.gif", null, null, null, null, false, false);
            imageError = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), null, null, 
                    "/img/error.gif", null, null, null, null, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unboxes valid; every row created by PrefillRedundancyAction has it set.
        if (redResult != null && redResult.getValid()) {
            return "<img src='" + imagePassed + "' alt='ok'>";
        }
        return "<img src='" + imageError + "' alt='error'>";
    }
}
