package fraunhofer.sit.certvalidation.policy.model;

import java.io.Serializable;

/**
 * Reference row: a key usage bit (number 0-8 as in RFC 5280, digitalSignature .. decipherOnly) with its name. The rows ship as seed data.
 */
public class KeyUsageModel implements Serializable {

	private static final long serialVersionUID = 2571982245095632662L;
	private Long id;
	private Integer number;
	private String value;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
