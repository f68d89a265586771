package fraunhofer.sit.archisoft.server.web.admin;

import org.apache.struts.action.ActionForm;

/**
 * FormularBean fuer die Auswahl der Sprache.
 */
public class ChooseLanguageForm extends ActionForm {

	private static final long serialVersionUID = 7664570182690471859L;
	String language = null;
	
	/**
	 * getLanguage liest die Sprache.
	 * @return Sprache, oder null wenn keine gewaehlt wurde
	 */
	public String getLanguage() {
		if (language == null) {
			return null;
		} else {
			if (language.startsWith("-")) {
				return null;
			} else {
				return language;
			}
		}
	}

	/**
	 * setLanguage schreibt die Sprache.
	 * @param language
	 */
	public void setLanguage(String language) {
		this.language = language;
	}
	
}
