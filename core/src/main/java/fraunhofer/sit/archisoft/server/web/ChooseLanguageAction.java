/*
 * Struts action that switches the UI language: a chosen language code becomes a Locale stored in
 * the session under the key Struts uses for message lookup, and no choice leaves the session
 * unchanged. It always forwards to "index".
 */
package fraunhofer.sit.archisoft.server.web;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ChooseLanguageAction extends BaseAction {
	
	public ActionForward execute(ActionMapping mapping, 
			ActionForm form,  
			HttpServletRequest req, 
			HttpServletResponse res) throws Exception {

		ChooseLanguageForm clf = (ChooseLanguageForm)form;
	
		String language = clf.getLanguage();
		
		if (language != null) {
			HttpSession session = req.getSession();
			
			Locale locale = getLocale(req);
			
			// The Locale is built from the language code alone, so it carries no country.
			locale = new Locale(language);
			
			session.setAttribute(Globals.LOCALE_KEY, locale);
		}
	
		return mapping.findForward("index");
	}
}
