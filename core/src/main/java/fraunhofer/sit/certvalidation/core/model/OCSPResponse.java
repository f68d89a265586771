/*
 * Holds one stored OCSP response: its ID, its producedAt time, the raw response bytes and the OCSP
 * service it belongs to. The raw bytes can be read or written either as a byte array or as a JDBC
 * Blob; the Blob setter copies the whole stream into memory through toByteArray.
 */
package fraunhofer.sit.certvalidation.core.model;

import fraunhofer.sit.certvalidation.config.model.OCSPService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.Date;

import org.hibernate.Hibernate;

public class OCSPResponse implements Serializable {

	private static final long serialVersionUID = 3015916805355576914L;
	private Long respID;
	private Date producedAt;
	private byte[] ocspResponse;
	private OCSPService ocspService;

	public byte[] getOcspResponse() {
		return ocspResponse;
	}

	/**
	 * Wraps the in-memory bytes in a new Blob on each call, or returns null when no response is
	 * held.
	 */
	public Blob getOcspResponseBlob() {
		if (ocspResponse != null)
			return Hibernate.createBlob(this.ocspResponse);
		else
			return null;
	}

	public void setOcspResponse(byte[] ocspResponse) {
		this.ocspResponse = ocspResponse;
	}

	/**
	 * Reading the Blob loads the whole response into memory; an SQL or I/O failure reaches the
	 * caller as a RuntimeException.
	 */
	public void setOcspResponseBlob(Blob ocspResponse) {
		if (ocspResponse != null)
			this.ocspResponse = toByteArray(ocspResponse);
		else
			this.ocspResponse = null;
	}

	public OCSPService getOcspService() {
		return ocspService;
	}

	public void setOcspService(OCSPService ocspService) {
		this.ocspService = ocspService;
	}

	public Date getProducedAt() {
		return producedAt;
	}

	public void setProducedAt(Date producedAt) {
		this.producedAt = producedAt;
	}

	public Long getRespID() {
		return respID;
	}

	public void setRespID(Long respID) {
		this.respID = respID;
	}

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
		// Copies in reads of at most 4000 bytes until read returns -1, so a response of any length
		// is fully buffered before the array is returned.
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
			// Closes the stream even when a read fails, and ignores close errors so that they
			// cannot mask the original exception.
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
