/*
 * Builds a new ConfigForm from the server's current configuration and passes it to the
 * configuration page. execute reads the TA, mail, DMS, TASP and timestamp service settings from
 * the ComponentConfigurator singleton and turns them into the form's text codes. It writes one set
 * of indexed map entries for each configured timestamp service. It also queries the database for
 * the hash algorithm at each service index and for a DMS plugin user. prefillProxy then adds the
 * HTTP proxy settings. Finally the form goes into the request as "configForm", the DMS user, role
 * and raw TASP encoding go into the session, and the action forwards to "config".
 */
package fraunhofer.sit.archisoft.server.web.admin.config;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.model.Algorithm;
import fraunhofer.sit.archisoft.server.model.Role;
import fraunhofer.sit.archisoft.server.model.User;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.archisoft.server.xml.ArchiSoftServer;
import fraunhofer.sit.archisoft.server.xml.BasicAuthentication;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;

import java.io.File;
import java.net.URL;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PrefillConfigAction extends BaseAction {

	/**
	 * The form passed in is not used. A new ConfigForm is built on every call, so values from an
	 * earlier submission never carry over.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {

		HttpSession httpSession = req.getSession();
		ConfigForm configForm = new ConfigForm();
		
		ComponentConfigurator cc = ComponentConfigurator.getInstance();
		ArchiSoftServer archisoftServer = cc.getArchiSoftServer();

		String taAuthority = archisoftServer.getTAAuthority().getName();

		String mailServer = archisoftServer.getMail().getSmtpHost();
		Integer mailPort = archisoftServer.getMail().getSmtpPort();
		String mailSecurity = archisoftServer.getMail().getSmtpSecurity();
		String senderEmail = archisoftServer.getMail().getSender();
		String smtpUsername = archisoftServer.getMail().getUsername();
		String smtpPassword = archisoftServer.getMail().getPassword();

		String dmsHost = archisoftServer.getDMS().getHost();
		String dmsPort = archisoftServer.getDMS().getPort();
		String dmsPath = archisoftServer.getDMS().getPath();
		String dmsProtocol = archisoftServer.getDMS().getProtocol();
		boolean dmsProxy = archisoftServer.getDMS().isEnableProxy();

		String serverID = archisoftServer.getDMS().getServerID();
		String password = archisoftServer.getDMS().getPassword();
		
		boolean bDocHashFetch = archisoftServer.isUseDocHashFetch();
		String taspEncoding = archisoftServer.getTASP().getEncoding();

		// Get a list of all configured TimeStamp Services!
		List<ArchiSoftServer.TimestampService> lstTSP = archisoftServer
				.getTimestampService();

		// OK - let's prefill all data - TA stuff first!
		configForm.setTaAuthority(taAuthority);

		// Now let's prefill the form with the currently configured mail
		// data.
		configForm.setMailServer(mailServer);
		// A missing port becomes an empty string instead of the text "null".
		if (mailPort != null) {
			configForm.setMailPort(mailPort.toString());
		} else {
			configForm.setMailPort("");
		}
		configForm.setMailSsl(mailSecurity);
		configForm.setEmailAddress(senderEmail);
		configForm.setSmtpUsername(smtpUsername);
		configForm.setSmtpPassword(smtpPassword);

		configForm.setDmsHost(dmsHost);
		configForm.setDmsPort(dmsPort);
		configForm.setDmsPath(dmsPath);
		configForm.setDmsProtocol(dmsProtocol);
		configForm.setEnableProxy(dmsProxy);
		
		// The comparison is case-sensitive, so "XML" maps to "0" just like any encoding other than
		// "xml".
		if (taspEncoding.equals("xml")) {
			configForm.setTaspEncoding("1");
		} else {
			configForm.setTaspEncoding("0");
		}
		
		if (bDocHashFetch) {
			configForm.setDocHashFetch("1");
		} else {
			configForm.setDocHashFetch("0");
		}

		// The count sets how many indexed entries ConfigForm.validate checks. For example, 3
		// services means indices 0 to 2.
		configForm.setNumberTimestampServices(Integer.valueOf(lstTSP.size())
				.toString());
		
		if (serverID != null) {
			configForm.setDmsAuthServerID(serverID);
		} else {
			configForm.setDmsAuthServerID("");
		}
		// Both fields get the same value, so a stored password passes the confirmation check in
		// ConfigForm.validate unchanged.
		if (password != null) {
			configForm.setDmsAuthPassword(password);
			configForm.setDmsAuthPasswordRepeat(password);
		} else {
			configForm.setDmsAuthPassword("");
			configForm.setDmsAuthPasswordRepeat("");
		}

		// Stays at index 0 when no service is flagged primary. If several services are flagged,
		// the last flagged index wins.
		String primaryRedundance = "0";
		// Get data for all TimeStamp Services!
		for (int i = 0; i < lstTSP.size(); i++) {
			ArchiSoftServer.TimestampService tsType = lstTSP.get(i);
			if (tsType.getPrimaryRedundance()) {
				primaryRedundance = Integer.valueOf(i).toString();
			}
			configForm.setValue("tspname" + i, tsType.getName());
			// Rebuilds the service URL from its protocol, host, port and path. The port string is
			// parsed as an integer, so a non-numeric port throws out of execute.
			URL url = new URL(tsType.getProtocol(), tsType.getHost(),
					new Integer(tsType.getPort()).intValue(), tsType.getPath());
			configForm.setValue("tspurl" + i, url.toString());

			if (tsType.getAuthentication() == null) {
				// With no authentication element the type is none. Otherwise basic authentication
				// comes first, and every other case is handled as a signed request whose keystore
				// data is read.
				configForm.setValue("tspauthtype" + i, ConfigForm.TSP_AUTH_NONE);
			} else {
				BasicAuthentication basicAuth = tsType.getAuthentication()
						.getBasicAuthentication();
				ArchiSoftServer.TimestampService.Authentication.SignedRequest signedReq = tsType
						.getAuthentication().getSignedRequest();
				if (basicAuth != null) {
					configForm.setValue("tspauthtype" + i,
							ConfigForm.TSP_AUTH_BASIC);
					configForm.setValue("tspauthusername" + i, basicAuth
							.getUsername());
					configForm.setValue("tspauthuserpasswd" + i, basicAuth
							.getPassword());
				} else {
					configForm.setValue("tspauthtype" + i,
							ConfigForm.TSP_AUTH_SIGNED_REQ);
					String keystoreFilename = signedReq.getKeyStore()
							.getFilename();
					// Only the file name, without its directory, goes into the form.
					File f = new File(keystoreFilename);
					String keystorePassword = signedReq.getKeyStore().getPassword();
					String keyPassword = signedReq.getKeyStore().getKey().getPassword();
					configForm.setValue("tspauthksfilename" + i, f.getName());
					configForm.setValue("tspauthkspasswd" + i, keystorePassword);
					configForm.setValue("tspauthkeypasswd" + i, keyPassword);
				}
			}
			// Now let's also prefill the Hash algorithm for TimeStamping Server
			Algorithm hashAlg = DatabaseAccess.getCurrentHashalgorithm(i);
			// The hash algorithm is looked up by the same zero-based index as the service. When
			// one is found, its OID is mapped to the first JCE name the provider lists for it;
			// when none is found, no "tsphashalg" entry is written.
			if (hashAlg != null) {
				String oid = hashAlg.getOid();
				AlgorithmConfigurationProvider acp = cc.getAlgorithmConfigurationProvider();
				String hashAlgJavaId = acp.getJavaIdentifiersByOID(oid)[0].getJCEName();
				configForm.setValue("tsphashalg" + i, hashAlgJavaId);
			}
			// The flag is stored as "on" or "off", the text a checkbox value takes on the page.
			if (tsType.isEnableProxy()) {
				configForm.setValue("tspproxyenable" + i, "on");
			} else {
				configForm.setValue("tspproxyenable" + i, "off");
			}
		}
		configForm.setPrimaryRedundance(primaryRedundance);

		// Both values stay "---" when no role with the "dmsPlugin" permission has any user.
		String dmsUser = "---";
		String dmsRole = "---";
		List<Role> lstRoles = DatabaseAccess
				.getRolesByPermission("dmsPlugin");
		// Takes the first user of the first role, in list order, that has any users, then stops
		// searching.
		for (int i = 0; i < lstRoles.size(); i++) {
			List<User> lstUsers = DatabaseAccess.getUsersByRole(lstRoles
					.get(i));
			if (!lstUsers.isEmpty()) {
				dmsUser = lstUsers.get(0).getUserName();
				dmsRole = lstRoles.get(i).getRoleName();
				break;
			}
		}

		// Prefill the proxy Settings.
		configForm = prefillProxy(archisoftServer, configForm);

		req.setAttribute("configForm", configForm);
		httpSession.setAttribute("DMS_USER", dmsUser);
		httpSession.setAttribute("DMS_ROLE", dmsRole);
		// The raw encoding string goes into the session, not the "0"/"1" code stored in the form.
		httpSession.setAttribute("TASP_ENCODING", taspEncoding);

		return mapping.findForward("config");
	}

	/**
	 * With no HTTP proxy configured, the form is returned unchanged and proxyAuthType keeps its
	 * default of none. Basic authentication is checked before NTLM, so when both are present the
	 * form shows basic and leaves the domain unset.
	 */
	private ConfigForm prefillProxy(ArchiSoftServer archisoftServer,
			ConfigForm configForm) {

		if (archisoftServer.getHTTPProxy() == null) {
			return configForm;
		}

		configForm.setProxyHost(archisoftServer.getHTTPProxy().getHost());
		configForm.setProxyPort(archisoftServer.getHTTPProxy().getPort());

		// The type is set to none first, so a proxy without any authentication element ends up as
		// type 0.
		configForm.setProxyAuthType(ConfigForm.TSP_AUTH_NONE);
		if (archisoftServer.getHTTPProxy().getBasicAuthentication() != null) {
			configForm.setProxyAuthType(ConfigForm.TSP_AUTH_BASIC);
			configForm.setProxyUsername(archisoftServer.getHTTPProxy()
					.getBasicAuthentication().getUsername());
			configForm.setProxyPassword(archisoftServer.getHTTPProxy()
					.getBasicAuthentication().getPassword());
		} else if (archisoftServer.getHTTPProxy().getNTLMAuthentication() != null) {
			configForm.setProxyAuthType(ConfigForm.TSP_AUTH_NTLM);
			configForm.setProxyUsername(archisoftServer.getHTTPProxy()
					.getNTLMAuthentication().getUsername());
			configForm.setProxyPassword(archisoftServer.getHTTPProxy()
					.getNTLMAuthentication().getPassword());
			configForm.setProxyDomain(archisoftServer.getHTTPProxy()
					.getNTLMAuthentication().getDomain());
		}
		return configForm;
	}
}
