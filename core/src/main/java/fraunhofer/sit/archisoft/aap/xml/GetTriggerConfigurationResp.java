/*
 * JAXB binding for the GetTriggerConfigurationResp root element, a response that reports a
 * schedule together with a mandatory status. The schedule comes either as a simple trigger, made
 * of a start and a repeat interval each split into BigInteger hours, minutes and seconds, or as a
 * cron trigger whose seven fields are plain strings. Because access is by field, JAXB reads and
 * writes the protected fields directly, so the getters and setters are plain accessors that store
 * or return the reference with no checks. Neither trigger is marked required, so the code lets
 * both be null or both be set at once.
 */
package fraunhofer.sit.archisoft.aap.xml;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB bind the fields rather than the getter/setter pairs, the empty type name
 * makes the complex type anonymous and local to this element, and propOrder fixes the marshalled
 * child order as SimpleTrigger, CronTrigger, RespStatus.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "simpleTrigger",
    "cronTrigger",
    "respStatus"
})
@XmlRootElement(name = "GetTriggerConfigurationResp")
public class GetTriggerConfigurationResp {

    // Optional element that stays null when absent from the XML, so a reader checks which of the
    // two trigger fields is non-null to learn the kind of schedule returned.
    @XmlElement(name = "SimpleTrigger")
    protected SimpleTrigger simpleTrigger;
    @XmlElement(name = "CronTrigger")
    protected CronTrigger cronTrigger;
    // required = true marks the element mandatory in the schema only; this class never checks it,
    // so a response built in code can still hold null here until setRespStatus is called.
    @XmlElement(name = "RespStatus", required = true)
    protected RespStatusInfoType respStatus;

    public SimpleTrigger getSimpleTrigger() {
        return simpleTrigger;
    }

    public void setSimpleTrigger(SimpleTrigger value) {
        this.simpleTrigger = value;
    }

    public CronTrigger getCronTrigger() {
        return cronTrigger;
    }

    public void setCronTrigger(CronTrigger value) {
        this.cronTrigger = value;
    }

    public RespStatusInfoType getRespStatus() {
        return respStatus;
    }

    public void setRespStatus(RespStatusInfoType value) {
        this.respStatus = value;
    }

    // Anonymous nested type for the SimpleTrigger element; both children are required in the
    // schema, and JAXB emits Start before Interval.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "start",
        "interval"
    })
    public static class SimpleTrigger {

        @XmlElement(name = "Start", required = true)
        protected Start start;
        @XmlElement(name = "Interval", required = true)
        protected Interval interval;

        public Start getStart() {
            return start;
        }

        public void setStart(Start value) {
            this.start = value;
        }

        public Interval getInterval() {
            return interval;
        }

        public void setInterval(Interval value) {
            this.interval = value;
        }

        // Start time as three separate unbounded BigInteger parts; no range check is made, so
        // values such as 25 hours or negative seconds pass through unchanged, and a total must be
        // derived by the caller, e.g. 1 h 30 min 0 s gives 1*3600 + 30*60 + 0 = 5400 s.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "hours",
            "minutes",
            "seconds"
        })
        public static class Start {

            @XmlElement(name = "Hours", required = true)
            protected BigInteger hours;
            @XmlElement(name = "Minutes", required = true)
            protected BigInteger minutes;
            @XmlElement(name = "Seconds", required = true)
            protected BigInteger seconds;

            public BigInteger getHours() {
                return hours;
            }

            public void setHours(BigInteger value) {
                this.hours = value;
            }

            public BigInteger getMinutes() {
                return minutes;
            }

            public void setMinutes(BigInteger value) {
                this.minutes = value;
            }

            public BigInteger getSeconds() {
                return seconds;
            }

            public void setSeconds(BigInteger value) {
                this.seconds = value;
            }
        }

        // Same three-part shape as Start but a distinct class, so a Start cannot be passed where
        // an Interval is expected even though their fields match.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "hours",
            "minutes",
            "seconds"
        })
        public static class Interval {

            @XmlElement(name = "Hours", required = true)
            protected BigInteger hours;
            @XmlElement(name = "Minutes", required = true)
            protected BigInteger minutes;
            @XmlElement(name = "Seconds", required = true)
            protected BigInteger seconds;

            public BigInteger getHours() {
                return hours;
            }

            public void setHours(BigInteger value) {
                this.hours = value;
            }

            public BigInteger getMinutes() {
                return minutes;
            }

            public void setMinutes(BigInteger value) {
                this.minutes = value;
            }

            public BigInteger getSeconds() {
                return seconds;
            }

            public void setSeconds(BigInteger value) {
                this.seconds = value;
            }
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "hours",
        "minutes",
        "seconds",
        "dayOfMonth",
        "month",
        "dayOfWeek",
        "year"
    })
    public static class CronTrigger {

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
        // Year is the only optional cron field; it is null when the element is missing, while the
        // other six are required in the schema.
        @XmlElement(name = "Year")
        protected String year;

        public String getHours() {
            return hours;
        }

        public void setHours(String value) {
            this.hours = value;
        }

        public String getMinutes() {
            return minutes;
        }

        public void setMinutes(String value) {
            this.minutes = value;
        }

        public String getSeconds() {
            return seconds;
        }

        public void setSeconds(String value) {
            this.seconds = value;
        }

        public String getDayOfMonth() {
            return dayOfMonth;
        }

        public void setDayOfMonth(String value) {
            this.dayOfMonth = value;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String value) {
            this.month = value;
        }

        public String getDayOfWeek() {
            return dayOfWeek;
        }

        public void setDayOfWeek(String value) {
            this.dayOfWeek = value;
        }

        public String getYear() {
            return year;
        }

        public void setYear(String value) {
            this.year = value;
        }
    }
}
