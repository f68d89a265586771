/**
 * Puts every JAXB-mapped class in this package into one XML namespace, with namespace-qualified
 * element names.
 */
@XmlSchema(namespace = "http://www.archisafe.de/xmlschema/", elementFormDefault = XmlNsForm.QUALIFIED)
package fraunhofer.sit.archisoft.ars.xml;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
