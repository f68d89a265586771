package fraunhofer.sit.archisoft.ars.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Abstraktes Basiselement für Signaturtypen.
 * 
 * <p>Java-Klasse für SignatureType complex type.
 * 
 * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType name="SignatureType">
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignatureType")
@XmlSeeAlso({
    // Registers ArsPK7Signature as a subtype; any new signature format must be added here for JAXB
    // to unmarshal it.
    ArsPK7Signature.class
})
public abstract class SignatureType {


}
