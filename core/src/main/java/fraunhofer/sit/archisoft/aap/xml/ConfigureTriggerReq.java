package fraunhofer.sit.archisoft.aap.xml;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Klasse für anonymous complex type.
 * 
 * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;choice>
 *     &lt;element name="SimpleTrigger">
 *       &lt;complexType>
 *         &lt;complexContent>
 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *             &lt;sequence>
 *               &lt;element name="Start">
 *                 &lt;complexType>
 *                   &lt;complexContent>
 *                     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                       &lt;sequence>
 *                         &lt;element name="Hours" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
 *                         &lt;element name="Minutes" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
 *                         &lt;element name="Seconds" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
 *                       &lt;/sequence>
 *                     &lt;/restriction>
 *                   &lt;/complexContent>
 *                 &lt;/complexType>
 *               &lt;/element>
 *               &lt;element name="Interval">
 *                 &lt;complexType>
 *                   &lt;complexContent>
 *                     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                       &lt;sequence>
 *                         &lt;element name="Hours" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
 *                         &lt;element name="Minutes" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
 *                         &lt;element name="Seconds" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
 *                       &lt;/sequence>
 *                     &lt;/restriction>
 *                   &lt;/complexContent>
 *                 &lt;/complexType>
 *               &lt;/element>
 *             &lt;/sequence>
 *           &lt;/restriction>
 *         &lt;/complexContent>
 *       &lt;/complexType>
 *     &lt;/element>
 *     &lt;element name="CronTrigger">
 *       &lt;complexType>
 *         &lt;complexContent>
 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *             &lt;sequence>
 *               &lt;element name="Hours" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *               &lt;element name="Minutes" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *               &lt;element name="Seconds" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *               &lt;element name="DayOfMonth" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *               &lt;element name="Month" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *               &lt;element name="DayOfWeek" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *               &lt;element name="Year" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *             &lt;/sequence>
 *           &lt;/restriction>
 *         &lt;/complexContent>
 *       &lt;/complexType>
 *     &lt;/element>
 *   &lt;/choice>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"simpleTrigger", "cronTrigger"})
@XmlRootElement(name = "ConfigureTriggerReq")
public class ConfigureTriggerReq {

	// Mirrors the schema's choice, in which a valid request carries either SimpleTrigger or
	// CronTrigger. The two fields are independent, so nothing here keeps that rule. A caller
	// should set one field and leave the other null, and a reader should branch on which one is
	// non-null. If both are null, an empty ConfigureTriggerReq element is written, and the choice
	// in the schema does not accept that.
	@XmlElement(name = "SimpleTrigger")
	protected SimpleTrigger simpleTrigger;
	// JAXB omits a null field entirely rather than writing an empty element, so a request with
	// only a SimpleTrigger contains no CronTrigger tag at all.
	@XmlElement(name = "CronTrigger")
	protected CronTrigger cronTrigger;

	/**
	 * Ruft den Wert der simpleTrigger-Eigenschaft ab.
	 * 
	 * @return possible object is {@link ConfigureTriggerReq.SimpleTrigger }
	 * 
	 */
	public SimpleTrigger getSimpleTrigger() {
		// Returns null when the request holds a CronTrigger instead, or when no SimpleTrigger
		// element was read.
		return simpleTrigger;
	}

	/**
	 * Legt den Wert der simpleTrigger-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link ConfigureTriggerReq.SimpleTrigger }
	 * 
	 */
	public void setSimpleTrigger(SimpleTrigger value) {
		// Setting a value here does not clear cronTrigger. Callers that switch the trigger kind
		// must null the other field themselves.
		this.simpleTrigger = value;
	}

	/**
	 * Ruft den Wert der cronTrigger-Eigenschaft ab.
	 * 
	 * @return possible object is {@link ConfigureTriggerReq.CronTrigger }
	 * 
	 */
	public CronTrigger getCronTrigger() {
		return cronTrigger;
	}

	/**
	 * Legt den Wert der cronTrigger-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link ConfigureTriggerReq.CronTrigger }
	 * 
	 */
	public void setCronTrigger(CronTrigger value) {
		// This does not clear simpleTrigger. Both fields can end up set if the caller does not
		// reset the other one.
		this.cronTrigger = value;
	}

	/**
	 * <p>Klasse für anonymous complex type.
	 * 
	 * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element name="Start">
	 *           &lt;complexType>
	 *             &lt;complexContent>
	 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *                 &lt;sequence>
	 *                   &lt;element name="Hours" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
	 *                   &lt;element name="Minutes" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
	 *                   &lt;element name="Seconds" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
	 *                 &lt;/sequence>
	 *               &lt;/restriction>
	 *             &lt;/complexContent>
	 *           &lt;/complexType>
	 *         &lt;/element>
	 *         &lt;element name="Interval">
	 *           &lt;complexType>
	 *             &lt;complexContent>
	 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *                 &lt;sequence>
	 *                   &lt;element name="Hours" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
	 *                   &lt;element name="Minutes" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
	 *                   &lt;element name="Seconds" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
	 *                 &lt;/sequence>
	 *               &lt;/restriction>
	 *             &lt;/complexContent>
	 *           &lt;/complexType>
	 *         &lt;/element>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {"start", "interval"})
	public static class SimpleTrigger {

		// Holds a Start and an Interval, each split into hours, minutes and seconds. JAXB only
		// checks required = true when a Schema is attached to the marshaller or unmarshaller.
		// Without one, an unmarshalled object can still hold a null start or interval.
		@XmlElement(name = "Start", required = true)
		protected Start start;
		// Interval is a separate class from Start although it has the same shape, because each
		// comes from its own anonymous schema type. Values cannot be assigned between the two
		// types without copying the three fields.
		@XmlElement(name = "Interval", required = true)
		protected Interval interval;

		/**
		 * Ruft den Wert der start-Eigenschaft ab.
		 * 
		 * @return possible object is {@link ConfigureTriggerReq.SimpleTrigger.Start }
		 * 
		 */
		public Start getStart() {
			return start;
		}

		/**
		 * Legt den Wert der start-Eigenschaft fest.
		 * 
		 * @param value allowed object is {@link ConfigureTriggerReq.SimpleTrigger.Start }
		 * 
		 */
		public void setStart(Start value) {
			this.start = value;
		}

		/**
		 * Ruft den Wert der interval-Eigenschaft ab.
		 * 
		 * @return possible object is {@link ConfigureTriggerReq.SimpleTrigger.Interval }
		 * 
		 */
		public Interval getInterval() {
			return interval;
		}

		/**
		 * Legt den Wert der interval-Eigenschaft fest.
		 * 
		 * @param value allowed object is {@link ConfigureTriggerReq.SimpleTrigger.Interval }
		 * 
		 */
		public void setInterval(Interval value) {
			this.interval = value;
		}

		/**
		 * <p>Klasse für anonymous complex type.
		 * 
		 * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element name="Hours" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
		 *         &lt;element name="Minutes" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
		 *         &lt;element name="Seconds" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {"hours", "minutes", "seconds"})
		public static class Start {

			// The xs:nonNegativeInteger fields map to BigInteger, which accepts negative values
			// and values of any size, and the setters do no range check. Nothing ties minutes or
			// seconds to 0..59. A consumer that folds the fields into a total must cope with
			// unnormalised input: 1 h 30 min 15 s gives 3615 s, and 0 h 90 min 0 s gives 5400 s.
			@XmlElement(name = "Hours", required = true)
			protected BigInteger hours;
			@XmlElement(name = "Minutes", required = true)
			protected BigInteger minutes;
			@XmlElement(name = "Seconds", required = true)
			protected BigInteger seconds;

			/**
			 * Ruft den Wert der hours-Eigenschaft ab.
			 * 
			 * @return possible object is {@link BigInteger }
			 * 
			 */
			public BigInteger getHours() {
				// May return null for a message read without schema validation, even though the
				// element is marked required.
				return hours;
			}

			/**
			 * Legt den Wert der hours-Eigenschaft fest.
			 * 
			 * @param value allowed object is {@link BigInteger }
			 * 
			 */
			public void setHours(BigInteger value) {
				this.hours = value;
			}

			/**
			 * Ruft den Wert der minutes-Eigenschaft ab.
			 * 
			 * @return possible object is {@link BigInteger }
			 * 
			 */
			public BigInteger getMinutes() {
				return minutes;
			}

			/**
			 * Legt den Wert der minutes-Eigenschaft fest.
			 * 
			 * @param value allowed object is {@link BigInteger }
			 * 
			 */
			public void setMinutes(BigInteger value) {
				this.minutes = value;
			}

			/**
			 * Ruft den Wert der seconds-Eigenschaft ab.
			 * 
			 * @return possible object is {@link BigInteger }
			 * 
			 */
			public BigInteger getSeconds() {
				return seconds;
			}

			/**
			 * Legt den Wert der seconds-Eigenschaft fest.
			 * 
			 * @param value allowed object is {@link BigInteger }
			 * 
			 */
			public void setSeconds(BigInteger value) {
				this.seconds = value;
			}

		}

		/**
		 * <p>Klasse für anonymous complex type.
		 * 
		 * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element name="Hours" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
		 *         &lt;element name="Minutes" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
		 *         &lt;element name="Seconds" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {"hours", "minutes", "seconds"})
		public static class Interval {

			// The same rules as Start apply: BigInteger with no sign or range check in the
			// setters. All three fields may be 0, so an interval that totals zero seconds is
			// well-formed by the schema. Any check against it happens outside this class.
			@XmlElement(name = "Hours", required = true)
			protected BigInteger hours;
			@XmlElement(name = "Minutes", required = true)
			protected BigInteger minutes;
			@XmlElement(name = "Seconds", required = true)
			protected BigInteger seconds;

			/**
			 * Ruft den Wert der hours-Eigenschaft ab.
			 * 
			 * @return possible object is {@link BigInteger }
			 * 
			 */
			public BigInteger getHours() {
				// May return null for a message read without schema validation, even though the
				// element is marked required.
				return hours;
			}

			/**
			 * Legt den Wert der hours-Eigenschaft fest.
			 * 
			 * @param value allowed object is {@link BigInteger }
			 * 
			 */
			public void setHours(BigInteger value) {
				this.hours = value;
			}

			/**
			 * Ruft den Wert der minutes-Eigenschaft ab.
			 * 
			 * @return possible object is {@link BigInteger }
			 * 
			 */
			public BigInteger getMinutes() {
				return minutes;
			}

			/**
			 * Legt den Wert der minutes-Eigenschaft fest.
			 * 
			 * @param value allowed object is {@link BigInteger }
			 * 
			 */
			public void setMinutes(BigInteger value) {
				this.minutes = value;
			}

			/**
			 * Ruft den Wert der seconds-Eigenschaft ab.
			 * 
			 * @return possible object is {@link BigInteger }
			 * 
			 */
			public BigInteger getSeconds() {
				return seconds;
			}

			/**
			 * Legt den Wert der seconds-Eigenschaft fest.
			 * 
			 * @param value allowed object is {@link BigInteger }
			 * 
			 */
			public void setSeconds(BigInteger value) {
				this.seconds = value;
			}

		}

	}

	/**
	 * <p>Klasse für anonymous complex type.
	 * 
	 * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element name="Hours" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *         &lt;element name="Minutes" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *         &lt;element name="Seconds" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *         &lt;element name="DayOfMonth" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *         &lt;element name="Month" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *         &lt;element name="DayOfWeek" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *         &lt;element name="Year" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {"hours", "minutes", "seconds", "dayOfMonth", "month", "dayOfWeek", "year"})
	public static class CronTrigger {

		// Every cron field is a plain xs:string kept as text. No parsing or syntax check happens
		// here, so whatever is received is passed on unchanged. The propOrder sequence puts hours,
		// minutes, seconds, DayOfMonth, Month, DayOfWeek and then Year on output. This sequence
		// must stay aligned with the schema.
		@XmlElement(name = "Hours", required = true)
		protected String hours;
		@XmlElement(name = "Minutes", required = true)
		protected String minutes;
		@XmlElement(name = "Seconds", required = true)
		protected String seconds;
		@XmlElement(name = "DayOfMonth", required = true)
		protected String dayOfMonth;
		@XmlElement(name = "Month", required = true)
		protected String month;
		@XmlElement(name = "DayOfWeek", required = true)
		protected String dayOfWeek;
		// Year is the only optional element: it has minOccurs=0 and no required flag. A null value
		// omits the element on marshalling, and a message without Year leaves the field null. An
		// empty Year element instead reads as an empty string, not null.
		@XmlElement(name = "Year")
		protected String year;

		/**
		 * Ruft den Wert der hours-Eigenschaft ab.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getHours() {
			return hours;
		}

		/**
		 * Legt den Wert der hours-Eigenschaft fest.
		 * 
		 * @param value allowed object is {@link String }
		 * 
		 */
		public void setHours(String value) {
			this.hours = value;
		}

		/**
		 * Ruft den Wert der minutes-Eigenschaft ab.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getMinutes() {
			return minutes;
		}

		/**
		 * Legt den Wert der minutes-Eigenschaft fest.
		 * 
		 * @param value allowed object is {@link String }
		 * 
		 */
		public void setMinutes(String value) {
			this.minutes = value;
		}

		/**
		 * Ruft den Wert der seconds-Eigenschaft ab.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getSeconds() {
			return seconds;
		}

		/**
		 * Legt den Wert der seconds-Eigenschaft fest.
		 * 
		 * @param value allowed object is {@link String }
		 * 
		 */
		public void setSeconds(String value) {
			this.seconds = value;
		}

		/**
		 * Ruft den Wert der dayOfMonth-Eigenschaft ab.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getDayOfMonth() {
			return dayOfMonth;
		}

		/**
		 * Legt den Wert der dayOfMonth-Eigenschaft fest.
		 * 
		 * @param value allowed object is {@link String }
		 * 
		 */
		public void setDayOfMonth(String value) {
			this.dayOfMonth = value;
		}

		/**
		 * Ruft den Wert der month-Eigenschaft ab.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getMonth() {
			return month;
		}

		/**
		 * Legt den Wert der month-Eigenschaft fest.
		 * 
		 * @param value allowed object is {@link String }
		 * 
		 */
		public void setMonth(String value) {
			this.month = value;
		}

		/**
		 * Ruft den Wert der dayOfWeek-Eigenschaft ab.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getDayOfWeek() {
			return dayOfWeek;
		}

		/**
		 * Legt den Wert der dayOfWeek-Eigenschaft fest.
		 * 
		 * @param value allowed object is {@link String }
		 * 
		 */
		public void setDayOfWeek(String value) {
			this.dayOfWeek = value;
		}

		/**
		 * Ruft den Wert der year-Eigenschaft ab.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getYear() {
			return year;
		}

		/**
		 * Legt den Wert der year-Eigenschaft fest.
		 * 
		 * @param value allowed object is {@link String }
		 * 
		 */
		public void setYear(String value) {
			// Passing null removes the Year element from the marshalled output. It does not write
			// an empty tag.
			this.year = value;
		}

	}

}
