/*
 * JAXB binding for the empty IsCertificateValidationEnabledReq root element; it has no fields, so
 * the element name alone carries the request.
 */
package fraunhofer.sit.archisoft.aap.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "IsCertificateValidationEnabledReq")
public class IsCertificateValidationEnabledReq {


}
