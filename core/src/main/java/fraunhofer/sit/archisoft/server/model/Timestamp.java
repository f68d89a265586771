/*
 * Holds one time stamp token with its format and the hash and signature algorithms it uses. It
 * also holds the hash-tree root node it covers, linked through nextTimestamp to the time stamp
 * that follows it. firstTimestamp and redPath are stored boxed and stay null until their
 * primitive-taking setters run.
 */
package fraunhofer.sit.archisoft.server.model;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Model object which defines a time stamp over the root node of a hash tree, chained to the time
 * stamp that renews it (nextTimestamp).
 *
 */
public class Timestamp implements Serializable {
	private static final long serialVersionUID = 8236431809163451390L;
	private Long timestampID;
	private byte[] timestamp;
	private String format;
	private Boolean firstTimestamp;
	/**
	 * A null value marks the newest time stamp of a chain. DatabaseAccess follows these links from
	 * a chain's initial time stamp to reach it.
	 */
	private Timestamp nextTimestamp;
	/**
	 * In the algorithm-use checks, null counts as not yet run out.
	 */
	private Date renewalUntil;
	private Algorithm hashAlg;
	private Algorithm sigAlg;
	private NodeModel rootNode;
	/**
	 * Only a setter exists here. DatabaseAccess queries compare it with the redundancy they are
	 * given.
	 */
	private Integer redPath;
	// further algorithms the time stamp depends on (e.g. of its certificates)
	private Set<Algorithm> algorithms = new HashSet<Algorithm>();

	public Long getTimestampID() {
		return timestampID;
	}

	public byte[] getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(final byte[] timestamp) {
		this.timestamp = timestamp;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(final String format) {
		this.format = format;
	}

	/**
	 * Returns the boxed field, which is null when setFirstTimestamp has never been called.
	 */
	public Boolean isFirstTimestamp() {
		return firstTimestamp;
	}

	public void setFirstTimestamp(final boolean firstTimestamp) {
		this.firstTimestamp = Boolean.valueOf(firstTimestamp);
	}

	public Timestamp getNextTimestamp() {
		return nextTimestamp;
	}

	public void setNextTimestamp(final Timestamp nextTimestamp) {
		this.nextTimestamp = nextTimestamp;
	}

	public Date getRenewalUntil() {
		return renewalUntil;
	}

	public void setRenewalUntil(final Date renewalUntil) {
		this.renewalUntil = renewalUntil;
	}

	public Algorithm getHashAlg() {
		return hashAlg;
	}

	public void setHashAlg(final Algorithm hashAlg) {
		this.hashAlg = hashAlg;
	}

	public Algorithm getSigAlg() {
		return sigAlg;
	}

	public void setSigAlg(final Algorithm sigAlg) {
		this.sigAlg = sigAlg;
	}

	public NodeModel getRootNode() {
		return rootNode;
	}

	public void setRootNode(final NodeModel rootNode) {
		this.rootNode = rootNode;
	}

	public void setRedPath(final int redPath) {
		this.redPath = Integer.valueOf(redPath);
	}

	public Set<Algorithm> getAlgorithms() {
		return algorithms;
	}

	public void addAlgorithm(final Algorithm algorithm) {
		algorithms.add(algorithm);
	}
}
