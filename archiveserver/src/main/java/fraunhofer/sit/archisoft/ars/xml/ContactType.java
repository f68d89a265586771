/*
 * Abstract, empty JAXB base type. @XmlSeeAlso pulls PTBContactData into any binding context built
 * from it.
 */
package fraunhofer.sit.archisoft.ars.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContactType")
@XmlSeeAlso({ PTBContactData.class })
public abstract class ContactType {

}
