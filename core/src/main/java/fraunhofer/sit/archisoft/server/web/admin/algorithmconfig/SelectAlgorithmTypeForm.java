package fraunhofer.sit.archisoft.server.web.admin.algorithmconfig;

import org.apache.struts.validator.ValidatorForm;

/**
 * Der Benutzer kann einen Algorithmentyp auswählen, wonach eine Tabelle mit Algorithmen zu diesem Typ angezeigt
 * wird.
 */
public class SelectAlgorithmTypeForm extends ValidatorForm {

	/**
	 * A fixed serialization id, because Struts action forms are Serializable.
	 */
	private static final long serialVersionUID = 7214252414989584656L;

	/**
	 * zeigt welcher Algorithmentyp ausgewaehlt wurde
	 */
	private String algorithmType;
	
	/**
	 * default Konstruktor
	 */
	public SelectAlgorithmTypeForm() {
		super();
	}

	/**
	 * @return algorithmType
	 */
	public String getAlgorithmType() {
		// Null until set; SelectAlgorithmTypeAction then fails on equals and falls into its catch
		// branch.
		return algorithmType;
	}

	/**
	 * @param algorithmType - gibt den Algorithmentyp an
	 */
	public void setAlgorithmType(String algorithmType) {
		this.algorithmType = algorithmType;
	}

}
