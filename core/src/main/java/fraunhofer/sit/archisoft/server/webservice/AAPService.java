/*
 * Answers SOAP requests of the AAP protocol at message level: it authenticates the caller, passes
 * authenticated requests to AAPManager and returns either its response or a failure response built
 * by XMLUtils. invoke reads the AAP header (nonce and sign-response flag) and the WS-Security
 * username and password from the request. Depending on two ComponentConfigurator switches, it then
 * accepts the caller without authentication, by password, or by a verified signature whose
 * certificate maps to a registered user; both credential paths also require a role holding the
 * permission "adminTool". Responses that are not produced by a caught exception pass through
 * createAAPHeader and are signed when the request asked for it or was authenticated by signature.
 * The single JAXBContext built in the constructor serves both reading the request header and
 * writing the response header.
 */
package fraunhofer.sit.archisoft.server.webservice;

import fraunhofer.sit.archisoft.aap.xml.AAPHeader;
import fraunhofer.sit.archisoft.aap.xml.ObjectFactory;
import fraunhofer.sit.archisoft.aap.xml.ResponseParameterType;
import fraunhofer.sit.archisoft.server.AAPManager;
import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.cache.ValidationPolicyCache;
import fraunhofer.sit.archisoft.server.model.Permission;
import fraunhofer.sit.archisoft.server.model.Role;
import fraunhofer.sit.archisoft.server.model.User;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.tasp.converter.ArchiSoftNamespacePrefixMapper;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.Provider;
import javax.xml.ws.Service;
import javax.xml.ws.ServiceMode;
import javax.xml.ws.WebServiceProvider;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * WebService implementation for the AAP
 */
@WebServiceProvider
@ServiceMode(Service.Mode.MESSAGE)
public class AAPService implements Provider<SOAPMessage> {

    /**
     * Shared "server" logger; messages are prefixed with the class name by hand.
     */
    private Logger logger = LogManager.getLogger("server");
    /**
     * Context over the AAP XML binding package; getAAPHeader uses it to unmarshal and
     * createAAPHeader uses it to marshal.
     */
    private JAXBContext jc;

    /**
     * Executes requests once invoke has authenticated them.
     */
    private AAPManager aapManager;

    /**
     * Exceptions are logged rather than thrown, so the provider is still created even if the
     * context or manager could not be built.
     */
    public AAPService() {
        try {
            jc = JAXBContext.newInstance("fraunhofer.sit.archisoft.aap.xml");
            aapManager = new AAPManager();
        } catch (Exception e) {
            logger.error("[AAPService] ", e);
        }
    }

    /**
     * Returns the response built as the overview describes; a failed authentication yields a
     * failure response, never an exception.
     */
    @Override
    public SOAPMessage invoke(SOAPMessage soapRequest) {
        // Holds the final, possibly signed, response returned at the end; it stays null only if an
        // exception returns earlier.
        SOAPMessage message = null;
        try {
            // Configuration is read on every call, so changes to the switches apply to the next
            // request.
            ComponentConfigurator cc = ComponentConfigurator.getInstance();

            // check if request has to be signed and/or password auth. is allowed
            boolean signedRequestsAllowed = cc.authDMS_SignedTASP();
            boolean passwordAllowed = cc.authDMS_PasswordBased();

            // Stays null until a failure response or the handler's result is stored; null later
            // means no failure has been recorded yet.
            SOAPMessage response = null;
            try {
                // always extract nonce value for response
                AAPHeader aapHeader = getAAPHeader(soapRequest);
                String sServerID = getUsername(soapRequest);
                String sPwd = getPassword(soapRequest);
                // The nonce stays null when the request has no AAP header or no request parameter,
                // and createAAPHeader then writes a header without a nonce.
                byte[] nonce = null;
                boolean bSignResponse = false;

                if (aapHeader != null) {
                    if (aapHeader.getRequestParameter() != null) {
                        nonce = aapHeader.getNonce();
                        // Boolean.TRUE.equals turns a missing (null) sign-response flag into
                        // false.
                        bSignResponse = Boolean.TRUE.equals(aapHeader.getRequestParameter().isSignResponse());
                    }
                }

                // check if the request carries a signature
                boolean bIsSigned = XMLUtils.isMessageSigned(soapRequest);

                boolean bAuthenticated = false;
                // Set to 0 for no authentication, 1 for password and 3 for signature; it stays -1
                // while nothing has succeeded, and only 3 forces a signed response.
                int iAuthMethod = -1;

                // With both switches off, every request is accepted with method 0, whatever
                // credentials it carries.
                if (!signedRequestsAllowed && !passwordAllowed) {
                    logger.debug("[AAPService] No authentication required.");
                    bAuthenticated = true;
                    iAuthMethod = 0;
                }else if (!passwordAllowed && signedRequestsAllowed && !bIsSigned) {
                    response = XMLUtils.builtFailureAAPResponse(5);
                    logger.debug("[AAPService] Request has to be signed.");
                } else {
                    // check, if password based authentication is possible -> Only Admins are allowed!
                    if (passwordAllowed && sServerID != null
                            && sServerID.length() != 0 && sPwd != null
                            && sPwd.length() != 0) {
                        // This path needs password login enabled plus a non-empty username and
                        // password; without them control falls through to the signature check.
                        logger.debug("[AAPService] *** Authentication by userID and password."); //$NON-NLS-1$
                        // authentication with username and password
                        User requestor = DatabaseAccess.getUserByUsername(sServerID);
                        // check if user exists
                        if (requestor == null) {
                            logger.debug("[AAPService] Authentication via userID/password failed: User with userID '" + sServerID + "' is not registrated.");
                            // fatal FAILURE
                            response = XMLUtils.builtFailureAAPResponse(6);
                        } else {
                            // user exists, so check password
                            String hashedPassword = DrugStore.hashPassword(sPwd);
                            // The stored password is compared with DrugStore.hashPassword of the
                            // supplied one, so user records must hold passwords in that hashed
                            // form.
                            if (requestor.getPassword().equals(hashedPassword)) {
                                // so far so good... password is correct. but is requestor ArchiSoft Admin?
                                // check all assigned roles, if they include Permission to execute Admin commands
                                // if this is not given, the requestor was not successfully authenticated
                                for (Role r : requestor.getRole()) {
                                    // The inner loop stops at the first "adminTool" permission,
                                    // and the flag test after it also ends the outer loop over
                                    // roles.
                                    for (Permission p : r.getPermission()) {
                                        if (p.getDescription().equals("adminTool")){
                                            bAuthenticated = true;
                                            iAuthMethod = 1;
                                            break;
                                        }
                                    }
                                    if (bAuthenticated){
                                        break;
                                    }
                                }
                                // A correct password without the admin permission still fails with
                                // code 6.
                                if(!bAuthenticated){
                                    logger.debug("[AAPService] Authentication via userID/password failed: User is not an administrator.");
                                    response = XMLUtils.builtFailureAAPResponse(6);
                                }
                            } else {
                                // wrong password
                                logger.debug("[AAPService] Authentication via userID/password failed: userID and password don't match.");
                                response = XMLUtils.builtFailureAAPResponse(6);
                            }
                        }
                    }
                    // if we have no password or if auth.via password failed, check signature and auth. via signature
                    if (!bAuthenticated && signedRequestsAllowed
                            && bIsSigned) {
                        // Runs whenever password login did not succeed, even if it already stored
                        // a failure; a success here still wins, because the authenticated branch
                        // below overwrites response.
                        logger.debug("[AAPService] *** Authentication of signature of request."); //$NON-NLS-1$
                        // authentication via signature
                        // check if signature is valid
                        boolean bResultIntegrityCheck = XMLUtils.verifyAAPMessage(soapRequest);
                        // if integrity of signature is not given, the signature is wrong.
                        if (!bResultIntegrityCheck) {
                            logger.debug("[AAPService] Authentication by signature failed: Integrity of signature is not given.");
                            // The failure code depends on configuration: 7 when only signatures
                            // are accepted, otherwise 6.
                            if (!passwordAllowed) {
                                response = XMLUtils.builtFailureAAPResponse(7);
                            } else {
                                response = XMLUtils.builtFailureAAPResponse(6);
                            }
                        } else {
                            // get certificate and check if it is trusted
                            X509Certificate cert = XMLUtils.getCertificate(soapRequest);

                            // get issuerDN and serial from certificate to look up the user
                            String issuerDName = Util.canonicalizeDName(cert.getIssuerDN().getName(), false);
                            // The canonicalized issuer DN and this serial together identify the
                            // user in the database.
                            BigInteger serial = cert.getSerialNumber();

                            // Remains true when certificate validation is disabled, so a verified
                            // signature is then enough to reach the user lookup.
                            boolean bCertValCheck = true;
                            // check, if certificate validation should be done
                            if (cc.enableCertValidationSSL()) {
                                ValidationPolicyCache validationPolicyCache = ValidationPolicyCache.getInstance();
                                // The policy named in configuration is resolved through the cache;
                                // if it is missing, authentication fails with code 6.
                                String nameValPol = cc.getValidationPolicy4SSL();
                                ValidationPolicy valPol = validationPolicyCache.getValidationPolicy(nameValPol);
                                if (valPol == null) {
                                    logger.error("[AAPService] Validation policy could not be found in database and so the authentication could not be finished.");
                                    response = XMLUtils.builtFailureAAPResponse(6);
                                    bCertValCheck = false;
                                } else {
                                    // do certificate validation
                                    logger.debug("[AAPService] Validate Admin's certificate...");
                                    // The single signer certificate is validated against the
                                    // policy at the current time; any result other than GOOD
                                    // rejects it.
                                    CertPathBuilder builder = new CertPathBuilder(new DefaultConfiguration());
                                    ArrayList<X509Certificate> lstCerts = new ArrayList<>();
                                    lstCerts.add(cert);
                                    boolean bResult = false;
                                    if (builder.validateCertificate(lstCerts, new Date(), valPol).getValidationResult() == CertValidationResult.GOOD) {
                                        bResult = true;
                                    }
                                    logger.debug("[AAPService] Certificate trusted ? " + bResult);
                                    if (!bResult) {
                                        logger.debug("[AAPService] Authentication not successfull. Admin's certificate not trusted.");
                                        response = XMLUtils.builtFailureAAPResponse(6);
                                        bCertValCheck = false;
                                    } else {
                                        logger.debug("[AAPService] Admin's certificate is trusted.");
                                    }
                                }
                            }
                            if (bCertValCheck) {
                                // signature is valid and the certificate is accepted
                                // so, check if user is registrated
                                User requestor = DatabaseAccess.getUserByCertificate(issuerDName,
                                        serial.longValue());
                                // A user registered under the certificate's issuer and serial must
                                // exist, and must also hold the admin permission.
                                if (requestor != null) {
                                    // the signed request is authenticated, if the user is ArchiSoft Admin
                                    for (Role r : requestor.getRole()) {
                                        for (Permission p : r.getPermission()) {
                                            if (p.getDescription().equals("adminTool")){
                                                bAuthenticated = true;
                                                // Method 3 marks signature authentication, which
                                                // makes the response signed even when the request
                                                // did not ask for it.
                                                iAuthMethod = 3;
                                                break;
                                            }
                                        }
                                        if (bAuthenticated){
                                            break;
                                        }
                                    }
                                    if(!bAuthenticated){
                                        logger.debug("[AAPService] Authentication via userID/password failed: User is not an administrator.");
                                        response = XMLUtils.builtFailureAAPResponse(6);
                                    } 
                                } else {
                                    logger.debug("[AAPService] Authentication by signature failed: User with given certificate is not registrated.");
                                    response = XMLUtils.builtFailureAAPResponse(6);
                                }
                            }
                        }
                    }
                    // Covers requests that neither path handled. Example: password login enabled,
                    // no username and an unsigned request, so both paths are skipped and failure 6
                    // is stored.
                    if (!bAuthenticated && response == null) {
                        logger.debug("[AAPService] Authentication failed. Wrong authentication method used.");
                        response = XMLUtils.builtFailureAAPResponse(6);
                    }
                }
                // Only authenticated requests reach AAPManager; its response replaces any failure
                // stored by an earlier path.
                if (bAuthenticated) {
                // AAP request is executed and returns the SOAP response
                    response = aapManager.handleRequest(soapRequest);
                } else {
                    logger.debug("[AAPService] User not successfully authenticated.");
                    // Fallback so that a failure response always exists before the header step
                    // below.
                    if (response == null) {
                        response = XMLUtils.builtFailureAAPResponse(6);
                    }
                }
                // create SOAP header with nonce
                response = createAAPHeader(response, nonce, cc.getTAAuthority());
                // Signing uses the service's own private key and certificate from configuration;
                // password and no-authentication responses stay unsigned unless the request asked
                // for signing.
                if (bSignResponse || iAuthMethod == 3) {
                    logger.debug("[AAPService] Sign response now.");
                    // sign response before it is returned
                    PrivateKey pk = cc.getPrivateKey();
                    X509Certificate cert = cc.getArchiSoftCert();
                    // now sign everything
                    message = XMLUtils.signMessage(response, cert, pk);
                } else {
                    message = response;
                }

            } catch (UnknownCommandException e) {
                // Caught by the inner try, this returns failure 1 directly, without the nonce
                // header or signing.
                logger.error("[AAPService] Unknown command. Request could not be executed. ", e);
                return XMLUtils.builtFailureAAPResponse(1);
            }
        } catch (Exception e) {
            // Any other exception, including JAXB or SOAP errors from the header step, returns
            // failure 3, also without the header or signing.
            logger.error("[AAPService] Internal error. Request could not be executed. ", e);
            return XMLUtils.builtFailureAAPResponse(3);
        } finally {
            // Runs on every path, including the early returns, so each request's database session
            // is closed.
            DatabaseAccess.closeSession();
        }
        return message;
    }

    /**
     * Unmarshals the first AAPHeader element in the AAP v1 namespace found anywhere in the SOAP
     * part, or returns null if there is none; unmarshalling errors reach invoke's outer catch and
     * give failure 3.
     */
    private AAPHeader getAAPHeader(SOAPMessage message) throws JAXBException {
        NodeList nl = message.getSOAPPart().getElementsByTagNameNS(
                "http://www.sit.fraunhofer.de/aap/v1", "AAPHeader");
        Node node = nl.item(0);
        if (node == null) {
            return null;
        }
        Unmarshaller unmarshaller = jc.createUnmarshaller();
        AAPHeader aapHeader = (AAPHeader) unmarshaller.unmarshal(node);
        return aapHeader;
    }

    /**
     * Returns the text of the first WS-Security Username element, or null if there is none; an
     * empty element yields an empty string, which invoke's length check rejects.
     */
    private String getUsername(SOAPMessage message) {
        // get the Username element
        NodeList nl = message.getSOAPPart().getElementsByTagNameNS(
                "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
                "Username");
        // it's not mandatory
        if (nl.getLength() > 0) {
            Node node = nl.item(0);
            if (node != null) {
                return node.getTextContent();
            }
        }
        return null;
    }

    /**
     * Works the same way as getUsername, but for the WS-Security Password element.
     */
    private String getPassword(SOAPMessage message) {
        // get the Password element
        NodeList nl = message.getSOAPPart().getElementsByTagNameNS(
                "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
                "Password");
        // it's not mandatory
        if (nl.getLength() > 0) {
            Node node = nl.item(0);
            if (node != null) {
                return node.getTextContent();
            }
        }
        return null;
    }

    /**
     * Changes the given message in place and returns it: it puts a fresh AAP header (nonce, TA
     * authority, version 1) into the SOAP header and adds a WS-Security timestamp, both of which
     * signing covers.
     */
    private SOAPMessage createAAPHeader(SOAPMessage message, byte[] nonce, String taAuthority)
            throws SOAPException, JAXBException {
        ObjectFactory objectFactory = new ObjectFactory();
        AAPHeader aapHeader = objectFactory.createAAPHeader();
        aapHeader.setNonce(nonce);
        ResponseParameterType responseParameterType = objectFactory.createResponseParameterType();
        responseParameterType.setTAAuthority(taAuthority);
        aapHeader.setResponseParameter(responseParameterType);
        // The protocol version written into every response header is fixed at 1.
        aapHeader.setVersion(new BigInteger("1"));
        SOAPHeader header = message.getSOAPHeader();
        // a failure response comes with an AAP header without nonce: this one takes its place
        NodeList old = header.getElementsByTagNameNS("http://www.sit.fraunhofer.de/aap/v1", "AAPHeader");
        // Only the first existing AAP header is removed before the new one is marshalled, so a
        // message carrying one header ends up with exactly one.
        if (old.getLength() > 0) {
            header.removeChild(old.item(0));
        }
        // get a marshaller and a namespace mapper to make sure that the created
        // AAPHeader is using the default namespace prefix
        Marshaller marshaller = jc.createMarshaller();
        // This property name belongs to the JAXB reference implementation; the mapper fixes the
        // namespace prefix of the marshalled header.
        marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper",
                new ArchiSoftNamespacePrefixMapper());

        marshaller.marshal(aapHeader, header);

        // the security header with its time stamp, as a TASP response has it: XMLUtils signs and
        // verifies the time stamp along with the AAP header and the body
        String wsse = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
        String wsu = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
        // Each call adds a new Security header element, and its Timestamp carries the fixed Id
        // "id_timestamp".
        SOAPElement timestamp = header.addHeaderElement(new QName(wsse, "Security", "wsse"))
                .addChildElement("Timestamp", "wsu", wsu);
        timestamp.addAttribute(new QName(wsu, "Id", "wsu"), "id_timestamp");
        SimpleDateFormat dateF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // Without the UTC zone, the formatter would write local time while still ending in the
        // literal Z, which marks UTC.
        dateF.setTimeZone(TimeZone.getTimeZone("UTC"));
        timestamp.addChildElement("Created", "wsu", wsu).addTextNode(dateF.format(new Date()));
        return message;
    }
}
