package fraunhofer.sit.archisoft.aap.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 *         &lt;element name="Role" maxOccurs="unbounded" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="Permission" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
 *                 &lt;/sequence>
 *                 &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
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
@XmlType(name = "", propOrder = {"role", "respStatus"})
@XmlRootElement(name = "GetRolesResp")
public class GetRolesResp {

	// Zero or more roles. getRole creates the list when needed, so a response without Role
	// elements yields an empty list rather than null.
	@XmlElement(name = "Role")
	protected List<Role> role;
	@XmlElement(name = "RespStatus", required = true)
	protected RespStatusInfoType respStatus;

	/**
	 * Gets the value of the role property.
	 * 
	 * <p>Der Aufruf dieser Methode gibt eine Live-Liste zurück, nicht einen Snapshot. Daher werden Mutationen von PUT, POST, DELETE, etc., die auf der zurückgegebenen Liste ausgeführt werden, in der Original-Sammlung verfügbar sein.
	 * 
	 * <p>
	 * Beispiel, um das Item einer Liste hinzuzufügen, welche von dieser Methode zurückgegeben wird:
	 * <pre>
	 * getRole().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link GetRolesResp.Role }
	 * 
	 */
	public List<Role> getRole() {
		// Lazy creation keeps getRole from ever returning null. The returned list is the live
		// field, so any list added there is marshalled with this response.
		if (role == null) {
			role = new ArrayList<>();
		}
		return this.role;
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
	 *         &lt;element name="Permission" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
	 *       &lt;/sequence>
	 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = "permission")
	public static class Role {

		/**
		 * Permission has no minOccurs in the schema, so it defaults to 1 and each Role should
		 * carry at least one Permission. The list created on first access starts empty, and
		 * nothing here enforces that minimum. A Role marshalled with an empty list has no
		 * Permission and fails schema validation.
		 */
		@XmlElement(name = "Permission", required = true)
		protected List<String> permission;
		/**
		 * name is an XML attribute on Role, not a child element. That is why it does not appear in
		 * propOrder, which lists only elements.
		 */
		@XmlAttribute(required = true)
		protected String name;

		/**
		 * Gets the value of the permission property.
		 * 
		 * <p>Der Aufruf dieser Methode gibt eine Live-Liste zurück, nicht einen Snapshot. Daher werden Mutationen von PUT, POST, DELETE, etc., die auf der zurückgegebenen Liste ausgeführt werden, in der Original-Sammlung verfügbar sein.
		 * 
		 * <p>
		 * Beispiel, um das Item einer Liste hinzuzufügen, welche von dieser Methode zurückgegeben wird:
		 * <pre>
		 * getPermission().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list {@link String }
		 * 
		 */
		public List<String> getPermission() {
			if (permission == null) {
				permission = new ArrayList<>();
			}
			return this.permission;
		}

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

	}

}
