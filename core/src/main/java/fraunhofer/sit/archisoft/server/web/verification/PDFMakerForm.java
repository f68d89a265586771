/*
 * Struts validator form bean carrying a single report text property, set and read through its
 * getter and setter.
 */
package fraunhofer.sit.archisoft.server.web.verification;

import org.apache.struts.validator.ValidatorForm;

public class PDFMakerForm extends ValidatorForm {
	
	private static final long serialVersionUID = -4959829039760469568L;
	
	String reportText;

	public String getReportText() {
		return reportText;
	}

	public void setReportText(String reportText) {
		this.reportText = reportText;
	}
}
