/*
 * Struts form bean that carries the picked document IDs, the long-term archiving flag and the
 * timestamp deadline as a raw string for EDocOrderAction, with a helper that turns the string into
 * a Date.
 */
package fraunhofer.sit.archisoft.server.web;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.struts.validator.ValidatorForm;

/**
 * Form-Bean für EDocOrderAction
 */
public class EDocOrderForm extends ValidatorForm{
	private static final long serialVersionUID = 7314190315411014918L;
	private String[] selectedDoc;
	private boolean longTermArchiving;
    private String timestampingUntil;

	
	public String[] getSelectedDoc() {
		return selectedDoc;
	}
	public void setSelectedDoc(String[] selectedDoc) {
		this.selectedDoc = selectedDoc;
	}
	
	public boolean isLongTermArchiving() {
		return longTermArchiving;
	}
	public void setLongTermArchiving(boolean longTermArchiving) {
		this.longTermArchiving = longTermArchiving;
	}
	
	public String getTimestampingUntil() {
		return timestampingUntil;
	}
	
	/**
	 * Returns null for a null or empty string. Otherwise it tries dd.MM.yyyy first and then
	 * yyyy-MM-dd, and throws IllegalArgumentException when neither format parses. The result has
	 * no time part, so it falls at midnight.
	 */
	public Date getTimestampingUntilAsDate(){
		Date timestampingUntilDate = null; 
		if (timestampingUntil != null && !timestampingUntil.equals("")) {
			SimpleDateFormat dateF = new SimpleDateFormat("dd.MM.yyyy");
			try {
				timestampingUntilDate = dateF.parse(timestampingUntil);
			} catch (ParseException e) {
				// Fallback auf ISO-Format
				dateF = new SimpleDateFormat("yyyy-MM-dd");
				try {
					timestampingUntilDate = dateF.parse(timestampingUntil);
				} catch (ParseException e1) {
					throw new IllegalArgumentException("Ungültiges Datum: " + timestampingUntil, e1);
				}
			}
		} 
		return timestampingUntilDate;
	}
	
	public void setTimestampingUntil(String timestampingUntil) {
				
		this.timestampingUntil = timestampingUntil;
	}
	
}
