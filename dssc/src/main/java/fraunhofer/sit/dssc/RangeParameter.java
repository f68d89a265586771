package fraunhofer.sit.dssc;

import java.io.Serializable;

/**
 * A named parameter (e.g. moduluslength) of an evaluation with its bounds. A null bound leaves
 * that side open; the bounds are inclusive.
 */
public class RangeParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private Integer min;

	private Integer max;

	public RangeParameter(String name, Integer min, Integer max) {
		this.name = name;
		this.min = min;
		this.max = max;
	}

	public String getName() {
		return name;
	}

	public Integer getMin() {
		return min;
	}

	public Integer getMax() {
		return max;
	}

	@Override
	public String toString() {
		return name + " [" + (min == null ? "" : min) + ", " + (max == null ? "" : max) + "]";
	}
}
