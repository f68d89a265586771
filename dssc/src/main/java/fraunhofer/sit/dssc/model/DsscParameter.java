/*
 * Holds a named integer range. The equals, hashCode and toString methods use the name and both
 * bounds and never the id, so two ranges loaded separately compare equal when their name and
 * bounds match.
 */
package fraunhofer.sit.dssc.model;

/**
 * A named parameter range of an evaluation, shared between the evaluations with the same range.
 * A null bound leaves that side open.
 */
public class DsscParameter {

    private long id;

    private String name;

    private Integer min;

    private Integer max;

    public long getId() {
	return id;
    }

    public void setId(long id) {
	this.id = id;
    }

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public Integer getMin() {
	return min;
    }

    public void setMin(Integer min) {
	this.min = min;
    }

    public Integer getMax() {
	return max;
    }

    public void setMax(Integer max) {
	this.max = max;
    }

    @Override
    public int hashCode() {
	final int prime = 31;
	int result = 1;
	// Each step multiplies by 31 and adds the field's hash, and a null field adds 0. With all
	// three fields null the result goes 1, 31, 961, 29791.
	result = prime * result + ((name == null) ? 0 : name.hashCode());
	result = prime * result + ((min == null) ? 0 : min.hashCode());
	result = prime * result + ((max == null) ? 0 : max.hashCode());
	return result;
    }

    @Override
    public boolean equals(Object obj) {
	if (this == obj) {
	    return true;
	}
	if (!(obj instanceof DsscParameter)) {
	    return false;
	}
	DsscParameter other = (DsscParameter) obj;
	return same(name, other.getName()) && same(min, other.getMin())
		&& same(max, other.getMax());
    }

    /**
     * Null-safe comparison: two nulls are equal, but a null and a non-null value are not.
     */
    private static boolean same(Object a, Object b) {
	return (a == null) ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
	// Null bounds print as the word null; name n with min 1024 and max null gives "n[1024,null]".
	return name + "[" + min + "," + max + "]";
    }
}
