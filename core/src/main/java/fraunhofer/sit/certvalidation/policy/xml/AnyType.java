/*
 * Holds an element's open content exactly as read: mixed text, child elements and undeclared
 * attributes. ExtensionType extends it, and the TSL signature is bound to it. The content list is
 * created lazily, so callers always get a list they can read or add to.
 */
package fraunhofer.sit.certvalidation.policy.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Open content of the TSL schema: any text, elements and attributes, kept as read.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AnyType", propOrder = { "content" })
@XmlSeeAlso({ ExtensionType.class })
public class AnyType {

	// With @XmlMixed and lax any-element, text is stored as String. Elements known to the JAXB
	// context become bound objects or JAXBElement, and unknown ones stay DOM Element.
	@XmlMixed
	@XmlAnyElement(lax = true)
	protected List<Object> content;
	@XmlAnyAttribute
	private Map<QName, String> otherAttributes = new HashMap<QName, String>();

	// Returns the live list and never null; an absent list is replaced by an empty one on the
	// first call.
	public List<Object> getContent() {
		if (content == null) {
			content = new ArrayList<Object>();
		}
		return this.content;
	}

	// Holds attributes the schema does not declare, keyed by qualified name; the map exists from
	// construction.
	public Map<QName, String> getOtherAttributes() {
		return otherAttributes;
	}
}
