/*
 * Form bean holding the uploaded archive object file; VerifyAction uses it only when its size is
 * above zero and otherwise fetches the object from the DMS.
 */
package fraunhofer.sit.archisoft.ola.web;

import org.apache.struts.upload.FormFile;
import org.apache.struts.validator.ValidatorForm;

public class VerifyForm extends ValidatorForm {

    private static final long serialVersionUID = 6529508177022415844L;
    private FormFile archiveObject;

    public FormFile getArchiveObject() {
        return archiveObject;
    }

    public void setArchiveObject(FormFile archiveObject) {
        this.archiveObject = archiveObject;
    }

}
