/*
 * Supplies displaytag table cells for rows that are PrefillManualAction.HashtreeResult objects.
 * Each getter casts the current row and returns one of its values. getValidityImage turns the
 * numeric validity into an img tag, and getHashAlgorithms renders the row's algorithm list as a
 * select element.
 */
package fraunhofer.sit.archisoft.server.web.admin.manual;

import java.util.List;

import org.apache.log4j.Logger;
import org.apache.struts.taglib.TagUtils;
import org.displaytag.decorator.TableDecorator;

public class HashTableDecorator extends TableDecorator {

    public String getRedundancy() {
        PrefillManualAction.HashtreeResult hashResult = (PrefillManualAction.HashtreeResult) this.getCurrentRowObject();
        return hashResult.getRedundancy();
    }

    public String getAlgorithm() {
        PrefillManualAction.HashtreeResult hashResult = (PrefillManualAction.HashtreeResult) this.getCurrentRowObject();
        return hashResult.getHashAlg();
    }

    public String getEndDate() {
        PrefillManualAction.HashtreeResult hashResult = (PrefillManualAction.HashtreeResult) this.getCurrentRowObject();
        return hashResult.getEndSecurity();
    }

    public String getValidityImage() {
        PrefillManualAction.HashtreeResult hashResult = (PrefillManualAction.HashtreeResult) this.getCurrentRowObject();
        String imagePassed = "img/passed.gif";
        String imageError = "img/error.gif";
        String imageWarn = "img/warn.gif";
        try {
            // The URLs are built from the page context. If building any of them throws, the trace
            // is printed and the relative defaults above are kept for the images not yet resolved.
            imagePassed = TagUtils.getInstance().computeURLWithCharEncoding(this.getPageContext(), null, null,
                    "/img/passed.gif", null, null, null, null, false, false);
            imageError = TagUtils.getInstance().computeURLWithCharEncoding(this.getPageContext(), null, null,
                    "/img/error.gif", null, null, null, null, false, false);
            imageWarn = TagUtils.getInstance().computeURLWithCharEncoding(this.getPageContext(), null, null,
                    "/img/warn.gif", null, null, null, null, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger logger = Logger.getLogger("server");
        logger.debug("HashInfo: " + hashResult.getHashAlg() + " - " + hashResult.getIValidity());

        // Validity 1 gives the passed image, 0 the error image, 4 or 5 the warning image, and any
        // other value an empty cell. getIValidity must not be null, since intValue is called on
        // it.
        if (hashResult.getIValidity().intValue() == 1) {
            return "<img src='" + imagePassed + "' alt='ok'>";
        } else if (hashResult.getIValidity().intValue() == 0) {
            return "<img src='" + imageError + "' alt='error'>";
        } else if (hashResult.getIValidity().intValue() == 5 || hashResult.getIValidity().intValue() == 4) {
            return "<img src='" + imageWarn + "' alt='warning'>";
        } else {
            // Should be invalid
            return "";
        }

    }
    
    public String getHashAlgorithms() {
        PrefillManualAction.HashtreeResult hashResult = (PrefillManualAction.HashtreeResult) this.getCurrentRowObject();
        List<String> lstAlgs = hashResult.getHashAlgorithms();
        
        // An empty list gives an empty cell instead of an empty select, and a null list would
        // throw here.
        if (lstAlgs.isEmpty()) {
            return "";
        }
        
        // The select name matches the ManualForm property javaIdentifierHashalgorithm.
        String sComboBox = "<select name='javaIdentifierHashalgorithm' >";
        for (String sAlg : lstAlgs) {
            // Each name is both the option value and its label, e.g. a list [A, B] yields options
            // A and B in list order.
            sComboBox += "<option value='" + sAlg + "' >" + sAlg +
                    "</option>";
        }
        sComboBox += "</select>";
        
        return sComboBox;
    }
}
