/*
 * Converts an ERecord fetch response between encoded bytes and a response object. It holds two
 * levels of status: the general status from the envelope, given to the superclass constructor, and
 * a fetch-specific status code and text, plus optional archive validation data. parseInstance
 * decodes the bytes, reads the envelope fields, casts the inner response to a fetch response and
 * fills a new instance from both. getEncoded rebuilds the fetch body from the status code, the
 * text and the validation data, then hands it to the inherited getEncoded.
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

public class ASN1ERecordFetchResponse extends ASN1TASPResponse {
	/**
	 * Null when the response carried none; it is passed unchanged to the factory when encoding.
	 */
	private TASP_ASN1ObjectFactory.ArchiveValidationData archiveValidationData;
	/**
	 * Status of the fetch operation itself, kept apart from the general status; getEncoded unboxes
	 * it, so it must be set before encoding.
	 */
	private Integer responseStatusCode;
	private String responseStatusText;

	public static ASN1ERecordFetchResponse parseInstance(byte[] encoded) throws IOException {
		ASN1TASPResp taspResp = parse(encoded);
		ASN1TBSTASPResp tbsTaspResp = taspResp.getTbsTASPResp();
		TASP_ASN1ObjectFactory.Signature signature = taspResp.getOptionalSignature();

		Integer version = tbsTaspResp.getVersion().getValue().intValue();

		ASN1GeneralizedTime derProducedAt = tbsTaspResp.getProducedAt();
		String producedAtString = derProducedAt.getTime();

		Date producedAt = null;
		// A time that cannot be read as a generalized time fails the parse with an IOException.
		try {
			producedAt = derProducedAt.getDate();
		} catch (ParseException e) {
			throw new IOException("Invalid producedAt time: " + producedAtString, e);
		}

		ASN1TASPResponseStatus taspResponseStatus = tbsTaspResp.getStatus();
		// Optional free text of the general status, stored later through setStatusText only when
		// present.
		DERUTF8String utf8String = taspResponseStatus.getOptionalText();

		ASN1Integer derNonce = tbsTaspResp.getNonce();
		byte[] nonce = null;
		if (derNonce != null) {
			nonce = derNonce.getValue().toByteArray();
		}

		DEROctetString derTAAuthority = tbsTaspResp.getTAAuthority();
		String taAuthority = null;
		if (derTAAuthority != null) {
			// The authority octets are decoded with the platform default charset.
			taAuthority = new String(derTAAuthority.getOctets());
		}

		TASP_ASN1ObjectFactory.MessageImprint requestImprint = tbsTaspResp.getRequestImprint();

		String hashAlgorithm = null;
		byte[] hashValue = null;
		// Without an imprint, both the algorithm OID and the hash value stay null, and both are
		// still passed to setRequestImprint.
		if (requestImprint != null) {
			// getId gives the algorithm as a dotted-decimal OID string.
			hashAlgorithm = requestImprint.getAlgorithmIdentifier().getAlgorithm().getId();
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

		ASN1Response response = tbsTaspResp.getResponse();

		// The cast expects the inner response to be a fetch response; any other type throws
		// ClassCastException.
		TASP_ASN1ObjectFactory.ERecordFetchResp eRecordFetchResp = (TASP_ASN1ObjectFactory.ERecordFetchResp) response.getResponse();
		TASP_ASN1ObjectFactory.ArchiveValidationData archiveValidationData = eRecordFetchResp.getArchiveValidationData();
		ASN1RespStatusInfo responseStatus = eRecordFetchResp.getResponseStatus();
		DERUTF8String derResponseText = responseStatus.getText();

		ASN1ERecordFetchResponse eRecordFetchResponse = null;

		// The first code comes from the envelope status and the second from the fetch-specific
		// status info; both are narrowed to int.
		eRecordFetchResponse = new ASN1ERecordFetchResponse(taspResponseStatus.getStatus().getValue().intValue(),
				responseStatus.getStatus().getValue().intValue());

		eRecordFetchResponse.setTBSTASPResp(tbsTaspResp);
		eRecordFetchResponse.setSignature(signature);
		eRecordFetchResponse.setCerts(extractCerts(signature));
		// Optional parts are set only when present, so their setters never receive null; version,
		// producedAt, imprint, server ID and password are set unconditionally.
		if (archiveValidationData != null) {
			eRecordFetchResponse.setArchiveValidationData(archiveValidationData);
		}
		if (utf8String != null) {
			eRecordFetchResponse.setStatusText(utf8String.getString());
		}
		if (taAuthority != null) {
			eRecordFetchResponse.setTAAuthority(taAuthority);
		}
		if (nonce != null) {
			eRecordFetchResponse.setNonce(nonce);
		}
		if (derResponseText != null) {
			eRecordFetchResponse.setResponseStatusText(derResponseText.getString());
		}

		eRecordFetchResponse.setVersion(version);
		eRecordFetchResponse.setProducedAt(producedAt);
		eRecordFetchResponse.setRequestImprint(hashAlgorithm, hashValue);
		eRecordFetchResponse.setServerID(serverID);
		eRecordFetchResponse.setPassWord(passWord);

		return eRecordFetchResponse;
	}

	/**
	 * The general code goes to the superclass; the fetch status text and the validation data start
	 * as null.
	 */
	public ASN1ERecordFetchResponse(Integer generalStatusCode, Integer responseStatusCode) {
		super(generalStatusCode);
		this.responseStatusCode = responseStatusCode;
	}

	public TASP_ASN1ObjectFactory.ArchiveValidationData getArchiveValidationData() {
		return archiveValidationData;
	}

	public void setArchiveValidationData(TASP_ASN1ObjectFactory.ArchiveValidationData archiveValidationData) {
		this.archiveValidationData = archiveValidationData;
	}

	public void setResponseStatusCode(Integer responseStatusCode) {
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
	public byte[] getEncoded()
			throws IOException, NoSuchAlgorithmException, InvalidKeyException, SignatureException {
		ASN1RespStatusInfo rs;

		// Without a text, null is passed as the text of the status info.
		DERUTF8String derStatusText = null;
		if (responseStatusText != null) {
			derStatusText = new DERUTF8String(responseStatusText);
		}
		rs = new ASN1RespStatusInfo(new ASN1RespStatusCode(responseStatusCode.intValue()), derStatusText);

		TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();
		// The validation data may be null and is passed as it is.
		TASP_ASN1ObjectFactory.ERecordFetchResp eDocFetchResp = factory.createERecordFetchResp(rs, archiveValidationData);

		return getEncoded(eDocFetchResp);
	}

}
