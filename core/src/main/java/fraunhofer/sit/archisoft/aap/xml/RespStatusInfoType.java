/*
 * Named XML type for a response status, embedded as RespStatus by the response classes: a
 * StatusCode integer and an optional Text element whose body and lang attribute come from the
 * nested Text class.
 */
package fraunhofer.sit.archisoft.aap.xml;

import java.math.BigInteger;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RespStatusInfoType", propOrder = {"statusCode", "text"})
public class RespStatusInfoType {
    // BigInteger maps to xs:integer, which has no fixed size.
    @XmlElement(name = "StatusCode")
    protected BigInteger statusCode;
    @XmlElement(name = "Text")
    protected RespStatusInfoType.Text text;

    public void setStatusCode(BigInteger value) {
        this.statusCode = value;
    }

    public void setText(RespStatusInfoType.Text value) {
        this.text = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Text {
        @XmlValue
        protected String value;
        @XmlAttribute(name = "lang")
        protected String lang;

        public void setValue(String value) {
            this.value = value;
        }

        public void setLang(String value) {
            this.lang = value;
        }
    }
}
