/*
 * Answers TASP requests carried in SOAP messages. Each call takes the already-initialized
 * ArchiveServerConfigurator, converts the SOAP message into a TASPRequest and checks it. It then
 * dispatches on the concrete request type to a fresh ArchiveDoer and converts that result back
 * into SOAP. If the request asked for it, the response is signed with the configured keystore key.
 * Every failure is turned into a TASP failure response instead of being thrown, so the SOAP caller
 * always receives a message.
 */
package fraunhofer.sit.archisoft.archiveserver;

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
import fraunhofer.sit.archisoft.tasp.DocumentAttribute;
import fraunhofer.sit.archisoft.tasp.TASPRequest;
import fraunhofer.sit.archisoft.tasp.TASPResponse;
import fraunhofer.sit.archisoft.tasp.ValidityChecker;
import fraunhofer.sit.archisoft.tasp.converter.XMLTASPConverter;
import fraunhofer.sit.archisoft.tasp.exception.UnknownCommandException;
import fraunhofer.sit.archisoft.tasp.xml.XMLUtils;
import fraunhofer.sit.archisoft.util.FileObject;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.Provider;
import javax.xml.ws.Service;
import javax.xml.ws.ServiceMode;
import javax.xml.ws.WebServiceProvider;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Archive service, that answers to SOAP requests
 * (Releases TASPRequest-Object out of SOAP and handles request)
 */
@WebServiceProvider
@ServiceMode(value = Service.Mode.MESSAGE)
public class ArchiveService implements Provider<SOAPMessage> {

    /**
     * Uses the same "archiveserver" logger name as ArchiveServerConfigurator, so both classes
     * write to one log.
     */
    private Logger logger = LogManager.getLogger("archiveserver");

    /**
     * Input: SOAP Message from client-side, which can be deserialized to one of the following TASP Messages:
     * DocSubmitRequest, DocFetchRequest, DocIdSearch, DocDeleteRequest, DocHashFetchRequest
     * Output: SOAP-Message
     */
    @Override
    public SOAPMessage invoke(SOAPMessage soapRequest) {
        // The outer try maps configurator, SOAP, JAXB and any other exception to an INTERNAL_ERROR
        // response, so invoke never propagates an exception to the web service runtime.
        try {
            // initialize
            ArchiveServerConfigurator config = ArchiveServerConfigurator.getInstance();
            XMLTASPConverter converter = XMLTASPConverter.getInstance(config.getAlgorithmConfigurationProvider());
            // A new ArchiveDoer is built on every call from the configurator's values, including
            // its signResponse flag, which the configurator sets only for signed TASP
            // authentication without password or SSL authentication.
            ArchiveDoer doer = new ArchiveDoer(config.getKeystoreType(), config.getKeystoreFilename(),
                    config.getKeystorePassword(), config.getKeyAlias(), config.getKeyPassword(),
                    config.getSignatureAlgorithm(), config.getTAAuthority(), config.storeHashvalues(),
                    config.getHashalgorithms(), config.getAlgorithmConfigurationProvider(), config.getRoleName(),
                    config.signResponse(), config.getTASPManager());

            SOAPMessage soapResponse = null;
            // Starts as false so that responses to malformed, unsupported or unparseable requests
            // are never signed; only a valid request can switch it on.
            Boolean bSignResponse = false;

            try {
                // unmarshal request
                TASPRequest taspReq = converter.convertXMLRequest2TASP(soapRequest);

                // A request that fails the validity check is answered with MALFORMED_REQUEST
                // before any nonce or role is read.
                if (ValidityChecker.checkTASPRequest(taspReq)) {

                    byte[] nonce = taspReq.getNonce();

                    bSignResponse = taspReq.getSignResponse();

                    // The request's signResponse value may be absent, and absent means the
                    // response is not signed.
                    if (bSignResponse == null)
                        bSignResponse = false;

                    String roleName = taspReq.getRole();

                    if (taspReq instanceof DocHashFetchRequest) {
                        DocHashFetchRequest docHashFetchReq = (DocHashFetchRequest) taspReq;
                        List<String> lstHashalgs = docHashFetchReq.getOidsHashAlgs();
                        String docId = docHashFetchReq.getDocID();

                        // new Long(docId) throws NumberFormatException for a non-numeric id such
                        // as "12a"; the catch-all below turns that into INTERNAL_ERROR rather than
                        // a malformed-request status.
                        DocHashFetchResponse response = doer.doDocHashFetch(new Long(docId), roleName, lstHashalgs, nonce);
                        soapResponse = converter.convertTASPResponse2XML(response);

                    } else if (taspReq instanceof DocSubmitRequest) {
                        DocSubmitRequest docSubmitRequest = (DocSubmitRequest) taspReq;

                        FileObject dataObject = new FileObject();
                        // The submitted bytes are wrapped in a FileObject because doDocSubmit
                        // takes the document in that form, together with the archive date, policy
                        // OID and attributes.
                        dataObject.setFileData(docSubmitRequest.getDataObject());

                        Date archiveUntil = docSubmitRequest.getArchiveUntil();
                        String archivePolicy = docSubmitRequest.getArchivePolicyOID();
                        List<DocumentAttribute> lstAttrs = docSubmitRequest.getDocAttributes();

                        DocSubmitResponse docSubmitResponse = doer.doDocSubmit(dataObject, archiveUntil,
                                roleName, lstAttrs, archivePolicy, nonce);
                        soapResponse = converter.convertTASPResponse2XML(docSubmitResponse);

                    } else if (taspReq instanceof DocIdSearchRequest) {
                        DocIdSearchRequest searchRequest = (DocIdSearchRequest) taspReq;

                        Integer iBlockSize = searchRequest.getBlockSize();
                        Integer iBlockStart = searchRequest.getBlockStart();

                        // Defaults: an empty attribute list and a null document id are passed when
                        // the request has no search criteria, or when its criteria carry no
                        // document id.
                        List<DocumentAttribute> lstAttributes =
                                new ArrayList<DocumentAttribute>();
                        Long lDocID = null;

                        DocIdSearchRequest.SearchCriteria criteria = searchRequest.getSearchCriteria();
                        if (criteria != null) {
                            lstAttributes = criteria.getDocAttributes();
                            String docID = criteria.getDocId();
                            if (docID != null)
                                lDocID = new Long(docID);
                        }

                        DocIdSearchResponse docIdSearchResponse = doer.doDocIDSearch(nonce, roleName,
                                iBlockSize, iBlockStart, lDocID, lstAttributes);
                        soapResponse = converter.convertTASPResponse2XML(docIdSearchResponse);

                    } else if (taspReq instanceof DocFetchRequest) {
                        DocFetchRequest fetchRequest = (DocFetchRequest) taspReq;

                        String docId = fetchRequest.getDocID();
                        boolean attrOnly = fetchRequest.getAttributesOnly();

                        DocFetchResponse docFetchResponse = doer.doDocFetch(nonce, roleName, docId, attrOnly);
                        soapResponse = converter.convertTASPResponse2XML(docFetchResponse);

                    } else if (taspReq instanceof DocDeleteRequest) {
                        DocDeleteRequest deleteRequest = (DocDeleteRequest) taspReq;

                        String docID = deleteRequest.getDocID();

                        DocDeleteResponse docDeleteResponse = doer.doDocDelete(docID, roleName, nonce);
                        soapResponse = converter.convertTASPResponse2XML(docDeleteResponse);

                    } else {
                        // other TASPRequests are not allowed
                        soapResponse = XMLUtils.builtFailureResponse(TASPResponse.TASPResponseStatus.REQUEST_NOT_SUPPORTED);// command not supported
                    }

                } else {
                    // invalid Request
                    soapResponse = XMLUtils.builtFailureResponse(TASPResponse.TASPResponseStatus.MALFORMED_REQUEST);
                }
            } catch (UnknownCommandException e) {
                // An unknown command is raised during conversion, before bSignResponse is read, so
                // this REQUEST_NOT_SUPPORTED response stays unsigned.
                logger.error("[ArchiveService]", e);
                soapResponse = XMLUtils.builtFailureResponse(TASPResponse.TASPResponseStatus.REQUEST_NOT_SUPPORTED);// command not supported
            }

            // sign response, if the request asks for it
            if (bSignResponse) {
                // The keystore is loaded from its file again for every signed response, using the
                // same type, file name and passwords that initialized the configurator.
                KeyStore ks = KeyStore.getInstance(config.getKeystoreType());
                FileInputStream fin = new FileInputStream(config.getKeystoreFilename());
                try {
                    ks.load(fin, config.getKeystorePassword());
                    // The private key and the certificate are looked up under the same alias, so
                    // that alias must hold a private key entry with an X.509 certificate.
                    PrivateKey pk = (PrivateKey) ks.getKey(config.getKeyAlias(), config.getKeyPassword());
                    X509Certificate cert = (X509Certificate) ks.getCertificate(config.getKeyAlias());
                    soapResponse = XMLUtils.signMessage(soapResponse, cert, pk);
                } finally {
                    // The finally block closes the keystore stream even when loading or signing
                    // fails; that exception then reaches the outer catch and the client gets an
                    // unsigned INTERNAL_ERROR.
                    fin.close();
                }
            }

            return soapResponse;

        } catch (InstantiationException e) {
            logger.error("[ArchiveService]", e);
            return XMLUtils.builtFailureResponse(TASPResponse.TASPResponseStatus.INTERNAL_ERROR);
        } catch (SOAPException e) {
            logger.error("[ArchiveService]", e);
            return XMLUtils.builtFailureResponse(TASPResponse.TASPResponseStatus.INTERNAL_ERROR);
        } catch (JAXBException e) {
            logger.error("[ArchiveService]", e);
            return XMLUtils.builtFailureResponse(TASPResponse.TASPResponseStatus.INTERNAL_ERROR);
        } catch (Exception e) {
            logger.error("[ArchiveService]", e);
            return XMLUtils.builtFailureResponse(TASPResponse.TASPResponseStatus.INTERNAL_ERROR);
        }
    }
}
