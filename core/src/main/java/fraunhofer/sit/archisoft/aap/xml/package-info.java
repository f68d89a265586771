/**
 * Sets the XML namespace for this package's JAXB mappings and namespace-qualifies local elements.
 */
@XmlSchema(namespace = "http://www.sit.fraunhofer.de/aap/v1", elementFormDefault = XmlNsForm.QUALIFIED)
package fraunhofer.sit.archisoft.aap.xml;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
