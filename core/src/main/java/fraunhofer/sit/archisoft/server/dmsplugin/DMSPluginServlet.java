/*
 * Accepts DER-encoded TASP requests posted over HTTP, authenticates the sender and hands each
 * request to the TASP manager, writing back an ASN.1 response. init resolves configuration files
 * against the web application root, builds the ComponentConfigurator and caches five validation
 * policies by name. doPost reads the body and parses it once for role, nonce and credentials. It
 * tries password, SSL client certificate and request signature in that order, as configured. Once
 * authenticated, it reparses the body by content type, checks it and runs it through the manager.
 * getFailureResponse builds the error replies, and the Hibernate session is closed after each
 * request.
 */
package fraunhofer.sit.archisoft.server.dmsplugin;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.TASPManager;
import fraunhofer.sit.archisoft.server.cache.ValidationPolicyCache;
import fraunhofer.sit.archisoft.server.model.Permission;
import fraunhofer.sit.archisoft.server.model.Role;
import fraunhofer.sit.archisoft.server.model.User;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.persistence.HibernateUtil;
import fraunhofer.sit.archisoft.tasp.DocDeleteRequest;
import fraunhofer.sit.archisoft.tasp.DocDeleteResponse;
import fraunhofer.sit.archisoft.tasp.DocFetchRequest;
import fraunhofer.sit.archisoft.tasp.DocFetchResponse;
import fraunhofer.sit.archisoft.tasp.DocHashFetchRequest;
import fraunhofer.sit.archisoft.tasp.DocHashFetchResponse;
import fraunhofer.sit.archisoft.tasp.DocIdSearchRequest;
import fraunhofer.sit.archisoft.tasp.DocIdSearchResponse;
import fraunhofer.sit.archisoft.tasp.DocSubmitRequest;
import fraunhofer.sit.archisoft.tasp.DocSubmitResponse;
import fraunhofer.sit.archisoft.tasp.ERecordFetchRequest;
import fraunhofer.sit.archisoft.tasp.ERecordFetchResponse;
import fraunhofer.sit.archisoft.tasp.ERecordIdSearchRequest;
import fraunhofer.sit.archisoft.tasp.ERecordIdSearchResponse;
import fraunhofer.sit.archisoft.tasp.ERecordOrderRequest;
import fraunhofer.sit.archisoft.tasp.ERecordOrderResponse;
import fraunhofer.sit.archisoft.tasp.ERecordUpdateRequest;
import fraunhofer.sit.archisoft.tasp.ERecordUpdateResponse;
import fraunhofer.sit.archisoft.tasp.ERecordVerifyRequest;
import fraunhofer.sit.archisoft.tasp.ERecordVerifyResponse;
import fraunhofer.sit.archisoft.tasp.GetInfoRequest;
import fraunhofer.sit.archisoft.tasp.GetInfoResponse;
import fraunhofer.sit.archisoft.tasp.TASPResponse;
import fraunhofer.sit.archisoft.tasp.ValidityChecker;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1DocDeleteRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1DocFetchRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1DocHashFetchRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1DocIDSearchRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1DocSubmitRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1ERecordFetchRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1ERecordIDSearchRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1ERecordOrderRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1ERecordUpdateRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1ERecordVerifyRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1GetInfoRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1TASPRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1TASPResponse;
import fraunhofer.sit.archisoft.tasp.converter.ASN1TASPConverter;
import fraunhofer.sit.archisoft.tasp.exception.UnknownCommandException;
import fraunhofer.sit.archisoft.util.DrugStore;
import fraunhofer.sit.archisoft.util.VariableExpander;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;
import fraunhofer.sit.archisoft.verification.ASN1TASPExtractor;
import fraunhofer.sit.certvalidation.config.DefaultConfiguration;
import fraunhofer.sit.certvalidation.core.CertPathBuilder;
import fraunhofer.sit.certvalidation.core.CertValidationResult;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.certvalidation.policy.retrieval.PolicyRetrievalDB;
import fraunhofer.sit.certvalidation.util.Util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * All per-request state in doPost lives in local variables, so concurrent requests share only the
 * configurator field, the logger and the static caches and Hibernate helpers it calls.
 */
public class DMSPluginServlet extends HttpServlet {

	private static final long serialVersionUID = -3920591463332290194L;

	/**
	 * Set by init when the algorithm configuration file exists; otherwise doPost fills it lazily
	 * from the no-argument ComponentConfigurator.getInstance() on the first request.
	 */
	private ComponentConfigurator componentConfigurator = null;

	/**
	 * Named logger "server"; debug and error write through it and fall back to standard output
	 * only if it is null.
	 */
	private Logger logger = LogManager.getLogger("server");

	/**
	 * Runs once before requests are served; a missing configuration file is logged rather than
	 * thrown, so the servlet still starts and later requests rely on doPost's lazy configurator
	 * lookup.
	 */
	public void init() throws ServletException {
		// Registers the Bouncy Castle provider under the name "BC" only when it is absent, so
		// repeated initialisation in one JVM does not add it twice.
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		// The guard keeps a second init call on the same instance from rebuilding the configurator
		// and re-reading the policies from the database.
		if (componentConfigurator == null) {
			// get path of server
			String path = this.getServletContext().getRealPath("/");

			// check if configuration file for hibernate-based persistence layer can be found
			File hibernateConfig = new File(path + this.getInitParameter("hibernate"));
			// The init parameter "hibernate" is a path relative to the web application root,
			// appended to the real path of "/".
			if (hibernateConfig.exists()) {
				HibernateUtil.setConfigurationFile(hibernateConfig);
				// The same configuration file is handed to both HibernateUtil classes, so this
				// server's persistence layer and the certificate validation library's policy
				// retrieval read from one database configuration.
				fraunhofer.sit.certvalidation.util.HibernateUtil.setConfigurationFile(hibernateConfig);
			} else {
				// Without the file neither HibernateUtil is configured; init carries on, and the
				// later database reads for validation policies depend on whatever default those
				// classes use.
				error("File \"" + hibernateConfig.getAbsolutePath() + "\" not found!");
			}

			// The "ticket" parameter lists directories separated by ';'. Each entry is first run
			// through VariableExpander; relative results are then resolved against the web root.
			// Example: "tickets;/var/t" with root "/srv/app/" gives "/srv/app/tickets" and
			// "/var/t".
			String sTicketDirs = this.getInitParameter("ticket");
			List<File> lstTicketFiles = new ArrayList<File>();
			StringTokenizer st = new StringTokenizer(sTicketDirs, ";");
			while(st.hasMoreTokens()) {
				String sDir = st.nextToken();
				sDir = VariableExpander.expand(sDir);
				File dir = new File(sDir);
				// isAbsolute is checked after expansion, so an entry that expands to an absolute
				// path is kept as it is rather than prefixed with the root.
				if (!dir.isAbsolute()) {
					dir = new File(path + sDir);
				}
				lstTicketFiles.add(dir);
			}

			// check if configuration file for Archisoft component can be found
			File f1 = new File(path + this.getInitParameter("config"));
			// check if configuration file for client SSL authentication can be found
			File f3 = new File(path + this.getInitParameter("sslClientAuthProps"));
			// check if configuration file for algorithm configuration can be found
			File f2 = new File(path + this.getInitParameter("algorithmConfig"));

			// The component configuration and SSL client authentication files are only reported
			// when missing; they do not stop the configurator from being built below.
			if (! f1.exists()) {
				error("File \"" + f1.getAbsolutePath() + "\" not found!");
			}

			if (! f3.exists()) {
				error("File \"" + f3.getAbsolutePath() + "\" not found!");
			}
			// Only the algorithm configuration file decides whether the configurator and the
			// policy cache are set up here.
			if (! f2.exists()) {
				error("File \"" + f2.getAbsolutePath() + "\" not found!");
			} else {
				// The configurator receives the three files, the ticket directories and the
				// servlet context; doPost later reaches it through the field or the no-argument
				// getInstance().
				componentConfigurator = ComponentConfigurator.getInstance(f1, f2, f3, lstTicketFiles, getServletContext());
				// now cache validation policies from database
				ValidationPolicyCache validationPolicyCache = ValidationPolicyCache.getInstance();
				// Each of the five policies named in the configuration is fetched as valid at the
				// current time and stored in the cache under that same name. doPost looks up the
				// SSL policy by its configured name, so the keys must match the configuration.
				PolicyRetrievalDB retrieval = new PolicyRetrievalDB();
				ValidationPolicy valPolERecordOrder = retrieval.getPolicy(componentConfigurator.getValidationPolicy4ERecordOrder(), new Date());
				validationPolicyCache.putValidationPolicy(componentConfigurator.getValidationPolicy4ERecordOrder(), valPolERecordOrder);
				ValidationPolicy valPolSSL = retrieval.getPolicy(componentConfigurator.getValidationPolicy4SSL(), new Date());
				validationPolicyCache.putValidationPolicy(componentConfigurator.getValidationPolicy4SSL(), valPolSSL);
				ValidationPolicy valPolTimestamp = retrieval.getPolicy(componentConfigurator.getValidationPolicy4Timestamp(), new Date());
				validationPolicyCache.putValidationPolicy(componentConfigurator.getValidationPolicy4Timestamp(), valPolTimestamp);
				ValidationPolicy valPolVerifyDocSig = retrieval.getPolicy(componentConfigurator.getValidationPolicy4VerifyClientDocSignature(), new Date());
				validationPolicyCache.putValidationPolicy(componentConfigurator.getValidationPolicy4VerifyClientDocSignature(), valPolVerifyDocSig);
				ValidationPolicy valPolVerifyTimestamp = retrieval.getPolicy(componentConfigurator.getValidationPolicy4VerifyClientTimestamp(), new Date());
				validationPolicyCache.putValidationPolicy(componentConfigurator.getValidationPolicy4VerifyClientTimestamp(), valPolVerifyTimestamp);
	    	}
		}

		// Logged even when configuration files were missing, so this message alone does not mean
		// the configurator exists.
		debug("DMSPluginServlet initialized.");

	}

	/**
	 * Control flows in three phases: authentication, which may leave a failure response in
	 * asn1Response; dispatch, which runs only when bAuthenticated is true and replaces that
	 * response; and output, which adds nonce, credentials and signature before writing. Exceptions
	 * skip the output phase and send a bare failure response.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		String contentType = req.getContentType();

		debug("Request will be processed. Content type: " + contentType);

		boolean bSignResponse = false;

		// Taken from the generic parse so that failure responses from authentication also echo the
		// caller's nonce; the exception handlers below do not set it.
		byte[] nonce = null;
		ASN1TASPResponse asn1Response = null;

		try {
			// The whole body is buffered because it is parsed twice: once generically here and
			// again by the type-specific parser during dispatch.
			byte[] baTASPRequest = readObject(req.getInputStream());
			// DER decode the TASP request
			ASN1TASPRequest asn1TaspRequest = ASN1TASPRequest.parseTASPRequest(baTASPRequest);
			// The role named in the request decides whether the caller acts as owner or as agent
			// in the authentication checks below.
			String roleName = asn1TaspRequest.getRole();
			nonce = asn1TaspRequest.getNonce();

			// Covers the case where init did not build the configurator because the algorithm
			// configuration file was missing.
			if (componentConfigurator == null) {
				componentConfigurator = ComponentConfigurator.getInstance();
			}

			// These three switches from the configuration decide which authentication branches
			// below may run; with all three off, any caller is accepted.
			boolean signedRequestsAllowed = componentConfigurator.authDMS_SignedTASP();
			boolean passwordAllowed = componentConfigurator.authDMS_PasswordBased();
			boolean sslAllowed = componentConfigurator.authDMS_SSLBased();
			// has requestor given information about his/her identity?
			// e.g. via ssl or password
			boolean bSecureConnection = req.isSecure();

			String sServerID = asn1TaspRequest.getUserID();
			String sPwd = asn1TaspRequest.getPassWord();

			boolean bIsSigned = asn1TaspRequest.isSigned();

			boolean bAuthenticated = false;

			// Records how the caller was authenticated: 0 none required, 1 password, 2 SSL client
			// certificate, 3 request signature, -1 not authenticated. The output phase uses 1 and
			// 3 to add credentials or a signature.
			int iAuthMethod = -1;
			// if no authentication method is specified, no authentication is required
			if (! signedRequestsAllowed && ! passwordAllowed && ! sslAllowed) {
				debug("No authentication required.");
				// With method 0 neither server credentials nor a forced signature are added to the
				// response; only the request's own signResponse flag matters.
				bAuthenticated = true;
				iAuthMethod = 0;
			}
			// in other case, if signed request is only method for authentication allowd and asn1Req is not signed
			// return error
			else if (! passwordAllowed && ! sslAllowed && signedRequestsAllowed && (! bIsSigned)) {
				// When a signature is the only method allowed, an unsigned request is rejected
				// with SIG_REQUIRED and none of the later attempts runs, because this branch
				// excludes the final else.
				asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.SIG_REQUIRED, resp);
				resp.setContentType("application/x-tasp-res");
				debug("Request has to be signed.");
			} else {
				// try to authenticate via password
				if (passwordAllowed && sServerID != null && !sServerID.equals("") && sPwd != null && !sPwd.equals("")) {
					// Needs both a non-empty user ID and password; if either is missing this
					// attempt is skipped silently and the SSL or signature attempt may still
					// succeed.
					debug("*** Authentication by server name and password.");

					// Looks the user up by the user ID carried in the request; an unknown name
					// ends this attempt with UNAUTHORIZED.
					User requestor = DatabaseAccess.getUserByUsername(sServerID);
					if (requestor == null) {
						debug("Authentication via userID/password failed: User with userID '" + sServerID + "' is not registrated.");
						asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED, resp);
						resp.setContentType("application/x-tasp-res");
					} else {
						// The submitted password is hashed with DrugStore.hashPassword and
						// compared with the stored value, so the database holds hashes in the same
						// format.
						String hashedPassword = DrugStore.hashPassword(sPwd);
						if (requestor.getPassword().equals(hashedPassword)) {
							// check, if user has permission dmsPlugin assigned via any role
							boolean isPermitted = false;
							// The user must hold the "dmsPlugin" permission through at least one
							// role before any role matching is done; the labelled-free double loop
							// breaks out of both levels via the isPermitted flag.
							for (Role r : requestor.getRole()) {
								for (Permission p : r.getPermission()) {
									if (p.getDescription().equals("dmsPlugin")) {
										isPermitted = true;
										break;
									}
								}
								if (isPermitted) {
									break;
								}
							}
							if (isPermitted) {
								// if role name of request matches a role of the user
								for (Role r : requestor.getRole()) {
									// Exact, case-sensitive match of the requested role against
									// the user's own roles marks the caller as owner of the
									// document.
									if (r.getRoleName().equals(roleName)) {
										debug("Authentication via userID/password successfull. Owner of document is identified.");
										bAuthenticated = true;
										iAuthMethod = 1;
										break;
									}
								}
									
								// Example: a user with roles {clerk} holding permissions dmsPlugin
								// and agent asks for role "patient42". No own role matches, the
								// role "patient42" exists in the database, and the agent
								// permission authenticates the user as agent.
								if (! bAuthenticated) {
									// check, if we have a agent for given rolename
									Role role = DatabaseAccess.getRoleByName(roleName);
									// An agent may only act for a role that exists; a role name
									// unknown to the database fails authentication even for users
									// with the agent permission.
									if (role == null) {
										logger.debug("No role existing for given rolename '" + roleName + "'.");
										asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED, resp);
										resp.setContentType("application/x-tasp-res");
									}
									else {
										// current user is an agent, if user has permission "agent"
										for (Role r : requestor.getRole()) {
											// The agent permission can come from any of the user's
											// roles, not necessarily the one that granted
											// dmsPlugin.
											for (Permission p : r.getPermission()) {
												if (p.getDescription().equals("agent")) {
													debug("Authentication via userID/password successfull. Agent successfully identified.");
													bAuthenticated = true;
													iAuthMethod = 1;
													break;
												}
											}
											if (bAuthenticated) {
												break;
											}
										}
										// Each failure in this attempt stores its own response,
										// but a later SSL or signature attempt can still
										// authenticate and the dispatch phase then replaces it.
										if (! bAuthenticated) {
											debug("Authentication via userID/password failed: User is neither an agent nor the owner of document (does not have role given in request).");
											asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED, resp);
											resp.setContentType("application/x-tasp-res");
										}
									}
								}
							} else {
								debug("Authentication via userID/password failed: User is not permitted to send TASP requests.");
								asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED, resp);
								resp.setContentType("application/x-tasp-res");
							}
						}
						else {
							debug("Authentication via userID/password failed: userID and password don't match.");
							asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED, resp);
							resp.setContentType("application/x-tasp-res");
						}
					}
				}
				// try to authenticate via ssl
				if ( !bAuthenticated && sslAllowed && bSecureConnection) {
					// Runs only on a secure connection and only if the password attempt did not
					// already succeed; its failures overwrite an earlier password failure
					// response.
					debug("*** Authentication over SSL.");
	    			// The standard servlet request attribute holding the client certificate chain
	    			// presented during the TLS handshake.
	    			Object oCerts = req.getAttribute("javax.servlet.request.X509Certificate");
	    			if (oCerts == null) {
	    				debug("Authentication by SSL failed: No certs found for signature of request.");
	    				// When other methods are configured the reply is a plain UNAUTHORIZED;
	    				// with SSL as the only method it is SIG_UNVERIFIABLE instead.
	    				if (passwordAllowed || signedRequestsAllowed) {
	    					// return REQUEST_IS_NOT_AUTHORIZED
	    					asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED, resp);
	    				} else {
	    					// return CANNOT_VALIDATE_CERTPATH
	    					asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.SIG_UNVERIFIABLE, resp);
	    				}
						resp.setContentType("application/x-tasp-res");
	    			} else {
	    				// The attribute value is cast to a certificate array; the first element is
	    				// the client's own certificate used for the user lookup.
	    				X509Certificate[] chain = (X509Certificate[]) oCerts;
	    				if (chain == null) {
	    					debug("Authentication by SSL failed: Sent certificate chain is null.");
	    					if (passwordAllowed || signedRequestsAllowed) {
	    						// return REQUEST_IS_NOT_AUTHORIZED
	    						asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED, resp);
	    					} else {
		    					// return CANNOT_VALIDATE_CERTPATH
		    					asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.SIG_UNVERIFIABLE, resp);
	    					}
	    					resp.setContentType("application/x-tasp-res");
	    				}
	    				else {
	    					// Users are registered by the canonical issuer name and serial number
	    					// of their certificate, so the issuer DN is normalised before the
	    					// lookup.
	    					String issuerDName = Util.canonicalizeDName(chain[0].getIssuerDN().getName(), false);
	    					BigInteger serial = chain[0].getSerialNumber();

	    					User requestor = DatabaseAccess.getUserByCertificate(issuerDName, serial.longValue());
	    					// From here the SSL path applies the same dmsPlugin, owner and agent
	    					// rules as the password path, but records method 2.
	    					if (requestor != null) {
	    						// check, if user has permission dmsPlugin assigned via any role
	    						boolean isPermitted = false;
	    						for (Role r : requestor.getRole()) {
	    							for (Permission p : r.getPermission()) {
	    								if (p.getDescription().equals("dmsPlugin")) {
	    									isPermitted = true;
	    									break;
	    								}
	    							}
	    							if (isPermitted) {
	    								break;
	    							}
	    						}
	    						if (isPermitted) {
	    							// if role name of request matches a role of the user
	    							for (Role r : requestor.getRole()) {
		    							if (r.getRoleName().equals(roleName)) {
	    									debug("Authentication by SSL successfull. Owner of document is identified.");
		    								bAuthenticated = true;
		    								iAuthMethod = 2;
		    								break;
		    							}
		    						}	
		    						if (! bAuthenticated) {
		    							// check, if we have a agent for given rolename
		    							Role role = DatabaseAccess.getRoleByName(roleName);
		    							if (role == null) {
		    								logger.debug("No role existing for given rolename '" + roleName + "'.");
		    								asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED, resp);
		    								resp.setContentType("application/x-tasp-res");
		    							}
		    							else {
			    							// current user is an agent, if user has permission "agent"
			    							for (Role r : requestor.getRole()) {
			    								for (Permission p : r.getPermission()) {
			    									if (p.getDescription().equals("agent")) {
			    										debug("Authentication by SSL successfull. Agent successfully identified.");
			    										bAuthenticated = true;
			    										iAuthMethod = 2;
			    										break;
			    									}
			    								}
			    								if (bAuthenticated) {
			    									break;
			    								}
			    							}
			    							if (! bAuthenticated) {
			    								debug("Authentication by SSL failed: User is neither an agent nor the owner of document (does not have role given in request).");
			    								asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED, resp);
			    								resp.setContentType("application/x-tasp-res");
			    							}
		    							}
		    						}
	    						} else {
	    							debug("Authentication by SSL failed: User is not permitted to send TASP requests.");
	    							asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED, resp);
	    							resp.setContentType("application/x-tasp-res");
	    						}
	    					}
	    					else {
	    						debug("Authentication by SSL failed: User with given certificate is not registrated.");
	    						asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED, resp);
	    						resp.setContentType("application/x-tasp-res");
	    					}
	    				}
   					}
				}
				// try to authenticate via signed request
				if ( !bAuthenticated && signedRequestsAllowed && bIsSigned) {
					// Last attempt, tried only for signed requests and only if neither password
					// nor SSL succeeded; method 3 later forces the response to be signed as well.
					debug("*** Authentication by signature.");
					// check signature
					ASN1TASPExtractor ext = new ASN1TASPExtractor(asn1TaspRequest, componentConfigurator.getAlgorithmConfigurationProvider());
					// A non-zero integrity result means the signature over the request did not
					// verify; the certificate is then not looked at.
					if (ext.getResultOfIntegrityCheck() != 0) {
						debug("Authentication by signature failed: Integrity of signature is not given.");
						// Mirrors the SSL branch: UNAUTHORIZED when other methods exist,
						// SIG_MALFORMED when signatures are the only method.
						if (passwordAllowed || sslAllowed) {
							// return REQUEST_IS_NOT_AUTHORIZED
	    					asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED, resp);
						} else {
	    					// return SIGNATURE_NOT_CORRECT
	    					asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.SIG_MALFORMED, resp);
						}
						resp.setContentType("application/x-tasp-res");
					}
					else {
						// The first certificate carried in the request is treated as the signer's
						// and used both for trust validation and for the user lookup.
						X509Certificate cert = asn1TaspRequest.getCertificates()[0];
						String issuerDName = Util.canonicalizeDName(cert.getIssuerDN().getName(), false);
    					BigInteger serial = cert.getSerialNumber();
    					// check certificate of signer
    					boolean bCertValCheck = true;
    					ComponentConfigurator cc = ComponentConfigurator.getInstance();
    					// The signer certificate is validated only when the configuration enables
    					// validation; otherwise bCertValCheck stays true and the user lookup alone
    					// decides.
    					if (cc.enableCertValidationSSL()) {
    						ValidationPolicyCache validationPolicyCache = ValidationPolicyCache.getInstance();
    						String nameValPol = cc.getValidationPolicy4SSL();
    	    				// The policy is the one init cached under the SSL policy name; if init
    	    				// never ran its caching, or the database had no such policy, the
    	    				// lookup yields null and authentication fails.
    	    				ValidationPolicy valPol = validationPolicyCache.getValidationPolicy(nameValPol);
    	    				if (valPol == null) {
    	    					error("Authentication by signature failed: Validation policy could not be found in database and so the authentication could not be finished.");
    							asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED, resp);
    							resp.setContentType("application/x-tasp-res");
    							bCertValCheck = false;
    	    				}
    	    				else {
    	    					debug("Validate certificate of DMS...");
    	    					CertPathBuilder builder = new CertPathBuilder(new DefaultConfiguration());
    	    					ArrayList<X509Certificate> lstCerts = new ArrayList<X509Certificate>();
    			    			lstCerts.add(cert);
    			    			boolean bResult = false;
    	    					// Only a GOOD result counts as trusted; any other validation
    	    					// outcome at the current time rejects the signer.
    	    					if (builder.validateCertificate(lstCerts, new Date(), valPol).getValidationResult() == CertValidationResult.GOOD) {
    	    						bResult = true;
    	    					}
    	    					debug("Certificate trusted ? " + bResult);
    	    					if (! bResult) {
    	    						debug("Authentication by signature failed: DMS certificate not trusted.");
    	    						asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED, resp);
    	    						resp.setContentType("application/x-tasp-res");
    	    						bCertValCheck = false;
    	    					} else {
    	    						debug("DMS certificate is trusted.");
    	    					}
    	    				}
    					}
    					// The user lookup runs only when the certificate either passed validation
    					// or validation is switched off.
    					if (bCertValCheck) {
	    					User requestor = DatabaseAccess.getUserByCertificate(issuerDName, serial.longValue());
	    					if (requestor != null) {
	    						// check, if user has permission dmsPlugin assigned via any role
	    						boolean isPermitted = false;
	    						for (Role r : requestor.getRole()) {
	    							for (Permission p : r.getPermission()) {
	    								if (p.getDescription().equals("dmsPlugin")) {
	    									isPermitted = true;
	    									break;
	    								}
	    							}
	    							if (isPermitted) {
	    								break;
	    							}
	    						}
	    						// Same dmsPlugin, owner and agent rules as the other two paths,
	    						// recorded as method 3.
	    						if (isPermitted) {
		    						// if role name of request matches a role of the user
	    							for (Role r : requestor.getRole()) {
		    							if (r.getRoleName().equals(roleName)) {
	    									debug("Authentication by signature successfull. Owner of document is identified.");
		    								bAuthenticated = true;
		    								iAuthMethod = 3;
		    								break;
		    							}
		    						}	
		    						if (! bAuthenticated) {
			    						// check, if we have a agent for given rolename
		    							Role role = DatabaseAccess.getRoleByName(roleName);
		    							if (role == null) {
		    								logger.debug("No role existing for given rolename '" + roleName + "'.");
		    								asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED, resp);
		    								resp.setContentType("application/x-tasp-res");
		    							}
		    							else {
			    							// current user is an agent, if user has permission "agent"
			    							for (Role r : requestor.getRole()) {
			    								for (Permission p : r.getPermission()) {
			    									if (p.getDescription().equals("agent")) {
			    										debug("Authentication by signature successfull. Agent successfully identified.");
			    										bAuthenticated = true;
			    										iAuthMethod = 3;
			    										break;
			    									}
			    								}
			    								if (bAuthenticated) {
			    									break;
			    								}
			    							}
			    							if (! bAuthenticated) {
			    								debug("Authentication by signature failed: User is neither an agent nor the owner of document (does not have role given in request).");
			    								asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED, resp);
			    								resp.setContentType("application/x-tasp-res");
			    							}
		    							}
		    						}
	    						} else {
	    							debug("Authentication by signature failed: User is not permitted to send TASP requests.");
	    							asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED, resp);
	    							resp.setContentType("application/x-tasp-res");
	    						}
	    					}
	    					else {
	    						debug("Authentication by signature failed: User with given certificate is not registrated.");
								asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED, resp);
	    						resp.setContentType("application/x-tasp-res");
	    					}
    					}
					}
				}
			}

			// Reached when no attempt ran or none set a response, for example when only password
			// auth is enabled and the request carries no credentials; a failure response already
			// set by an attempt is kept instead.
			if (! bAuthenticated && asn1Response == null) {
				debug("Authentication failed. Wrong authentication method used.");
				asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED, resp);
				resp.setContentType("application/x-tasp-res");
			}

			// get the TASP manager instance
			TASPManager manager = componentConfigurator.getTASPManager();

			// dispatch the request by its content type
			if (bAuthenticated) {
				debug("User successfully authenticated.");
				// Each branch below follows one pattern: parse with the type-specific ASN.1
				// parser, convert to the TASP request object, read its signResponse flag, check
				// validity, run it through the manager and convert the result back. A missing
				// content type makes equals throw, which the generic handler answers with
				// INTERNAL_ERROR.
				if(contentType.equals("application/x-tasp-docdelete-req")) {
					DocDeleteRequest taspReq = (DocDeleteRequest) ASN1TASPConverter.convertASN1Request2TASP(ASN1DocDeleteRequest.parseInstance(baTASPRequest));

					// shall response be signed ?
					bSignResponse = taspReq.getSignResponse();

					//check the request for validity
					if (ValidityChecker.checkTASPRequest(taspReq)) {
						// The manager may return a generic TASPResponse instead of the
						// type-specific one, for example on failure.
						TASPResponse taspResp = manager.handleRequest(taspReq);

						// The specific response content type is used only when the manager
						// returned the matching response class; any other result goes out as the
						// generic "application/x-tasp-res".
						if (taspResp instanceof DocDeleteResponse) { 
							resp.setContentType("application/x-tasp-docdelete-res");
						} else { //request failed or not supported
							resp.setContentType("application/x-tasp-res");
						}
						// This assignment replaces any failure response left by an earlier,
						// unsuccessful authentication attempt.
						asn1Response = ASN1TASPConverter.convertTASPResponse2ASN1(taspResp);
					} else { //not valid request was send
						//create new failure response
						asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.MALFORMED_REQUEST, resp);
						resp.setContentType("application/x-tasp-res");
					} 
				} else if (contentType.equals("application/x-tasp-docfetch-req")) {
					// Fetch requests follow the same parse, validate, handle and convert sequence
					// as delete.
					DocFetchRequest taspReq = (DocFetchRequest) ASN1TASPConverter.convertASN1Request2TASP(ASN1DocFetchRequest.parseInstance(baTASPRequest));

					// shall response be signed ?
					bSignResponse = taspReq.getSignResponse();

					//check the request for validity
					if (ValidityChecker.checkTASPRequest(taspReq)) {
						TASPResponse taspResp = manager.handleRequest(taspReq);

						if (taspResp instanceof DocFetchResponse) { 
							resp.setContentType("application/x-tasp-docfetch-res");
						} else { //request failed or not supported
							resp.setContentType("application/x-tasp-res");
						}
						asn1Response = ASN1TASPConverter.convertTASPResponse2ASN1(taspResp);
					} else { //not valid request was send
						//create new failure response
						asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.MALFORMED_REQUEST, resp);
						resp.setContentType("application/x-tasp-res");
					} 
				} else if (contentType.equals("application/x-tasp-docidsearch-req")) {
					DocIdSearchRequest taspReq = (DocIdSearchRequest) ASN1TASPConverter.convertASN1Request2TASP(ASN1DocIDSearchRequest.parseInstance(baTASPRequest));

					// shall response be signed ?
					bSignResponse = taspReq.getSignResponse();

					//check the request for validity
					if (ValidityChecker.checkTASPRequest(taspReq)) {
						TASPResponse taspResp = manager.handleRequest(taspReq);

						if (taspResp instanceof DocIdSearchResponse) { 
							resp.setContentType("application/x-tasp-docidsearch-res");
						} else { //request failed or not supported
							resp.setContentType("application/x-tasp-res");
						}
						asn1Response = ASN1TASPConverter.convertTASPResponse2ASN1(taspResp);
					} else { //not valid request was send
						//create new failure response
						asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.MALFORMED_REQUEST, resp);
						resp.setContentType("application/x-tasp-res");
					} 
				} else if (contentType.equals("application/x-tasp-docsubmit-req")) {
					// Submit requests use the same sequence; the signResponse flag read here is
					// what decides signing unless the caller authenticated by signature.
					DocSubmitRequest taspReq = (DocSubmitRequest) ASN1TASPConverter.convertASN1Request2TASP(ASN1DocSubmitRequest.parseInstance(baTASPRequest));

					// shall response be signed ?
					bSignResponse = taspReq.getSignResponse();

					//check the request for validity
					if (ValidityChecker.checkTASPRequest(taspReq)) {
						TASPResponse taspResp = manager.handleRequest(taspReq);

						if (taspResp instanceof DocSubmitResponse) { 
							resp.setContentType("application/x-tasp-docsubmit-res");
						} else { //request failed or not supported
							resp.setContentType("application/x-tasp-res");
						}
						asn1Response = ASN1TASPConverter.convertTASPResponse2ASN1(taspResp);
					} else { //not valid request was send
						//create new failure response
						asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.MALFORMED_REQUEST, resp);
						resp.setContentType("application/x-tasp-res");
					} 
				} else if (contentType.equals("application/x-tasp-dochashfetch-req")) {
					DocHashFetchRequest taspReq = (DocHashFetchRequest) ASN1TASPConverter.convertASN1Request2TASP(ASN1DocHashFetchRequest.parseInstance(baTASPRequest));

					// shall response be signed ?
					bSignResponse = taspReq.getSignResponse();

					//check the request for validity
					if (ValidityChecker.checkTASPRequest(taspReq)) {
						TASPResponse taspResp = manager.handleRequest(taspReq);

						if (taspResp instanceof DocHashFetchResponse) { 
							resp.setContentType("application/x-tasp-dochashfetch-res");
						} else { //request failed or not supported
							resp.setContentType("application/x-tasp-res");
						}
						asn1Response = ASN1TASPConverter.convertTASPResponse2ASN1(taspResp);
					} else { //not valid request was send
						//create new failure response
						asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.MALFORMED_REQUEST, resp);
						resp.setContentType("application/x-tasp-res");
					} 
				} else if (contentType.equals("application/x-tasp-erecordfetch-req")) {
					ERecordFetchRequest taspReq = (ERecordFetchRequest) ASN1TASPConverter.convertASN1Request2TASP(ASN1ERecordFetchRequest.parseInstance(baTASPRequest));

					// shall response be signed ?
					bSignResponse = taspReq.getSignResponse();

					//check the request for validity
					if (ValidityChecker.checkTASPRequest(taspReq)) {
						TASPResponse taspResp = manager.handleRequest(taspReq);

						if (taspResp instanceof ERecordFetchResponse) { 
							resp.setContentType("application/x-tasp-erecordfetch-res");
						} else { //request failed or not supported
							resp.setContentType("application/x-tasp-res");
						}
						asn1Response = ASN1TASPConverter.convertTASPResponse2ASN1(taspResp);
					} else { //not valid request was send
						//create new failure response
						asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.MALFORMED_REQUEST, resp);
						resp.setContentType("application/x-tasp-res");
					} 
				} else if (contentType.equals("application/x-tasp-erecordorder-req")) {
					// Order requests use the same sequence with the ERecordOrder parser and
					// response class.
					ERecordOrderRequest taspReq = (ERecordOrderRequest) ASN1TASPConverter.convertASN1Request2TASP(ASN1ERecordOrderRequest.parseInstance(baTASPRequest));

					// shall response be signed ?
					bSignResponse = taspReq.getSignResponse();

					//check the request for validity
					if (ValidityChecker.checkTASPRequest(taspReq)) {
						TASPResponse taspResp = manager.handleRequest(taspReq);

						if (taspResp instanceof ERecordOrderResponse) { 
							resp.setContentType("application/x-tasp-erecordorder-res");
						} else { //request failed or not supported
							resp.setContentType("application/x-tasp-res");
						}
						asn1Response = ASN1TASPConverter.convertTASPResponse2ASN1(taspResp);
					} else { //not valid request was send
						//create new failure response
						asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.MALFORMED_REQUEST, resp);
						resp.setContentType("application/x-tasp-res");
					} 
				} else if (contentType.equals("application/x-tasp-erecordidsearch-req")) {
					ERecordIdSearchRequest taspReq = (ERecordIdSearchRequest) ASN1TASPConverter.convertASN1Request2TASP(ASN1ERecordIDSearchRequest.parseInstance(baTASPRequest));

					// shall response be signed ?
					bSignResponse = taspReq.getSignResponse();

					//check the request for validity
					if (ValidityChecker.checkTASPRequest(taspReq)) {
						TASPResponse taspResp = manager.handleRequest(taspReq);

						if (taspResp instanceof ERecordIdSearchResponse) { 
							resp.setContentType("application/x-tasp-erecordidsearch-res");
						} else { //request failed or not supported
							resp.setContentType("application/x-tasp-res");
						}
						asn1Response = ASN1TASPConverter.convertTASPResponse2ASN1(taspResp);
					} else { //not valid request was send
						//create new failure response
						asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.MALFORMED_REQUEST, resp);
						resp.setContentType("application/x-tasp-res");
					} 
				} else if (contentType.equals("application/x-tasp-erecordupdate-req")) {
					ERecordUpdateRequest taspReq = (ERecordUpdateRequest) ASN1TASPConverter.convertASN1Request2TASP(ASN1ERecordUpdateRequest.parseInstance(baTASPRequest));

					// shall response be signed ?
					bSignResponse = taspReq.getSignResponse();

					//check the request for validity
					if (ValidityChecker.checkTASPRequest(taspReq)) {
						TASPResponse taspResp = manager.handleRequest(taspReq);

						if (taspResp instanceof ERecordUpdateResponse) { 
							resp.setContentType("application/x-tasp-erecordupdate-res");
						} else { //request failed or not supported
							resp.setContentType("application/x-tasp-res");
						}
						asn1Response = ASN1TASPConverter.convertTASPResponse2ASN1(taspResp);
					} else { //not valid request was send
						//create new failure response
						asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.MALFORMED_REQUEST, resp);
						resp.setContentType("application/x-tasp-res");
					} 
				} else if (contentType.equals("application/x-tasp-getinfo-req")) {
					GetInfoRequest taspReq = (GetInfoRequest) ASN1TASPConverter.convertASN1Request2TASP(ASN1GetInfoRequest.parseInstance(baTASPRequest));

					// shall response be signed ?
					bSignResponse = taspReq.getSignResponse();

					//check the request for validity
					if (ValidityChecker.checkTASPRequest(taspReq)) {
						TASPResponse taspResp = manager.handleRequest(taspReq);

						if (taspResp instanceof GetInfoResponse) { 
							resp.setContentType("application/x-tasp-getinfo-res");
						} else { //request failed or not supported
							resp.setContentType("application/x-tasp-res");
						}
						asn1Response = ASN1TASPConverter.convertTASPResponse2ASN1(taspResp);
					} else { //not valid request was send
						//create new failure response
						asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.MALFORMED_REQUEST, resp);
						resp.setContentType("application/x-tasp-res");
					} 
				} else if (contentType.equals("application/x-tasp-erecordverify-req")) {
					// Verify requests use the same sequence with the ERecordVerify parser and
					// response class.
					ERecordVerifyRequest taspReq = (ERecordVerifyRequest) ASN1TASPConverter.convertASN1Request2TASP(ASN1ERecordVerifyRequest.parseInstance(baTASPRequest));

					// shall response be signed ?
					bSignResponse = taspReq.getSignResponse();

					//check the request for validity
					if (ValidityChecker.checkTASPRequest(taspReq)) {
						TASPResponse taspResp = manager.handleRequest(taspReq);

						if (taspResp instanceof ERecordVerifyResponse) { 
							resp.setContentType("application/x-tasp-erecordverify-res");
						} else { //request failed or not supported
							resp.setContentType("application/x-tasp-res");
						}
						asn1Response = ASN1TASPConverter.convertTASPResponse2ASN1(taspResp);
					} else { //not valid request was send
						//create new failure response
						asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.MALFORMED_REQUEST, resp);
						resp.setContentType("application/x-tasp-res");
					} 
				} else { //the command is not supported by our tasp-manager
					//create new failure response
					asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.REQUEST_NOT_SUPPORTED, resp);
					// Content types other than the ten handled above are answered with
					// REQUEST_NOT_SUPPORTED; the body is not parsed a second time in that case.
					resp.setContentType("application/x-tasp-res");
				}
			}

			//produce and write response 
			asn1Response.setNonce(nonce);
			
			// For password callers the server answers with its own configured ID and password, so
			// the DMS side can authenticate the reply in the same way.
			if (iAuthMethod == 1) {
				// set username and password in response
				debug("Set username and password in response now.");
				asn1Response.setServerID(componentConfigurator.getAuthDMSServerID());
				asn1Response.setPassWord(componentConfigurator.getAuthDMSPassword());
			}

			// A response is signed when the request asked for it or when the caller authenticated
			// by signature. A failed authentication leaves bSignResponse false and iAuthMethod -1,
			// so such replies go out unsigned.
			if (bSignResponse || (iAuthMethod == 3)) {
				// sign response
				debug("Sign response now.");
				String signatureAlgorithm = componentConfigurator.getSignatureAlgorithm();
				AlgorithmConfigurationProvider algConfigProvider = componentConfigurator.getAlgorithmConfigurationProvider();
				// The configured Java signature algorithm name is mapped to its OIDs, and the
				// first OID returned is written into the signature.
				String[] sigAlgOIDs = algConfigProvider.getAlgorithmOIDByJavaIdentifier(signatureAlgorithm);
				asn1Response.sign(componentConfigurator.getPrivateKey(), componentConfigurator.getCertChain(), signatureAlgorithm, sigAlgOIDs[0]);
			}

			// Encoding happens only after the nonce, credentials and signature are set, since
			// getEncoded reflects the state at that moment.
			OutputStream out = resp.getOutputStream();
			out.write(asn1Response.getEncoded());
			out.close();
		}
		catch (UnknownCommandException e) { 
			//in case of an unknown command
			logger.error("[DMSPluginServlet] Unknown command. Request could not be executed. ", e);
			//produce failure response
			asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.REQUEST_NOT_SUPPORTED, resp);
			//write response into output stream
			OutputStream out = resp.getOutputStream();
			// Failures while encoding are ignored so the output stream is still closed; the client
			// then receives an empty body.
			try {
				out.write(asn1Response.getEncoded());
			}
			catch (Exception e1) {}
			// The response carries no content type, nonce or signature on this path, only the
			// REQUEST_NOT_SUPPORTED status.
			out.close();
			return;
		} catch (Exception e) {
			//in case of any other exception
			logger.error("[DMSPluginServlet] Internal error. Request could not be executed. ", e);
			//produce failure response
			asn1Response = getFailureResponse(TASPResponse.TASPResponseStatus.INTERNAL_ERROR, resp);
			//write response into output stream
			OutputStream out = resp.getOutputStream();
			// Same handling as above for every other exception, including ones thrown during
			// authentication, dispatch, signing or writing.
			try {
				out.write(asn1Response.getEncoded());
			}
			catch (Exception e1) {}
			out.close();
			// The finally block still runs after this return, so the Hibernate session is closed
			// on every path.
			return;
		}
		finally {
			// close the Hibernate session
			DatabaseAccess.closeSession();
		}
	}

	/**
	 * Produces the failure response message with given code
	 * @param responseStatusCode is the code to set as responseStatus
	 * @return the ASN.1 failure response, or null if it could not be converted
	 */
	private ASN1TASPResponse getFailureResponse(int responseStatusCode, HttpServletResponse resp) {
		// Maps each known status code to a fixed text; an unrecognised code is still sent, with an
		// empty text.
		String responseText = "";
		if (responseStatusCode == TASPResponse.TASPResponseStatus.REQUEST_NOT_SUPPORTED) {
			responseText = "Request is not supported."; 
		} else if (responseStatusCode == TASPResponse.TASPResponseStatus.MALFORMED_REQUEST) {
			responseText = "Malformed request."; 
		} else if (responseStatusCode == TASPResponse.TASPResponseStatus.INTERNAL_ERROR) {
			responseText = "Internal error."; 
		} else if (responseStatusCode == TASPResponse.TASPResponseStatus.TRY_LATER) {
			responseText = "Try later again."; 
		} else if (responseStatusCode == TASPResponse.TASPResponseStatus.SIG_REQUIRED) {
			responseText = "Request has to be signed."; 
		} else if (responseStatusCode == TASPResponse.TASPResponseStatus.SIG_MALFORMED) {
			responseText = "Signature is not correct."; 
		} else if (responseStatusCode == TASPResponse.TASPResponseStatus.SIG_UNVERIFIABLE) {
			responseText = "Cannot validate cert path of signer.";
		}  else if (responseStatusCode == TASPResponse.TASPResponseStatus.UNAUTHORIZED) {
			responseText = "Request is unauthorized.";
		}
 
		//produce failure response
		TASPResponse taspResp = new TASPResponse();
		// The status is built as an inner-class instance of the new response, which is why it is
		// created through taspResp.
		taspResp.setGeneralStatus(taspResp.new TASPResponseStatus(Integer.valueOf(responseStatusCode), responseText));
		taspResp.setProducedAt(new Date());

		//convert response to ASN.1
		ASN1TASPResponse asn1Response = null;
		// A conversion failure is swallowed and null is returned; callers in doPost then hit a
		// null response when setting the nonce or encoding.
		try {
			asn1Response = ASN1TASPConverter.convertTASPResponse2ASN1(taspResp);
		}
		catch (Exception e1) {}
		
		return asn1Response;
	}

	/**
	 * Reads the stream to its end one byte at a time and returns everything read; an empty body
	 * yields an empty array.
	 */
	private byte[] readObject(InputStream in) throws IOException {
		InputStream bufIn = null;
		// An existing BufferedInputStream is reused as is; any other stream is wrapped so the
		// single-byte reads do not each go to the underlying stream.
		if (in instanceof BufferedInputStream)
			bufIn = in;
		else
			bufIn = new BufferedInputStream(in);
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		int amountRead = -1;
		// read() returns an int from 0 to 255 for data and -1 at the end, so the loop stops only
		// at end of stream.
		while ((amountRead = bufIn.read()) != -1) {
			outStream.write(amountRead);
		}
		return outStream.toByteArray();
	}

	/**
	 * Prefixes every message with the servlet name so its lines stand out in the shared "server"
	 * log.
	 */
	private void debug(String o) {
		if (logger != null) {
			logger.debug("[DMSPluginServlet] " + o);
		} else {
			System.out.println("[DMSPluginServlet] " + o);
		}
	}

	/**
	 * Same prefix and fallback as debug, but logged at error level; init uses it for missing
	 * configuration files.
	 */
	private void error(String o) {
		if (logger != null) {
			logger.error("[DMSPluginServlet] " + o);
		} else {
			System.out.println("[DMSPluginServlet] " + o);
		}
	}

}
