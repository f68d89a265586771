package fraunhofer.sit.archisoft.webservice.tasp.xml;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The type E record id search req.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "searchCriteria",
        "blockSize",
        "blockStart"
})
@XmlRootElement(name = "ERecordIDSearchReq")
public class ERecordIDSearchReq {

    // Required in the generated schema only. Without validation, a request may arrive with this
    // null.
    @XmlElement(name = "SearchCriteria", required = true)
    protected ERecordIDSearchCriteriaType searchCriteria;
    // Optional and unbounded in size; null when absent.
    @XmlElement(name = "BlockSize")
    protected BigInteger blockSize;
    // The schema default only fills an element that is present but empty. When BlockStart is
    // absent this stays null, so code reading it sees null, not zero.
    @XmlElement(name = "BlockStart", defaultValue = "0")
    protected BigInteger blockStart;

    /**
     * Gets search criteria.
     *
     * @return the search criteria
     */
    public ERecordIDSearchCriteriaType getSearchCriteria() {
        return searchCriteria;
    }

    /**
     * Sets search criteria.
     *
     * @param value the search criteria
     */
    public void setSearchCriteria(ERecordIDSearchCriteriaType value) {
        this.searchCriteria = value;
    }

    /**
     * Gets block size.
     *
     * @return the block size
     */
    public BigInteger getBlockSize() {
        return blockSize;
    }

    /**
     * Sets block size.
     *
     * @param value the block size
     */
    public void setBlockSize(BigInteger value) {
        this.blockSize = value;
    }

    /**
     * Gets block start.
     *
     * @return the block start
     */
    public BigInteger getBlockStart() {
        return blockStart;
    }

    /**
     * Sets block start.
     *
     * @param value the block start
     */
    public void setBlockStart(BigInteger value) {
        this.blockStart = value;
    }

}
