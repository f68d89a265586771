package fraunhofer.sit.archisoft.server.web;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

/**
 * Diese Klasse implementiert eine <code>ValidatorForm</code> um die Werte des
 * Eingabeformulars des Portals zu überprüfen.
 */
public class DocSubmitForm extends ValidatorForm {

	/**
	 * The form keeps the document fields as dynamic keys in docGroup, filled through setValue.
	 */
	private static final long serialVersionUID = 6724663050879739689L;
	
	/**
	 * Field <code>docGroup</code>. Dieses Feld enthält alle zu versendenden
	 * Dokumente.
	 */
	private Map<String, Object> docGroup = new HashMap<String, Object>();
	
	/**
	 * Field <code>groupSize</code>. Dieses Feld enthält die Anzahl der zu
	 * versendenen Dokumente.
	 */
	private String groupSize;

	/**
	 * Field <code>archiveUntil</code>. Dieses Feld enthält das Datum, bis wann
	 * ein Dokument oder eine Dokumentengruppe archiviert werden soll.
	 */
	private String archiveUntil;

	/**
	 * Field <code>longTermArchiving</code>. Dieses Feld enthält die Boolean Variable,ob eine
	 * Dokumentengruppe langzeitarchiviert werden soll oder nicht.
	 */
	private boolean longTermArchiving = true;
	
	/**
	 * Field <code>timestampingUntil</code>. Dieses Feld enthält das
	 * Zeitstempel-Datum als String.
	 */
	private String timestampingUntil;
	
	/**
	 * Speichert Daten
	 * 
	 * @param String key
	 * @param Object value
	 */
	public void setValue(String key, Object value)
	{
		// Any key is accepted; setting the same key again replaces the earlier value.
		docGroup.put(key, value);
	}
	
	/**
	 * Liefert Daten auf Stringbasis
	 * 
	 * @param String key: String über den Lookupschlüssel
	 * @return Object: key-Wert
	 */
	public Object getValue(String key)
	{
		// Returns null for a key that was never set.
		return docGroup.get(key);
	}
	
	/**
	 * Gibt die zu sendenden Dokumente zurück.
	 * 
	 * @return Map<String, Object> docGroup
	 */
	public Map<?, ?> getDocGroup()
	{
		// Returns the live map rather than a copy, so changes made by the caller change the form.
		return docGroup;
	}
	
	/**
	 * Liefert die Anzahl der zu sendenden Dokumente.
	 * 
	 * @return String
	 */
	public String getGroupSize()
	{
		// Kept as a String. DocSubmitAction converts it with Integer.parseInt.
		return groupSize;
	}
	
	/**
	 * Speichert die Anzahl der zu sendenden Dokumente.
	 * 
	 * @param String groupSize
	 */
	public void setGroupSize(String groupSize)
	{
		this.groupSize = groupSize;
	}
	
	/**
	 * Liefert das Datum als String, bis wann die Dokumentengruppe
	 * archiviert werden muss
	 * @return String
	 */
	public String getArchiveUntil() {
		return archiveUntil;
	}
	
	/**
	 * Liefert das Datum als Datentyp date, bis wann die Dokumentengruppe
	 * archiviert werden muss. Akzeptiert werden die Formate dd.MM.yyyy
	 * und yyyy-MM-dd.
	 * @return Date
	 */
	public Date getArchiveUntilAsDate() {
		// Returns null for null, empty or unparsable input. dd.MM.yyyy is tried first, then
		// yyyy-MM-dd, so "31.12.2030" and "2030-12-31" give the same date.
		Date archiveUntilDate = null;
		if(archiveUntil != null && ! archiveUntil.equals("")) {
			// A new SimpleDateFormat is created on each call because instances are not
			// thread-safe. It parses leniently by default, so "32.01.2030" rolls over to 1
			// February.
			SimpleDateFormat dateF = new SimpleDateFormat("dd.MM.yyyy");
			try {
				archiveUntilDate = dateF.parse(archiveUntil);
			} catch (ParseException e) {
				dateF = new SimpleDateFormat("yyyy-MM-dd");
				try {
					archiveUntilDate = dateF.parse(archiveUntil);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
			}
		}
		
		return archiveUntilDate;
	}
	
	/**
	 * Speichert das Datum, bis wann Archivieren
	 * @param String archiveUntil
	 */
	public void setArchiveUntil(String archiveUntil)
	{
		this.archiveUntil = archiveUntil;
	}

	/**
	 * Liefert die boolsche Variable, ob langzeitgearchiviert werden
	 * soll oder nicht.
	 * @return boolean
	 */
	public boolean isLongTermArchiving() {
		return longTermArchiving;
	}

	/**
	 * Speichert die boolsche Variable, ob langzeitgearchiviert werden
	 * soll oder nicht.
	 * @param longTermArchiving
	 */
	public void setLongTermArchiving(boolean longTermArchiving) {
		this.longTermArchiving = longTermArchiving;
	}
	
	/**
	 * Liefert das Zeitstempel-Datum als String
	 * @return String
	 */	
	public String getTimestampingUntil() {
		return timestampingUntil;
	}
	
	/**
	 * Liefert das Zeitstempel-Datum als Datentyp date. Akzeptiert werden
	 * die Formate dd.MM.yyyy und yyyy-MM-dd.
	 * @return Date
	 */	
	public Date getTimestampingUntilAsDate() {
		// Follows the same rules as getArchiveUntilAsDate: null for empty or unparsable input, and
		// dd.MM.yyyy tried before yyyy-MM-dd.
		Date timestampingUntilDate = null;
		if(timestampingUntil != null && ! timestampingUntil.equals("")) {
			SimpleDateFormat dateF = new SimpleDateFormat("dd.MM.yyyy");
			try {
				timestampingUntilDate = dateF.parse(timestampingUntil);
			} catch (ParseException e) {
				dateF = new SimpleDateFormat("yyyy-MM-dd");
				try {
					timestampingUntilDate = dateF.parse(timestampingUntil);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
			}
		}
		
		return timestampingUntilDate;
	}
	
	/**
	 * Speichert das Zeitstempel-Datum als String
	 * @param String timestampingUntil
	 */
	public void setTimestampingUntil(String timestampingUntil) {
		this.timestampingUntil = timestampingUntil;
	}
	
	/**
	 * Validiert das Formular anhand der Regeln der <code>ValidatorForm</code>.
	 * 
	 * @param mapping passed in <code>ActionMapping</code>
	 * @param request passed in <code>HttpServletRequest</code>
	 * @return An <code>ActionErrors</code> containing <code>ActionError</code>
	 *         objects for any and all errors that we found.
	 */
	@Override 
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		// Adds no checks of its own. The dates and the group size are checked in DocSubmitAction.
		ActionErrors errors = super.validate(mapping, request);
    	return errors;
    }
}
