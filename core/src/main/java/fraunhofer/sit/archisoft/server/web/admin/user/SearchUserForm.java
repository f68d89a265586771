/*
 * Holds the four text criteria that SearchUserAction hands to the user search, in the order user
 * name, e-mail, forename, surname.
 */
package fraunhofer.sit.archisoft.server.web.admin.user;

import org.apache.struts.validator.ValidatorForm;

/**
 * Search criteria of the user page (SearchUserAction); empty fields match every user.
 */
public class SearchUserForm extends ValidatorForm {

	private static final long serialVersionUID = 2305974431380562118L;

	/**
	 * Each value is null when the field was not submitted; SearchUserAction passes it on
	 * unchanged, without trimming.
	 */
	private String username;
	private String email;
	private String forename;
	private String surname;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getForename() {
		return forename;
	}

	public void setForename(String forename) {
		this.forename = forename;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}
}
