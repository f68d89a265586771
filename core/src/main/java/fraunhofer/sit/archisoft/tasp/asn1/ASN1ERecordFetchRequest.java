/*
 * Converts a request to fetch one ERecord between its encoded byte form and a request object, in
 * both directions. parseInstance decodes the bytes with the inherited parse, reads the common
 * request fields and the fetch-specific record ID and info-only flag, then copies them all into a
 * new instance through its setters. getEncoded goes the other way: it wraps the record ID and flag
 * in a fetch body and passes that to the inherited getEncoded, which builds the shared envelope.
 */
package fraunhofer.sit.archisoft.tasp.asn1;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class ASN1ERecordFetchRequest extends ASN1TASPRequest {
	
	private String eRecordId;
	/**
	 * Defaults to false, so an instance made with the constructor alone encodes the flag as false
	 * unless eRecordInfoOnly(Boolean) is called.
	 */
	private Boolean eRecordInfoOnly = false;

	public static ASN1ERecordFetchRequest parseInstance(byte[] encoded) throws IOException {
		ASN1TASPReq taspReq = parse(encoded);
		ASN1TBSTASPReq tbsTaspReq = taspReq.getTBSTASPReq();
		TASP_ASN1ObjectFactory.Signature signature = taspReq.getOptionalSignature();

		Integer version = tbsTaspReq.getVersion().getValue().intValue();

		String producedAtString = tbsTaspReq.getProducedAt().getTime();
		Date producedAt = null;
		try {
			// A time that cannot be read as a generalized time rejects the request.
			producedAt = tbsTaspReq.getProducedAt().getDate();
		} catch (ParseException e) {
			throw new IOException("Invalid producedAt time: " + producedAtString, e);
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
			// The nonce is kept as the two's-complement bytes of the integer, so 255 gives the two
			// bytes 0x00 0xFF, with a leading sign byte.
			nonce = derNonce.getValue().toByteArray();
		}

		List<TASP_ASN1ObjectFactory.Extension> lstExtension = tbsTaspReq.getExtensions();

		AlgorithmIdentifier derHashAlgorithm = tbsTaspReq.getHashAlgorithm();
		String hashAlgorithm = null;
		if (derHashAlgorithm != null) {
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

		// The cast expects the request body to be a fetch request; any other body type throws
		// ClassCastException here.
		TASP_ASN1ObjectFactory.ERecordFetchReq erecordFetchReq = (TASP_ASN1ObjectFactory.ERecordFetchReq) tbsTaspReq.getRequest();
		ASN1ERecordID erecordID = erecordFetchReq.getERecordID();
		// The ID octets are decoded with the platform default charset and, unlike
		// ASN1ERecordID.getInstance, are not trimmed.
		String eRecordId = new String(erecordID.getOctets());
		Boolean eDocInfoOnly = erecordFetchReq.getERecordInfoOnly().isTrue();

		ASN1ERecordFetchRequest eRecordFetchRequest = null;

		eRecordFetchRequest = new ASN1ERecordFetchRequest(eRecordId);
		// The decoded to-be-signed structure and the signature are attached next to the separate
		// fields, with certificates taken from the signature by extractCerts.
		eRecordFetchRequest.setTBSTASPReq(tbsTaspReq);
		eRecordFetchRequest.setSignature(signature);
		eRecordFetchRequest.setCerts(extractCerts(signature));
		eRecordFetchRequest.eRecordInfoOnly(eDocInfoOnly);

		// The nonce is set only when it is present; role, user ID and password are set even when
		// they are null.
		if (nonce != null) {
			eRecordFetchRequest.setNonce(nonce);
		}
		eRecordFetchRequest.setRole(role);
		eRecordFetchRequest.setVersion(version);
		eRecordFetchRequest.setProducedAt(producedAt);
		eRecordFetchRequest.signResponse(signResponse);
		eRecordFetchRequest.setExtension(lstExtension);
		eRecordFetchRequest.setHashAlgorithm(hashAlgorithm);
		eRecordFetchRequest.setUserID(userID);
		eRecordFetchRequest.setPassWord(passWord);

		return eRecordFetchRequest;
	}

	public ASN1ERecordFetchRequest(String eRecordId) {
		this.eRecordId = eRecordId;
	}

	public String getERecordID() {
		return eRecordId;
	}

	public void eRecordInfoOnly(Boolean eRecordInfoOnly) {
		this.eRecordInfoOnly = eRecordInfoOnly;
	}

	public Boolean eRecordInfoOnly() {
		return eRecordInfoOnly;
	}

	/**
	 * Only the fetch-specific body is built here; eRecordInfoOnly must be non-null because
	 * booleanValue is called on it.
	 */
	public byte[] getEncoded()
			throws IOException, SignatureException, InvalidKeyException, NoSuchAlgorithmException {
		TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();

		TASP_ASN1ObjectFactory.ERecordFetchReq eRecordFetchReq = factory.createERecordFetchReq(new ASN1ERecordID(eRecordId),
				ASN1Boolean.getInstance(eRecordInfoOnly.booleanValue()));

		return getEncoded(eRecordFetchReq);
	}
}
