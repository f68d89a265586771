/**
 * Binds this package's JAXB-mapped elements to the XML Signature namespace and qualifies locally
 * declared elements with it.
 */
@XmlSchema(namespace = "http://www.w3.org/2000/09/xmldsig#", elementFormDefault = XmlNsForm.QUALIFIED)
package fraunhofer.sit.archisoft.ticket.xml;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
