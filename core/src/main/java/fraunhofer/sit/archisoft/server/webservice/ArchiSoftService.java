package fraunhofer.sit.archisoft.server.webservice;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.TASPManager;
import fraunhofer.sit.archisoft.server.cache.ValidationPolicyCache;
import fraunhofer.sit.archisoft.server.model.Permission;
import fraunhofer.sit.archisoft.server.model.Role;
import fraunhofer.sit.archisoft.server.model.User;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.tasp.TASPRequest;
import fraunhofer.sit.archisoft.tasp.TASPResponse;
import fraunhofer.sit.archisoft.tasp.ValidityChecker;
import fraunhofer.sit.archisoft.tasp.converter.XMLTASPConverter;
import fraunhofer.sit.archisoft.tasp.exception.UnknownCommandException;
import fraunhofer.sit.archisoft.tasp.xml.XMLUtils;
import fraunhofer.sit.archisoft.util.DrugStore;
import fraunhofer.sit.certvalidation.config.DefaultConfiguration;
import fraunhofer.sit.certvalidation.core.CertPathBuilder;
import fraunhofer.sit.certvalidation.core.CertValidationResult;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.certvalidation.util.Util;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.soap.SOAPMessage;
import javax.xml.ws.Provider;
import javax.xml.ws.Service;
import javax.xml.ws.ServiceMode;
import javax.xml.ws.WebServiceProvider;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
 * This is the central class where all requests of DMSes/agents come to.
 */
@WebServiceProvider
@ServiceMode(value = Service.Mode.MESSAGE)
public class ArchiSoftService implements Provider<SOAPMessage> {

	private Logger logger = LogManager.getLogger("server");

	public ArchiSoftService() {
	}

	@Override
	public SOAPMessage invoke(SOAPMessage soapRequest) {
		ComponentConfigurator cc = null;
		TASPManager manager = null;
		XMLTASPConverter converter = null;
		TASPResponse taspResp = null;

		try {
			cc = ComponentConfigurator.getInstance();
			manager = cc.getTASPManager();

			converter = XMLTASPConverter.getInstance(cc.getAlgorithmConfigurationProvider());
			
			// Authentication
				boolean signedRequestsAllowed = cc.authDMS_SignedTASP();
				boolean passwordAllowed = cc.authDMS_PasswordBased();
				
				try {
					TASPRequest taspReq = converter.convertXMLRequest2TASP(soapRequest);
					String sServerID = taspReq.getUserID();
					String sPwd = taspReq.getPassWord();
					String sRoleName = taspReq.getRole();
					byte[] nonce = taspReq.getNonce();
					boolean bSignResponse = false;
					if (taspReq.getSignResponse() != null)
						bSignResponse = taspReq.getSignResponse();
					
					boolean bIsSigned = XMLUtils.isMessageSigned(soapRequest);
					
					boolean bAuthenticated = false;
					int iAuthMethod = -1; // 0 = no authentication, 1 = authentication via userID/password, 3 = authentication via signature
					
					

					if (!signedRequestsAllowed && !passwordAllowed) { // Server is using no authentication
						
						logger.debug("[ArchiSoftService] No authentication required.");
						bAuthenticated = true;
						iAuthMethod = 0; // no authentication required
						
					} else if (!passwordAllowed && signedRequestsAllowed && !bIsSigned) {// Server requires signature and request is not signed -> Abort
						
						taspResp = XMLUtils.getFailureResponse(TASPResponse.TASPResponseStatus.SIG_REQUIRED);
						logger.debug("[ArchiSoftService] Request has to be signed.");
						
					} else { // does request contain userID and password (Option 1) OR is it signed (Option 3)?
						
						// check userID and password
						if (passwordAllowed // password-auth of DPS allowed, user sent userID and password
								&& sServerID != null && sServerID.length() != 0
								&& sPwd != null && sPwd.length() != 0) {
							logger.debug("[ArchiSoftService] *** Authentication by userID and password.");
							User requestor = DatabaseAccess
									.getUserByUsername(sServerID);
							if (requestor == null) { // no user passing these credentials found
								logger.debug("[ArchiSoftService] Authentication via userID/password failed: User with userID '" + sServerID + "' is not registrated.");
								taspResp = XMLUtils.getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED);
							} else { // user found, userID exists
								
								// hash password from request
								String hashedPassword = DrugStore
										.hashPassword(sPwd);

								// compare received password with the hashed
								// password in DB
								if (requestor.getPassword().equals(
										hashedPassword)) { // passwords match
									
									// is user allowed to send TASP requests?
									boolean isPermitted = false;
									for (Role r : requestor.getRole()) {
										for (Permission p : r.getPermission())
											if (p.getDescription().equals(
													"dmsPlugin")) {
												isPermitted = true;
												break;
											}
										if (isPermitted) break;
									}

									if (isPermitted) {
									
										// check role names
											
											// check if requestor is the owner of the document
											for (Role r : requestor.getRole())
												if (r.getRoleName().equals(sRoleName)) {
													// check who user is:
													logger.debug("[ArchiSoftService] Authentication via userID/password successfull. Owner of document is identified.");
													bAuthenticated = true;
													iAuthMethod = 1; // authentication by userId and password
													break;
												}
											// if user is no owner, he must be an agent
											if (!bAuthenticated) {

												// if user is an agent (not
												// the owner of the doc,
												// which was checked in the
												// step before) check if
												// role name is valid

												// get role for given role
												// name from DB
												Role role = DatabaseAccess
														.getRoleByName(sRoleName);
												if (role == null) { // no
																	// role
																	// for
																	// given
																	// rolename
																	// found
													logger.debug("[ArchiSoftService] No role existing for given rolename '" + sRoleName	+ "'.");
													taspResp = XMLUtils.getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED);
												} else { // role found
													
													// is requestor an
													// agent?
													for (Role r : requestor.getRole()) {
														for (Permission p : r.getPermission())
															if (p.getDescription().equals("agent")) {
																logger.debug("[ArchiSoftService] Authentication via userID/password successfull. Agent successfully identified.");
																bAuthenticated = true;
																iAuthMethod = 1; // authentication by userId and password
																break;
															}
														if (bAuthenticated) break;
													}
													if (!bAuthenticated) {
														logger.debug("[ArchiSoftService] Authentication via userID/password failed: User is neither an agent nor the owner of document (does not have role given in request).");
														taspResp = XMLUtils.getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED);
													}
													
												}
											}
									} else {
										logger.debug("[ArchiSoftService] Authentication via userID/password failed: User is not permitted to send TASP requests.");
										taspResp = XMLUtils.getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED);
									}
								} else {
									logger.debug("[ArchiSoftService] Authentication via userID/password failed: userID and password don't match.");
									taspResp = XMLUtils.getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED);
								}
							}
						}

						// not authenticated yet and authentication via certificate is allowed? Then check signature and extract cert from signature
						if (!bAuthenticated && signedRequestsAllowed && bIsSigned) { // Option 3 - username/pwd could not be used for authentication (invalid or missing)
							logger.debug("[ArchiSoftService] *** Authentication of signature of request.");
							boolean bResultIntegrityCheck = XMLUtils.verifyMessage(soapRequest);
							if (!bResultIntegrityCheck) { // signature invalid
								
								logger.debug("[ArchiSoftService] Authentication by signature failed: Integrity of signature is not given.");
								
								if (!passwordAllowed) { // no other auth method possible
									taspResp = XMLUtils
									.getFailureResponse(TASPResponse.TASPResponseStatus.SIG_MALFORMED);
								} else {
									taspResp = XMLUtils
									.getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED);
								}
								
							} else { 
								// extract certificate from request 
								X509Certificate cert = XMLUtils.getCertificate(soapRequest);
					
								String issuerDName = Util.canonicalizeDName(cert.getIssuerDN().getName(), false);
								BigInteger serial = cert.getSerialNumber();

								boolean bCertValCheck = true;

								// first check validity of certificate
								if (cc.enableCertValidationSSL()) { // check validity of certificate against the validation policy
									ValidationPolicyCache validationPolicyCache = ValidationPolicyCache.getInstance();
									String nameValPol = cc.getValidationPolicy4SSL();
									ValidationPolicy valPol = validationPolicyCache.getValidationPolicy(nameValPol);
									if (valPol == null) { // validation policy could not be loaded
										logger.error("[ArchiSoftService] Validation policy could not be found in database and so the authentication could not be finished.");
										taspResp = XMLUtils.getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED);
										bCertValCheck = false;
									} else {
										logger.debug("[ArchiSoftService] Validate certificate of DMS...");
										// validate
										CertPathBuilder builder = new CertPathBuilder(new DefaultConfiguration());
										ArrayList<X509Certificate> lstCerts = new ArrayList<X509Certificate>();
										lstCerts.add(cert);
										boolean bResult = false;
										if (builder.validateCertificate(lstCerts, new Date(), valPol).getValidationResult() == CertValidationResult.GOOD)
											bResult = true;
										logger.debug("[ArchiSoftService] Certificate trusted ? " + bResult);
										
										if (!bResult) { // certificate not trusted
											logger.debug("[ArchiSoftService] Authentication not successfull. DMS certificate not trusted.");
											taspResp = XMLUtils.getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED);
											bCertValCheck = false;
										} else {
											logger.debug("[ArchiSoftService] DMS certificate is trusted.");
										}
									}
								}
								
								if (bCertValCheck) { // only if certificate is trusted, search user...
									
									// certificate trusted - search certificate in DB
									User requestor = DatabaseAccess.getUserByCertificate(issuerDName, serial.longValue());
					
									if (requestor != null) {
					
												// is user allowed to send TASP requests?
												boolean isPermitted = false;
												for (Role r : requestor.getRole()) {
													for (Permission p : r.getPermission())
														if (p.getDescription().equals("dmsPlugin")) {
															isPermitted = true;
															break;
														}
													if (isPermitted) break;
												}
												
												if (isPermitted) {
												
													// check role names
														
														// check if requestor is the owner of the document
														for (Role r : requestor.getRole())
															if (r.getRoleName().equals(sRoleName)) {
																logger.debug("[ArchiSoftService] Authentication by signature successfull. Owner of document is identified.");
																bAuthenticated = true;
																iAuthMethod = 3; // authenticated by certificate
																break;
															}
														// if user is no owner, he must be an agent
														if (!bAuthenticated) {
											
															// if user is an agent (not
															// the owner of the doc,
															// which was checked in the
															// step before) check if
															// role name is valid
											
															// get role for given role
															// name from DB
															Role role = DatabaseAccess
																	.getRoleByName(sRoleName);
															if (role == null) { // no
																				// role
																				// for
																				// given
																				// rolename
																				// found
																logger.debug("[ArchiSoftService] No role existing for given rolename '" + sRoleName	+ "'.");
																taspResp = XMLUtils.getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED);
															} else { // role found
																
																// is requestor an
																// agent?
																for (Role r : requestor.getRole()) {
																	for (Permission p : r.getPermission())
																		if (p.getDescription().equals("agent")) {
																			logger.debug("[ArchiSoftService] Authentication by signature successfull. Agent successfully identified.");
																			bAuthenticated = true;
																			iAuthMethod = 3; // authenticated by certificate
																			break;
																		}
																	if (bAuthenticated) break;
																}
																if (!bAuthenticated) {
																	logger.debug("[ArchiSoftService] Authentication by signature failed: User is neither an agent nor the owner of document (does not have role given in request).");
																	taspResp = XMLUtils.getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED);
																}
																
															}
														}
												} else {
													logger.debug("[ArchiSoftService] Authentication by signature failed: User is not permitted to send TASP requests.");
													taspResp = XMLUtils.getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED);
												}
											
									} else { // cert not found in DB
										logger.debug("[ArchiSoftService] Authentication by signature failed: User with given certificate is not registrated.");
										taspResp = XMLUtils.getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED);
									}
								}
							}
						}

						if (!bAuthenticated && 
							taspResp == null) { // doesn't matter how - not authenticated, send authentication required!
							logger.debug("[ArchiSoftService] Authentication failed. Wrong authentication method used.");
							taspResp = XMLUtils.getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED);
						}
					}
						
						if (bAuthenticated) {
							logger.debug("[ArchiSoftService] User successfully authenticated.");
							// validate request
							if (ValidityChecker.checkTASPRequest(taspReq)) {

								// forward request to responsible handler
								taspResp = manager.handleRequest(taspReq);
							} else {
								logger.debug("[ArchiSoftService] Malformed request sent by the DMS.");
								taspResp = XMLUtils
											.getFailureResponse(TASPResponse.TASPResponseStatus.MALFORMED_REQUEST);
							}
						} else {
							logger.debug("[ArchiSoftService] User not successfully authenticated.");
							if (taspResp == null)
								taspResp = XMLUtils
								.getFailureResponse(TASPResponse.TASPResponseStatus.UNAUTHORIZED);
						}
					
					
					
					// append nonce of original request to response
					taspResp.setNonce(nonce);
					
					if (iAuthMethod == 1) { // authentication by userId and password - set username and password in response
						logger.debug("[ArchiSoftService] Set username and password in response now.");
						taspResp.setServerID(cc.getAuthDMSServerID());
						taspResp.setPassWord(cc.getAuthDMSPassword());
					}
					
					if (bSignResponse || iAuthMethod == 3) { // sign response with archisoft key
						logger.debug("[ArchiSoftService] Sign response now.");
						// get private key and certificate from
						// ComponentConfigurator

						PrivateKey pk = cc.getPrivateKey();
						X509Certificate cert = cc.getArchiSoftCert();

						SOAPMessage response = converter.convertTASPResponse2XML(taspResp);
						response = XMLUtils.signMessage(response, cert, pk);
						return response;
					} else {
					
					// convert response to SOAP and send to the DMS
					return converter.convertTASPResponse2XML(taspResp);
					}

				} catch (UnknownCommandException e) { // unknown command found, build failure response
					logger.error("[ArchiSoftService] Unknown command. Request could not be executed. ", e);
					return XMLUtils
							.builtFailureResponse(TASPResponse.TASPResponseStatus.REQUEST_NOT_SUPPORTED);
				}
		
		} catch (Exception e) { // build failure response
			logger.error("[ArchiSoftService] Internal error. Request could not be executed. ",e);
			return XMLUtils
					.builtFailureResponse(TASPResponse.TASPResponseStatus.INTERNAL_ERROR);
		}
		
		finally {
			DatabaseAccess.closeSession();
	    }
		
	}


}
