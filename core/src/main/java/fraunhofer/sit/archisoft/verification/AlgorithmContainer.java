package fraunhofer.sit.archisoft.verification;

import fraunhofer.sit.dssc.AlgorithmSpec;

import java.util.Date;

/**
 * Wrapper for an algorithm specification needed especially for the LTA.
 * 
 * 
 */
public class AlgorithmContainer {

	/** The algorithm specification according to the DSS-X core */
	private AlgorithmSpec constraints;
	
	/**
	 * Last point in time assured by a known non-weak algorithm that is the
	 * algorithm itself or the algorithm of a previous time stamp.
	 */
	private Date lastAssurance = null;

	/**
	 * Point in time up to which the algorithm is assured by a known non-weak
	 * algorithm that is the algorithm itself or the algorithm of reference time
	 * stamp.
	 */
	private Date estimatedAssurance = null;

	/** 
	 * Indicates whether the algorithm can be used according to the algorithm
	 * requirements and constraints of the verifier. 
	 */
	private boolean isValid = false;
	
	/**
	 * @return algorithm specification
	 */
	public AlgorithmSpec getConstraints() {
		return constraints;
	}

	/**
	 * @param constraints
	 *            the algorithm specification
	 */
	public void setConstraints(AlgorithmSpec constraints) {
		this.constraints = constraints;
	}

	/**
	 * @return end date up to which the algorithm is assured to be non-weak
	 */
	public Date getEstimatedAssurance() {
		return estimatedAssurance;
	}

	/**
	 * @param date
	 *            end date up to which the algorithm is assured to be non-weak
	 */
	public void setEstimatedAssurance(Date date) {
		this.estimatedAssurance = date;
	}

	/**
	 * @return start date of the period in which the algorithm is assured to be
	 *         non-weak that is the validity time of the investigated signature
	 */
	public Date getLastAssurance() {
		return lastAssurance;
	}

	/**
	 * @param date
	 *            start date of the period in which the algorithm is assured to
	 *            be non-weak that is the validity time of the investigated
	 *            signature
	 */
	public void setLastAssurance(Date date) {
		this.lastAssurance = date;
	}
	
	/**
	 * @return if the algorithm is valid according the algorithm requirements
	 *         and constraints of the verifier
	 */
	public boolean isValid() {
		return isValid;
	}

	/**
	 * @param isValid
	 *            to set if the algorithm is valid according the algorithm
	 *            requirements and constraints of the verifier
	 */
	public void setIsValid(boolean isValid) {
		this.isValid = isValid;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object object) {
		if(object != null && object instanceof AlgorithmContainer) {
			AlgorithmContainer algCon = (AlgorithmContainer) object;
			
			if(this.constraints != null) {
				if(!this.constraints.equals(algCon.getConstraints()))
					return false;
			}else if(algCon.getConstraints() != null) {
				return false;
			}
			return true;
		}else {			
			return false;
		}
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Built only from the algorithm specification, the single field compared in equals.
		// A null specification yields 0, so a null never causes an exception here.
		return constraints == null ? 0 : constraints.hashCode();		
	}
}
