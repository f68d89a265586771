package fraunhofer.sit.archisoft.aap.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Klasse für anonymous complex type.
 * 
 * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="HashAlgorithm" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                   &lt;element name="ObjectIdentifier" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *                   &lt;element name="URI" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element ref="RespStatus"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"hashAlgorithm", "respStatus"})
@XmlRootElement(name = "GetCurrentHashAlgorithmResp")
public class GetCurrentHashAlgorithmResp {

	// HashAlgorithm is optional (minOccurs=0). Null means the element is absent, and marshalling
	// then writes only RespStatus. Readers must check for null before using it.
	@XmlElement(name = "HashAlgorithm")
	protected HashAlgorithm hashAlgorithm;
	// propOrder puts RespStatus after HashAlgorithm, matching the schema sequence. Swapping the
	// entries in propOrder changes the element order in the XML, and schema validation then fails.
	@XmlElement(name = "RespStatus", required = true)
	protected RespStatusInfoType respStatus;

	/**
	 * Ruft den Wert der hashAlgorithm-Eigenschaft ab.
	 * 
	 * @return possible object is {@link GetCurrentHashAlgorithmResp.HashAlgorithm }
	 * 
	 */
	public HashAlgorithm getHashAlgorithm() {
		// May return null. No default object is created here, unlike the list getters that create
		// their list on first access.
		return hashAlgorithm;
	}

	/**
	 * Legt den Wert der hashAlgorithm-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link GetCurrentHashAlgorithmResp.HashAlgorithm }
	 * 
	 */
	public void setHashAlgorithm(HashAlgorithm value) {
		this.hashAlgorithm = value;
	}

	/**
	 * Ruft den Wert der respStatus-Eigenschaft ab.
	 * 
	 * @return possible object is {@link RespStatusInfoType }
	 * 
	 */
	public RespStatusInfoType getRespStatus() {
		return respStatus;
	}

	/**
	 * Legt den Wert der respStatus-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link RespStatusInfoType }
	 * 
	 */
	public void setRespStatus(RespStatusInfoType value) {
		this.respStatus = value;
	}

	/**
	 * <p>Klasse für anonymous complex type.
	 * 
	 * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *         &lt;element name="ObjectIdentifier" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
	 *         &lt;element name="URI" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {"name", "objectIdentifier", "uri"})
	public static class HashAlgorithm {

		// Name is the only required field of the algorithm. ObjectIdentifier and URI are both
		// optional, so either, both or neither may be null.
		@XmlElement(name = "Name", required = true)
		protected String name;
		@XmlElement(name = "ObjectIdentifier")
		protected String objectIdentifier;
		// The element is named URI and the accessors are getURI and setURI, while the field is
		// uri. propOrder must name the field, uri, not the element or the accessor.
		@XmlElement(name = "URI")
		protected String uri;

		/**
		 * Ruft den Wert der name-Eigenschaft ab.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getName() {
			return name;
		}

		/**
		 * Legt den Wert der name-Eigenschaft fest.
		 * 
		 * @param value allowed object is {@link String }
		 * 
		 */
		public void setName(String value) {
			this.name = value;
		}

		/**
		 * Ruft den Wert der objectIdentifier-Eigenschaft ab.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getObjectIdentifier() {
			return objectIdentifier;
		}

		/**
		 * Legt den Wert der objectIdentifier-Eigenschaft fest.
		 * 
		 * @param value allowed object is {@link String }
		 * 
		 */
		public void setObjectIdentifier(String value) {
			this.objectIdentifier = value;
		}

		/**
		 * Ruft den Wert der uri-Eigenschaft ab.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getURI() {
			return uri;
		}

		/**
		 * Legt den Wert der uri-Eigenschaft fest.
		 * 
		 * @param value allowed object is {@link String }
		 * 
		 */
		public void setURI(String value) {
			this.uri = value;
		}

	}

}
