/*
 * Holds one stored certificate: its subject, issuer and authority names, serial numbers, public
 * key, validity window, encoded form, key identifiers and a link to the issuer's certificate
 * object. Each binary field can be read and written either as a byte array or as a JDBC Blob; the
 * Blob getters wrap the array held in memory, and the Blob setters copy the whole stream into a
 * new array through toByteArray. The key identifiers are kept as Base64 text, and the byte-array
 * accessors encode or decode on every call. Equality and hashing use certID alone.
 */
package fraunhofer.sit.certvalidation.core.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.Date;

import org.bouncycastle.util.encoders.Base64;
import org.hibernate.Hibernate;

public class Certificate implements Serializable {

	private static final long serialVersionUID = -2144509288678405083L;
	
	/**
	 * Both equals and hashCode dereference this ID, so it must be set before an instance is
	 * compared or put in a hash-based collection.
	 */
	private Long certID;
	private DName subjectDN;
	private DName issuerDN;
	private String serialNumber;
	private byte[] publicKey;
	private boolean isCA;
	private boolean isCrossCert;
	private Date validityStart;
	private Date validityEnd;
	private byte[] x509Certificate;
	/**
	 * Kept as Base64 text; the byte-array accessors convert, while the String accessors pass the
	 * text through unchanged.
	 */
	private String subjectKeyID;
	private String authorityKeyID;
	private DName authorityDN;
	private BigInteger authoritySerialNumber;
	private Certificate issuerCACert;

	public DName getAuthorityDN() {
		return authorityDN;
	}

	public void setAuthorityDN(DName authorityDN) {
		this.authorityDN = authorityDN;
	}

	/**
	 * Decodes the stored text on every call, so each call returns a new array; a missing
	 * identifier stays null rather than becoming an empty array.
	 */
	public byte[] getAuthorityKeyID() {
		if (authorityKeyID == null)
			return null;
		return Base64.decode(authorityKeyID.getBytes());
	}
	
	public String getAuthorityKeyIDString() {
		return authorityKeyID;
	}

	/**
	 * For example, the bytes 0x01 0x02 are stored as "AQI=", and getAuthorityKeyID turns that text
	 * back into the same two bytes.
	 */
	public void setAuthorityKeyID(byte[] authorityKeyID) {
		if (authorityKeyID == null)
			this.authorityKeyID = null;
		else
			this.authorityKeyID = new String(Base64.encode(authorityKeyID));
	}
	
	public void setAuthorityKeyIDString(String authorityKeyID) {
		this.authorityKeyID = authorityKeyID;
	}


	public BigInteger getAuthoritySerialNumber() {
		return authoritySerialNumber;
	}

	public void setAuthoritySerialNumber(BigInteger authoritySerialNumber) {
		this.authoritySerialNumber = authoritySerialNumber;
	}

	public Long getCertID() {
		return this.certID;
	}

	public void setCertID(Long certID) {
		this.certID = certID;
	}

	public boolean getIsCA() {
		return isCA;
	}

	public void setIsCA(boolean isCA) {
		this.isCA = isCA;
	}
	
	public boolean getIsCrossCert() {
		return isCrossCert;
	}

	public void setIsCrossCert(boolean crossCert) {
		this.isCrossCert = crossCert;
	}
	
	public Certificate getIssuerCACert() {
		return issuerCACert;
	}

	public void setIssuerCACert(Certificate issuerCACert) {
		this.issuerCACert = issuerCACert;
	}

	public DName getIssuerDN() {
		return this.issuerDN;
	}

	public void setIssuerDN(DName issuerDN) {
		this.issuerDN = issuerDN;
	}

	public byte[] getPublicKey() {
		return publicKey;
	}

	/**
	 * Builds a new Blob around the in-memory array on each call, and returns null when no key is
	 * held.
	 */
	public Blob getPublicKeyBlob() {
		if (publicKey != null)
			return Hibernate.createBlob(this.publicKey);
		else
			return null;
	}

	public void setPublicKey(byte[] publicKey) {
		this.publicKey = publicKey;
	}

	/**
	 * Reads the whole Blob into memory at once; an SQL or I/O failure reaches the caller as an
	 * unchecked RuntimeException.
	 */
	public void setPublicKeyBlob(Blob publicKey) {
		if (publicKey != null)
			this.publicKey = toByteArray(publicKey);
		else
			this.publicKey = null;
	}

	public String getSerialNumber() {
		return this.serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public DName getSubjectDN() {
		return this.subjectDN;
	}

	public void setSubjectDN(DName subjectDN) {
		this.subjectDN = subjectDN;
	}

	public byte[] getSubjectKeyID() {
		if (subjectKeyID == null)
			return null;
		return Base64.decode(subjectKeyID.getBytes());
	}
	
	public String getSubjectKeyIDString() {
		return subjectKeyID;
	}

	public void setSubjectKeyID(byte[] subjectKeyID) {
		if (subjectKeyID == null)
			this.subjectKeyID = null;
		else
			this.subjectKeyID = new String(Base64.encode(subjectKeyID));
	}
	
	public void setSubjectKeyIDString(String subjectKeyID) {
		this.subjectKeyID = subjectKeyID;
	}

	public Date getValidityEnd() {
		return this.validityEnd;
	}

	public void setValidityEnd(Date validityEnd) {
		this.validityEnd = validityEnd;
	}

	public Date getValidityStart() {
		return this.validityStart;
	}

	public void setValidityStart(Date validityStart) {
		this.validityStart = validityStart;
	}

	public byte[] getX509Certificate() {
		return x509Certificate;
	}

	public Blob getX509CertificateBlob() {
		if (x509Certificate != null)
			return Hibernate.createBlob(this.x509Certificate);
		else
			return null;
	}

	public void setX509Certificate(byte[] x509Certificate) {
		this.x509Certificate = x509Certificate;
	}

	public void setX509CertificateBlob(Blob x509Certificate) {
		if (x509Certificate != null)
			this.x509Certificate = toByteArray(x509Certificate);
		else
			this.x509Certificate = null;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (!(other instanceof Certificate))
			return false;
		final Certificate certificate = (Certificate) other;
		// Only the ID is compared, so two objects with different contents but the same ID count as
		// equal.
		if (!certID.equals(certificate.certID))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		return certID.hashCode();
	}
	
	/**
	 * Converts the checked SQL and I/O exceptions from the copy into RuntimeException, so the Blob
	 * setters need no throws clause.
	 */
	private byte[] toByteArray(Blob fromBlob) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			return toByteArrayImpl(fromBlob, baos);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException ex) {
				}
			}
		}
	}
	
	private byte[] toByteArrayImpl(Blob fromBlob, ByteArrayOutputStream baos)
			throws SQLException, IOException {
		// Copies at most 4000 bytes per read until read returns -1; a 9000-byte blob takes at
		// least three reads, for example 4000, 4000 and 1000.
		byte[] buf = new byte[4000];
		InputStream is = fromBlob.getBinaryStream();
		try {
			for (;;) {
				int dataSize = is.read(buf);
				if (dataSize == -1)
					break;
				baos.write(buf, 0, dataSize);
			}
		} finally {
			// Closes the stream even when a read fails, and ignores any error from close so that
			// it cannot replace the exception already being thrown.
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
				}
			}
		}
		return baos.toByteArray();
	}

}
