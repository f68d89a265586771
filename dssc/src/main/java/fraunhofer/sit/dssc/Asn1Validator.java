package fraunhofer.sit.dssc;

import fraunhofer.sit.dssc.exception.DsscException;
import fraunhofer.sit.dssc.mapping.XmlAsn1Mapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Provider;
import java.security.SignatureException;
import java.util.Collection;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * {@link Validator} over a DER encoded security suitability policy: a TBSPolicy, bare or as the
 * encapsulated content of a CMS SignedData. The policy is converted to XML with
 * {@link XmlAsn1Mapper} and answered like an XML policy (see {@link XmlValidator}).
 * <p>
 * If the signature is to be verified, the policy must be a CMS SignedData whose every signer
 * verifies with the certificate the SignedData holds for it (no trust anchor is configured).
 */
public class Asn1Validator extends XmlValidator {

	private static final Provider BC = new BouncyCastleProvider();

	/**
	 * @param policy DER encoded policy; the stream is read to its end and closed
	 * @param verifySignature true if the CMS signature of the policy must be valid
	 */
	public Asn1Validator(InputStream policy, boolean verifySignature)
			throws IOException, DsscException, SignatureException {
		this(readAll(policy), verifySignature);
	}

	/**
	 * @param policy DER encoded policy
	 * @param verifySignature true if the CMS signature of the policy must be valid
	 */
	public Asn1Validator(byte[] policy, boolean verifySignature)
			throws IOException, DsscException, SignatureException {
		super(new ByteArrayInputStream(toXML(policy, verifySignature)), false);
	}

	private static byte[] toXML(byte[] policy, boolean verifySignature)
			throws IOException, DsscException, SignatureException {
		if (verifySignature)
			verifySignature(policy);
		byte[] xml;
		try {
			xml = new XmlAsn1Mapper().toXML(policy);
		} catch (RuntimeException e) {
			throw new DsscException("DSSC policy rejected: " + e, e);
		}
		if (xml == null)
			throw new DsscException("DSSC policy rejected: it cannot be converted.");
		return xml;
	}

	private static void verifySignature(byte[] policy) throws SignatureException {
		CMSSignedData signedData;
		try {
			signedData = new CMSSignedData(policy);
		} catch (Exception e) {
			throw new SignatureException("The DSSC policy is not signed.", e);
		}
		Collection<SignerInformation> signers = signedData.getSignerInfos().getSigners();
		if (signers.isEmpty())
			throw new SignatureException("The DSSC policy has no signer.");
		for (SignerInformation signer : signers) {
			@SuppressWarnings("unchecked")
			Collection<X509CertificateHolder> certs = signedData.getCertificates().getMatches(
					signer.getSID());
			if (certs.isEmpty())
				throw new SignatureException("The signer certificate is missing in the DSSC policy.");
			boolean valid;
			try {
				valid = signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC)
						.build(certs.iterator().next()));
			} catch (Exception e) {
				throw new SignatureException("The signature of the DSSC policy cannot be verified: " + e, e);
			}
			if (!valid)
				throw new SignatureException("The signature of the DSSC policy is not valid.");
		}
	}
}
