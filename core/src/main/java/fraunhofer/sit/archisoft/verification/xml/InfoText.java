/*
 * Maps an element whose only content is text to one string, which JAXB reads and writes through
 * the field.
 */
package fraunhofer.sit.archisoft.verification.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A free explanatory text in a verification report.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "value" })
@XmlRootElement(name = "InfoText")
public class InfoText {
	// Holds the element's character content, and is null until set.
	@XmlValue
	protected String value;
}
