package fraunhofer.sit.certvalidation.policy.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ServiceHistoryType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="ServiceHistoryType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://uri.etsi.org/02231/v2#}ServiceHistoryInstance" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceHistoryType", propOrder = { "serviceHistoryInstance" })
public class ServiceHistoryType {

	// Unlike most lists here, this one is optional: minOccurs is 0 and there is no required flag.
	// An empty history is therefore valid and writes no ServiceHistoryInstance element.
	@XmlElement(name = "ServiceHistoryInstance", namespace = "http://uri.etsi.org/02231/v2#")
	protected List<ServiceHistoryInstanceType> serviceHistoryInstance;

	/**
	 * Gets the value of the serviceHistoryInstance property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the serviceHistoryInstance property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getServiceHistoryInstance().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ServiceHistoryInstanceType }
	 * 
	 * 
	 */
	public List<ServiceHistoryInstanceType> getServiceHistoryInstance() {
		// The list is created on demand, so an object read from a document without history still
		// returns an empty list rather than null. Instances keep the order they had in the
		// document.
		if (serviceHistoryInstance == null) {
			serviceHistoryInstance = new ArrayList<ServiceHistoryInstanceType>();
		}
		return this.serviceHistoryInstance;
	}

}
