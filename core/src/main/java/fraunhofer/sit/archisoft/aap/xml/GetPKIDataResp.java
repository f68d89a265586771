package fraunhofer.sit.archisoft.aap.xml;

import java.util.ArrayList;
import java.util.List;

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
 *         &lt;element name="Certificate" type="{http://www.w3.org/2001/XMLSchema}base64Binary" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="LDAPService" maxOccurs="unbounded" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="Host" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                   &lt;element name="Port" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *                   &lt;element name="BaseDN" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="OCSPService" maxOccurs="unbounded" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="URL" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
@XmlType(name = "", propOrder = {"certificate", "ldapService", "ocspService", "respStatus"})
@XmlRootElement(name = "GetPKIDataResp")
public class GetPKIDataResp {

	// Each Certificate element is xs:base64Binary. JAXB decodes it into the raw bytes of one
	// byte[] when reading and encodes it again when writing. The list keeps one entry per element,
	// in document order. An empty or null list writes no Certificate element, which minOccurs=0
	// permits.
	@XmlElement(name = "Certificate")
	protected List<byte[]> certificate;
	// There is no setter for this list or the other lists; they are filled through their getters.
	// propOrder names the field ldapService, while the element and the getter use LDAPService.
	@XmlElement(name = "LDAPService")
	protected List<LDAPService> ldapService;
	@XmlElement(name = "OCSPService")
	protected List<OCSPService> ocspService;
	// RespStatus comes last in propOrder, after all repeating elements, matching the schema
	// sequence.
	@XmlElement(name = "RespStatus", required = true)
	protected RespStatusInfoType respStatus;

	/**
	 * Gets the value of the certificate property.
	 * 
	 * <p>Der Aufruf dieser Methode gibt eine Live-Liste zurück, nicht einen Snapshot. Daher werden Mutationen von PUT, POST, DELETE, etc., die auf der zurückgegebenen Liste ausgeführt werden, in der Original-Sammlung verfügbar sein.
	 * 
	 * <p>
	 * Beispiel, um das Item einer Liste hinzuzufügen, welche von dieser Methode zurückgegeben wird:
	 * <pre>
	 * getCertificate().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list byte[]
	 * 
	 */
	public List<byte[]> getCertificate() {
		// The list is created on first access, so this getter never returns null. After reading a
		// message with no Certificate elements, the field can stay null until this getter runs.
		if (certificate == null) {
			certificate = new ArrayList<>();
		}
		// Returns the field itself, not a copy. Clearing it removes the certificates from this
		// response.
		return this.certificate;
	}

	/**
	 * Gets the value of the ldapService property.
	 * 
	 * <p>Der Aufruf dieser Methode gibt eine Live-Liste zurück, nicht einen Snapshot. Daher werden Mutationen von PUT, POST, DELETE, etc., die auf der zurückgegebenen Liste ausgeführt werden, in der Original-Sammlung verfügbar sein.
	 * 
	 * <p>
	 * Beispiel, um das Item einer Liste hinzuzufügen, welche von dieser Methode zurückgegeben wird:
	 * <pre>
	 * getLDAPService().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link GetPKIDataResp.LDAPService }
	 * 
	 */
	public List<LDAPService> getLDAPService() {
		// Same lazy creation as the certificate list: never null, and changes to the returned list
		// go straight into this response.
		if (ldapService == null) {
			ldapService = new ArrayList<>();
		}
		return this.ldapService;
	}

	/**
	 * Gets the value of the ocspService property.
	 * 
	 * <p>Der Aufruf dieser Methode gibt eine Live-Liste zurück, nicht einen Snapshot. Daher werden Mutationen von PUT, POST, DELETE, etc., die auf der zurückgegebenen Liste ausgeführt werden, in der Original-Sammlung verfügbar sein.
	 * 
	 * <p>
	 * Beispiel, um das Item einer Liste hinzuzufügen, welche von dieser Methode zurückgegeben wird:
	 * <pre>
	 * getOCSPService().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link GetPKIDataResp.OCSPService }
	 * 
	 */
	public List<OCSPService> getOCSPService() {
		if (ocspService == null) {
			ocspService = new ArrayList<>();
		}
		return this.ocspService;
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
	 *         &lt;element name="URL" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = "url")
	public static class OCSPService {

		/**
		 * URL is required and kept as a plain string. No URL syntax is checked here.
		 */
		@XmlElement(name = "URL", required = true)
		protected String url;

		/**
		 * Ruft den Wert der url-Eigenschaft ab.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getURL() {
			return url;
		}

		/**
		 * Legt den Wert der url-Eigenschaft fest.
		 * 
		 * @param value allowed object is {@link String }
		 * 
		 */
		public void setURL(String value) {
			this.url = value;
		}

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
	 *         &lt;element name="Host" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *         &lt;element name="Port" type="{http://www.w3.org/2001/XMLSchema}int"/>
	 *         &lt;element name="BaseDN" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {"host", "port", "baseDN"})
	public static class LDAPService {

		// Host and BaseDN are required strings, held exactly as received with no format check.
		@XmlElement(name = "Host", required = true)
		protected String host;
		// Port is a primitive int, so a missing Port element reads as 0 and marshalling always
		// writes it. The value is not narrowed to 0..65535.
		@XmlElement(name = "Port")
		protected int port;
		@XmlElement(name = "BaseDN", required = true)
		protected String baseDN;

		/**
		 * Ruft den Wert der host-Eigenschaft ab.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getHost() {
			return host;
		}

		/**
		 * Legt den Wert der host-Eigenschaft fest.
		 * 
		 * @param value allowed object is {@link String }
		 * 
		 */
		public void setHost(String value) {
			this.host = value;
		}

		/**
		 * Ruft den Wert der port-Eigenschaft ab.
		 * 
		 */
		public int getPort() {
			return port;
		}

		/**
		 * Legt den Wert der port-Eigenschaft fest.
		 * 
		 */
		public void setPort(int value) {
			this.port = value;
		}

		/**
		 * Ruft den Wert der baseDN-Eigenschaft ab.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getBaseDN() {
			return baseDN;
		}

		/**
		 * Legt den Wert der baseDN-Eigenschaft fest.
		 * 
		 * @param value allowed object is {@link String }
		 * 
		 */
		public void setBaseDN(String value) {
			this.baseDN = value;
		}

	}

}
