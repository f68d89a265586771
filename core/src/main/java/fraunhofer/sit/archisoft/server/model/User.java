/*
 * Holds a user's login name, hashed password, e-mail, names, roles and authentication certificate,
 * plus a login time and session token that are only written here. DatabaseAccess.setUser fills
 * every field when it creates a user. search4User matches by example on user name, mail, forename
 * and surname.
 */
package fraunhofer.sit.archisoft.server.model;

import fraunhofer.sit.certvalidation.core.model.Certificate;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Model object which defines a user of the archive server: its login data, roles and the
 * certificate it authenticates with.
 *
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1450834262139706213L;
	private Long userID;
	private String userName;
	// the hashed password (DrugStore.hashPassword)
	private String password;
	private String emailAddress;
	private String forename;
	private String surname;
	private Date loginTime;
	private String sessionToken;
	/**
	 * getUsersByRole tests membership with contains. Role does not override equals, so this
	 * compares Role instances.
	 */
	private Set<Role> role = new HashSet<Role>();
	private Certificate certificate;

	public Long getUserID() {
		return userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(final String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Expects the stored hashed form, because checkUsernameAndPassword compares the string exactly
	 * as passed.
	 */
	public void setPassword(final String password) {
		this.password = password;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(final String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getForename() {
		return forename;
	}

	public void setForename(final String forename) {
		this.forename = forename;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(final String surname) {
		this.surname = surname;
	}

	public void setLoginTime(final Date loginTime) {
		this.loginTime = loginTime;
	}

	public void setSessionToken(final String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public Set<Role> getRole() {
		return role;
	}

	/**
	 * Replaces the whole set. The longer updateUser passes its role set here on every call.
	 */
	public void setRole(final Set<Role> role) {
		this.role = role;
	}

	public Certificate getCertificate() {
		return certificate;
	}

	public void setCertificate(final Certificate certificate) {
		this.certificate = certificate;
	}
}
