/*
 * Base class for the Struts actions in this package, giving them one shared set of request and
 * session attribute names, status codes and limits. It also provides helpers that store or clear
 * message lists on the request, log with a console fallback, and convert dates by locale. A
 * licence check, checkTicket, reports failure both as its return value and as request-scoped
 * internal-error messages. Subclasses read and write session state such as the logged-in user
 * under these keys, which is how separate actions and the authentication filter share data across
 * requests.
 */
package fraunhofer.sit.archisoft.server.web;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.util.TicketValidator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public abstract class BaseAction extends Action {
	
	/**
	 * Every subclass logs through the logger named "server", and messages passed to debug and to
	 * the one-argument error get a "[BaseAction]" prefix.
	 */
	protected Logger logger = LogManager.getLogger("server");
	/**
	 * These strings are attribute names for request and session scope; actions and pages must use
	 * the same constant to meet up on one value, for example USER_KEY holds the logged-in User
	 * that the authentication filter checks.
	 */
	public static final String APP_INTERNAL_ERROR_KEY = "APP_INTERNAL_ERROR_KEY";
	public static final String APP_ERROR_KEY = "APP_ERROR_KEY";
	public static final String APP_MSG_KEY = "APP_MSG_KEY";
	public static final String USER_KEY = "USER_KEY";
	public static final String USER_ROLES = "USER_ROLES";
	public static final String USER_CURRENT_ROLE = "USER_CURRENT_ROLE";
	public static final String FORWARD_KEY = "FORWARD_KEY";
	
	public static final String IS_ADMIN_KEY = "IS_ADMIN_KEY";
	public static final String SEARCH_RESULT_KEY = "SEARCH_RESULT_KEY";
	public static final String SEARCH_RESULT_ARS_KEY = "SEARCH_RESULT_ARS_KEY";
	public static final String ARS_SEARCH_RESULT_KEY = "ARS_SEARCH_RESULT_KEY";
	public static final String ARS_SEARCH_BLOCK_START = "ARS_SEARCH_BLOCK_START";
	public static final String ARS_SEARCH_MAX_RESULTS = "ARS_SEARCH_MAX_RESULTS";
	public static final String ARS_SEARCH_CRITERIA = "ARS_SEARCH_CRITERIA";
	public static final String ER_SEARCH_RESULT_KEY = "ER_SEARCH_RESULT_KEY";
	public static final String ER_SEARCH_CRITERIA = "ER_SEARCH_CRITERIA";
	public static final String ER_SEARCH_BLOCK_START = "ER_SEARCH_BLOCK_START";
	public static final String ER_SEARCH_MAX_RESULTS = "ER_SEARCH_MAX_RESULTS";
	public static final String DOCID_SEARCH_RESULT_KEY = "DOCID_SEARCH_RESULT_KEY";
	public static final String DOCID_SEARCH_CRITERIA = "DOCID_SEARCH_CRITERIA";
	public static final String DOCID_SEARCH_BLOCK_START = "DOCID_SEARCH_BLOCK_START";
	public static final String DOCID_SEARCH_MAX_RESULTS = "DOCID_SEARCH_MAX_RESULTS";
	public static final String CHAIN_SIZE = "CHAIN_SIZE";
	public static final String DOC_SIZE = "DOC_SIZE";
	public static final String CHAIN_TABLE = "CHAIN_TABLE";
	public static final String TIMESTAMP_TABLE = "TIMESTAMP_TABLE";
	public static final String DOCUMENT_TABLE = "DOCUMENT_TABLE";
	public static final String REPORT = "REPORT";
	public static final String XML_REPORT = "XML_REPORT";
	public static final String VERIFICATION_RESULT = "VERIFICATION_RESULT";
	public static final String PERMISSIONS = "PERMISSIONS";
	public static final String ROLE_SEARCH_RESULT_KEY = "ROLE_SEARCH_RESULT_KEY";
	public static final String USER_SEARCH_RESULT_KEY = "USER_SEARCH_RESULT_KEY";
	public static final String HELP_KEY = "HELP_KEY";
	public static final String TSP_SEARCH_RESULT_KEY = "TSP_SEARCH_RESULT_KEY";
	public static final String HASH_SEARCH_RESULT_KEY = "HASH_SEARCH_RESULT_KEY";
	public static final String RED_SEARCH_RESULT_KEY = "RED_SEARCH_RESULT_KEY";
	public static final String DMS_USER = "DMS_USER";
	public static final String DMS_ROLE = "DMS_ROLE";
	public static final String NUMBER_RED = "NUMBER_RED";
	public static final String TSP_SERVICES = "TSP_SERVICES";
	public static final String VALIDITY_KEY = "VALIDITY_KEY";
	public static final String EXECUTION_SCOPE_TSP = "EXECUTION_SCOPE_TSP";
	public static final String EXECUTION_SCOPE_HASH = "EXECUTION_SCOPE_HASH";
	public static final String EXECUTION_ENDDATE_TSP = "EXECUTION_ENDDATE_TSP";
	public static final String EXECUTION_ENDDATE_HASH = "EXECUTION_ENDDATE_HASH";
	public static final String TRIGGER_DATE = "TRIGGER_DATE";
	public static final String THREATENED_TIMESTAMP_ALGS = "THREATENED_TIMESTAMP_ALGS";
	public static final String SECURITY_SUITABILITIES = "SECURITY_SUITABILITIES";
	public static final String EVALUATION = "EVALUATION";
	public static final String PARAMETER = "PARAMETER";
	public static final String HASH_ALGORITHMS = "HASH_ALGORITHMS";
	public static final String PK_ALGORITHMS = "PK_ALGORITHMS";
	public static final String SIGNATURE_SCHEMES = "SIGNATURE_SCHEMES";
	public static final String POLICY_ID = "POLICY_ID";
	public static final String POLICY_NAME = "POLICY_NAME";
	public static final String POLICY_PUBLISHER = "POLICY_PUBLISHER";
	public static final String POLICY_ISSUE_DATE = "POLICY_ISSUE_DATE";
	public static final String HASH_ALGORITHM_TABLE = "HASH_ALGORITHM_TABLE";
	public static final String PK_ALGORITHM_TABLE = "PK_ALGORITHM_TABLE";
	public static final String SIGNATURE_SCHEME_TABLE = "SIGNATURE_SCHEME_TABLE";
	public static final String ALL_HASH_ALGORITHMS = "ALL_HASH_ALGORITHMS";
	public static final String ALL_PK_ALGORITHMS = "ALL_PK_ALGORITHMS";
	public static final String NC_SEARCH_RESULT_KEY = "NC_SEARCH_RESULT_KEY";
	public static final String NC_ID_TO_EDIT = "NC_ID_TO_EDIT";
	public static final String TRUST_POINT_TABLE = "TRUST_POINT_TABLE";
	public static final String CERTIFICATE_TABLE = "CERTIFICATE_TABLE";
	public static final String NC_TABLE = "NC_TABLE";
	public static final String SELECTED_CERT_SUBJECT = "SELECTED_CERT_SUBJECT";
	public static final String SELECTED_CERT_ISSUER = "SELECTED_CERT_ISSUER";
	public static final String SELECTED_CERT_SERIAL = "SELECTED_CERT_SERIAL";
	public static final String SELECTED_CERT_ID = "SELECTED_CERT_ID";
	public static final String SELECTED_NAME_CONSTRAINTS = "SELECTED_NAME_CONSTRAINTS";
	public static final String VAL_POL_SEARCH_RESULT_KEY = "VAL_POL_SEARCH_RESULT_KEY";
	public static final String VALIDATION_POLICY = "VALIDATION_POLICY";
	public static final String TRUST_ANCHOR_TABLE = "TRUST_ANCHOR_TABLE";
	public static final String TRUST_ANCHOR_SET = "TRUST_ANCHOR_SET";
	public static final String TRUST_ANCHOR_2ADD = "TRUST_ANCHOR_2ADD";
	public static final String EEREQ_TABLE = "EEREQ_TABLE";
	public static final String EEREQ_SET = "EEREQ_SET";
	public static final String SELECTED_NC = "SELECTED_NC";
	public static final String EDIT_MODE = "EDIT_MODE";
	public static final String LDAP_SERVICE_TABLE = "LDAP_SERVICE_TABLE";
	public static final String OCSP_SERVICE_TABLE = "OCSP_SERVICE_TABLE";
	public static final String LST_CERTIFICATE_POLICIES = "LST_CERTIFICATE_POLICIES";
	
	/**
	 * Integer status codes for algorithm validity, numbered 0 to 5, from invalid through valid to
	 * the threatened states for timestamps and hashes.
	 */
	public static final int ALGORITHM_INVALID = 0;
	public static final int ALGORITHM_VALID = 1; 
	public static final int ALGORITHM_VERY_THREATENED_TSP = 2; 
	public static final int ALGORITHM_THREATENED_TSP = 3; 
	public static final int ALGORITHM_VERY_THREATENED_HASH = 4; 
	public static final int ALGORITHM_THREATENED_HASH = 5;
	
	/**
	 * Kept as a boxed Integer, so it can be stored directly as an object value.
	 */
	public static final Integer MAX_ER_SEARCH_RESULTS = 20;
	/**
	 * ChangeUserDataAction rejects any new password shorter than this, so a 7-character password
	 * fails and an 8-character one passes.
	 */
	public static final int MIN_LENGTH_PASSWORDS = 8;
	public static final String ADMIN_KEY = "ADMIN_KEY";
	
	public static final String TASP_ENCODING = "TASP_ENCODING";
	
	/**
	 * Save application scoped messages.
	 * @param request
	 * @param messages
	 * @param msgType
	 */
	protected void saveAppMessages(HttpServletRequest request, ActionMessages messages, String msgType) {
		// A null or empty list removes the attribute instead of storing it, so an earlier message
		// under the same key does not stay on the request and get shown again.
		if (messages != null && !messages.isEmpty()) {
			request.setAttribute(msgType, messages);
		} else {
			request.removeAttribute(msgType);
		}
	}
	
	/**
	 * The console fallback keeps a message from being lost if the logger field is ever set to null
	 * by a subclass.
	 */
	protected void debug(String o) {
		if (logger != null) {
			logger.debug("[BaseAction] "+o);
		} else {
			System.out.println("[BaseAction] "+o);
		}
	}

	protected void error(String o) {
		if (logger != null) {
			logger.error("[BaseAction] "+o);
		} else {
			System.out.println("[BaseAction] "+o);
		}
	}
	
	/**
	 * This variant passes the exception to the logger, so the stack trace is logged with the
	 * message; unlike the other helpers it adds no prefix on the logger path.
	 */
	protected void error(String o, Exception e) {
		if (logger != null) {
			logger.error(o, e);
		} else {
			System.out.println("[BaseAction] "+o);
			e.printStackTrace(System.out);
		}
	}
	
	/**
	 * Only for a German locale is a year-month-day string rewritten as day.month.year; every other
	 * locale, a null locale and any text that does not parse come back unchanged.
	 */
	protected String convertDate(String date, Locale locale) {
		// Only the language part is compared, so a German locale with any country, such as de_AT,
		// also takes this branch.
		if (locale != null && locale.getLanguage().equals((new Locale("de", "", "")).getLanguage())) {
			//Try to convert to german formating:
			try {
				SimpleDateFormat dateF = new SimpleDateFormat("yyyy-MM-dd");
				// A parse failure jumps to the empty catch, leaving the input string as the
				// result.
				Date d = dateF.parse(date);
				dateF = new SimpleDateFormat("dd.MM.yyyy");
				date = dateF.format(d);
			} catch (Exception e) {
				//Do nothing
			}
		}
		return date;
	}
	
	/**
	 * Parses a year-month-day string and returns null when the text, or the value itself, cannot
	 * be parsed instead of throwing.
	 */
	protected Date convertString2Date(String date) {
		try {
			SimpleDateFormat dateF = new SimpleDateFormat("yyyy-MM-dd");
			Date d = dateF.parse(date);
			return d;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns null for a null date or locale; German gives day.month.year, English gives
	 * year-month-day, and any other language falls back to Date.toString.
	 */
	protected String convertDate2String(Date date, Locale locale) {
		if (date == null || locale == null)
			return null;
		
		if (locale.getLanguage().equals((new Locale("de", "", "")).getLanguage())) {
			//Try to convert to german formating:
			try {
				
				SimpleDateFormat dateF = new SimpleDateFormat("dd.MM.yyyy");
				return dateF.format(date);
			} catch (Exception e) {
				return date.toString();
			}
		} else 	if (locale.getLanguage().equals((new Locale("en", "", "")).getLanguage())) {
			//Try to convert to english formating:
			try {
				
				SimpleDateFormat dateF = new SimpleDateFormat("yyyy-MM-dd");
				return dateF.format(date);	
			} catch (Exception e) {
				return date.toString();
			}
		} else {
			return date.toString();
		}
	}

	/**
	 * Same language rules as convertDate2String, with hours, minutes and seconds added after a
	 * comma in 24-hour form.
	 */
	protected String convertDateTime2String(Date date, Locale locale) {
		if (date == null || locale == null)
			return null;
		
		if (locale.getLanguage().equals((new Locale("de", "", "")).getLanguage())) {
			//Try to convert to german formatting:
			try {
				
				SimpleDateFormat dateF = new SimpleDateFormat("dd.MM.yyyy, HH:mm:ss");
				return dateF.format(date);
			} catch (Exception e) {
				return date.toString();
			}
		} else 	if (locale.getLanguage().equals((new Locale("en", "", "")).getLanguage())) {
			//Try to convert to english formatting:
			try {
				
				SimpleDateFormat dateF = new SimpleDateFormat("yyyy-MM-dd, HH:mm:ss");
				return dateF.format(date);	
			} catch (Exception e) {
				return date.toString();
			}
		} else {
			return date.toString();
		}
	}
	/**
	 * Returns null when a valid licence ticket is found in the configured ticket directories;
	 * otherwise it logs, saves an "error.ticket" message under APP_INTERNAL_ERROR_KEY and returns
	 * that same list, so callers test the result for null.
	 */
	protected ActionMessages checkTicket(HttpServletRequest req) throws InstantiationException {
		//check the ticket
		ComponentConfigurator conf = ComponentConfigurator.getInstance();
		TicketValidator ticketVal = conf.getTicketValidator();
		List<File> lstTicketDirs = conf.getTicketDirs();
		// The validator looks through every directory that ComponentConfigurator lists for
		// tickets.
		boolean ticketValid = ticketVal.validate(lstTicketDirs);
		ActionMessages errorMessages = null;
		// A null exception goes to the two-argument error; the logger path only logs the message,
		// without a stack trace.
		if(ticketValid == false){
			error("No valid licence key found!",null);
			errorMessages = new ActionMessages();
			ActionMessage actionMsg = new ActionMessage("error.ticket"); 
			errorMessages.add("error", actionMsg);
			saveAppMessages(req, errorMessages, BaseAction.APP_INTERNAL_ERROR_KEY);			
		}		
		return errorMessages;
	}

}
