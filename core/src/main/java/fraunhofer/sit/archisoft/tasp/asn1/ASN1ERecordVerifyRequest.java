/*
 * Converts an e-record verify request between DER bytes and an object that names the record either
 * by ID or by content, with an optional MIME type. parseInstance decodes with the inherited parse
 * and reads the common header fields from the to-be-signed part. It then casts the inner request
 * to ERecordVerifyReq, picks a constructor from the two record references that request holds, and
 * applies the remaining fields through setters. getEncoded passes both references, one of them
 * null, together with the MIME type to the factory, and encodes the resulting body through the
 * inherited getEncoded overload.
 */
package fraunhofer.sit.archisoft.tasp.asn1;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.ERecordByContent;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.ERecordByID;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.ERecordVerifyReq;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.Extension;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.Signature;

public class ASN1ERecordVerifyRequest
		extends ASN1TASPRequest {

	/**
	 * Set only by its constructor; each instance has only one of this and eRecordByContent set,
	 * and the other stays null.
	 */
	private ERecordByID eRecordByID;

	private ERecordByContent eRecordByContent;

	private String mimeType;

	public static ASN1ERecordVerifyRequest parseInstance(byte[] encoded)
			throws IOException {
		ASN1TASPReq taspReq = parse(encoded);
		ASN1TBSTASPReq tbsTaspReq = taspReq.getTBSTASPReq();

		Signature signature = taspReq.getOptionalSignature();

		Integer version = tbsTaspReq.getVersion().getValue().intValue();
		String producedAtString = tbsTaspReq.getProducedAt().getTime();
		Date producedAt = null;

		try {
			producedAt = tbsTaspReq.getProducedAt().getDate();
		} catch (ParseException e1) {
			throw new IOException("Invalid producedAt time: " + producedAtString, e1);
		}

		List<Extension> lstExtension = tbsTaspReq.getExtensions();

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

		Boolean signResponse = tbsTaspReq.getSignResponse().isTrue();

		DERUTF8String derRole = tbsTaspReq.getRole();
		String role = null;
		if (derRole != null) {
			role = derRole.getString();
		}

		ASN1Integer derNonce = tbsTaspReq.getNonce();
		byte[] nonce = null;
		if (derNonce != null) {
			// toByteArray keeps a sign byte, so a nonce of 128 becomes the two bytes 00 80.
			nonce = derNonce.getValue().toByteArray();
		}

		// The inner request is cast without a check, so any other request kind raises
		// ClassCastException.
		ERecordVerifyReq eRecordVerifyReq = (ERecordVerifyReq) tbsTaspReq
				.getRequest();
		ERecordByContent eRecordByContent = eRecordVerifyReq
				.getERecordByContent();
		ERecordByID eRecordByID = eRecordVerifyReq.getERecordByID();

		DERUTF8String derMimeType = eRecordVerifyReq.getMimeType();
		String mimeType = null;
		if (derMimeType != null) {
			mimeType = derMimeType.getString();
		}

		ASN1ERecordVerifyRequest eRecordVerifyRequest = null;
		// The ID takes precedence. If the encoding carries both references, the content is dropped
		// and getEncoded will not write it back; if it carries neither, the content constructor is
		// called with null.
		if (eRecordByID != null) {
			eRecordVerifyRequest = new ASN1ERecordVerifyRequest(eRecordByID);
		} else {
			eRecordVerifyRequest = new ASN1ERecordVerifyRequest(
					eRecordByContent);
		}

		eRecordVerifyRequest.setMimeType(mimeType);
		eRecordVerifyRequest.setTBSTASPReq(tbsTaspReq);
		eRecordVerifyRequest.setSignature(signature);
		eRecordVerifyRequest.setCerts(extractCerts(signature));

		// Role and nonce are set only when present, so absent values leave those inherited fields
		// as the constructor left them.
		if (role != null) {
			eRecordVerifyRequest.setRole(role);
		}

		if (nonce != null) {
			eRecordVerifyRequest.setNonce(nonce);
		}
		eRecordVerifyRequest.setVersion(version);
		eRecordVerifyRequest.setProducedAt(producedAt);
		eRecordVerifyRequest.signResponse(signResponse);
		eRecordVerifyRequest.setExtension(lstExtension);
		eRecordVerifyRequest.setHashAlgorithm(hashAlgorithm);
		eRecordVerifyRequest.setUserID(userID);
		eRecordVerifyRequest.setPassWord(passWord);

		return eRecordVerifyRequest;

	}

	/**
	 * Identifies the record by ID; eRecordByContent stays null.
	 */
	public ASN1ERecordVerifyRequest(ERecordByID eRecordByID) {
		this.eRecordByID = eRecordByID;
	}

	/**
	 * Identifies the record by content; eRecordByID stays null.
	 */
	public ASN1ERecordVerifyRequest(ERecordByContent eRecordByContent) {
		this.eRecordByContent = eRecordByContent;
	}

	public ERecordByID getERecordByID() {
		return eRecordByID;
	}

	public ERecordByContent getERecordByContent() {
		return eRecordByContent;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public byte[] getEncoded() throws IOException, SignatureException,
			InvalidKeyException, NoSuchAlgorithmException {

		TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();

		DERUTF8String derMimeType = null;

		if (mimeType != null) {
			derMimeType = new DERUTF8String(mimeType);
		}

		// For instances built by these constructors, exactly one of the two references is
		// non-null; the MIME type reaches the factory as null when unset.
		ERecordVerifyReq eRecordVerifyReq = factory.createERecordVerifyReq(
				eRecordByID, eRecordByContent, derMimeType);

		return getEncoded(eRecordVerifyReq);
	}
}
