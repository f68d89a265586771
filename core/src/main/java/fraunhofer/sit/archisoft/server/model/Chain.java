/*
 * Serializable holder for one hash chain of an EDoc: its ID, hash algorithm, initial timestamp, a
 * first-chain flag and links to other chains. It has only plain getters and setters and no equals
 * or hashCode, so two Chain objects are equal only when they are the same object.
 */
package fraunhofer.sit.archisoft.server.model;

import java.io.Serializable;

/**
 * Model object which defines a Hash chain of a EDoc.
 *
 */
public class Chain implements Serializable {
	private static final long serialVersionUID = -2061799781279612714L;

	private Long chainID;

	private Algorithm hashAlg;

	private Timestamp initTimestamp;

	private Boolean firstChain;

	/**
	 * Setting nextChain or lastChain only assigns this field; the other Chain's opposite link is
	 * not updated, so callers must set both ends themselves.
	 */
	private Chain nextChain;

	private Chain lastChain;

	private Integer redPath;

	public Long getChainID() {
		return chainID;
	}

	public void setChainID(final Long chainID) {
		this.chainID = chainID;
	}

	public Algorithm getHashAlg() {
		return hashAlg;
	}

	public void setHashAlg(final Algorithm hashAlg) {
		this.hashAlg = hashAlg;
	}

	public Boolean getFirstChain() {
		return firstChain;
	}

	public void setFirstChain(final Boolean firstChain) {
		this.firstChain = firstChain;
	}

	public Timestamp getInitTimestamp() {
		return initTimestamp;
	}

	public void setInitTimestamp(final Timestamp initTimestamp) {
		this.initTimestamp = initTimestamp;
	}

	public Chain getNextChain() {
		return nextChain;
	}

	public void setNextChain(final Chain nextChain) {
		this.nextChain = nextChain;
	}

	public Integer getRedPath() {
		return redPath;
	}

	public void setRedPath(final Integer redPath) {
		this.redPath = redPath;
	}

	public Chain getLastChain() {
		return lastChain;
	}

	public void setLastChain(final Chain lastChain) {
		this.lastChain = lastChain;
	}

}
