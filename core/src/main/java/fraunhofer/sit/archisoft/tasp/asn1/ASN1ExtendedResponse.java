package fraunhofer.sit.archisoft.tasp.asn1;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.text.ParseException;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERUTF8String;

/**
 * A generic TASP response that can be used to send user defined responses from
 * the TASP server to the client. The response name and a response value object
 * need to be defined using ASN1 DER encoding.
 */

public class ASN1ExtendedResponse extends ASN1TASPResponse {

	private String responseName;
	private ASN1Encodable responseValue;

	/**
	 * Returns a ASN1ExtendedResponse defined by a byte array input.
	 * 
	 * @param encoded
	 *            DER encoded input parameters in byte array format
	 * @return {@link ASN1ExtendedResponse}
	 * @throws IOException
	 *             In case of errors at parsing TASP response structure
	 */
	public static ASN1ExtendedResponse parseInstance(byte[] encoded) throws IOException {

		ASN1TASPResp taspResp = ASN1TASPResponse.parse(encoded);

		ASN1TBSTASPResp tbsTaspResp = taspResp.getTbsTASPResp();
		TASP_ASN1ObjectFactory.Signature signature = taspResp.getOptionalSignature();
		// The version is narrowed to an int, so larger encoded values would be truncated.
		int version = tbsTaspResp.getVersion().getValue().intValue();
		ASN1GeneralizedTime derProducedAt = tbsTaspResp.getProducedAt();
		String producedAtString = derProducedAt.getTime();
		Date producedAt = null;
		try {
			// A produced-at time that cannot be parsed is reported as an IOException.
			producedAt = derProducedAt.getDate();
		} catch (ParseException e) {
			throw new IOException("Invalid producedAt time: " + producedAtString, e);
		}

		TASP_ASN1ObjectFactory.MessageImprint requestImprint = tbsTaspResp.getRequestImprint();
		String hashAlgorithm = null;
		byte[] hashValue = null;
		// Algorithm and hash stay null together when the imprint is absent, and both are passed to
		// setRequestImprint as a pair.
		if (requestImprint != null) {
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

		ASN1TASPResponseStatus taspResponseStatus = tbsTaspResp.getStatus();
		// The status text is optional and is copied onto the response only when present.
		DERUTF8String utf8String = taspResponseStatus.getOptionalText();

		ASN1Integer derNonce = tbsTaspResp.getNonce();
		byte[] nonce = null;
		if (derNonce != null) {
			// BigInteger.toByteArray may prepend a zero sign byte, so the nonce bytes can be one
			// longer than the value's magnitude.
			nonce = derNonce.getValue().toByteArray();
		}

		DEROctetString derTAAuthority = tbsTaspResp.getTAAuthority();
		String taAuthority = null;
		if (derTAAuthority != null) {
			// The authority octets are decoded with the platform default charset, so the result
			// can differ between machines.
			taAuthority = new String(derTAAuthority.getOctets());
		}
		ASN1Response response = tbsTaspResp.getResponse();
		// The cast throws ClassCastException unless the response body is an ExtendedResp.
		TASP_ASN1ObjectFactory.ExtendedResp extendedResp = (TASP_ASN1ObjectFactory.ExtendedResp) response.getResponse();

		ASN1ObjectIdentifier derResponseName = extendedResp.getResponseName();
		String respName = derResponseName.getId();
		ASN1Encodable derResponseValue = extendedResp.getResponseValue();

		// The general status code comes from the outer TASP status, not from the extended response
		// value.
		ASN1ExtendedResponse extendedResponse = new ASN1ExtendedResponse(
				taspResponseStatus.getStatus().getValue().intValue(), respName, derResponseValue);

		extendedResponse.setTBSTASPResp(tbsTaspResp);
		extendedResponse.setSignature(signature);
		extendedResponse.setCerts(ASN1TASPResponse.extractCerts(signature));
		if (utf8String != null) {
			extendedResponse.setStatusText(utf8String.getString());
		}
		if (taAuthority != null) {
			extendedResponse.setTAAuthority(taAuthority);
		}
		if (nonce != null) {
			extendedResponse.setNonce(nonce);
		}
		extendedResponse.setVersion(version);
		extendedResponse.setProducedAt(producedAt);
		extendedResponse.setRequestImprint(hashAlgorithm, hashValue);
		extendedResponse.setServerID(serverID);
		extendedResponse.setPassWord(passWord);
		return extendedResponse;
	}

	/**
	 * Class constructor
	 * 
	 * @param generalStatusCode
	 *            The general status of the response as a number.
	 * @param responseName
	 *            TASP response name specifying the type of response
	 * @param responseValue
	 *            TASP response value object being a ASN1Encodable Java instance
	 */
	public ASN1ExtendedResponse(int generalStatusCode, String responseName, ASN1Encodable responseValue) {
		super(generalStatusCode);
		this.responseName = responseName;
		this.responseValue = responseValue;
	}

	/**
	 * @return the response name which specifies the type of response
	 */
	public String getResponseName() {
		return responseName;
	}

	/**
	 * @return the response value object being a ASN1Encodable Java instance
	 */
	public ASN1Encodable getResponseValue() {
		return responseValue;
	}

	/**
	 * @return DER encoded byte array of this TASP response.
	 */
	@Override
	public byte[] getEncoded() throws IOException, NoSuchAlgorithmException, InvalidKeyException, SignatureException {
		TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();
		// The response name must be a valid dotted OID string or the ASN1ObjectIdentifier
		// constructor throws.
		TASP_ASN1ObjectFactory.ExtendedResp extendedResp = factory.createExtendedResp(new ASN1ObjectIdentifier(responseName),
				responseValue);
		return getEncoded(extendedResp);
	}
}
