/*
 * Handles the admin login post: it clears earlier admin state, validates the form, loads the user,
 * compares the hashed password and collects the user's roles that hold the "adminTool" permission.
 * Every outcome returns the forward "indexAdminTool", and the page to show and the errors to list
 * travel in the session attributes FORWARD_KEY and APP_ERROR_KEY. Only a user with at least one
 * such role is stored under ADMIN_KEY. The remember-me cookies are set or cleared once the
 * password matched, with or without that role.
 */
package fraunhofer.sit.archisoft.server.web.admin;

import fraunhofer.sit.archisoft.server.Statistics;
import fraunhofer.sit.archisoft.server.model.Permission;
import fraunhofer.sit.archisoft.server.model.Role;
import fraunhofer.sit.archisoft.server.model.User;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.web.BaseAction;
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
 * Das ist die Action-Klasse zum Einloggen
 * eines Admins mit Hilfe von Formular-Eingaben
 */
public class LoginAction extends BaseAction {
	/**
	 * execute-Methode fuehrt das Einloggen aus.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {

		HttpSession httpSession = req.getSession();
		// Removed first, so any failed attempt leaves this session without a logged-in admin.
		httpSession.removeAttribute("ADMIN_KEY");
		httpSession.removeAttribute("APP_ERROR_KEY");

		LoginForm loginForm = (LoginForm)form;

		// validate formular and find errors
		ActionErrors errors = loginForm.validate(mapping,req);

		// forward to formular if formular-data are insufficient
		if (!errors.isEmpty()) {
			// set forward path
			httpSession.setAttribute("FORWARD_KEY", "/jsp/adminNoAuth/login.jsp");

			// set error
			httpSession.setAttribute("APP_ERROR_KEY", errors);
			return mapping.findForward("indexAdminTool");
		}

		String username = loginForm.getUsername();
        String password = loginForm.getPassword();
        // The hash is compared with the stored value; the plain password is kept for the
        // remember-me cookie.
        String hashedPassword = DrugStore.hashPassword(password);
        boolean rememberMe = loginForm.isRememberMe();

        // get user from database
		User user = DatabaseAccess.getUserByUsername(username);		

		// forward to formular if login failed
		if (user == null) {
			ActionMessage actionMsg = new ActionMessage("login.userUnknown");
			ActionMessages messages = new ActionMessages();
			messages.add("error", actionMsg);			
			
			// set error
			httpSession.setAttribute("APP_ERROR_KEY", messages);
			// Closed here because this path returns before the closing call at the end.
			DatabaseAccess.closeSession();

			// set forward path
			httpSession.setAttribute("FORWARD_KEY", "/jsp/adminNoAuth/login.jsp");
			
			return mapping.findForward("indexAdminTool");
		}

		// forward to formular if login failed
		if ((user.getPassword() == null) || (!user.getPassword().equals(hashedPassword))) {
			// Also reached when no password is stored, since the null test comes first and equals
			// is never called on null.
			ActionMessage actionMsg = new ActionMessage("login.wrongPassword");
			ActionMessages messages = new ActionMessages();
			messages.add("error", actionMsg);			
			
			// set error
			httpSession.setAttribute("APP_ERROR_KEY", messages);
			DatabaseAccess.closeSession();

			// set forward path
			httpSession.setAttribute("FORWARD_KEY", "/jsp/adminNoAuth/login.jsp");
			return mapping.findForward("indexAdminTool");
		}

		List<String> roles = new ArrayList<>();
		for (Role r: user.getRole()) {
			for (Permission p: r.getPermission()) {
				if (p.getDescription().equals("adminTool")) {
					roles.add(r.getRoleName());
					// Stops after the first matching permission, so each role name is added at
					// most once.
					break;
				}
			}
		}
		// forward to formular if login failed
		if (roles.isEmpty()) {
			// No role found: the method does not return here but goes on to the cookies, the
			// database close and the statistics count.
			ActionMessage actionMsg = new ActionMessage("login.noPermission.admin");
			ActionMessages messages = new ActionMessages();
			messages.add("error", actionMsg);			
			
			// set error
			httpSession.setAttribute("APP_ERROR_KEY", messages);

			// set forward path
			httpSession.setAttribute("FORWARD_KEY", "/jsp/adminNoAuth/login.jsp");
		} else {
			// set admin
			req.changeSessionId();
			// Stored after the session got a new id; the attributes already in it are kept.
			httpSession.setAttribute("ADMIN_KEY", user);
	
			// set forward path
			String sRedirectPath = (String)httpSession.getAttribute("FORWARD_KEY");
			httpSession.removeAttribute("FORWARD_KEY");
	
			// ADMIN_KEY was just set, so the first test holds; a saved page other than the login
			// form is put back, otherwise FORWARD_KEY stays unset.
			if (httpSession.getAttributeNames().hasMoreElements() && sRedirectPath != null && !sRedirectPath.equals("/jsp/adminNoAuth/login.jsp")) {
				httpSession.setAttribute("FORWARD_KEY", sRedirectPath);
			}
		}

		// save login
		if (rememberMe) {
			saveCookies(res, username, password, req.isSecure());
		} else {
			removeCookies(res);
		}

		// forward to index page
		DatabaseAccess.closeSession();
		// Counts each request that got past the password check, including ones without admin
		// permission.
		Statistics.increaseNumberOfAccessInterval(1L);

		return mapping.findForward("indexAdminTool");
	}

	/**
	 * Both values are Base64 of the default-charset bytes; 2592000 seconds is 30 days, and only
	 * the password cookie is HttpOnly, and Secure when the request was.
	 */
	private void saveCookies(HttpServletResponse response, String username, String password, boolean secure) {

	    // save username
	    Cookie usernameCookie = new Cookie("ArchiSoftAdminUsername", new String(Base64.encode(username.getBytes())));
        usernameCookie.setMaxAge(2592000);
	    response.addCookie(usernameCookie);

	    // save password
	    Cookie passwordCookie = new Cookie("ArchiSoftAdminPassword", new String(Base64.encode(password.getBytes())));
        passwordCookie.setMaxAge(2592000);
        passwordCookie.setHttpOnly(true);
        passwordCookie.setSecure(secure);
	    response.addCookie(passwordCookie);

	}

	private void removeCookies(HttpServletResponse response) {

	    // remove username
	    Cookie usernameCookie = new Cookie("ArchiSoftAdminUsername", "expired");
        // A max age of zero makes the browser delete the cookie of that name.
        usernameCookie.setMaxAge(0);
	    response.addCookie(usernameCookie);

	    // remove password
	    Cookie passwordCookie = new Cookie("ArchiSoftAdminPassword", "expired");
        passwordCookie.setMaxAge(0);
	    response.addCookie(passwordCookie);

	}
}
