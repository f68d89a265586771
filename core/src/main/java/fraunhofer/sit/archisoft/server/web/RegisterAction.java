/*
 * Processes a registration form: it checks that the two passwords match and meet a minimum length,
 * rejects a username already stored, picks a role for the new user, and stores the user with a
 * hashed password. Each failure returns to the form's input page, and success forwards to
 * "registerSuccess". Every exit after the username lookup closes the database session, and the
 * user is written inside its own transaction.
 */
package fraunhofer.sit.archisoft.server.web;

import fraunhofer.sit.archisoft.server.model.Permission;
import fraunhofer.sit.archisoft.server.model.Role;
import fraunhofer.sit.archisoft.server.model.User;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.util.DrugStore;

import java.util.HashSet;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class RegisterAction extends BaseAction {
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
        RegisterForm registerForm = (RegisterForm) form;
        // The password checks below add to the errors from the form's own validation, so one save
        // reports all of them.
        ActionErrors errors = registerForm.validate(mapping, req);
        String username = registerForm.getUsername();
        String password = registerForm.getPassword();
        // Only this hash is stored; the plain password serves just the match and length checks.
        String hashedPassword = DrugStore.hashPassword(password);
        String passwordRepeat = registerForm.getPasswordRepeat();
        String forename = registerForm.getForename();
        String surname = registerForm.getSurname();
        String email = registerForm.getEmail();

        //check whether first and second password are the same
        if(!password.equals(passwordRepeat)) {
            ActionMessage actionMsg = new ActionMessage("register.passwordInvalid");
            errors.add("error", actionMsg);
        }

        //check password length
        if(password.length() < MIN_LENGTH_PASSWORDS) {
            ActionMessage actionMsg = new ActionMessage("register.passwordInvalid.length");
            errors.add("error", actionMsg);
        }

        // Saved even when empty; a non-empty set sends the user back to correct the input.
        saveAppMessages(req, errors, "APP_ERROR_KEY");
        if(!errors.isEmpty()) {
            //just refill form
            return new ActionForward(mapping.getInput());
        }

        //check whether user already exists in database
        User user = DatabaseAccess.getUserByUsername(username);
        if(user != null) {			
            // message: user tries to register although user already exists
            ActionMessage actionMsg = new ActionMessage("register.userExists");
            ActionMessages messages = new ActionMessages();
            messages.add("error", actionMsg);				
            saveAppMessages(req, messages, "APP_ERROR_KEY");
            // Closes the session the lookup used before returning.
            DatabaseAccess.closeSession();
            return new ActionForward(mapping.getInput());		
        }

        // Takes the first role that grants "webClient" and has no "adminTool" permission; the
        // outer break stops at the first match, so roleSet holds at most one role. Example: roles
        // A(webClient, adminTool) and B(webClient) give {B}.
        List<Role> lstRoles = DatabaseAccess.getRolesByPermission("webClient");
        HashSet<Role> roleSet = new HashSet<Role>();
        for (Role r : lstRoles) {
            boolean ok = true;
            for (Permission p : r.getPermission()) {
                if (p.getDescription().equals("adminTool")) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                roleSet.add(r);
                break;
            }
        }

        // Registration stops when no role without the "adminTool" permission is found.
        if (roleSet.size() == 0) {
            // No message is saved on this path, so the form reappears without an explanation.
            DatabaseAccess.closeSession();
            return new ActionForward(mapping.getInput());
        }

        //user does not exists -> set user
        DatabaseAccess.beginTransaction();
        DatabaseAccess.setUser(username, roleSet, hashedPassword, null, email, forename, surname, null, null);
        DatabaseAccess.commitTransaction();
        DatabaseAccess.closeSession();

        return mapping.findForward("registerSuccess");
    }
}
