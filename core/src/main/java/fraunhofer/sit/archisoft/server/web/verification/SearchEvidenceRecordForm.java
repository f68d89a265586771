/*
 * Holds the two text fields of the evidence-record search, a record ID and an expiry cutoff. It
 * turns the cutoff into a Date that covers the whole chosen day.
 */
package fraunhofer.sit.archisoft.server.web.verification;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.struts.validator.ValidatorForm;

public class SearchEvidenceRecordForm extends ValidatorForm {
	
	private static final long serialVersionUID = 3621780359320724406L;
	
	private String expireUntil;
	private String erID;
	
	public String getExpireUntil() {
		return expireUntil;
	}
	
	/**
	 * Tries day.month.year first, then year-month-day. If neither parses, it returns null just
	 * like an empty field, and the action then searches without a cutoff.
	 */
	public Date getExpireUntilDate(){
		Date expireUntilDate = null;
		
		if(expireUntil.length()==0)
			return expireUntilDate;
		
		SimpleDateFormat dateF = new SimpleDateFormat("dd.MM.yyyy");
		try {
			expireUntilDate = dateF.parse(expireUntil);
		} catch (ParseException e) {
			dateF = new SimpleDateFormat("yyyy-MM-dd");
			try {
				expireUntilDate = dateF.parse(expireUntil);
			} catch (ParseException e1) {
				e.printStackTrace();
			}
		}
		
		// Moves the parsed midnight to 23:59:59 of the same day, so a record expiring at any time
		// that day is still before the cutoff.
		if(expireUntilDate != null){
			Calendar cal = Calendar.getInstance();
			cal.setTime(expireUntilDate);
			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.SECOND, 59);
			expireUntilDate = cal.getTime();
		}
		
		return expireUntilDate;
	}
	
	public void setExpireUntil(String expireUntil) {
		this.expireUntil = expireUntil;
	}

	public String getErID() {
		return erID;
	}
	public void setErID(String erID) {
		this.erID = erID;
	}
}
