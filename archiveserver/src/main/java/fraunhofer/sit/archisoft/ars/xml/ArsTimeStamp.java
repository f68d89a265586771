/*
 * Binds the archive timestamp entry: a format text and the raw timestamp response bytes, written
 * as base64 in that order, with an optional Version attribute.
 */
package fraunhofer.sit.archisoft.ars.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "arsTimeStamp", propOrder = { "tspFormatDescription", "tspResponse"

})
public class ArsTimeStamp extends TimeStampType {

	@XmlElement(name = "TSPFormatDescription", required = true, defaultValue = "Initialer Archivzeitstempel nach dem IETF Zeitstempelprotokoll (IETF RFC 3161-Internet X.509 Public Key Infrastructure Time-Stamp Protocol-TSP, 2001) in ASN.1 Notation, DER und Base64 kodiert")
	protected String tspFormatDescription;

	@XmlElement(name = "TSPResponse", required = true)
	protected byte[] tspResponse;

	@XmlAttribute(name = "Version")
	protected String version;

	public String getTSPFormatDescription() {
		return tspFormatDescription;
	}

	public void setTSPFormatDescription(String value) {
		this.tspFormatDescription = value;
	}

	public byte[] getTSPResponse() {
		return tspResponse;
	}

	public void setTSPResponse(byte[] value) {
		this.tspResponse = value;
	}

	// Falls back to "v1" when no version is set. Marshalling reads the field, so in that case the
	// attribute is omitted rather than written as v1.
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
