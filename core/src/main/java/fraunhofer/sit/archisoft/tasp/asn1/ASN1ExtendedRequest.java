package fraunhofer.sit.archisoft.tasp.asn1;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * A generic TASP request that can be used to send user defined requests to the
 * TASP server. The request name and a request value object need to be defined
 * using ASN1 DER encoding.
 */

public class ASN1ExtendedRequest extends ASN1TASPRequest {
	private String requestName;
	private ASN1Encodable requestValue;

	/**
	 * Returns a ASN1ExtendedRequest defined by a byte array input.
	 * 
	 * @param encoded
	 *            DER encoded input parameters in byte array format
	 * @return {@link ASN1ExtendedRequest}
	 * @throws IOException
	 *             In case of errors at parsing TASP request structure
	 */
	public static ASN1ExtendedRequest parseInstance(byte[] encoded) throws IOException {
		ASN1TASPReq taspReq = parse(encoded);

		ASN1TBSTASPReq tbsTaspReq = taspReq.getTBSTASPReq();
		TASP_ASN1ObjectFactory.Signature signature = taspReq.getOptionalSignature();

		// The version is narrowed to an int; a value outside the int range would be truncated by
		// intValue.
		int version = tbsTaspReq.getVersion().getValue().intValue();
		String producedAtString = tbsTaspReq.getProducedAt().getTime();
		Date producedAt = null;
		// The GeneralizedTime is read with its full syntax, fractional seconds included.
		try {
			// A parse failure is reported as an IOException, like other errors in the request
			// structure.
			producedAt = tbsTaspReq.getProducedAt().getDate();
		} catch (ParseException e) {
			throw new IOException("Invalid producedAt time: " + producedAtString, e);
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
		// getSignResponse is dereferenced without a null check, so the decoded structure must
		// always carry this flag.
		boolean signResponse = tbsTaspReq.getSignResponse().isTrue();
		DERUTF8String derRole = tbsTaspReq.getRole();
		String role = null;
		if (derRole != null) {
			role = derRole.getString();
		}

		ASN1Integer derNonce = tbsTaspReq.getNonce();
		byte[] nonce = null;
		if (derNonce != null) {
			// toByteArray yields the two's-complement form, so a nonce whose top bit is set gains
			// a leading zero byte, e.g. 0x80 becomes {0x00, 0x80}.
			nonce = derNonce.getValue().toByteArray();
		}

		// The cast throws ClassCastException if the request body is not an ExtendedReq, so this
		// parser only fits extended requests.
		TASP_ASN1ObjectFactory.ExtendedReq extendedReq = (TASP_ASN1ObjectFactory.ExtendedReq) tbsTaspReq.getRequest();

		ASN1ObjectIdentifier derRequestName = extendedReq.getRequestName();
		String reqName = derRequestName.getId();
		ASN1Encodable derRequestValue = extendedReq.getRequestValue();

		ASN1ExtendedRequest extendedRequest = new ASN1ExtendedRequest(reqName, derRequestValue);
		// The decoded to-be-signed structure and signature are kept alongside the individual
		// fields set below.
		extendedRequest.setTBSTASPReq(tbsTaspReq);
		extendedRequest.setSignature(signature);
		extendedRequest.setCerts(ASN1TASPRequest.extractCerts(signature));
		// Nonce and role are only set when present, leaving any default of the base class
		// untouched otherwise.
		if (nonce != null) {
			extendedRequest.setNonce(nonce);
		}
		if (role != null) {
			extendedRequest.setRole(role);
		}
		extendedRequest.setVersion(version);
		extendedRequest.setProducedAt(producedAt);
		extendedRequest.signResponse(signResponse);
		extendedRequest.setExtension(lstExtension);
		extendedRequest.setHashAlgorithm(hashAlgorithm);
		extendedRequest.setUserID(userID);
		extendedRequest.setPassWord(passWord);
		return extendedRequest;
	}

	/**
	 * Class constructor
	 * 
	 * @param requestName
	 *            TASP request name specifying the type of request
	 * @param requestValue
	 *            TASP request value object being a ASN1Encodable Java instance
	 */
	public ASN1ExtendedRequest(String requestName, ASN1Encodable requestValue) {
		this.requestName = requestName;
		this.requestValue = requestValue;
	}

	/**
	 * @return the request name which specifies the type of request
	 */
	public String getRequestName() {
		return requestName;
	}

	/**
	 * @return the request value object being a ASN1Encodable Java instance
	 */
	public ASN1Encodable getRequestValue() {
		return requestValue;
	}

	/**
	 * @return DER encoded byte array of this TASP request
	 */
	public byte[] getEncoded() throws IOException, SignatureException, InvalidKeyException, NoSuchAlgorithmException {

		TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();
		// The request name must be a well-formed dotted OID string, otherwise the
		// ASN1ObjectIdentifier constructor throws IllegalArgumentException.
		TASP_ASN1ObjectFactory.ExtendedReq extendedReq = factory.createExtendedReq(new ASN1ObjectIdentifier(requestName), requestValue);
		return getEncoded(extendedReq);
	}

}
