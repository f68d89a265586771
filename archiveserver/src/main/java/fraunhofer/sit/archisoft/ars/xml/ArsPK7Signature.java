/*
 * Binds a PKCS#7 signature entry. It holds an object identifier, a format text, an optional
 * algorithm block, an optional date and signer, and the required signed-data bytes, written in
 * that order with an optional Version attribute. The nested SignatureAlgorithm holds an identifier
 * and a whitespace-separated parameter list. Getters and setters only touch the fields, except
 * getVersion, which substitutes a default, and getSignatureAlgorithmParams, which creates its list
 * on demand.
 */
package fraunhofer.sit.archisoft.ars.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "arsPK7Signature", propOrder = { "oid", "signatureFormatDescription", "signatureAlgorithm",
		"signatureDate", "signer", "pk7SignedData" })
public class ArsPK7Signature extends SignatureType {

	// CollapsedStringAdapter trims the value and shrinks inner whitespace runs to one space when
	// reading, so " abc " comes back as "abc". The defaultValue is only declared for the mapping
	// and does not fill the field.
	@XmlElement(name = "OID", required = true, defaultValue = "1.2.840.113549.1.7.2")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "NMTOKEN")
	protected String oid;

	@XmlElement(name = "SignatureFormatDescription", required = true, defaultValue = "PKCS#7 Signaturcontainer nach dem PKCS #7 - RSA Cryptographic Message Syntax Standard, Version 1.5, in ASN.1 Notation (CCITT. Specification of Abstract Syntax Notation One, Recommendation X.208, 1988), DER (Distinguished Encoding Rules f\u00fcr ASN.1, ITU-T, Information Technology-ASN.1 Encoding Rules, Recommendation X.691, 1997) und Base64 (Multipurpose Internet Mail Extensions (MIME) Part One: Format of Internet Message Bodies, section 6.8, Base64 Content-Transfer-Encoding, IETF RFC 2045, 1996) kodiert.")
	protected String signatureFormatDescription;

	@XmlElement(name = "SignatureAlgorithm")
	protected SignatureAlgorithm signatureAlgorithm;

	// Optional and written in xs:dateTime form. A null value leaves the element out.
	@XmlElement(name = "SignatureDate")
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar signatureDate;

	@XmlElement(name = "Signer")
	protected String signer;

	// The required signed-data bytes, written as base64 text.
	@XmlElement(name = "PK7SignedData", required = true)
	protected byte[] pk7SignedData;

	@XmlAttribute(name = "Version")
	protected String version;

	public String getOID() {
		return oid;
	}

	public void setOID(String value) {
		this.oid = value;
	}

	public String getSignatureFormatDescription() {
		return signatureFormatDescription;
	}

	public void setSignatureFormatDescription(String value) {
		this.signatureFormatDescription = value;
	}

	public SignatureAlgorithm getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	public void setSignatureAlgorithm(SignatureAlgorithm value) {
		this.signatureAlgorithm = value;
	}

	public XMLGregorianCalendar getSignatureDate() {
		return signatureDate;
	}

	public void setSignatureDate(XMLGregorianCalendar value) {
		this.signatureDate = value;
	}

	public String getSigner() {
		return signer;
	}

	public void setSigner(String value) {
		this.signer = value;
	}

	public byte[] getPK7SignedData() {
		return pk7SignedData;
	}

	public void setPK7SignedData(byte[] value) {
		this.pk7SignedData = value;
	}

	// Returns "v1.5" while the field is null. The marshalled attribute still comes from the field,
	// so it is omitted until setVersion is called.
	public String getVersion() {
		if (version == null) {
			return "v1.5";
		} else {
			return version;
		}
	}

	public void setVersion(String value) {
		this.version = value;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "signatureAlgorithmIdentifier", "signatureAlgorithmParams" })
	public static class SignatureAlgorithm {

		@XmlElement(name = "SignatureAlgorithmIdentifier", defaultValue = "1.2.840.113549.1.1.5")
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		@XmlSchemaType(name = "NMTOKEN")
		protected String signatureAlgorithmIdentifier;

		// @XmlList writes the whole list as one element with items separated by spaces, so ["a",
		// "b"] becomes <SignatureAlgorithmParams>a b</SignatureAlgorithmParams>. An item that
		// itself contains a space splits into two items when read back.
		@XmlList
		@XmlElement(name = "SignatureAlgorithmParams")
		@XmlSchemaType(name = "NMTOKENS")
		protected List<String> signatureAlgorithmParams;

		public String getSignatureAlgorithmIdentifier() {
			return signatureAlgorithmIdentifier;
		}

		public void setSignatureAlgorithmIdentifier(String value) {
			this.signatureAlgorithmIdentifier = value;
		}

		// Creates the list on first call and returns it live. Parameters are added to the result,
		// since there is no setter.
		public List<String> getSignatureAlgorithmParams() {
			if (signatureAlgorithmParams == null)
				signatureAlgorithmParams = new ArrayList<String>();
			return this.signatureAlgorithmParams;
		}

	}

}
