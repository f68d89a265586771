/*
 * Holds one policy algorithm, with its name, OIDs and URIs, and the Evaluation list that
 * XmlValidator fills and then filters per query. The array getters return new arrays built from
 * the lists. getEvaluations returns the live list, so adding to it changes this object.
 */
package fraunhofer.sit.dssc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An algorithm of a policy (name, OIDs, URIs) with its evaluations.
 */
public class AlgorithmEvaluation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private List<String> oids = new ArrayList<String>();

	private List<String> uris = new ArrayList<String>();

	private List<Evaluation> evaluations = new ArrayList<Evaluation>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String[] getOIDs() {
		return oids.toArray(new String[oids.size()]);
	}

	/**
	 * Replaces the list with a copy of the array, keeping duplicates and nulls; a null array
	 * throws NullPointerException.
	 */
	public void setOIDs(String[] oids) {
		this.oids = new ArrayList<String>();
		for (String oid : oids)
			this.oids.add(oid);
	}

	public String[] getURIs() {
		return uris.toArray(new String[uris.size()]);
	}

	public void setURIs(String[] uris) {
		this.uris = new ArrayList<String>();
		for (String uri : uris)
			this.uris.add(uri);
	}

	public void addOid(String oid) {
		oids.add(oid);
	}

	public void addUri(String uri) {
		uris.add(uri);
	}

	public void addEvaluation(Evaluation evaluation) {
		evaluations.add(evaluation);
	}

	public List<Evaluation> getEvaluations() {
		return evaluations;
	}
}
