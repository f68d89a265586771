/*
 * Binds one certificate entry: a format text followed by the certificate bytes, written as base64,
 * and an optional Version attribute.
 */
package fraunhofer.sit.archisoft.ars.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "arsX509CertificationData", propOrder = { "certificateFormatDescription", "x509Certificate"

})
public class ArsX509CertificationData extends SigCertificateType {

	@XmlElement(name = "CertificateFormatDescription", required = true, defaultValue = "Digitales Zertifikat nach dem X.509 Standard (ITU-T, Information technology-Open Systems Interconnection-The Directory: Public-key and attribute certificate frameworks, Recommendation X.509, 2000), in ASN.1 Notation, DER und Base64 kodiert")
	protected String certificateFormatDescription;

	// Required in the mapping, but the field starts null and the setter accepts null. Callers set
	// it before marshalling to get a complete entry.
	@XmlElement(name = "X509Certificate", required = true)
	protected byte[] x509Certificate;

	@XmlAttribute(name = "Version")
	protected String version;

	public String getCertificateFormatDescription() {
		return certificateFormatDescription;
	}

	public void setCertificateFormatDescription(String value) {
		this.certificateFormatDescription = value;
	}

	public byte[] getX509Certificate() {
		return x509Certificate;
	}

	public void setX509Certificate(byte[] value) {
		this.x509Certificate = value;
	}

	// Reports "v3" when the field is null. In that case the attribute itself is left out of the
	// XML, since JAXB reads the field.
	public String getVersion() {
		if (version == null) {
			return "v3";
		} else {
			return version;
		}
	}

	public void setVersion(String value) {
		this.version = value;
	}

}
