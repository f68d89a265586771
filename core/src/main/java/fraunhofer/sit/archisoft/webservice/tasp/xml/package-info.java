/**
 * Puts this package's JAXB elements and types in one qualified namespace, unless a class or field
 * names its own.
 */
@XmlSchema(namespace = "http://www.sit.fraunhofer.de/tasp/v1", elementFormDefault = XmlNsForm.QUALIFIED)
package fraunhofer.sit.archisoft.webservice.tasp.xml;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
