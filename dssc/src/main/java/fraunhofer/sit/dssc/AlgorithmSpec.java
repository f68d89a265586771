package fraunhofer.sit.dssc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Describes an algorithm for a suitability query: its identifiers (OIDs, URIs, an optional name)
 * and the key parameters in use, e.g. moduluslength, plength and qlength. An algorithm of a
 * policy matches the spec if they share an OID or a URI.
 */
public class AlgorithmSpec implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private List<String> oids = new ArrayList<String>();

	private List<String> uris = new ArrayList<String>();

	/** Sorted by name, so equal specs print and compare alike. A repeated name replaces the value. */
	private Map<String, Integer> parameters = new TreeMap<String, Integer>();

	public void setName(String name) {
		this.name = name;
	}

	public void addOid(String oid) {
		if (oid != null && !oids.contains(oid))
			oids.add(oid);
	}

	public void addUri(String uri) {
		if (uri != null && !uris.contains(uri))
			uris.add(uri);
	}

	public void addParameter(String name, Integer value) {
		parameters.put(name, value);
	}

	/**
	 * @return the OIDs, an empty array if there are none
	 */
	public String[] getOIDs() {
		return oids.toArray(new String[oids.size()]);
	}

	/**
	 * @return the URIs, an empty array if there are none
	 */
	public String[] getURIs() {
		return uris.toArray(new String[uris.size()]);
	}

	public String[] getParameterNames() {
		return parameters.keySet().toArray(new String[parameters.size()]);
	}

	/**
	 * @return the value of the parameter or null if the spec does not have it
	 */
	public Integer getParameter(String name) {
		return parameters.get(name);
	}

	public boolean hasParameters() {
		return !parameters.isEmpty();
	}

	@Override
	public int hashCode() {
		return String.valueOf(name).hashCode() + 31 * oids.hashCode() + 961 * uris.hashCode()
				+ 29791 * parameters.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof AlgorithmSpec))
			return false;
		AlgorithmSpec other = (AlgorithmSpec) obj;
		return (name == null ? other.name == null : name.equals(other.name))
				&& oids.equals(other.oids) && uris.equals(other.uris)
				&& parameters.equals(other.parameters);
	}

	@Override
	public String toString() {
		return name + " OIDs: " + oids + " URIs: " + uris + " Parameters: " + parameters;
	}
}
