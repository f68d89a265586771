package fraunhofer.sit.dssc.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AlgorithmType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AlgorithmType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{urn:ietf:params:xml:ns:dssc}AlgorithmIdentifier"/>
 *         &lt;element ref="{urn:ietf:params:xml:ns:dssc}Evaluation" maxOccurs="unbounded"/>
 *         &lt;element ref="{urn:ietf:params:xml:ns:dssc}Information" minOccurs="0"/>
 *         &lt;any/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlgorithmType", namespace = "urn:ietf:params:xml:ns:dssc", propOrder = {
    "algorithmIdentifier",
    "evaluation",
    "information",
    "any"
})
public class AlgorithmType {

    // The field names must match propOrder so that JAXB writes the sequence in schema order:
    // identifier, evaluations, information, then any.
    @XmlElement(name = "AlgorithmIdentifier", required = true)
    protected AlgorithmIdentifierType algorithmIdentifier;
    // The schema needs one or more Evaluation elements, but an empty list writes none.
    @XmlElement(name = "Evaluation", required = true)
    protected List<EvaluationType> evaluation;
    // Optional, and null when the element is absent.
    @XmlElement(name = "Information")
    protected InformationType information;
    // With lax set, an unknown element whose name JAXB knows becomes that bound object, and any
    // other stays a DOM element. A single Object matches the single any in the schema.
    @XmlAnyElement(lax = true)
    protected Object any;

    /**
     * Gets the value of the algorithmIdentifier property.
     * 
     * @return
     *     possible object is
     *     {@link AlgorithmIdentifierType }
     *     
     */
    public AlgorithmIdentifierType getAlgorithmIdentifier() {
        return algorithmIdentifier;
    }

    /**
     * Sets the value of the algorithmIdentifier property.
     * 
     * @param value
     *     allowed object is
     *     {@link AlgorithmIdentifierType }
     *     
     */
    public void setAlgorithmIdentifier(AlgorithmIdentifierType value) {
        this.algorithmIdentifier = value;
    }

    /**
     * Gets the value of the evaluation property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the evaluation property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getEvaluation().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link EvaluationType }
     * 
     * 
     */
    public List<EvaluationType> getEvaluation() {
        // Created lazily, so this getter never returns null and callers can add without a null
        // check.
        if (evaluation == null) {
            evaluation = new ArrayList<EvaluationType>();
        }
        return this.evaluation;
    }

    /**
     * Gets the value of the information property.
     * 
     * @return
     *     possible object is
     *     {@link InformationType }
     *     
     */
    public InformationType getInformation() {
        return information;
    }

    /**
     * Sets the value of the information property.
     * 
     * @param value
     *     allowed object is
     *     {@link InformationType }
     *     
     */
    public void setInformation(InformationType value) {
        this.information = value;
    }

    /**
     * Gets the value of the any property.
     * 
     * @return
     *     possible object is
     *     {@link Object }
     *     
     */
    public Object getAny() {
        return any;
    }

    /**
     * Sets the value of the any property.
     * 
     * @param value
     *     allowed object is
     *     {@link Object }
     *     
     */
    public void setAny(Object value) {
        this.any = value;
    }

}
