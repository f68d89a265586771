/*
 * Keeps an XML-DSig KeyValue element's mixed content unparsed, text and child elements in document
 * order. Key material is read by whoever walks the content list.
 */
package fraunhofer.sit.certvalidation.policy.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlType;

/**
 * XML-DSig KeyValue (DSAKeyValue, RSAKeyValue or another key), kept as read.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "KeyValueType", namespace = "http://www.w3.org/2000/09/xmldsig#", propOrder = { "content" })
public class KeyValueType {

	@XmlMixed
	@XmlAnyElement(lax = true)
	protected List<Object> content;

	// Creates the list on the first call, so the result is never null; changes to the returned
	// list change this object.
	public List<Object> getContent() {
		if (content == null) {
			content = new ArrayList<Object>();
		}
		return this.content;
	}
}
