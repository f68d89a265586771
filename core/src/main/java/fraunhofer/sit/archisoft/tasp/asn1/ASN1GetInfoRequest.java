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

/**
 * GetInfo TASP request that can be used to gain information about the TASP
 * Server. Like hash algorithms accepted, or evidence policy.
 */
public class ASN1GetInfoRequest extends ASN1TASPRequest {
	private Date policyDate;

	/**
	 * Returns a ASN1GetInfoRequest defined by the byte array input.
	 * 
	 * @param encoded
	 *            DER encoded input parameters in byte array format
	 * @return {@link ASN1GetInfoRequest}
	 * @throws IOException
	 *             In case of errors at parsing TASP request structure
	 */
	public static ASN1GetInfoRequest parseInstance(byte[] encoded) throws IOException {
		ASN1TASPReq taspReq = parse(encoded);
		ASN1TBSTASPReq tbsTaspReq = taspReq.getTBSTASPReq();
		TASP_ASN1ObjectFactory.Signature signature = taspReq.getOptionalSignature();

		// Autoboxed into Integer and passed to setVersion.
		Integer version = tbsTaspReq.getVersion().getValue().intValue();

		Date producedAt = null;

		try {
			producedAt = tbsTaspReq.getProducedAt().getDate();
		} catch (ParseException e) {
			throw new IOException("Unable to parse producedAt time of TASP request", e);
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
		// getSignResponse must be present; a missing flag throws NullPointerException here.
		Boolean signResponse = tbsTaspReq.getSignResponse().isTrue();
		DERUTF8String derRole = tbsTaspReq.getRole();
		String role = null;
		if (derRole != null) {
			role = derRole.getString();
		}

		ASN1Integer derNonce = tbsTaspReq.getNonce();
		byte[] nonce = null;
		if (derNonce != null) {
			nonce = derNonce.getValue().toByteArray();
		}

		TASP_ASN1ObjectFactory.GetInfoReq getInfoReq = (TASP_ASN1ObjectFactory.GetInfoReq) tbsTaspReq.getRequest();
		// Stays null if the policy date is absent or cannot be parsed; a parse error is only
		// printed.
		Date policyDate = null;
		if (getInfoReq.getPolicyDate() != null) {
			try {
				policyDate = getInfoReq.getPolicyDate().getDate();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		ASN1GetInfoRequest getInfoRequest = new ASN1GetInfoRequest();
		getInfoRequest.setTBSTASPReq(tbsTaspReq);
		getInfoRequest.setSignature(signature);
		getInfoRequest.setCerts(ASN1TASPRequest.extractCerts(signature));
		if (role != null) {
			getInfoRequest.setRole(role);
		}
		if (nonce != null) {
			getInfoRequest.setNonce(nonce);
		}

		getInfoRequest.setVersion(version);
		getInfoRequest.setProducedAt(producedAt);
		getInfoRequest.signResponse(signResponse);
		getInfoRequest.setExtension(lstExtension);
		getInfoRequest.setHashAlgorithm(hashAlgorithm);
		getInfoRequest.setUserID(userID);
		getInfoRequest.setPassWord(passWord);
		// The policy date is set only when one was decoded, so an absent date leaves the field
		// null.
		if (policyDate != null) {
			getInfoRequest.setPolicyDate(policyDate);
		}
		return getInfoRequest;
	}

	/**
	 * Returns the policy date set for this request.
	 * 
	 * @return Date of the policy to be considered
	 */
	public Date getPolicyDate() {
		return policyDate;
	}

	/**
	 * Set the policy date to be considered.
	 * 
	 * @param policyDate
	 *            Date of the policy. By setting this attribute a specific point
	 *            in time can be considered.
	 */
	public void setPolicyDate(Date policyDate) {
		this.policyDate = policyDate;
	}

	/**
	 * The DER encoded byte array of the GetInfo TASP request.
	 */
	public byte[] getEncoded() throws IOException, SignatureException, InvalidKeyException, NoSuchAlgorithmException {
		// A null policy date produces a GetInfoReq without that element rather than an encoded
		// placeholder.
		ASN1GeneralizedTime derPolicyDate = null;
		if (policyDate != null) {
			// ASN1GeneralizedTime built from a Date keeps the instant, so a round trip through
			// parseInstance yields the same point in time if parsing succeeds.
			derPolicyDate = new ASN1GeneralizedTime(policyDate);
		}

		TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();
		TASP_ASN1ObjectFactory.GetInfoReq getInfoReq = factory.createGetInfoReq(derPolicyDate);
		return getEncoded(getInfoReq);
	}
}
