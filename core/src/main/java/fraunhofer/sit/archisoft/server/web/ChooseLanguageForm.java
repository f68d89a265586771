/*
 * Form bean for the language choice; the getter treats a missing value, or one starting with "-",
 * as no choice.
 */
package fraunhofer.sit.archisoft.server.web;

import org.apache.struts.action.ActionForm;

public class ChooseLanguageForm extends ActionForm {
	
	private static final long serialVersionUID = 7664570182690471859L;

	String language = null; 
	
	public String getLanguage() {
		if (language == null)
			return null;
		// A value such as "-" or "--" returns null, so ChooseLanguageAction leaves the session
		// locale as it is.
		if (language.startsWith("-"))
			return null;
		
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
