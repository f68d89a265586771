/*
 * Holds the fields of the admin configuration page as a Struts validator form bean: TA authority,
 * SMTP mail settings, DMS connection and credentials, timestamp service entries and HTTP proxy
 * settings, almost all of them as strings. The settings for each timestamp service sit in one map.
 * Each key is a field name with a zero-based service index appended, for example "tspurl0", and is
 * read and written through setValue and getValue, so the form can carry any number of services.
 * validate first runs the commons-validator rules of the superclass. It then adds cross-field
 * checks: SMTP username and password go together, the DMS password must match its confirmation,
 * each service needs its name, URL and credentials, and proxy host and port are needed when proxy
 * authentication is chosen.
 */
package fraunhofer.sit.archisoft.server.web.admin.config;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.validator.ValidatorForm;

public class ConfigForm extends ValidatorForm {
	/**
	 * Version
	 */
	private static final long serialVersionUID = 758081494530976641L;

	/**
	 * Authentication types for connecting to TSP or proxy.
	 */
	public static final Integer TSP_AUTH_NONE = Integer.valueOf(0);
	/**
	 * These codes serve two uses. validate compares their toString text against the "tspauthtype"
	 * map entry of each service, and proxyAuthType stores them directly. Their order matters,
	 * because the proxy check treats every value from TSP_AUTH_BASIC (1) upward, NTLM (3)
	 * included, as needing a proxy host and port.
	 */
	public static final Integer TSP_AUTH_BASIC = Integer.valueOf(1);
	public static final Integer TSP_AUTH_SIGNED_REQ = Integer.valueOf(2);
	public static final Integer TSP_AUTH_NTLM = Integer.valueOf(3);

	/**
	 * TA data.
	 */
	private String taAuthority;
	/**
	 * Mail data.
	 */
	private String mailServer;
	private String mailPort;
	private String mailSsl;
	private String emailAddress;
	private String smtpUsername;
	private String smtpPassword;
	/**
	 * DMS data.
	 */
	private String dmsHost;
	private String dmsPort;
	private String dmsPath;
	private String dmsProtocol;
	private String dmsAuthServerID;
	private String dmsAuthPassword;
	private String dmsAuthPasswordRepeat;
	/**
	 * Timestamp service(s) data.
	 */
	private String numberTimestampServices;
	/**
	 * The map starts empty, so setValue works before any call to setTimestampServices replaces it.
	 * A key is a field name plus a service index, such as "tspname0", "tspauthtype1" or
	 * "tsphashalg2".
	 */
	private Map<String, Object> timestampServices = new HashMap<String, Object>();
	/**
	 * Holds the index, as text, of the service marked primary. PrefillConfigAction sets "0" when
	 * no service is marked.
	 */
	private String primaryRedundance;
	/**
	 * PrefillConfigAction fills this with "1" when document hash fetching is on and "0" when it is
	 * off.
	 */
	private String sDocHashFetch;
	/**
	 * PrefillConfigAction fills this with "1" for the "xml" encoding and "0" for any other
	 * encoding.
	 */
	private String taspEncoding;

	// Proxy settings.
	private Integer proxyAuthType = TSP_AUTH_NONE;
	private String proxyHost;
	private String proxyPort;
	private String proxyUsername;
	private String proxyPassword;
	private String proxyDomain;

	/**
	 * PrefillConfigAction fills this from the proxy flag of the DMS configuration. The proxy flag
	 * of each timestamp service goes into the map instead, under "tspproxyenable" plus its index.
	 */
	private boolean enableProxy;

	public String getDmsHost() {
		return dmsHost;
	}

	public void setDmsHost(String dmsHost) {
		this.dmsHost = dmsHost;
	}

	public String getDmsPath() {
		return dmsPath;
	}

	public void setDmsPath(String dmsPath) {
		this.dmsPath = dmsPath;
	}

	public String getDmsPort() {
		return dmsPort;
	}

	public void setDmsPort(String dmsPort) {
		this.dmsPort = dmsPort;
	}

	public String getDmsProtocol() {
		return dmsProtocol;
	}

	public void setDmsProtocol(String dmsProtocol) {
		this.dmsProtocol = dmsProtocol;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getMailServer() {
		return mailServer;
	}

	public void setMailServer(String mailServer) {
		this.mailServer = mailServer;
	}

	public String getMailPort() {
		return mailPort;
	}

	public void setMailPort(String port) {
		this.mailPort = port;
	}

	public String getMailSsl() {
		return mailSsl;
	}

	public void setMailSsl(String mailSsl) {
		this.mailSsl = mailSsl;
	}

	public String getSmtpPassword() {
		return smtpPassword;
	}

	public void setSmtpPassword(String smtpPassword) {
		this.smtpPassword = smtpPassword;
	}

	public String getSmtpUsername() {
		return smtpUsername;
	}

	public void setSmtpUsername(String smtpUsername) {
		this.smtpUsername = smtpUsername;
	}

	public String getTaAuthority() {
		return taAuthority;
	}

	public void setTaAuthority(String taAuthority) {
		this.taAuthority = taAuthority;
	}

	public Map<String, Object> getTimestampServices() {
		return timestampServices;
	}

	public void setTimestampServices(Map<String, Object> timestampServices) {
		this.timestampServices = timestampServices;
	}

	/**
	 * Struts binds mapped properties, such as value(tspname0), into the map through this pair of
	 * methods. Writing a key that already exists overwrites the earlier value.
	 */
	public void setValue(String key, Object value) {
		timestampServices.put(key, value);
	}

	/**
	 * Returns null for a key that was never set, and validate treats null the same as an empty
	 * entry.
	 */
	public Object getValue(String key) {
		return timestampServices.get(key);
	}

	public String getNumberTimestampServices() {
		return numberTimestampServices;
	}

	public void setNumberTimestampServices(String numberTimestampServices) {
		this.numberTimestampServices = numberTimestampServices;
	}

	public String getDmsAuthPassword() {
		return dmsAuthPassword;
	}

	public void setDmsAuthPassword(String dmsAuthPassword) {
		this.dmsAuthPassword = dmsAuthPassword;
	}

	public String getDmsAuthServerID() {
		return dmsAuthServerID;
	}

	public void setDmsAuthServerID(String dmsAuthServerID) {
		this.dmsAuthServerID = dmsAuthServerID;
	}
	public String getDmsAuthPasswordRepeat() {
		return dmsAuthPasswordRepeat;
	}

	public void setDmsAuthPasswordRepeat(String dmsAuthPasswordRepeat) {
		this.dmsAuthPasswordRepeat = dmsAuthPasswordRepeat;
	}

	public String getDocHashFetch() {
		return sDocHashFetch;
	}

	public void setDocHashFetch(String docHashFetch) {
		this.sDocHashFetch = docHashFetch;
	}

	public String getTaspEncoding() {
		return taspEncoding;
	}

	public void setTaspEncoding(String taspEncoding) {
		this.taspEncoding = taspEncoding;
	}

	public String getPrimaryRedundance() {
		return primaryRedundance;
	}

	public void setPrimaryRedundance(String primaryRedundance) {
		this.primaryRedundance = primaryRedundance;
	}

	/**
	 * Returns the superclass's ActionErrors with extra messages added. Every message goes under
	 * the single property "error". Each failing check adds its own message, so one submission can
	 * report several problems at once.
	 */
	@Override
	public ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request) {
		// Do general validation using commons-validator validations.
		ActionErrors errors = super.validate(mapping, request);
		// Check, if smtpUsername was commited to system, but no smtpPassword.
		ActionMessage actionMsg;
		// The two SMTP checks require both fields or neither. For example, username "mailer" with
		// an empty password adds smtpPasswordRequired, while two empty fields pass.
		if (getSmtpUsername() != null && !(getSmtpUsername().equals(""))
				&& (getSmtpPassword() == null || getSmtpPassword().equals(""))) {
			actionMsg = new ActionMessage("admin.config.error.smtpPasswordRequired");
			errors.add("error", actionMsg);
		}
		// Check, if smtpPassword was commited to system, but no smtpUsername.
		if (getSmtpPassword() != null && !(getSmtpPassword().equals(""))
				&& (getSmtpUsername() == null || getSmtpUsername().equals(""))) {
			actionMsg = new ActionMessage("admin.config.error.smtpUsernameRequired");
			errors.add("error", actionMsg);
		}

		// Check, if password for DMS was given and password matches with
		// repeated one.
		if (getDmsAuthPassword() != null && !(getDmsAuthPassword().equals(""))
				&& !(getDmsAuthPassword().equals(getDmsAuthPasswordRepeat()))) {
			// This check runs only when a DMS password is given, so an empty password passes
			// whatever the repeat field holds. A null repeat never equals a non-empty password, so
			// that case fails.
			actionMsg = new ActionMessage("admin.config.error.pwdInvalid");
			errors.add("error", actionMsg);
		}

		// The checks for each service and the proxy checks below run only when the service count
		// is present.
		if (getNumberTimestampServices() != null) {
			try {
				// Parses the count. A non-numeric count throws, the catch below takes it, and no
				// service is checked. A count of "2" checks the entries with index 0 and index 1.
				int numberTSP = new Integer(getNumberTimestampServices());
				for (int i = 0; i < numberTSP; i++) {
					// Check, if a name for Timestamp Service was inserted.
					String tspName = (String) getValue("tspname" + i);
					if (tspName == null || (tspName.equals(""))) {
						actionMsg = new ActionMessage(
								"admin.config.error.tspname");
						errors.add("error", actionMsg);
					}
					// Check, if a URL for the Timestamp Service was inserted.
					String tspURL = (String) getValue("tspurl" + i);
					if (tspURL == null || (tspURL.equals(""))) {
						actionMsg = new ActionMessage(
								"admin.config.error.tspurl");
						errors.add("error", actionMsg);
					} else {
						// Check, if the given URL has a valid format.
						try {
							// Building a URL only checks the syntax and that the protocol is
							// known; no connection is made. A string with no protocol part fails
							// here and adds tspurlformat.
							new URL(tspURL);
						} catch (Exception e1) {
							actionMsg = new ActionMessage(
									"admin.config.error.tspurlformat");
							errors.add("error", actionMsg);
						}
					}
					// Now let's check authentication data.
					if (getValue("tspauthtype" + i) != null
							&& ((String) getValue("tspauthtype" + i))
									.equals(TSP_AUTH_BASIC.toString())) {
						// Basic authentication: check if username and
						// | userpasswd are set.
						String username = (String) getValue("tspauthusername"
								+ i);
						String userpasswd = (String) getValue("tspauthuserpasswd"
								+ i);
						// This branch is reached only when the auth type entry is the text "1".
						// Types "0" and "3" need no service credentials in this method.
						if (username == null || (username.equals(""))) {
							actionMsg = new ActionMessage(
									"admin.config.error.tspbasicusername");
							errors.add("error", actionMsg);
						}
						if (userpasswd == null || (userpasswd.equals(""))) {
							actionMsg = new ActionMessage(
									"admin.config.error.tspbasicpassword");
							errors.add("error", actionMsg);
						}
					} else if (getValue("tspauthtype" + i) != null
							&& ((String) getValue("tspauthtype" + i))
									.equals(TSP_AUTH_SIGNED_REQ.toString())) {
				    	// Signed request method for issuing a TimeStamp.
						// | We always need keystore password and key password!
						String keystorePassword = (String) getValue("tspauthkspasswd"
								+ i);
						String keyPassword = (String) getValue("tspauthkeypasswd"
								+ i);
					    // Signed requests (type "2") need both the keystore password and the key
					    // password. The keystore filename is not checked here.
					    if (keystorePassword == null || (keystorePassword.equals(""))) {
							actionMsg = new ActionMessage(
									"admin.config.error.tspsignkspasswd");
							errors.add("error", actionMsg);
						}
						if (keyPassword == null || (keyPassword.equals(""))) {
							actionMsg = new ActionMessage(
									"admin.config.error.tspsignkeypasswd");
							errors.add("error", actionMsg);
						}
					}
				}
			} catch (Exception e) {
				// Something went wrong while checking the TimeStamping
				// | Service entries.
				e.printStackTrace();
			}
			// This check runs after the loop over the services, even if that loop stopped on an
			// exception. It requires host and port only; the proxy username, password and domain
			// are not checked.
			if (proxyAuthType >= TSP_AUTH_BASIC) {
				// If proxyAuthType is set, we need proxy host and port.
				if (proxyHost == null || (proxyHost.equals(""))) {
					actionMsg = new ActionMessage(
							"admin.config.error.proxyHostRequired");
					errors.add("error", actionMsg);
				}
				if (proxyPort == null || (proxyPort.equals(""))) {
					actionMsg = new ActionMessage(
							"admin.config.error.proxyPortRequired");
					errors.add("error", actionMsg);
				}
			}
		}
		return errors;
	}

	public Integer getProxyAuthType() {
		return proxyAuthType;
	}

	public void setProxyAuthType(Integer proxyAuthType) {
		this.proxyAuthType = proxyAuthType;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
	}

	public String getProxyUsername() {
		return proxyUsername;
	}

	public void setProxyUsername(String proxyUsername) {
		this.proxyUsername = proxyUsername;
	}

	public String getProxyPassword() {
		return proxyPassword;
	}

	public void setProxyPassword(String proxyPassword) {
		this.proxyPassword = proxyPassword;
	}

	public String getProxyDomain() {
		return proxyDomain;
	}

	public void setProxyDomain(String proxyDomain) {
		this.proxyDomain = proxyDomain;
	}

	public boolean isEnableProxy() {
		return enableProxy;
	}

	public void setEnableProxy(boolean enableProxy) {
		this.enableProxy = enableProxy;
	}
}
