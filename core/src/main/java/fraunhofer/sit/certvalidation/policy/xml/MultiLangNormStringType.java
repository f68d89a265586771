/*
 * Binds a text value together with its required xml:lang attribute. The element's own text fills
 * value and the XML-namespace attribute fills lang; both are read through getters.
 */
package fraunhofer.sit.certvalidation.policy.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A normalized string with its language (xml:lang), e.g. one name of an InternationalNamesType.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MultiLangNormStringType", propOrder = { "value" })
public class MultiLangNormStringType {

	// Holds the element text as a plain String, with no adapter applied to it here.
	@XmlValue
	protected String value;
	@XmlAttribute(name = "lang", namespace = "http://www.w3.org/XML/1998/namespace", required = true)
	protected String lang;

	public String getValue() {
		return value;
	}

	public String getLang() {
		return lang;
	}
}
