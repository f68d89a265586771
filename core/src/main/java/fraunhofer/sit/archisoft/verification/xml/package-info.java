/**
 * Puts the package's JAXB-mapped elements in this namespace by default, including local (nested)
 * element names.
 */
@XmlSchema(namespace = "http://www.sit.fraunhofer.de/archisoftVerificationReport/v1", elementFormDefault = XmlNsForm.QUALIFIED)
package fraunhofer.sit.archisoft.verification.xml;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
