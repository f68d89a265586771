package fraunhofer.sit.archisoft.server.web.admin.pki;

/**
 * One row of the certificate table (CERTIFICATE_TABLE) from which a trust point certificate is
 * chosen.
 */
public class CertificateTableRow {

	private String certid;
	private String subject;
	private String issuer;
	private String serial;

	public String getCertid() {
		return certid;
	}

	public void setCertid(String certid) {
		this.certid = certid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}
}
