package fraunhofer.sit.archisoft.webservice.tasp.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SupportedAlgorithmsType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SupportedAlgorithmsType", propOrder = {
    "hashAlgorithm"
})
public class SupportedAlgorithmsType {

    // required only shapes the schema. An absent or empty sequence still unmarshals, and the
    // getter then yields an empty list.
    @XmlElement(name = "HashAlgorithm", required = true)
    protected List<AlgorithmIdentifierType> hashAlgorithm;

    /**
     * Gets the value of the hashAlgorithm property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the hashAlgorithm property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getHashAlgorithm().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link AlgorithmIdentifierType }
     * 
     * 
     */
    public List<AlgorithmIdentifierType> getHashAlgorithm() {
        // The list is created lazily, so callers never get null. With no setter, adding to this
        // live list is the only way to fill the field.
        if (hashAlgorithm == null) {
            hashAlgorithm = new ArrayList<AlgorithmIdentifierType>();
        }
        return this.hashAlgorithm;
    }

}
