/**
 * Sets the package's default JAXB namespace, which a class's own namespace attribute overrides.
 */
@XmlSchema(namespace = "http://uri.etsi.org/02231/v2#")
package fraunhofer.sit.certvalidation.policy.xml;

import javax.xml.bind.annotation.XmlSchema;
