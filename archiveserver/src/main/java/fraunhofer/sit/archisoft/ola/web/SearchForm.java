/*
 * Struts form bean holding the search input as two strings, a document ID and an expiry date, and
 * turning the date string into a Date that covers the whole named day.
 */
package fraunhofer.sit.archisoft.ola.web;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.struts.validator.ValidatorForm;

public class SearchForm extends ValidatorForm {

	private static final long serialVersionUID = -8098095972891553622L;

	/**
	 * Document ID of the requested original document
	 */
	private String docID;

	/**
	 * Expiration date
	 */
	private String expireUntil;

	/**
	 * @return the docID
	 */
	public String getDocID() {
		return docID;
	}

	/**
	 * @param docID the docID to set
	 */
	public void setDocID(String docID) {
		this.docID = docID;
	}

	/**
	 * @return the expireUntil
	 */
	public String getExpireUntil() {
		return expireUntil;
	}

	/**
	 * @param expireUntil the expireUntil to set
	 */
	public void setExpireUntil(String expireUntil) {
		this.expireUntil = expireUntil;
	}
	
	public Date getExpireUntilDate() {
		Date expireUntilDate = null;
		
		// An empty date field means no date limit and yields null.
		if (this.expireUntil.equals("")) {
			return expireUntilDate;
		}
		
		SimpleDateFormat dateF = new SimpleDateFormat("dd.MM.yyyy");
		try {
			expireUntilDate = dateF.parse(this.expireUntil);
		} catch (ParseException e) {
			// Tried only after the day.month.year pattern fails; if both fail the result stays
			// null and only the first exception is printed.
			dateF = new SimpleDateFormat("yyyy-MM-dd");
			try {
				expireUntilDate = dateF.parse(this.expireUntil);
			} catch (ParseException e1) {
				e.printStackTrace();
			}
		}
		if (expireUntilDate != null) {
			// Moves the parsed midnight to 23:59:59 so records expiring during the named day still
			// fall before the limit.
			Calendar cal = Calendar.getInstance();
			cal.setTime(expireUntilDate);
			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.SECOND, 59);
			expireUntilDate = cal.getTime();
		}
		return expireUntilDate;
	}

}
