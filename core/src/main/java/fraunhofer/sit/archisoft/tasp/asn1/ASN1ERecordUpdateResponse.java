/*
 * Converts an e-record update response between its DER bytes and an object that carries two status
 * levels: the general status, which is passed to the superclass, and the update's own status code
 * with optional text. parseInstance decodes with the inherited parse and reads the common header
 * fields from the to-be-signed part: version, producedAt, request imprint, server ID, password,
 * status text, nonce and authority. It then casts the inner response to ERecordUpdateResp to get
 * its status and fills a new instance. getEncoded rebuilds only the update's status info and
 * passes that body to the inherited getEncoded overload.
 */
package fraunhofer.sit.archisoft.tasp.asn1;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.text.ParseException;
import java.util.Date;

import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERUTF8String;

import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.ERecordUpdateResp;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.MessageImprint;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.Signature;

public class ASN1ERecordUpdateResponse
		extends ASN1TASPResponse {

	/**
	 * Status code of the update operation itself, kept apart from the general status code handed
	 * to the superclass constructor.
	 */
	private Integer responseStatusCode;

	private String responseStatusText;

	public static ASN1ERecordUpdateResponse parseInstance(byte[] encoded)
			throws IOException {
		ASN1TASPResp taspResp = parse(encoded);
		ASN1TBSTASPResp tbsTaspResp = taspResp.getTbsTASPResp();

		Signature signature = taspResp.getOptionalSignature();

		Integer version = tbsTaspResp.getVersion().getValue().intValue();

		ASN1GeneralizedTime derProducedAt = tbsTaspResp.getProducedAt();
		String producedAtString = derProducedAt.getTime();
		Date producedAt = null;

		try {
			// Read like the requests' time: a failure aborts the parse.
			producedAt = derProducedAt.getDate();
		} catch (ParseException e) {
			throw new IOException("Invalid producedAt time: " + producedAtString, e);
		}

		MessageImprint requestImprint = tbsTaspResp.getRequestImprint();
		String hashAlgorithm = null;
		byte[] hashValue = null;

		// Without an imprint, both the algorithm and the hash stay null, and setRequestImprint
		// below still receives that null pair.
		if (requestImprint != null) {

			hashAlgorithm = requestImprint.getAlgorithmIdentifier()
					.getAlgorithm().getId();
			hashValue = requestImprint.getHashedMessage().getOctets();
		}

		DERUTF8String derServerID = tbsTaspResp.getServerID();
		String serverID = null;
		if (derServerID != null) {
			serverID = derServerID.getString();
		}

		DERUTF8String derPassWord = tbsTaspResp.getPassWord();
		String passWord = null;
		if (derPassWord != null) {
			passWord = derPassWord.getString();
		}

		ASN1TASPResponseStatus taspResponseStatus = tbsTaspResp.getStatus();
		DERUTF8String utf8String = taspResponseStatus.getOptionalText();

		ASN1Integer derNonce = tbsTaspResp.getNonce();
		byte[] nonce = null;
		if (derNonce != null) {
			nonce = derNonce.getValue().toByteArray();
		}

		DEROctetString derTAAuthority = tbsTaspResp.getTAAuthority();
		String taAuthority = null;
		if (derTAAuthority != null) {
			// The authority octets become text with the platform's default charset.
			taAuthority = new String(derTAAuthority.getOctets());
		}

		ASN1Response response = tbsTaspResp.getResponse();
		// The inner response is cast without a check; a response of another kind raises
		// ClassCastException.
		ERecordUpdateResp eRecordUpdateResp = (ERecordUpdateResp) response
				.getResponse();

		ASN1RespStatusInfo responseStatus = eRecordUpdateResp
				.getResponseStatus();

		DERUTF8String derResponseText = responseStatus.getText();

		// Both status INTEGERs are narrowed with intValue(); for example, a general status of 0
		// and an update status of 2 give new ASN1ERecordUpdateResponse(0, 2).
		ASN1ERecordUpdateResponse eRecordUpdateResponse = new ASN1ERecordUpdateResponse(
				taspResponseStatus.getStatus().getValue().intValue(),
				responseStatus.getStatus().getValue().intValue());

		eRecordUpdateResponse.setTBSTASPResp(tbsTaspResp);
		eRecordUpdateResponse.setSignature(signature);
		eRecordUpdateResponse.setCerts(extractCerts(signature));
		// The status texts, authority and nonce are set only when the encoding carries them, so
		// absent ones are left as the constructor left them.
		if (utf8String != null) {
			eRecordUpdateResponse.setStatusText(utf8String.getString());
		}
		if (taAuthority != null) {
			eRecordUpdateResponse.setTAAuthority(taAuthority);
		}
		if (nonce != null) {
			eRecordUpdateResponse.setNonce(nonce);
		}
		if (derResponseText != null) {
			eRecordUpdateResponse.setResponseStatusText(derResponseText
					.getString());
		}
		eRecordUpdateResponse.setVersion(version);
		eRecordUpdateResponse.setProducedAt(producedAt);
		eRecordUpdateResponse.setRequestImprint(hashAlgorithm, hashValue);
		eRecordUpdateResponse.setServerID(serverID);
		eRecordUpdateResponse.setPassWord(passWord);
		return eRecordUpdateResponse;
	}

	/**
	 * The general code goes to the superclass; the update code is stored here, and getEncoded
	 * reads it back.
	 */
	public ASN1ERecordUpdateResponse(Integer generalStatusCode,
			Integer responseStatusCode) {
		super(generalStatusCode);
		this.responseStatusCode = responseStatusCode;
	}

	public Integer getResponseStatusCode() {
		return responseStatusCode;
	}

	public void setResponseStatusText(String responseStatusText) {
		this.responseStatusText = responseStatusText;
	}

	public String getResponseStatusText() {
		return responseStatusText;
	}

	@Override
	public byte[] getEncoded() throws IOException, NoSuchAlgorithmException,
			InvalidKeyException, SignatureException {

		DERUTF8String derStatusText = null;
		if (responseStatusText != null) {
			derStatusText = new DERUTF8String(responseStatusText);
		}
		// responseStatusCode is unboxed here, so it must be non-null before encoding; when the
		// text is null, it is left out of the status info.
		ASN1RespStatusInfo rs = new ASN1RespStatusInfo(new ASN1RespStatusCode(
				responseStatusCode.intValue()), derStatusText);

		TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();
		ERecordUpdateResp eRecordUpdateResp = factory
				.createERecordUpdateResp(rs);
		return getEncoded(eRecordUpdateResp);
	}
}
