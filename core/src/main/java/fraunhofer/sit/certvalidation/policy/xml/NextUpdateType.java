package fraunhofer.sit.certvalidation.policy.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Time of the next TSL issue; an empty element (no dateTime) means the TSL is closed.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NextUpdateType", propOrder = { "dateTime" })
public class NextUpdateType {

	@XmlElement(namespace = "http://uri.etsi.org/02231/v2#")
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar dateTime;

	public XMLGregorianCalendar getDateTime() {
		return dateTime;
	}
}
