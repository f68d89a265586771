package fraunhofer.sit.archisoft.aap.xml;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 *       &lt;attribute name="redundance" use="required" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "GetCurrentHashAlgorithmReq")
public class GetCurrentHashAlgorithmReq {

	/**
	 * redundance is a required XML attribute, not a child element. BigInteger admits negative
	 * values although the schema type is nonNegativeInteger, and the setter does not check. A null
	 * value is simply left out of the output.
	 */
	@XmlAttribute(required = true)
	protected BigInteger redundance;

	/**
	 * Ruft den Wert der redundance-Eigenschaft ab.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getRedundance() {
		return redundance;
	}

	/**
	 * Legt den Wert der redundance-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link BigInteger }
	 * 
	 */
	public void setRedundance(BigInteger value) {
		this.redundance = value;
	}

}
