package fraunhofer.sit.certvalidation.policy.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One TSL extension: open content plus the flag telling whether a reader must understand it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExtensionType")
public class ExtensionType extends AnyType {

	@XmlAttribute(name = "Critical", required = true)
	protected boolean critical;

	public boolean isCritical() {
		return critical;
	}
}
