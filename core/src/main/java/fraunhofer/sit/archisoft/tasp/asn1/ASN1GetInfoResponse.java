package fraunhofer.sit.archisoft.tasp.asn1;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * The TASP GetInfo resp of a TASP server. Contains information about the used
 * policy and the hash algorithms supported by the TASP server.
 */
public class ASN1GetInfoResponse extends ASN1TASPResponse {
	private Integer responseStatusCode;
	private String responseStatusText;
	private List<String> lstSupportedAlgorithms;
	private String evidencePolicy;

	/**
	 * Returns a ASN1GetInfoResponse defined by the byte array input.
	 * 
	 * @param encoded
	 *            DER encoded input parameters in byte array format
	 * @return {@link ASN1GetInfoResponse}
	 * @throws IOException
	 *             In case of errors at parsing TASP response structure
	 */
	public static ASN1GetInfoResponse parseInstance(byte[] encoded) throws IOException {
		ASN1TASPResp taspResp = ASN1TASPResponse.parse(encoded);

		// Two status levels exist: the outer TASP status here and the GetInfo-specific status read
		// from the response body further down.
		ASN1TBSTASPResp ts = taspResp.getTbsTASPResp();
		TASP_ASN1ObjectFactory.Signature signature = taspResp.getOptionalSignature();
		Integer version = ts.getVersion().getValue().intValue();
		ASN1GeneralizedTime derProducedAt = ts.getProducedAt();
		String producedAtString = derProducedAt.getTime();
		Date producedAt = null;
		try {
			producedAt = derProducedAt.getDate();
		} catch (ParseException e) {
			throw new IOException("Unable to parse producedAt time: " + producedAtString, e);
		}
		TASP_ASN1ObjectFactory.MessageImprint requestImprint = ts.getRequestImprint();
		String hashAlgorithm = null;
		byte[] hashValue = null;
		if (requestImprint != null) {
			hashAlgorithm = requestImprint.getAlgorithmIdentifier().getAlgorithm().getId();
			hashValue = requestImprint.getHashedMessage().getOctets();
		}

		DERUTF8String derServerID = ts.getServerID();
		String serverID = null;
		if (derServerID != null) {
			serverID = derServerID.getString();
		}
		DERUTF8String derPassWord = ts.getPassWord();
		String passWord = null;
		if (derPassWord != null) {
			passWord = derPassWord.getString();
		}
		ASN1TASPResponseStatus taspResponseStatus = ts.getStatus();
		DERUTF8String utf8String = taspResponseStatus.getOptionalText();

		ASN1Integer derNonce = ts.getNonce();
		byte[] nonce = null;
		if (derNonce != null) {
			nonce = derNonce.getValue().toByteArray();
		}

		DEROctetString derTAAuthority = ts.getTAAuthority();
		String taAuthority = null;
		if (derTAAuthority != null) {
			// Decoded with the platform default charset.
			taAuthority = new String(derTAAuthority.getOctets());
		}

		ASN1Response response = ts.getResponse();
		// The cast requires the response body to be a GetInfoResp; anything else throws
		// ClassCastException.
		TASP_ASN1ObjectFactory.GetInfoResp getInfoResp = (TASP_ASN1ObjectFactory.GetInfoResp) response.getResponse();

		List<String> docHashAlgorithms = new ArrayList<String>();
		// getHashAlgorithms is iterated without a null check, so the sequence must always be
		// present, though it may be empty.
		ASN1Sequence derHashAlgs = getInfoResp.getHashAlgorithms();
		for (int i = 0; i < derHashAlgs.size(); i++) {
			// Only the algorithm OID is kept; any parameters in each AlgorithmIdentifier are
			// dropped, so re-encoding emits identifiers without parameters.
			AlgorithmIdentifier algId = AlgorithmIdentifier.getInstance(derHashAlgs.getObjectAt(i));
			docHashAlgorithms.add(algId.getAlgorithm().getId());
		}
		String evidencePolicy = null;
		if (getInfoResp.getEvidencePolicy() != null) {
			evidencePolicy = getInfoResp.getEvidencePolicy().getId();
		}

		ASN1RespStatusInfo responseStatus = getInfoResp.getResponseStatus();
		DERUTF8String derResponseText = responseStatus.getText();
		// The first code is the general TASP status, the second the GetInfo status; both are
		// narrowed to int.
		ASN1GetInfoResponse getInfoResponse = new ASN1GetInfoResponse(taspResponseStatus.getStatus().getValue().intValue(),
				responseStatus.getStatus().getValue().intValue());
		getInfoResponse.setTBSTASPResp(ts);
		getInfoResponse.setSignature(signature);
		getInfoResponse.setCerts(ASN1TASPResponse.extractCerts(signature));
		if (utf8String != null) {
			getInfoResponse.setStatusText(utf8String.getString());
		}
		if (taAuthority != null) {
			getInfoResponse.setTAAuthority(taAuthority);
		}
		if (nonce != null) {
			getInfoResponse.setNonce(nonce);
		}
		if (derResponseText != null) {
			getInfoResponse.setResponseStatusText(derResponseText.getString());
		}
		if (evidencePolicy != null) {
			getInfoResponse.setEvidencePolicy(evidencePolicy);
		}
		getInfoResponse.setVersion(version);
		getInfoResponse.setProducedAt(producedAt);
		getInfoResponse.setRequestImprint(hashAlgorithm, hashValue);
		getInfoResponse.setServerID(serverID);
		getInfoResponse.setPassWord(passWord);
		// The list is stored as built, never null after parsing, possibly empty.
		getInfoResponse.setLstSupportedAlgorithms(docHashAlgorithms);
		return getInfoResponse;
	}

	/**
	 * Class constructor
	 * 
	 * @param generalStatusCode
	 *            The general status of the response as a number.
	 * @param responseStatusCode
	 *            The status of the TASP operation as a number. E. g. GetInfo
	 *            resp code.
	 */
	public ASN1GetInfoResponse(Integer generalStatusCode, Integer responseStatusCode) {
		super(generalStatusCode);
		this.responseStatusCode = responseStatusCode;
	}

	/**
	 * @return The response code as a number.
	 */
	public Integer getResponseStatusCode() {
		return responseStatusCode;
	}

	/**
	 * @param responseStatusText
	 *            The informational text of the GetInfoResp.
	 */
	public void setResponseStatusText(String responseStatusText) {
		this.responseStatusText = responseStatusText;
	}

	/**
	 * @return The informational text of the GetInfoResp.
	 */
	public String getResponseStatusText() {
		return responseStatusText;
	}

	/**
	 * @return OID of the evidence policy considered
	 */
	public String getEvidencePolicy() {
		return evidencePolicy;
	}

	/**
	 * @param evidencePolicy
	 *            OID of the evidence policy.
	 */
	public void setEvidencePolicy(String evidencePolicy) {
		this.evidencePolicy = evidencePolicy;
	}

	/**
	 * @return List of OIDs specifying the supported algorithms used by the TASP
	 *         server.
	 */
	public List<String> getLstSupportedAlgorithms() {
		return lstSupportedAlgorithms;
	}

	/**
	 * @param lstSupportedAlgorithms
	 *            List of OIDs specifying the supported algorithms used by the
	 *            TASP server.
	 */
	public void setLstSupportedAlgorithms(List<String> lstSupportedAlgorithms) {
		this.lstSupportedAlgorithms = lstSupportedAlgorithms;
	}

	/**
	 * The DER encoded byte array representation of the GetInfo TASP response
	 */
	@Override
	public byte[] getEncoded() throws IOException, NoSuchAlgorithmException, InvalidKeyException, SignatureException {
		DERUTF8String derStatusText = null;
		if (responseStatusText != null) {
			derStatusText = new DERUTF8String(responseStatusText);
		}
		ASN1EncodableVector v = new ASN1EncodableVector();
		// lstSupportedAlgorithms must be set before encoding; a null list throws
		// NullPointerException, while an empty list encodes an empty sequence.
		for (int i = 0; i < lstSupportedAlgorithms.size(); i++) {
			v.add(new AlgorithmIdentifier(new ASN1ObjectIdentifier(lstSupportedAlgorithms.get(i))));
		}
		ASN1ObjectIdentifier derEvidencePolicy = null;
		if (evidencePolicy != null) {
			derEvidencePolicy = new ASN1ObjectIdentifier(evidencePolicy);
		}

		// responseStatusCode is unboxed, so a null code throws NullPointerException; the text
		// element is left out when null.
		ASN1RespStatusInfo rs = new ASN1RespStatusInfo(new ASN1RespStatusCode(responseStatusCode.intValue()), derStatusText);
		TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();

		TASP_ASN1ObjectFactory.GetInfoResp getInfoResp = factory.createGetInfoResp(rs, new DERSequence(v), derEvidencePolicy);
		return getEncoded(getInfoResp);
	}
}
