package fraunhofer.sit.archisoft.server.web.verification;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts.upload.FormFile;
import org.apache.struts.validator.ValidatorForm;

/**
 * Holds values for verification request. <br>
 * 
 */
public class ERForm extends ValidatorForm {
    private static final long serialVersionUID = 6724663050879999689L;

    /**
     * Uploaded files, bound by Struts through the mapped property "value" (setValue/getValue).
     * ERAction reads them under the keys "file1" to "fileN".
     */
    private Map<String, Object> docGroup = new HashMap<String, Object>();

    /**
     * Kept as the raw request string; ERAction parses it and fails on non-numeric input.
     */
    private String groupSize;

    private FormFile validationData;

    /**
     * add a key&value pair to the docGroup Map
     * 
     * @param key
     *            a String with actual file number
     * @param value
     *            an Object with a file to be verified
     */
    public void setValue(String key, Object value) {
	this.docGroup.put(key, value);
    }

    /**
     * get an Object from docGroup Map
     * 
     * @param key
     *            a String with actual file number
     * @return the object the key refer to
     */
    public Object getValue(String key) {
	// Returns null when no file was bound under key.
	return this.docGroup.get(key);
    }

    /**
     * @return docGroup a Map with documents to be validated
     */
    public Map<?, ?> getDocGroup() {
	// Returns the backing map itself, not a copy.
	return this.docGroup;
    }

    /**
     * @return groupSize the size of the docGroup
     */
    public String getGroupSize() {
	return groupSize;
    }

    /**
     * @param groupSize
     *            the size of the docGroup to set
     */
    public void setGroupSize(String groupSize) {
	this.groupSize = groupSize;
    }

    /**
     * @return erFile a ER for first document
     */
    public FormFile getValidationData() {
	return validationData;
    }

    /**
     * @param erFile
     *            sets the ER of first document
     */
    public void setValidationData(FormFile erFile) {
	this.validationData = erFile;
    }
}
