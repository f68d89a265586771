package fraunhofer.sit.archisoft.ars.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Generisches Datenformat für die einer Signatur zugrunde liegenden
 * Zertifikate.
 * 
 * <p>Java-Klasse für SigCertificateType complex type.
 * 
 * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType name="SigCertificateType">
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SigCertificateType")
@XmlSeeAlso({
    // Lists the concrete subtype so that a JAXB context built from this abstract base can resolve
    // ArsX509CertificationData through xsi:type.
    ArsX509CertificationData.class
})
public abstract class SigCertificateType {


}
