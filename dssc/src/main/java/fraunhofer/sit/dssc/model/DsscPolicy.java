/*
 * Mutable holder for one policy: its name, publisher, issue and next-update dates, usage string
 * and the set of algorithms it covers. The algorithm set is created on first access, so
 * getAlgorithms never returns null and addAlgorithm never meets a null set. setAlgorithms replaces
 * the whole set.
 */
package fraunhofer.sit.dssc.model;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A security suitability policy with its algorithms.
 */
public class DsscPolicy {

    private long id;

    private DsscPolicyName policyName;

    private DsscPublisher publisher;

    private Date policyIssueDate;

    private Date nextUpdate;

    private String usage;

    /**
     * Stays null until the first read through getAlgorithms or a call to setAlgorithms.
     */
    private Set<DsscAlgorithm> algorithms;

    public long getId() {
	return id;
    }

    public void setId(long id) {
	this.id = id;
    }

    public DsscPolicyName getPolicyName() {
	return policyName;
    }

    public void setPolicyName(DsscPolicyName policyName) {
	this.policyName = policyName;
    }

    public DsscPublisher getPublisher() {
	return publisher;
    }

    public void setPublisher(DsscPublisher publisher) {
	this.publisher = publisher;
    }

    public Date getPolicyIssueDate() {
	return policyIssueDate;
    }

    public void setPolicyIssueDate(Date policyIssueDate) {
	this.policyIssueDate = policyIssueDate;
    }

    public Date getNextUpdate() {
	return nextUpdate;
    }

    public void setNextUpdate(Date nextUpdate) {
	this.nextUpdate = nextUpdate;
    }

    public String getUsage() {
	return usage;
    }

    public void setUsage(String usage) {
	this.usage = usage;
    }

    public Set<DsscAlgorithm> getAlgorithms() {
	// Because the set is created here on demand, a null passed to setAlgorithms becomes an empty
	// set on the next read.
	if (algorithms == null) {
	    algorithms = new HashSet<DsscAlgorithm>();
	}
	return algorithms;
    }

    public void setAlgorithms(Set<DsscAlgorithm> algorithms) {
	this.algorithms = algorithms;
    }

    public void addAlgorithm(DsscAlgorithm algorithm) {
	getAlgorithms().add(algorithm);
    }
}
