/*
 * Ties one certificate to one OCSP response and stores the result the response gives for that
 * certificate: a status string and the thisUpdate/nextUpdate window.
 */
package fraunhofer.sit.certvalidation.core.model;

import java.io.Serializable;
import java.util.Date;

public class OCSPRespCert implements Serializable {

	private static final long serialVersionUID = 3966541663620876055L;

	private Certificate cert;
	private OCSPResponse resp;
	private Date nextUpdate;
	private Date thisUpdate;
	/**
	 * Stored as plain text; this class enforces no fixed set of values.
	 */
	private String certStatus;

	public Certificate getCert() {
		return cert;
	}

	public void setCert(Certificate cert) {
		this.cert = cert;
	}

	public String getCertStatus() {
		return certStatus;
	}

	public void setCertStatus(String certStatus) {
		this.certStatus = certStatus;
	}

	public Date getNextUpdate() {
		return nextUpdate;
	}

	public void setNextUpdate(Date nextUpdate) {
		this.nextUpdate = nextUpdate;
	}

	public OCSPResponse getResp() {
		return resp;
	}

	public void setResp(OCSPResponse resp) {
		this.resp = resp;
	}

	public Date getThisUpdate() {
		return thisUpdate;
	}

	public void setThisUpdate(Date thisUpdate) {
		this.thisUpdate = thisUpdate;
	}

}
