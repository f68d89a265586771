/*
 * Sends a test e-mail to the administrator addresses with the SMTP settings held in the server
 * configuration, then forwards to "emailCheck". It creates a password authenticator only when both
 * a username and a password are set. It then builds a Mail from the sender, recipients, host,
 * port, security setting, authenticator and this action's logger, and sends a fixed message.
 * Nothing here catches exceptions, so a failure in reading the settings or sending leaves execute
 * by exception.
 */
package fraunhofer.sit.archisoft.server.web.admin.config;

import fraunhofer.sit.archisoft.mail.Mail;
import fraunhofer.sit.archisoft.mail.PasswordAuthenticator;
import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.util.Util;
import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.archisoft.server.xml.ArchiSoftServer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action-Klasse fuer das Testen des E-Mail-Dienstes
 */
public class CheckEMailAction extends BaseAction {


	/* (non-Javadoc)
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

		
		ArchiSoftServer archiSoftServer
			= ComponentConfigurator.getInstance().getArchiSoftServer();
		
		
		// Send a test mail
		 PasswordAuthenticator smtpAuthenticator = null;
		 
		 String username = archiSoftServer.getMail().getUsername();
		 String password = archiSoftServer.getMail().getPassword();
		 // If either value is null or empty, the authenticator stays null and Mail is built
		 // without credentials.
		 if(username != null && !username.equals("") && password != null && !password.equals(""))
		 smtpAuthenticator = new PasswordAuthenticator(
				 username,
				 password);
		 
		Mail mail = new Mail(archiSoftServer.getMail().getSender(), Util.getAdminEmailAddresses(),
				archiSoftServer.getMail().getSmtpHost(),
				archiSoftServer.getMail().getSmtpPort(),
				archiSoftServer.getMail().getSmtpSecurity(),
				smtpAuthenticator,
				this.logger);
		// The fixed body holds the same notice in German and English.
		mail.sendMail("Archisoft EMail Service Test", "Diese Nachricht wurde Ihnen vom ArchiSoftServer geschickt um den EMail Service zu testen. \n\nThis message was sent to you by the ArchiSoftServer in order to check the email service.");
		 
		

		// This forward is reached only if sending did not throw.
		return mapping.findForward("emailCheck");
	}
	
}
