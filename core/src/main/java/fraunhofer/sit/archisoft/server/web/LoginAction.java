package fraunhofer.sit.archisoft.server.web;

import fraunhofer.sit.archisoft.server.Statistics;
import fraunhofer.sit.archisoft.server.model.Permission;
import fraunhofer.sit.archisoft.server.model.Role;
import fraunhofer.sit.archisoft.server.model.User;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.util.DrugStore;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.bouncycastle.util.encoders.Base64;

/**
 * Login. Dabei werden alle Rollen des Benutzers mit Web-Client-Berechtigung
 * in die Session eingefügt. Ebenso wird ein Objekt von User gespeichert
 */
public class LoginAction extends BaseAction {

	/**
	 * Login. Dabei werden alle Rollen des Benutzers mit Web-Client-Berechtigung
	 * in die Session eingefügt. Falls die remember-me-checkbox ausgewählt wurde werden
	 * die Login-Daten in Cookies abgespeichert.
	 * 
	 * @return immer die Weiterleitung "index"; bei Fehlern wird in der Session
	 *         die Login-Seite als Ziel gesetzt
	 * 
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping,
	 *      org.apache.struts.action.ActionForm,
	 *      javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpSession httpSession = req.getSession();
		httpSession.removeAttribute("USER_CURRENT_ROLE");
        httpSession.removeAttribute("USER_KEY");
        httpSession.removeAttribute("USER_ROLES");
		httpSession.removeAttribute("APP_ERROR_KEY");
		LoginForm loginForm = (LoginForm) form;
		ActionErrors errors = loginForm.validate(mapping, req);

		if (!errors.isEmpty()) {
			httpSession.setAttribute("FORWARD_KEY", "/jsp/login.jsp");
			httpSession.setAttribute("APP_ERROR_KEY", errors);
			return (mapping.findForward("index"));
		}
		// Benutzername NICHT automatisch auf Kleinschreibung umsetzen!
		String username = loginForm.getUsername();
		String password = loginForm.getPassword();
		String hashedPassword = DrugStore.hashPassword(password);
		boolean rememberMe = loginForm.isRememberMe();

		User user = DatabaseAccess.getUserByUsername(username);
		if (user == null) { // User unbekannt -> Fehlermitteilung an user
			ActionMessage actionMsg = new ActionMessage("login.userUnknown");
			ActionMessages messages = new ActionMessages();
			messages.add("error", actionMsg);
			httpSession.setAttribute("APP_ERROR_KEY", messages);
			DatabaseAccess.closeSession();
			httpSession.setAttribute("FORWARD_KEY", "/jsp/login.jsp");
			return (mapping.findForward("index"));
		}
		// Falsches Passwort -> Fehlermitteilung an user
		if (!(user.getPassword() != null && user.getPassword().equals(
				hashedPassword))) {
			ActionMessage actionMsg = new ActionMessage("login.wrongPassword");
			ActionMessages messages = new ActionMessages();
			messages.add("error", actionMsg);
			httpSession.setAttribute("APP_ERROR_KEY", messages);
			DatabaseAccess.closeSession();
			httpSession.setAttribute("FORWARD_KEY", "/jsp/login.jsp");
			return (mapping.findForward("index"));
		}
		List<String> roles = new ArrayList<String>();
		for (Role r : user.getRole()) {
			for (Permission p : r.getPermission()) {
				if (p.getDescription().equals("webClient")) {
					roles.add(r.getRoleName());
					break;
				}
			}
		}
		if (!roles.isEmpty()) {
			// das erste in der liste ist der default
			httpSession.setAttribute("USER_CURRENT_ROLE", roles.get(0));
			httpSession.setAttribute("USER_KEY", user);
            httpSession.setAttribute("USER_ROLES", roles);
			String sRedirectPath = (String) httpSession
					.getAttribute("FORWARD_KEY");
			httpSession.removeAttribute("FORWARD_KEY");
			if (httpSession.getAttributeNames().hasMoreElements()
					&& sRedirectPath != null) {
				if (!sRedirectPath.equals("/jsp/login.jsp")) {
					// Redirect to original planned page
					httpSession.setAttribute("FORWARD_KEY", sRedirectPath);
				}
			}
		} else {
			// login ok, aber user hat keine erlaubnis das web-gui zu benutzen
			ActionMessage actionMsg = new ActionMessage(
					"login.noPermission");
			ActionMessages messages = new ActionMessages();
			messages.add("error", actionMsg);
			httpSession.setAttribute("APP_ERROR_KEY", messages);
			httpSession.setAttribute("FORWARD_KEY", "/jsp/login.jsp");
		}
		// Check Remember me - cookie für Username und Passwort setzen
		if (rememberMe) {
			saveCookies(res, username, password, req.isSecure());
		} else {
			removeCookies(res);
		}

		DatabaseAccess.closeSession();

		Statistics.increaseNumberOfAccessInterval(1L);

		return (mapping.findForward("index"));
	}

	private void saveCookies(HttpServletResponse response, 
			String username, String password, boolean secure) {

		Cookie usernameCookie = new Cookie("ArchiSoftUsername",
				new String(Base64.encode(username.getBytes())));
		usernameCookie.setMaxAge(2592000);
		response.addCookie(usernameCookie);

		Cookie passwordCookie = new Cookie("ArchiSoftPassword",
				new String(Base64.encode(password.getBytes())));
		passwordCookie.setMaxAge(2592000);
		passwordCookie.setHttpOnly(true);
		passwordCookie.setSecure(secure);
		response.addCookie(passwordCookie);
	}

	/**
	 * Remember me cookies löschen, damit beim nächsten Öffnen der Loginseite
	 * die Felder nicht mehr gefüllt sind
	 * 
	 * @param response
	 *            Struts-Antwort
	 */
	private void removeCookies(HttpServletResponse response) {

		Cookie usernameCookie = new Cookie("ArchiSoftUsername",
				"expired");
		usernameCookie.setMaxAge(0);
		response.addCookie(usernameCookie);
		Cookie passwordCookie = new Cookie("ArchiSoftPassword",
				"expired");
		passwordCookie.setMaxAge(0);
		response.addCookie(passwordCookie);
	}
}
