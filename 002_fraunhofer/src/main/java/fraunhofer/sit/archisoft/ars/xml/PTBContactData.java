package fraunhofer.sit.archisoft.ars.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The contact data of an ARS data package (element Contact). No caller reads its content, so it
 * maps no child elements: they are dropped when a package is unmarshalled and marshalled again.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PTBContactData")
public class PTBContactData extends ContactType {

}
