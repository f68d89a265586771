/*
 * Persistent model of a stored CRL that keeps the encoded list as a byte array. It exposes those
 * bytes through two accessor pairs: a plain one and a Blob one for database mapping.
 * setX509CRLBlob copies the blob's whole stream into the array, and getX509CRLBlob wraps the array
 * in a new Blob. The certificate set starts empty, and the LDAP service reference may be null.
 */
package fraunhofer.sit.certvalidation.core.model;

import fraunhofer.sit.certvalidation.config.model.LDAPService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.hibernate.Hibernate;

/**
 * Stored CRL: the encoded list, its issuer, update window, the LDAP service it came from (if any)
 * and the certificates it was fetched for.
 */
public class CRL implements Serializable {

	private static final long serialVersionUID = -3954226118170232478L;
	private Long crlID;
	private Date creationTime;
	private boolean isDeltaCRL;
	private DName issuerDN;
	private Date thisUpdate;
	private Date nextUpdate;
	private byte[] x509CRL;
	private LDAPService ldapService;
	/**
	 * Starts as an empty set, so a new CRL can take certificates without a setter call first.
	 */
	private Set<Certificate> certificates = new HashSet<Certificate>();

	public Long getCrlID() {
		return crlID;
	}

	public void setCrlID(Long crlID) {
		this.crlID = crlID;
	}

	public Date getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(Date creationTime) {
		this.creationTime = creationTime;
	}

	public boolean getIsDeltaCRL() {
		return isDeltaCRL;
	}

	public void setIsDeltaCRL(boolean isDeltaCRL) {
		this.isDeltaCRL = isDeltaCRL;
	}

	public DName getIssuerDN() {
		return issuerDN;
	}

	public void setIssuerDN(DName issuerDN) {
		this.issuerDN = issuerDN;
	}

	public Date getThisUpdate() {
		return thisUpdate;
	}

	public void setThisUpdate(Date thisUpdate) {
		this.thisUpdate = thisUpdate;
	}

	public Date getNextUpdate() {
		return nextUpdate;
	}

	public void setNextUpdate(Date nextUpdate) {
		this.nextUpdate = nextUpdate;
	}

	public byte[] getX509CRL() {
		return x509CRL;
	}

	public void setX509CRL(byte[] x509CRL) {
		this.x509CRL = x509CRL;
	}

	/**
	 * Builds a new Blob from the current bytes on each call; when there are no bytes, it returns
	 * null.
	 */
	public Blob getX509CRLBlob() {
		if (x509CRL != null)
			return Hibernate.createBlob(this.x509CRL);
		else
			return null;
	}

	public void setX509CRLBlob(Blob x509CRL) {
		// A null blob clears the stored bytes.
		if (x509CRL == null) {
			this.x509CRL = null;
			return;
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			InputStream is = x509CRL.getBinaryStream();
			try {
				// Reads in 4000-byte chunks; for example, a 9000-byte CRL takes reads of 4000,
				// 4000 and 1000 before read returns -1.
				byte[] buf = new byte[4000];
				int n;
				while ((n = is.read(buf)) != -1) {
					baos.write(buf, 0, n);
				}
			} finally {
				// The stream is closed even when a read fails.
				is.close();
			}
			this.x509CRL = baos.toByteArray();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public LDAPService getLdapService() {
		return ldapService;
	}

	public void setLdapService(LDAPService ldapService) {
		this.ldapService = ldapService;
	}

	public Set<Certificate> getCertificates() {
		return certificates;
	}

	public void setCertificates(Set<Certificate> certificates) {
		this.certificates = certificates;
	}
}
