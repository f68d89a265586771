package fraunhofer.sit.certvalidation.policy.model;

import java.io.Serializable;

/**
 * Reference row: a certificate profile a validation policy follows (ValidationPolicy.PROFILE_*). The rows ship as seed data.
 */
public class ProfileModel implements Serializable {

	private static final long serialVersionUID = 3029647834564720007L;
	private Long id;
	private String profileName;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}
}
