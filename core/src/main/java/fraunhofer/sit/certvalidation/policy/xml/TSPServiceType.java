/*
 * Binds one trust service: its required current information and an optional history, both exposed
 * through getters.
 */
package fraunhofer.sit.certvalidation.policy.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One trust service of a provider: its current information and, optionally, its history.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TSPServiceType", propOrder = { "serviceInformation", "serviceHistory" })
public class TSPServiceType {

	@XmlElement(name = "ServiceInformation", namespace = "http://uri.etsi.org/02231/v2#", required = true)
	protected TSPServiceInformationType serviceInformation;
	// Null when the list gives no history for this service, so callers check it before walking
	// past states.
	@XmlElement(name = "ServiceHistory", namespace = "http://uri.etsi.org/02231/v2#")
	protected ServiceHistoryType serviceHistory;

	public TSPServiceInformationType getServiceInformation() {
		return serviceInformation;
	}

	// Returns the history as read, possibly null.
	public ServiceHistoryType getServiceHistory() {
		return serviceHistory;
	}
}
