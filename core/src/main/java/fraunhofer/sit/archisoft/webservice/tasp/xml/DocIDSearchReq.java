package fraunhofer.sit.archisoft.webservice.tasp.xml;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Search request root. Every element is optional, so a bare request has all fields null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "searchCriteria",
    "blockSize",
    "blockStart"
})
@XmlRootElement(name = "DocIDSearchReq")
public class DocIDSearchReq {

    @XmlElement(name = "SearchCriteria")
    protected DocIDSearchCriteriaType searchCriteria;
    // BigInteger has no upper bound, so converting to int needs a range check first.
    @XmlElement(name = "BlockSize")
    protected BigInteger blockSize;
    // The getter does not apply the 0 default. An absent BlockStart reads as null here, and
    // callers decide how to treat that.
    @XmlElement(name = "BlockStart", defaultValue = "0")
    protected BigInteger blockStart;

    public DocIDSearchCriteriaType getSearchCriteria() {
        return searchCriteria;
    }

    /**
     * Sets the value of the searchCriteria property.
     *
     * @param value allowed object is {@link DocIDSearchCriteriaType }
     *
     */
    public void setSearchCriteria(DocIDSearchCriteriaType value) {
        this.searchCriteria = value;
    }

    /**
     * Gets the value of the blockSize property.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    public BigInteger getBlockSize() {
        return blockSize;
    }

    /**
     * Sets the value of the blockSize property.
     *
     * @param value allowed object is {@link BigInteger }
     *
     */
    public void setBlockSize(BigInteger value) {
        this.blockSize = value;
    }

    /**
     * Gets the value of the blockStart property.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    public BigInteger getBlockStart() {
        return blockStart;
    }

    /**
     * Sets the value of the blockStart property.
     *
     * @param value allowed object is {@link BigInteger }
     *
     */
    public void setBlockStart(BigInteger value) {
        this.blockStart = value;
    }

}
