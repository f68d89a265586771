package fraunhofer.sit.archisoft.server.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Model object which defines an evidence policy. The current policy has no end date; a closed
 * policy keeps the policy file that was valid until its end date.
 *
 */
public class Policy implements Serializable {
	private static final long serialVersionUID = -1782331936011429317L;
	private Long id;
	private String oid;
	private Date startDate;
	private Date endDate;
	private byte[] file;

	public String getOid() {
		return oid;
	}

	public void setOid(final String oid) {
		this.oid = oid;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(final Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(final Date endDate) {
		this.endDate = endDate;
	}

	public byte[] getFile() {
		return file;
	}

	public void setFile(final byte[] file) {
		this.file = file;
	}
}
