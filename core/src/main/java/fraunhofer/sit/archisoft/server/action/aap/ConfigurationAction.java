/*
 * Static entry points for administrative requests. Each configuration setter gets the
 * ComponentConfigurator singleton and throws NoValidLicenceException when validateTicket fails. It
 * then edits the in-memory ArchiSoftServer model and writes it with marshal. After that it either
 * reinitialises the components or, while BaseActivity reports a running job, only sets the
 * reserve-reconfiguring flag. The setters for the timestamp service and for both trigger kinds
 * call Util.replaceEvidencePolicy before they apply new values, but only when the stored values
 * differ. The user methods use the same licence check but report results as a RespStatusInfoType
 * code with English text, and persist through DatabaseAccess in one begin, commit and close
 * sequence.
 */
package fraunhofer.sit.archisoft.server.action.aap;

import fraunhofer.sit.archisoft.aap.xml.RespStatusInfoType;
import fraunhofer.sit.archisoft.server.BaseActivity;
import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.exception.NoValidLicenceException;
import fraunhofer.sit.archisoft.server.model.Role;
import fraunhofer.sit.archisoft.server.model.User;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.util.Util;
import fraunhofer.sit.archisoft.server.xml.ArchiSoftServer;
import fraunhofer.sit.archisoft.server.xml.BasicAuthentication;
import fraunhofer.sit.archisoft.server.xml.ObjectFactory;
import fraunhofer.sit.archisoft.util.DrugStore;
import fraunhofer.sit.certvalidation.core.model.Certificate;
import fraunhofer.sit.certvalidation.core.persistence.DatabaseAccessCore;
import fraunhofer.sit.certvalidation.core.storage.CertificateStorageDB;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConfigurationAction {

	private static Logger logger = LogManager.getLogger("server");

	/**
	 * Updates the timestamp service at list position redundance. If getInstance fails, the method
	 * returns without doing anything. Any failure after the licence check is only logged,
	 * including a malformed url or a non-numeric stored port, so the caller gets no signal.
	 */
	public static void setTimestampService(int redundance, String name, String url, String username, String password)
			throws NoValidLicenceException {
		ComponentConfigurator cc = null;
		try {
			cc = ComponentConfigurator.getInstance();
		} catch (Exception e) {
			logger.error("[ConfigurationAction]", e);
		}
		if (cc != null) {
			if (!cc.validateTicket()) {
				throw new NoValidLicenceException();
			}
			try {
				ArchiSoftServer archisoftServer = cc.getArchiSoftServer();
				List<ArchiSoftServer.TimestampService> lstTSP = archisoftServer.getTimestampService();
				// An index at or beyond the list size silently changes nothing. Example: with two
				// services configured, redundance 1 edits the second one and redundance 2 does
				// nothing. A negative index throws inside the try and is logged.
				if (lstTSP != null && lstTSP.size() > redundance) {
					ArchiSoftServer.TimestampService timestampService = lstTSP.get(redundance);

					boolean bReplacePolicy = false;
					if (!timestampService.getName().equals(name))
						bReplacePolicy = true;
					URL oldURL = new URL(timestampService.getProtocol(), timestampService.getHost(),
							new Integer(timestampService.getPort()), timestampService.getPath());
					if (!oldURL.toString().equals(url))
						bReplacePolicy = true;

					// Runs before any field of the service is overwritten, so the model still
					// holds the old name and address at this point.
					if (bReplacePolicy) {
						Util.replaceEvidencePolicy(cc);
					}

					timestampService.setName(name);
					URL u = new URL(url);
					timestampService.setProtocol(u.getProtocol());
					timestampService.setHost(u.getHost());
					if (u.getPort() == 0 || u.getPort() == -1) {
						if (u.getProtocol().toLowerCase().equals("https")) {
							timestampService.setPort("443");
						} else {
							timestampService.setPort("80");
						}
					} else {
						timestampService.setPort(new Integer(u.getPort()).toString());
					}
					// Only the path is kept; any query string or fragment in url is not stored.
					timestampService.setPath(u.getPath());

					// Authentication is removed only if both values are absent
					// and replaced only if both are present
					if (username == null && password == null) {
						// Delete existing authentication values
						if (timestampService.getAuthentication() != null) {
							// A lone username or a lone password matches neither branch and leaves
							// the stored authentication as it was.
							timestampService.getAuthentication().setBasicAuthentication(null);
							timestampService.getAuthentication().setSignedRequest(null);
						}
						timestampService.setAuthentication(null);
					} else if (username != null && password != null) {
						// A fresh Authentication that holds only basic credentials replaces the
						// old object, so any signed-request setting that was stored before is
						// dropped.
						ObjectFactory objFac = new ObjectFactory();
						ArchiSoftServer.TimestampService.Authentication auth = objFac.createArchiSoftServerTimestampServiceAuthentication();
						BasicAuthentication basicAuth = objFac.createBasicAuthentication();
						basicAuth.setUsername(username);
						basicAuth.setPassword(password);
						auth.setBasicAuthentication(basicAuth);
						timestampService.setAuthentication(auth);
					}

					// Write the configuration
					cc.marshal();

					// Reconfigure components, deferred while a job is running
					if (BaseActivity.isJobRunning()) {
						// Only the flag is set here and initComponents is not called, so the
						// running components keep their old settings for now.
						BaseActivity.setReserveReConfiguring(true);
					} else {
						cc.initComponents();
						// Clears any earlier pending request, because the components were just
						// rebuilt from the full current configuration.
						BaseActivity.setReserveReConfiguring(false);
					}
				}
			} catch (Exception e) {
				// Catching Exception here means marshal and reconfiguration failures never reach
				// the caller; only the licence exception propagates.
				logger.error("[ConfigurationAction]", e);
			}
		}
	}

	/**
	 * Sets four kinds of check flags under certValidation. The doc flag drives both the
	 * e-record-order check and the document-signature verification, and the timestamp flag drives
	 * both the timestamp check and the timestamp verification. No evidence policy replacement
	 * happens here, and a null node anywhere in the getter chain throws inside the try and is only
	 * logged.
	 */
	public static void enableCertificateValidation(boolean certValidationSSL, boolean certValidationDoc,
			boolean certValidationTimestamp) throws NoValidLicenceException {
		ComponentConfigurator cc = null;
		try {
			cc = ComponentConfigurator.getInstance();
		} catch (Exception e) {
			logger.error("[ConfigurationAction]", e);
		}
		if (cc != null) {
			if (!cc.validateTicket()) {
				throw new NoValidLicenceException();
			}
			try {
				ArchiSoftServer archiSoftServer = cc.getArchiSoftServer();
				archiSoftServer.getBasics().getCertValidation().getSSL().setCheck(certValidationSSL);
				archiSoftServer.getBasics().getCertValidation().getERecordOrder().setCheck(certValidationDoc);

				archiSoftServer.getBasics().getCertValidation().getVerification().getDocSignature()
						.setCheck(certValidationDoc);
				archiSoftServer.getBasics().getCertValidation().getTimestamp().setCheck(certValidationTimestamp);
				archiSoftServer.getBasics().getCertValidation().getVerification().getTimestamp()
						.setCheck(certValidationTimestamp);

				cc.marshal();

				// Reconfigure components, deferred while a job is running
				if (BaseActivity.isJobRunning()) {
					BaseActivity.setReserveReConfiguring(true);
				} else {
					cc.initComponents();
					BaseActivity.setReserveReConfiguring(false);
				}
			} catch (Exception e) {
				logger.error("[ConfigurationAction]", e);
			}
		}
	}

	/**
	 * Stores a fixed-interval schedule. Both periods are converted to milliseconds, and the
	 * evidence policy is replaced when no simple trigger exists yet or when its stored interval or
	 * offset differs.
	 */
	public static void configureSimpleTrigger(int offsetHours, int offsetMinutes, int offsetSeconds, int intervalHours,
			int intervalMinutes, int intervalSeconds) throws NoValidLicenceException {
		ComponentConfigurator cc = null;
		try {
			cc = ComponentConfigurator.getInstance();
		} catch (Exception e) {
			logger.error("[ConfigurationAction]", e);
		}
		if (cc != null) {
			if (!cc.validateTicket()) {
				throw new NoValidLicenceException();
			}
			try {
				ArchiSoftServer archiSoftServer = cc.getArchiSoftServer();

				boolean bReplacePolicy = false;
				ArchiSoftServer.Scheduler.SimpleTrigger trigger = archiSoftServer.getScheduler().getSimpleTrigger();
				if (trigger == null)
					bReplacePolicy = true;

				// The L suffixes make each product a long, so large hour counts cannot overflow
				// int. Example: 1 h 30 min 0 s gives 3600000 + 1800000 = 5400000 ms.
				long iIntervalMs = (intervalSeconds * 1000L) + (intervalMinutes * 60000L) + (intervalHours * 3600000L);
				long iOffsetMs = (offsetSeconds * 1000L) + (offsetMinutes * 60000L) + (offsetHours * 3600000L);
				// The stored values are BigIntegers compared through longValue. A stored interval
				// of 5400000 against a new 5400000 leaves the flag unset, and the offset is then
				// checked the same way.
				if (!bReplacePolicy && trigger != null && trigger.getInterval().longValue() != iIntervalMs)
					bReplacePolicy = true;
				if (!bReplacePolicy && trigger != null && trigger.getOffset().longValue() != iOffsetMs)
					bReplacePolicy = true;

				if (bReplacePolicy) {
					Util.replaceEvidencePolicy(cc);
				}

				// The long values pass through their decimal text to build BigIntegers, which are
				// handed over as offset first and then interval.
				cc.setSimpleTrigger4TriggerActivity(new BigInteger(new Long(iOffsetMs).toString()),
						new BigInteger(new Long(iIntervalMs).toString()));

				// Write the configuration
				cc.marshal();

				// Reconfigure components, deferred while a job is running
				if (BaseActivity.isJobRunning()) {
					BaseActivity.setReserveReConfiguring(true);
				} else {
					cc.initComponents();
					BaseActivity.setReserveReConfiguring(false);
				}
			} catch (Exception e) {
				logger.error("[ConfigurationAction]", e);
			}
		}
	}

	/**
	 * Stores a cron-style schedule given as one string per field, written as passed. The evidence
	 * policy is replaced when no cron trigger exists or when any field differs from the stored
	 * one.
	 */
	public static void configureCronTrigger(String hours, String minutes, String seconds, String dayOfMonth,
			String month, String dayOfWeek, String year) throws NoValidLicenceException {
		ComponentConfigurator cc = null;
		try {
			cc = ComponentConfigurator.getInstance();
		} catch (Exception e) {
			logger.error("[ConfigurationAction]", e);
		}
		if (cc != null) {
			if (!cc.validateTicket()) {
				throw new NoValidLicenceException();
			}
			try {
				ArchiSoftServer archiSoftServer = cc.getArchiSoftServer();

				boolean bReplacePolicy = false;
				ArchiSoftServer.Scheduler.CronTrigger trigger = archiSoftServer.getScheduler().getCronTrigger();
				if (trigger == null)
					bReplacePolicy = true;

				// The else-if chain stops at the first field that differs. A stored null counts as
				// different from any new value, since equals(null) is false. Example: stored
				// minutes "0" and new minutes "30" set the flag, and the later fields are not
				// examined.
				if (trigger != null) {
					if ((trigger.getHours() == null && !hours.equals(""))
							|| (!hours.equals(trigger.getHours()))) {
						bReplacePolicy = true;
					} else if ((trigger.getMinutes() == null && !minutes.equals(""))
							|| (!minutes.equals(trigger.getMinutes()))) {
						bReplacePolicy = true;
					} else if ((trigger.getSeconds() == null && !seconds.equals(""))
							|| (!seconds.equals(trigger.getSeconds()))) {
						bReplacePolicy = true;
					} else if ((trigger.getDayOfMonth() == null && !dayOfMonth.equals(""))
							|| (!dayOfMonth.equals(trigger.getDayOfMonth()))) {
						bReplacePolicy = true;
					} else if ((trigger.getMonth() == null && !month.equals("")) || (!month.equals(trigger.getMonth()))) {
						bReplacePolicy = true;
					} else if ((trigger.getDayOfWeek() == null && !dayOfWeek.equals(""))
							|| (!dayOfWeek.equals(trigger.getDayOfWeek()))) {
						bReplacePolicy = true;
					} else if ((trigger.getYear() == null && !year.equals("")) || (!year.equals(trigger.getYear()))) {
						bReplacePolicy = true;
					}
				}

				if (bReplacePolicy) {
					Util.replaceEvidencePolicy(cc);
				}

				// Applied only after the policy decision, so the comparison above always sees the
				// previous schedule.
				cc.setCronTrigger4TriggerActivity(hours, minutes, seconds, dayOfMonth, month, dayOfWeek, year);

				// Write the configuration
				cc.marshal();

				// Reconfigure components, deferred while a job is running
				if (BaseActivity.isJobRunning()) {
					BaseActivity.setReserveReConfiguring(true);
				} else {
					cc.initComponents();
					BaseActivity.setReserveReConfiguring(false);
				}
			} catch (Exception e) {
				logger.error("[ConfigurationAction]", e);
			}
		}
	}
	
	/**
	 * Overwrites all four mail settings with the given values, nulls included, and does no policy
	 * replacement. The SMTP password is stored as passed, while user passwords below are hashed.
	 */
	public static void configureSMTP(String host, String sender, String username, String password) throws NoValidLicenceException {
		ComponentConfigurator cc = null;
		try {
			cc = ComponentConfigurator.getInstance();
		} catch (Exception e) {
			logger.error("[ConfigurationAction]", e);
		}
		if (cc != null) {
			if (!cc.validateTicket()) {
				throw new NoValidLicenceException();
			}
			try {
				ArchiSoftServer archisoftServer = cc.getArchiSoftServer();
				archisoftServer.getMail().setSmtpHost(host);
				archisoftServer.getMail().setSender(sender);
				archisoftServer.getMail().setUsername(username);
				archisoftServer.getMail().setPassword(password);

				// Write the configuration
				cc.marshal();

				// Reconfigure components, deferred while a job is running
				if (BaseActivity.isJobRunning()) {
					BaseActivity.setReserveReConfiguring(true);
				} else {
					cc.initComponents();
					BaseActivity.setReserveReConfiguring(false);
				}
			} catch (Exception e) {
				logger.error("[ConfigurationAction]", e);
			}
		}
	}

	/**
	 * Creates a user and reports status 0 (OK), 1 (invalid licence ticket) or 2 (username already
	 * taken). Certificate parsing and hashing errors propagate as the declared checked exceptions.
	 * A failure to obtain the configurator is only logged, and creation then continues without the
	 * licence check.
	 */
	public static RespStatusInfoType createUser(String username, String forename, String surname, String email,
			String password, byte[] certificate, List<String> lstRoles)
			throws CertificateException, NoSuchAlgorithmException {
		fraunhofer.sit.archisoft.aap.xml.ObjectFactory objectFactory = new fraunhofer.sit.archisoft.aap.xml.ObjectFactory();
		RespStatusInfoType respStatusInfo = objectFactory.createRespStatusInfoType();

		try {
			ComponentConfigurator cc = ComponentConfigurator.getInstance();
			if (!cc.validateTicket()) {
				respStatusInfo.setStatusCode(new BigInteger("1"));

				RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
				text.setLang("en");
				text.setValue("Error - No valid licence ticket.");

				respStatusInfo.setText(text);
				return respStatusInfo;
			}
		} catch (Exception e) {
			logger.error("[ConfigurationAction]", e);
		}

		if (DatabaseAccess.getUserByUsername(username) != null) {
			respStatusInfo.setStatusCode(new BigInteger("2"));

			RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
			text.setLang("en");
			text.setValue("Error creating new user: Username '" + username + "' already exists.");

			respStatusInfo.setText(text);
			return respStatusInfo;
		}

		HashSet<Role> setOfRoles = null;
		// With lstRoles null the user is stored with a null role set; otherwise each name is
		// resolved through DatabaseAccess.getRoleByName.
		if (lstRoles != null) {
			setOfRoles = new HashSet<Role>();
			for (String r : lstRoles) {
				setOfRoles.add(DatabaseAccess.getRoleByName(r));
			}
		}

		Certificate certDB = null;
		// The bytes are parsed as an X.509 certificate and saved through CertificateStorageDB.
		// They are then looked up again by canonicalised issuer name and serial number, and that
		// stored Certificate entity is the one linked to the user.
		if (certificate != null) {
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			X509Certificate x509Cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(certificate));
			CertificateStorageDB storage = new CertificateStorageDB();
			storage.addCertificate(x509Cert, null);
			certDB = DatabaseAccessCore.getCertificate(fraunhofer.sit.certvalidation.util.Util.canonicalizeDName(x509Cert.getIssuerDN().getName(), false), x509Cert.getSerialNumber());
		}

		String hashedPassword = null;
		// Only the hash from DrugStore.hashPassword is persisted, and a null password leaves the
		// user without a password hash.
		if (password != null) {
			hashedPassword = DrugStore.hashPassword(password);
		}

		DatabaseAccess.beginTransaction();
		DatabaseAccess.setUser(username, setOfRoles, hashedPassword, certDB, email, forename, surname, null, null);
		DatabaseAccess.commitTransaction();
		DatabaseAccess.closeSession();

		respStatusInfo.setStatusCode(new BigInteger("0"));

		RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
		text.setLang("en");
		text.setValue("OK");

		respStatusInfo.setText(text);
		return respStatusInfo;
	}

	/**
	 * Updates an existing user; status 3 means the username is unknown. Every null argument keeps
	 * the stored value, so a caller can change a single field. A new password is hashed before
	 * storing, and a null one keeps the stored hash.
	 */
	public static RespStatusInfoType updateUser(String username, String forename, String surname, String email,
			String password, byte[] certificate, List<String> lstRoles) throws NoSuchAlgorithmException, CertificateException {
		fraunhofer.sit.archisoft.aap.xml.ObjectFactory objectFactory = new fraunhofer.sit.archisoft.aap.xml.ObjectFactory();
		RespStatusInfoType respStatusInfo = objectFactory.createRespStatusInfoType();

		try {
			ComponentConfigurator cc = ComponentConfigurator.getInstance();
			if (!cc.validateTicket()) {
				respStatusInfo.setStatusCode(new BigInteger("1"));

				RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
				text.setLang("en");
				text.setValue("Error - No valid licence ticket.");

				respStatusInfo.setText(text);
				return respStatusInfo;
			}
		} catch (Exception e) {
			logger.error("[ConfigurationAction]", e);
		}

		User user = DatabaseAccess.getUserByUsername(username);
		if (user == null) {
			respStatusInfo.setStatusCode(new BigInteger("3"));

			RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
			text.setLang("en");
			text.setValue("Error updating user: Username '" + username + "' doesn't exist.");

			respStatusInfo.setText(text);
			return respStatusInfo;
		}

		if (forename == null)
			forename = user.getForename();

		if (surname == null)
			surname = user.getSurname();

		if (email == null)
			email = user.getEmailAddress();

		String hashedPassword = null;
		if (password == null) {
			hashedPassword = user.getPassword();
		} else {
			hashedPassword = DrugStore.hashPassword(password);
		}

		Certificate certDB = null;
		if (certificate != null) {
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			X509Certificate x509Cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(certificate));
			CertificateStorageDB storage = new CertificateStorageDB();
			storage.addCertificate(x509Cert, null);
			certDB = DatabaseAccessCore.getCertificate(fraunhofer.sit.certvalidation.util.Util.canonicalizeDName(x509Cert.getIssuerDN().getName(), false), x509Cert.getSerialNumber());
		} else {
			certDB = user.getCertificate();
		}

		HashSet<Role> setOfRoles = null;
		// An empty list differs from null here. It yields an empty set and removes all roles,
		// whereas null copies the current roles into a new set.
		if (lstRoles != null) {
			setOfRoles = new HashSet<Role>();
			for (String r : lstRoles) {
				setOfRoles.add(DatabaseAccess.getRoleByName(r));
			}
		} else {
			setOfRoles = new HashSet<Role>();
			// If the stored role collection is null, the user ends up with an empty role set.
			if (user.getRole() != null) {
				Iterator<Role> itRole = user.getRole().iterator();
				while (itRole.hasNext()) {
					setOfRoles.add(itRole.next());
				}
			}
		}

		DatabaseAccess.beginTransaction();
		DatabaseAccess.updateUser(username, setOfRoles, hashedPassword, certDB, email, forename, surname);
		DatabaseAccess.commitTransaction();
		DatabaseAccess.closeSession();

		respStatusInfo.setStatusCode(new BigInteger("0"));

		RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
		text.setLang("en");
		text.setValue("OK");

		respStatusInfo.setText(text);
		return respStatusInfo;
	}

	/**
	 * Deletes the user entity found by username. Status 4 means no such user and 1 an invalid
	 * licence ticket; a configurator failure is only logged and the deletion proceeds.
	 */
	public static RespStatusInfoType deleteUser(String username) {
		fraunhofer.sit.archisoft.aap.xml.ObjectFactory objectFactory = new fraunhofer.sit.archisoft.aap.xml.ObjectFactory();
		RespStatusInfoType respStatusInfo = objectFactory.createRespStatusInfoType();

		try {
			ComponentConfigurator cc = ComponentConfigurator.getInstance();
			if (!cc.validateTicket()) {
				respStatusInfo.setStatusCode(new BigInteger("1"));

				RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
				text.setLang("en");
				text.setValue("Error - No valid licence ticket.");

				respStatusInfo.setText(text);
				return respStatusInfo;
			}
		} catch (Exception e) {
			logger.error("[ConfigurationAction]", e);
		}

		User user = DatabaseAccess.getUserByUsername(username);
		if (user == null) {
			respStatusInfo.setStatusCode(new BigInteger("4"));

			RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
			text.setLang("en");
			text.setValue("Error deleting user: Username '" + username + "' doesn't exist.");

			respStatusInfo.setText(text);
			return respStatusInfo;
		}

		DatabaseAccess.beginTransaction();
		DatabaseAccess.deleteObject(user);
		DatabaseAccess.commitTransaction();
		DatabaseAccess.closeSession();

		respStatusInfo.setStatusCode(new BigInteger("0"));

		RespStatusInfoType.Text text = objectFactory.createRespStatusInfoTypeText();
		text.setLang("en");
		text.setValue("OK");

		respStatusInfo.setText(text);
		return respStatusInfo;
	}
}
