package fraunhofer.sit.archisoft.ars.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Abstraktes Basiselement für Statustypen die bei der Validierung
 * entstehen.
 * 
 * <p>Java-Klasse für SigStatusType complex type.
 * 
 * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType name="SigStatusType">
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SigStatusType")
@XmlSeeAlso({
    // Without this reference, JAXB could not create ArsOCSPResponseData instances for status
    // elements typed as this abstract base.
    ArsOCSPResponseData.class
})
public abstract class SigStatusType {


}
