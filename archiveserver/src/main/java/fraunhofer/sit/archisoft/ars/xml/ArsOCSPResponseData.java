/*
 * Binds a status response entry: a format text plus the raw response bytes, written as base64,
 * with an optional Version attribute whose getter falls back to a default.
 */
package fraunhofer.sit.archisoft.ars.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "arsOCSPResponseData", propOrder = { "ocspFormatDescription", "ocspResponseData"

})
public class ArsOCSPResponseData extends SigStatusType {

	@XmlElement(required = true, defaultValue = "Antwort auf eine Signaturstatusanfrage nach dem IETF OCSP Standard (IETF RFC 2560-X.509 Internet Public Key Infrastructure Online Certificate Status Protocol-OCSP, 1999) in ASN.1 Notation, DER und Base64 kodiert")
	protected String ocspFormatDescription;

	@XmlElement(required = true)
	protected byte[] ocspResponseData;

	@XmlAttribute(name = "Version")
	protected String version;

	public String getOcspFormatDescription() {
		return ocspFormatDescription;
	}

	public void setOcspFormatDescription(String value) {
		this.ocspFormatDescription = value;
	}

	public byte[] getOcspResponseData() {
		return ocspResponseData;
	}

	public void setOcspResponseData(byte[] value) {
		this.ocspResponseData = value;
	}

	// Returns "v1" while the field is null. Because JAXB reads the field, a null version is left
	// out of the XML even though this getter reports v1.
	public String getVersion() {
		if (version == null) {
			return "v1";
		} else {
			return version;
		}
	}

	public void setVersion(String value) {
		this.version = value;
	}

}
