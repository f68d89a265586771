/*
 * JAXB registry for the ticket package: each factory method returns a new, empty instance of one
 * binding class, covering Ticket, its four nested types and AddressType.
 */
package fraunhofer.sit.archisoft.ticket.xml;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public ObjectFactory() {
	}

	public Ticket createTicket() {
		return new Ticket();
	}

	public Ticket.Product createTicketProduct() {
		return new Ticket.Product();
	}

	public Ticket.Manufacturer createTicketManufacturer() {
		return new Ticket.Manufacturer();
	}

	public Ticket.Licensor createTicketLicensor() {
		return new Ticket.Licensor();
	}

	public Ticket.Customer createTicketCustomer() {
		return new Ticket.Customer();
	}

	public AddressType createAddressType() {
		return new AddressType();
	}

}
