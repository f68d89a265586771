package fraunhofer.sit.certvalidation.policy.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * At least one service supply point should be present.
 * 
 * <p>
 * Java class for ServiceSupplyPointsType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="ServiceSupplyPointsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ServiceSupplyPoint" type="{http://uri.etsi.org/02231/v2#}TextType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceSupplyPointsType", propOrder = { "serviceSupplyPoint" })
public class ServiceSupplyPointsType {

	// Each supply point is a plain string standing for the schema's TextType. The schema requires
	// at least one, yet an empty list is accepted and then writes no ServiceSupplyPoint element.
	@XmlElement(name = "ServiceSupplyPoint", namespace = "http://uri.etsi.org/02231/v2#", required = true)
	protected List<String> serviceSupplyPoint;

	/**
	 * Gets the value of the serviceSupplyPoint property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the serviceSupplyPoint property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getServiceSupplyPoint().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link String }
	 * 
	 * 
	 */
	public List<String> getServiceSupplyPoint() {
		// Never returns null. The list is created once and reused, and entries keep document order
		// when read.
		if (serviceSupplyPoint == null) {
			serviceSupplyPoint = new ArrayList<String>();
		}
		return this.serviceSupplyPoint;
	}

}
