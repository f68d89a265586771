/*
 * Binds a repeated attribute element, each entry a text value tagged by a type attribute, to JAXB
 * classes that access their fields directly. Callers add entries through the list the getter
 * returns, which is created on first access, since there is no setter.
 */
package fraunhofer.sit.archisoft.webservice.tasp.xml;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocumentAttributesType", propOrder = {"documentAttribute"})
public class DocumentAttributesType {
    @XmlElement(name = "DocumentAttribute")
    protected List<DocumentAttributesType.DocumentAttribute> documentAttribute;

    // Returns the live list rather than a copy, so changes the caller makes are what gets
    // marshalled.
    public List<DocumentAttributesType.DocumentAttribute> getDocumentAttribute() {
        if (documentAttribute == null) {
            documentAttribute = new ArrayList<DocumentAttributesType.DocumentAttribute>();
        }
        return this.documentAttribute;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class DocumentAttribute {
        /**
         * Maps the type attribute, and is null if the attribute is absent.
         */
        @XmlAttribute(name = "type")
        protected String type;
        @XmlValue
        protected String value;

        public String getType() {
            return type;
        }

        public void setType(String value) {
            this.type = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
