/*
 * Form bean carrying the selected content index as a string, which ShowContentAction converts with
 * new Integer.
 */
package fraunhofer.sit.archisoft.ola.web;

import org.apache.struts.validator.ValidatorForm;

public class ShowContentForm extends ValidatorForm {

    private static final long serialVersionUID = 1587550922525470663L;
    private String contentNumber;

    public String getContentNumber() {
        return contentNumber;
    }

    public void setContentNumber(String string) {
        contentNumber = string;
    }
}
