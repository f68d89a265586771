/*
 * JAXB binding of the Ticket root element: an identifier, a description, product and party blocks,
 * issue and expiration date-times, an optional Amount or Volume count and a trailing element slot,
 * written in that order. The nested Product, Manufacturer, Licensor and Customer classes are
 * static, so JAXB can create them without an enclosing Ticket instance. The three party classes
 * reuse AddressType for their address. Field access means marshalling reads the fields directly,
 * whatever accessors exist.
 */
package fraunhofer.sit.archisoft.ticket.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

import org.w3c.dom.Element;

/**
 * Licence ticket. The enveloped XML signature over the element with this Id is kept as the DOM
 * element it was read as; the signature is checked on the DOM, not here.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "ticketID", "description", "product", "manufacturer", "licensor", "customer",
		"issueDate", "expiration", "amount", "volume", "signature" })
@XmlRootElement(name = "Ticket")
public class Ticket {

	@XmlElement(name = "TicketID")
	protected String ticketID;
	@XmlElement(name = "Description")
	protected String description;
	@XmlElement(name = "Product")
	protected Ticket.Product product;
	@XmlElement(name = "Manufacturer")
	protected Ticket.Manufacturer manufacturer;
	@XmlElement(name = "Licensor")
	protected Ticket.Licensor licensor;
	@XmlElement(name = "Customer")
	protected Ticket.Customer customer;
	// Mapped to xs:dateTime, so the value keeps the date, the time and any time-zone offset
	// written in the XML.
	@XmlElement(name = "IssueDate")
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar issueDate;
	@XmlElement(name = "Expiration")
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar expiration;
	/**
	 * Set only for an amount licence.
	 */
	@XmlElement(name = "Amount")
	protected Integer amount;
	/**
	 * Set only for a volume licence.
	 */
	@XmlElement(name = "Volume")
	protected Long volume;
	// Last in propOrder, so this slot follows Volume; it takes an element that no named field
	// matches, whatever its name.
	@XmlAnyElement
	protected Element signature;
	// XmlID makes this value the ticket's document-unique identifier, so other bound objects can
	// point to the ticket through XmlIDREF.
	@XmlAttribute(name = "Id")
	@XmlID
	protected String id;

	public void setTicketID(String value) {
		this.ticketID = value;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public void setProduct(Ticket.Product value) {
		this.product = value;
	}

	public void setManufacturer(Ticket.Manufacturer value) {
		this.manufacturer = value;
	}

	public void setLicensor(Ticket.Licensor value) {
		this.licensor = value;
	}

	public void setCustomer(Ticket.Customer value) {
		this.customer = value;
	}

	public XMLGregorianCalendar getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(XMLGregorianCalendar value) {
		this.issueDate = value;
	}

	public XMLGregorianCalendar getExpiration() {
		return expiration;
	}

	public void setExpiration(XMLGregorianCalendar value) {
		this.expiration = value;
	}

	// Null when the Amount element is absent; the boxed type keeps that case apart from an
	// explicit 0.
	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer value) {
		this.amount = value;
	}

	// Long allows volumes above Integer.MAX_VALUE (2147483647); null means the element was absent.
	public Long getVolume() {
		return volume;
	}

	public void setVolume(Long value) {
		this.volume = value;
	}

	public void setSignature(Element value) {
		this.signature = value;
	}

	public void setId(String value) {
		this.id = value;
	}

	// Name and version of the licensed product, written as Name then Version.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "name", "version" })
	public static class Product {

		@XmlElement(name = "Name")
		protected String name;
		@XmlElement(name = "Version")
		protected String version;

		public void setName(String value) {
			this.name = value;
		}

		public void setVersion(String value) {
			this.version = value;
		}
	}

	// Manufacturer and Licensor bind the same Name-then-Address shape but are separate types, one
	// for each element of the ticket.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "name", "address" })
	public static class Manufacturer {

		@XmlElement(name = "Name")
		protected String name;
		@XmlElement(name = "Address")
		protected AddressType address;

		public void setName(String value) {
			this.name = value;
		}

		public void setAddress(AddressType value) {
			this.address = value;
		}
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "name", "address" })
	public static class Licensor {

		@XmlElement(name = "Name")
		protected String name;
		@XmlElement(name = "Address")
		protected AddressType address;

		public void setName(String value) {
			this.name = value;
		}

		public void setAddress(AddressType value) {
			this.address = value;
		}
	}

	// Customer adds CustomerID between Name and Address; propOrder fixes that order on output.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "name", "customerID", "address" })
	public static class Customer {

		@XmlElement(name = "Name")
		protected String name;
		@XmlElement(name = "CustomerID")
		protected String customerID;
		@XmlElement(name = "Address")
		protected AddressType address;

		public void setName(String value) {
			this.name = value;
		}

		public void setCustomerID(String value) {
			this.customerID = value;
		}

		public void setAddress(AddressType value) {
			this.address = value;
		}
	}

}
