package fraunhofer.sit.archisoft.ars.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Abstraktes Basiselement für Zeitstempeltypen.
 * 
 * <p>Java-Klasse für TimeStampType complex type.
 * 
 * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType name="TimeStampType">
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TimeStampType")
@XmlSeeAlso({
    // ArsTimeStamp must be listed here, because the abstract base has no fields of its own and
    // cannot be instantiated.
    ArsTimeStamp.class
})
public abstract class TimeStampType {


}
