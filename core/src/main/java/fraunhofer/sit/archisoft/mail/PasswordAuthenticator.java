/*
 * Supplies a fixed user name and password to JavaMail: the Authenticator base class calls
 * getPasswordAuthentication, which wraps the two stored values, and the getters return them
 * unchanged.
 */
package fraunhofer.sit.archisoft.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * User name and password for the SMTP server.
 */
public class PasswordAuthenticator extends Authenticator {

	private final String username;
	private final String password;

	public PasswordAuthenticator(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(username, password);
	}

}
