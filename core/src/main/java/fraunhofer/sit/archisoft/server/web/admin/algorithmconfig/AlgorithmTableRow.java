/*
 * Plain bean for one algorithm row: an id and name plus lists of identifiers, OIDs and URIs,
 * filled through the setters and read by the table through the getters.
 */
package fraunhofer.sit.archisoft.server.web.admin.algorithmconfig;

import java.util.List;

/**
 * One row of an algorithm table (HASH_ALGORITHM_TABLE, PK_ALGORITHM_TABLE,
 * SIGNATURE_SCHEME_TABLE): an algorithm of the algorithm configuration.
 */
public class AlgorithmTableRow {

	private String id;
	private String name;
	/**
	 * The setters store the given list itself, so later changes to that list show in the row; a
	 * null list stays null.
	 */
	private List<String> identifier;
	private List<String> oids;
	private List<String> uris;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getIdentifier() {
		return identifier;
	}

	public void setIdentifier(List<String> identifier) {
		this.identifier = identifier;
	}

	public List<String> getOids() {
		return oids;
	}

	public void setOids(List<String> oids) {
		this.oids = oids;
	}

	public List<String> getUris() {
		return uris;
	}

	public void setUris(List<String> uris) {
		this.uris = uris;
	}
}
