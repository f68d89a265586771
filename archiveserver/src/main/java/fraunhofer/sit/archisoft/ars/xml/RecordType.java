package fraunhofer.sit.archisoft.ars.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Abstrakter Basistyp für einen Akteneintrag.
 * 
 * <p>Java-Klasse für RecordType complex type.
 * 
 * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType name="RecordType">
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RecordType")
@XmlSeeAlso({
    // XmlSeeAlso pulls PTBRecord into any JAXB context built from this abstract type, so an
    // xsi:type on an element can resolve to it when unmarshalling.
    PTBRecord.class
})
public abstract class RecordType {


}
