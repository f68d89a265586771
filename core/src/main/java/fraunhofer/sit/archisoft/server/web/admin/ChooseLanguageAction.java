package fraunhofer.sit.archisoft.server.web.admin;

import fraunhofer.sit.archisoft.server.web.BaseAction;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Das ist die Action-Klasse zur Auswahl der Sprache
 * mit Hilfe von Formular-Eingaben
 */
public class ChooseLanguageAction extends BaseAction  {
	/**
	 * execute-Methode setzt die gewaehlte Sprache in der Session.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {

		// get language from form
		ChooseLanguageForm clf = (ChooseLanguageForm)form;
		String language = clf.getLanguage();
        
        if (language != null) {
	        HttpSession session = req.getSession();
	
	        // get locale from request
	        Locale locale = getLocale(req);
	
	        // set locale
	        locale = new Locale(language);
	        session.setAttribute("org.apache.struts.action.LOCALE", locale);
        }
		
        return new ActionForward(mapping.getInput());
	}
}
