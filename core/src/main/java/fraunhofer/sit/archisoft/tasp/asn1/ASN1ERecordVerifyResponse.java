/*
 * Converts an e-record verify response between DER bytes and an object that holds the general
 * status, the verify operation's own status code and text, and an optional verification result,
 * report and report MIME type. parseInstance decodes with the inherited parse and reads the shared
 * header fields from the to-be-signed part. It then casts the inner response to ERecordVerifyResp
 * and copies each of its optional fields only when present. getEncoded turns each set field into
 * its DER type, leaves unset ones null, and passes the body the factory builds from them to the
 * inherited getEncoded overload.
 */
package fraunhofer.sit.archisoft.tasp.asn1;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.text.ParseException;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERUTF8String;

import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.ERecordVerifyResp;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.MessageImprint;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.Signature;

public class ASN1ERecordVerifyResponse
		extends ASN1TASPResponse {

	/**
	 * Null means no result was given, which is distinct from false; only a non-null value is
	 * turned into an ASN.1 BOOLEAN by getEncoded.
	 */
	private Boolean verificationResult;
	/**
	 * Report bytes as carried in the response; the setter stores the given array itself, so later
	 * changes to that array show up here.
	 */
	private byte[] report;
	private String mimeType;

	/**
	 * The verify operation's own status, separate from the general status handed to the
	 * superclass.
	 */
	private Integer responseStatusCode;

	private String responseStatusText;

	public static ASN1ERecordVerifyResponse parseInstance(byte[] encoded)
			throws IOException {
		ASN1TASPResp taspResp = parse(encoded);
		ASN1TBSTASPResp tbsTaspResp = taspResp.getTbsTASPResp();

		Signature signature = taspResp.getOptionalSignature();

		Integer version = tbsTaspResp.getVersion().getValue().intValue();

		ASN1GeneralizedTime derProducedAt = tbsTaspResp.getProducedAt();
		String producedAtString = derProducedAt.getTime();
		Date producedAt = null;

		// The time is read with the full generalized-time syntax; a failure is reported to the
		// caller as an IOException.
		try {
			producedAt = derProducedAt.getDate();
		} catch (ParseException e) {
			throw new IOException("Invalid producedAt time: " + producedAtString, e);
		}

		MessageImprint requestImprint = tbsTaspResp.getRequestImprint();
		String hashAlgorithm = null;
		byte[] hashValue = null;

		if (requestImprint != null) {

			hashAlgorithm = requestImprint.getAlgorithmIdentifier()
					.getAlgorithm().getId();
			// getOctets gives the raw hash bytes; with no imprint, both values stay null and are
			// still passed to setRequestImprint.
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
		// The inner response is cast without a check; another response kind raises
		// ClassCastException.
		ERecordVerifyResp eRecordVerifyResp = (ERecordVerifyResp) response
				.getResponse();

		DERUTF8String derMimeType = eRecordVerifyResp.getMimeType();
		ASN1OctetString derReport = eRecordVerifyResp.getReport();
		ASN1Boolean derResult = eRecordVerifyResp.getVerificationResult();

		ASN1RespStatusInfo responseStatus = eRecordVerifyResp
				.getResponseStatus();

		DERUTF8String derResponseText = responseStatus.getText();

		// Both status INTEGERs are narrowed with intValue(); the first goes to the superclass and
		// the second is kept as responseStatusCode.
		ASN1ERecordVerifyResponse eRecordVerifyResponse = new ASN1ERecordVerifyResponse(
				taspResponseStatus.getStatus().getValue().intValue(),
				responseStatus.getStatus().getValue().intValue());

		eRecordVerifyResponse.setTBSTASPResp(tbsTaspResp);
		eRecordVerifyResponse.setSignature(signature);
		eRecordVerifyResponse.setCerts(extractCerts(signature));
		if (utf8String != null) {
			eRecordVerifyResponse.setStatusText(utf8String.getString());
		}
		if (taAuthority != null) {
			eRecordVerifyResponse.setTAAuthority(taAuthority);
		}
		if (nonce != null) {
			eRecordVerifyResponse.setNonce(nonce);
		}
		if (derResponseText != null) {
			eRecordVerifyResponse.setResponseStatusText(derResponseText
					.getString());
		}
		eRecordVerifyResponse.setVersion(version);
		eRecordVerifyResponse.setProducedAt(producedAt);
		eRecordVerifyResponse.setRequestImprint(hashAlgorithm, hashValue);
		eRecordVerifyResponse.setServerID(serverID);
		eRecordVerifyResponse.setPassWord(passWord);
		// Result, report and MIME type are optional in the encoding and set only when present, so
		// a missing result leaves verificationResult null rather than false.
		if (derResult != null) {
			eRecordVerifyResponse.setVerificationResult(derResult.isTrue());
		}
		if (derReport != null) {
			eRecordVerifyResponse.setReport(derReport.getOctets());
		}
		if (derMimeType != null) {
			eRecordVerifyResponse.setMimeType(derMimeType.getString());
		}
		return eRecordVerifyResponse;
	}

	/**
	 * The general code goes to the superclass; the verify code is stored here for getEncoded.
	 */
	public ASN1ERecordVerifyResponse(Integer generalStatusCode,
			Integer responseStatusCode) {
		super(generalStatusCode);
		this.responseStatusCode = responseStatusCode;
	}

	public void setVerificationResult(Boolean verificationResult) {
		this.verificationResult = verificationResult;
	}

	public Boolean getVerificationResult() {
		return verificationResult;
	}

	public void setReport(byte[] report) {
		this.report = report;
	}

	public byte[] getReport() {
		return report;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getMimeType() {
		return mimeType;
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
		// responseStatusCode is unboxed, so encoding needs it non-null; a null status text is left
		// out of the status info.
		ASN1RespStatusInfo rs = new ASN1RespStatusInfo(new ASN1RespStatusCode(
				responseStatusCode.intValue()), derStatusText);

		ASN1Boolean derResult = null;

		if (verificationResult != null) {
			// Only a set result is unboxed into a DER BOOLEAN; a null result reaches the factory
			// as null.
			derResult = ASN1Boolean.getInstance(verificationResult
					.booleanValue());
		}

		DEROctetString derReport = null;
		if (report != null) {
			derReport = new DEROctetString(report);
		}

		DERUTF8String derMimeType = null;
		if (mimeType != null) {
			derMimeType = new DERUTF8String(mimeType);
		}

		TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();

		// Each unset optional field reaches the factory as a null argument.
		ERecordVerifyResp eRecordVerifyResp = factory.createERecordVerifyResp(
				rs, derResult, derReport, derMimeType);
		return getEncoded(eRecordVerifyResp);
	}
}
