package fraunhofer.sit.certvalidation.policy.model;

import java.io.Serializable;

/**
 * Reference row: a GeneralName type usable in name constraints, by name (e.g. rfc822Name) and tag number (e.g. 1). The rows ship as seed data.
 */
public class GeneralNameTypeModel implements Serializable {

	private static final long serialVersionUID = 2684419600263423582L;
	private Long id;
	private String type;
	private Integer number;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}
}
