/*
 * Models one evaluation as a parameter set plus start and end validity dates. Equality and hashing
 * use those three fields and ignore id. Dates are compared by their millisecond values and
 * parameters as sets. Dates are copied on the way in and out, so the stored values change only
 * through the setters.
 */
package fraunhofer.sit.dssc.model;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Evaluation of an algorithm with its parameters and validity period.
 */
public class DsscEvaluation {

    private long id;

    private Set<DsscParameter> parameters;

    private Date endValidity;

    private Date startValidity;

    @Override
    public int hashCode() {
	final int prime = 31;
	int result = 1;
	result = prime * result
		+ ((endValidity == null) ? 0 : endValidity.hashCode());
	// Null and empty parameter sets both hash to 0, consistent with equals treating them alike.
	result = prime * result
		+ ((parameters == null) ? 0 : parameters.hashCode());
	result = prime
		* result
		+ ((startValidity == null) ? 0 : startValidity.hashCode());
	return result;
    }

    @Override
    public boolean equals(Object obj) {
	if (this == obj) {
	    return true;
	}
	if (obj == null) {
	    return false;
	}
	if (getClass() != obj.getClass()) {
	    return false;
	}
	DsscEvaluation other = (DsscEvaluation) obj;
	// Dates match when their getTime values match, so two separate Date objects built from the
	// same millisecond count compare equal.
	if (endValidity == null) {
	    if (other.endValidity != null) {
		return false;
	    }
	} else if (other.endValidity == null
		|| endValidity.getTime() != other.endValidity.getTime()) {
	    return false;
	}
	// equality of all parameters
	if (parameters != null && parameters.size() > 0) {
	    if (other.parameters == null || other.parameters.size() <= 0
		    || other.parameters.size() != parameters.size()) {
		return false;
	    } else {
		for (DsscParameter p : other.parameters) {
		    if (!parameters.contains(p)) {
			return false;
		    }
		}
	    }
	} else if (other.parameters != null && other.parameters.size() > 0) {
	    return false;

	}
	// equality of time
	if (startValidity == null) {
	    if (other.startValidity != null) {
		return false;
	    }
	} else if (other.startValidity == null
		|| startValidity.getTime() != other.startValidity.getTime()) {
	    return false;
	}
	return true;
    }

    public void addParmeter(DsscParameter parameter) {
	if (parameters == null) {
	    parameters = new HashSet<DsscParameter>();
	}
	parameters.add(parameter);
    }

    /**
     * Scans the parameters linearly and returns the first one whose name matches, in the set's
     * iteration order. Returns null when there are no parameters or none matches.
     */
    public DsscParameter getParameter(String name) {
	if (parameters == null) {
	    return null;
	}
	for (DsscParameter parameter : parameters) {
	    if (parameter.getName().equals(name)) {
		return parameter;
	    }
	}
	return null;
    }

    public long getId() {
	return id;
    }

    public void setId(long id) {
	this.id = id;
    }

    public Set<DsscParameter> getParameters() {
	if (parameters == null) {
	    this.parameters = new HashSet<DsscParameter>(0);
	}
	return this.parameters;
    }

    public void setParameters(Set<DsscParameter> parameters) {
	this.parameters = parameters;
    }

    public Date getEndValidity() {
	if (endValidity != null) {
	    // Returns a copy, so a caller changing the Date does not alter this field or the hash.
	    return new Date(endValidity.getTime());
	}
	return null;
    }

    public void setEndValidity(Date endValidity) {
	if (endValidity != null) {
	    // Stores a copy, so later changes to the caller's Date leave this field, equals and
	    // hashCode untouched.
	    this.endValidity = new Date(endValidity.getTime());
	} else {
	    this.endValidity = null;
	}
    }

    public Date getStartValidity() {
	if (startValidity != null) {
	    return new Date(startValidity.getTime());
	}
	return null;
    }

    public void setStartValidity(Date startValidity) {
	if (startValidity != null) {
	    this.startValidity = new Date(startValidity.getTime());
	} else {
	    this.startValidity = null;
	}
    }
    
    @Override
    public String toString() {
	StringBuilder sb = new StringBuilder();
	if (parameters != null) {
	    sb.append("Parameter: ");
	    for (DsscParameter p : parameters) {
		sb.append(p);
	    }
	}
	// Parameters are appended back to back with no separator, and unset dates print as null.
	return sb.toString() + " " + startValidity + " " + endValidity;
    }

}
