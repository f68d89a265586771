/*
 * Converts an e-record update request between its DER bytes and an object that holds a record ID
 * and an optional archive-until date. parseInstance decodes the bytes with the inherited parse and
 * reads the common header fields from the to-be-signed part. It then casts that part's inner
 * request to ERecordUpdateReq to get the ID and date, and copies everything onto a new instance
 * through setters. getEncoded runs the other way: it rebuilds only the inner update body from the
 * two fields and hands it to the inherited getEncoded overload that takes such a body.
 */
package fraunhofer.sit.archisoft.tasp.asn1;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.ERecordUpdateReq;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.Extension;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.Signature;

public class ASN1ERecordUpdateRequest
		extends ASN1TASPRequest {

	private String eRecordID;

	private Date archiveUntil;

	public static ASN1ERecordUpdateRequest parseInstance(byte[] encoded)
			throws IOException {
		ASN1TASPReq taspReq = parse(encoded);
		ASN1TBSTASPReq tbsTaspReq = taspReq.getTBSTASPReq();

		Signature signature = taspReq.getOptionalSignature();

		// The version INTEGER is narrowed with intValue(), so only the low 32 bits of a larger
		// value survive.
		Integer version = tbsTaspReq.getVersion().getValue().intValue();
		// The raw text is kept before conversion so that the error below can quote it.
		String producedAtString = tbsTaspReq.getProducedAt().getTime();
		Date producedAt = null;

		try {
			// A time that cannot be read aborts the whole parse.
			producedAt = tbsTaspReq.getProducedAt().getDate();
		} catch (ParseException e1) {
			throw new IOException("Invalid producedAt time: " + producedAtString, e1);
		}
		Boolean signResponse = tbsTaspReq.getSignResponse().isTrue();

		DERUTF8String derRole = tbsTaspReq.getRole();
		String role = null;
		if (derRole != null) {
			role = derRole.getString();
		}

		ASN1Integer derNonce = tbsTaspReq.getNonce();
		byte[] nonce = null;
		if (derNonce != null) {
			// toByteArray() gives the minimal two's-complement big-endian bytes, so a nonce of 255
			// becomes the two bytes 00 FF, not the single byte FF.
			nonce = derNonce.getValue().toByteArray();
		}

		List<Extension> lstExtension = tbsTaspReq.getExtensions();

		AlgorithmIdentifier derHashAlgorithm = tbsTaspReq.getHashAlgorithm();
		String hashAlgorithm = null;

		if (derHashAlgorithm != null) {

			// The algorithm is kept as its dotted OID string, not as a name.
			hashAlgorithm = derHashAlgorithm.getAlgorithm().getId();
		}

		DERUTF8String derUserID = tbsTaspReq.getUserID();
		String userID = null;
		if (derUserID != null) {
			userID = derUserID.getString();
		}

		DERUTF8String derPassWord = tbsTaspReq.getPassWord();
		String passWord = null;
		if (derPassWord != null) {
			passWord = derPassWord.getString();
		}

		// The inner request is cast without a check, so a request of any other kind raises
		// ClassCastException here.
		ERecordUpdateReq erecordUpdateReq = (ERecordUpdateReq) tbsTaspReq
				.getRequest();
		ASN1ERecordID erecordID = erecordUpdateReq.getERecordID();
		// The ID octets are turned into text with the platform's default charset.
		String eRecordId = new String(erecordID.getOctets());

		Date archiveUntil = null;
		if (erecordUpdateReq.getArchiveUntil() != null) {
			// Unlike producedAt, an unreadable archive-until time is only printed; the value stays
			// null and the request is built without it.
			try {
				archiveUntil = erecordUpdateReq.getArchiveUntil().getDate();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		ASN1ERecordUpdateRequest eRecordUpdateRequest = null;

		// The record ID goes in through the constructor; every other field is applied afterwards,
		// and the parsed structure and signature are kept alongside.
		eRecordUpdateRequest = new ASN1ERecordUpdateRequest(eRecordId);
		eRecordUpdateRequest.setTBSTASPReq(tbsTaspReq);
		eRecordUpdateRequest.setSignature(signature);
		eRecordUpdateRequest.setCerts(extractCerts(signature));

		if (archiveUntil != null) {
			eRecordUpdateRequest.setArchiveUntil(archiveUntil);
		}

		if (nonce != null) {
			eRecordUpdateRequest.setNonce(nonce);
		}
		eRecordUpdateRequest.setRole(role);
		eRecordUpdateRequest.setVersion(version);
		eRecordUpdateRequest.setProducedAt(producedAt);
		eRecordUpdateRequest.signResponse(signResponse);
		eRecordUpdateRequest.setExtension(lstExtension);
		eRecordUpdateRequest.setHashAlgorithm(hashAlgorithm);
		eRecordUpdateRequest.setUserID(userID);
		eRecordUpdateRequest.setPassWord(passWord);

		return eRecordUpdateRequest;
	}

	public ASN1ERecordUpdateRequest(String eRecordID) {
		this.eRecordID = eRecordID;
	}

	public Date getArchiveUntil() {
		return archiveUntil;
	}

	public void setArchiveUntil(Date archiveUntil) {
		this.archiveUntil = archiveUntil;
	}

	public String getERecordID() {
		return eRecordID;
	}

	public void setERecordID(String recordID) {
		eRecordID = recordID;
	}

	/**
	 * Only the record ID and archive-until date are rebuilt here; the date becomes a generalized
	 * time only when it is set.
	 */
	public byte[] getEncoded() throws IOException, SignatureException,
			InvalidKeyException, NoSuchAlgorithmException {

		TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();

		ASN1GeneralizedTime asn1ArchiveUntil = null;
		if (archiveUntil != null) {
			asn1ArchiveUntil = new ASN1GeneralizedTime(archiveUntil);
		}

		ERecordUpdateReq eRecordUpdateReq = factory.createERecordUpdateReq(
				new ASN1ERecordID(eRecordID), asn1ArchiveUntil);
		return getEncoded(eRecordUpdateReq);
	}
}
