package fraunhofer.sit.dssc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One evaluation of an algorithm: the period in which it is suitable (a null start or end leaves
 * that side open) for the given parameter ranges.
 */
public class Evaluation implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date start;

	private Date end;

	private List<RangeParameter> parameters = new ArrayList<RangeParameter>();

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public void addParameter(RangeParameter parameter) {
		parameters.add(parameter);
	}

	public List<RangeParameter> getParameters() {
		return parameters;
	}
}
