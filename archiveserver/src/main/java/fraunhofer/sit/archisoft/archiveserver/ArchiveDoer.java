package fraunhofer.sit.archisoft.archiveserver;

import fraunhofer.sit.archisoft.archiveserver.exception.ArchiveServerException;
import fraunhofer.sit.archisoft.archiveserver.model.Document;
import fraunhofer.sit.archisoft.archiveserver.model.Hashalgorithm;
import fraunhofer.sit.archisoft.archiveserver.model.Hashvalue;
import fraunhofer.sit.archisoft.ars.xml.ArsDataPackage;
import fraunhofer.sit.archisoft.ers.EvidenceRecord;
import fraunhofer.sit.archisoft.ola.Util;
import fraunhofer.sit.archisoft.server.TASPManager;
import fraunhofer.sit.archisoft.server.util.TASPUtil;
import fraunhofer.sit.archisoft.tasp.DocDeleteResponse;
import fraunhofer.sit.archisoft.tasp.DocFetchResponse;
import fraunhofer.sit.archisoft.tasp.DocHashFetchResponse;
import fraunhofer.sit.archisoft.tasp.DocIdSearchResponse;
import fraunhofer.sit.archisoft.tasp.DocSubmitResponse;
import fraunhofer.sit.archisoft.tasp.DocumentAttribute;
import fraunhofer.sit.archisoft.tasp.ERecordFetchRequest;
import fraunhofer.sit.archisoft.tasp.ERecordFetchResponse;
import fraunhofer.sit.archisoft.tasp.MessageImprint;
import fraunhofer.sit.archisoft.tasp.ResponseStatusInfo;
import fraunhofer.sit.archisoft.tasp.TASPResponse;
import fraunhofer.sit.archisoft.util.DrugStore;
import fraunhofer.sit.archisoft.util.FileObject;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xml.security.c14n.Canonicalizer;
import org.w3c.dom.NodeList;

/**
 * Handles the document requests of the Trust Archive.
 * 
 */

public class ArchiveDoer {
	// Log4J-Logger
		private Logger logger = null;
	
	/**
	 * The certificates of the crypto token
	 */
	private X509Certificate[] certs;

	/**
	 * The name of the TA.
	 */
	private String taName;
	
	/**
	 * Should hash values be stored? yes/no
	 */
	private boolean storeHashValues;
	
	/**
	 * List of hash algorithm object identifiers.
	 */
	private List<String> lstHashalgOIDs;
	
	/**
	 * Provider for algorithm configuration.
	 */
	private AlgorithmConfigurationProvider algorithmConfigurationProvider;
	
	/**
	 * Role name for ERecordFetchRequest.
	 */
	private String roleName;

	/**
	 * Whether to trigger response signing.
	 */
	private boolean signResponse;

	/**
	 * The TASPManager for delivering ERecordFetch requests.
	 */
	private TASPManager taspManager;

	/**
	 * Creates a new ArchiveDoer object
	 * 
	 * @param keyStoreType The type of the key store.
	 * @param keyStorePath The path to the key store.
	 * @param keyStorePassword The password for the key store.
	 * @param privateKeyAlias The alias for the private key of the TA in the key store.
	 * @param privateKeyPassword Password for the private key.
	 * @param signatureAlgorithm Algorithm for signature computation, see javax.xml.crypto.dsig.SignatureMethod and
	 * javax.xml.crypto.dsig.SignatureMethod.RSA_SHA1.
	 * @param taName The name of the TA.
	 * @throws NoSuchAlgorithmException If the keystore integrity algorithm is unknown.
	 * @throws KeyStoreException If the type of the keystore is unknown.
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws CertificateException
	 * @throws UnrecoverableKeyException
	 */
	public ArchiveDoer( String keyStoreType, String keyStorePath,
						char[] keyStorePassword, String privateKeyAlias,
						char[] privateKeyPassword, String signatureAlgorithm, 
						String taName, boolean storeHashValues,
						List<String> lstHashalgOIDs, AlgorithmConfigurationProvider algorithmConfigurationProvider, 
						String roleName, boolean signResponse, TASPManager taspManager) throws NoSuchAlgorithmException, KeyStoreException, 
						FileNotFoundException, IOException, CertificateException, UnrecoverableKeyException{
		
		// Use target keystore
		KeyStore keystore = KeyStore.getInstance(keyStoreType);

		// Load the keystore database
		FileInputStream fin = new FileInputStream(keyStorePath);
		try {
			keystore.load(fin, keyStorePassword);
		} finally {
			fin.close();
		}

		// Get certificate chain
		Certificate[] chain = keystore.getCertificateChain(privateKeyAlias);
		// The array has length zero when the alias has no chain, so the copy loop below runs zero
		// times and construction still succeeds. Later code that reads certs must handle an empty
		// array.
		this.certs = new X509Certificate[chain == null ? 0 : chain.length];
		if (chain == null) {
			// the logger field is not yet initialized here
			LogManager.getLogger("archiveserver").error("ERROR: No certificates found in keystore or alias doesn't " + 
					"match. Please correct configuration file or archiveserver.");
		}

		// Store the certs in the internal array for further usage
		for (int i = 0; i < certs.length; i++) {
			// This cast throws ClassCastException if any entry of the chain is not an X.509
			// certificate.
			certs[i] = (X509Certificate) chain[i];
		}

		this.taName = taName;
		this.storeHashValues = storeHashValues;
		this.lstHashalgOIDs = lstHashalgOIDs;
		this.algorithmConfigurationProvider = algorithmConfigurationProvider;
		
		this.roleName = roleName;
		this.signResponse = signResponse;
		this.taspManager = taspManager;
		
		// The logger is assigned last, so debug and info fall back to System.out whenever they run
		// before this point.
		logger = LogManager
				.getLogger("archiveserver");
	}
	
	/**
	 * Process a DocHashFetch request.
	 * In case no hash has been stored, the requested document is retrieved from database
	 * and its content is hashed.
	 * 
	 * @param docID Identifier of the document.
	 * @param roleName
	 * @param lstHashalgs
	 * @param nonce
	 * @return DocHashFetchResponse
	 */
	public DocHashFetchResponse doDocHashFetch(Long docID, String roleName, List<String> lstHashalgs, byte[] nonce) {

		DocHashFetchResponse resp = new DocHashFetchResponse();

		try {
			
			// Every path through this method ends in exactly one commit or one rollback. The outer
			// catch rolls back on any exception thrown after begin.
			DatabaseAccess.beginTransaction();

			// list of hash values (MessageImprints with hash algorithm and hash value)
			List<MessageImprint> lstMessageImprint = new ArrayList<MessageImprint>();
			
			// Check, whether the hashes have been stored in the database.
			Document storedDoc = storeHashValues ? DatabaseAccess.getDocument(docID.longValue()) : null;
			if (storedDoc != null && roleName.equals(storedDoc.getRole())){
				
				// One lookup is made per requested algorithm. Algorithms with no stored value are
				// simply skipped, which leaves the imprint list shorter than the request list.
				for(int i=0; i<(lstHashalgs.size()); i++){
					// Retrieve hash value for document with 'docID' and hash algorithm with 'lstHashalg[i]'
					Hashvalue hv = DatabaseAccess.getHashvalue(docID, lstHashalgs.get(i));

					// A missing stored hash is not an error here. The size comparison below
					// detects the shortfall and triggers hashing of the full document.
					if (hv != null) {
						debug("Hashvalue found in database.");
						byte[] hash = hv.getHashValue();

						// create MessageImprint
						MessageImprint hashedDoc = new MessageImprint();
						hashedDoc.setHashAlgorithm(lstHashalgs.get(i));
						hashedDoc.setHashedMessage(hash);
						lstMessageImprint.add(hashedDoc);
					}
				}
				
				// Set the hash value and its corresponding hash algorithm
				resp.setHashedDoc(lstMessageImprint);
				// Set the response status
				resp.setResponseStatus(new ResponseStatusInfo(Integer.valueOf(ResponseStatusInfo.SUCCESSFUL), "Hashvalue found."));
				// Overall OK
				resp.setGeneralStatus(resp.new TASPResponseStatus(Integer.valueOf(TASPResponse.TASPResponseStatus.SUCCESSFUL)));
			}
			
			// if hash values from database are not available, then hash the whole document
			if (lstMessageImprint.size() < lstHashalgs.size()) {
				// create the document that should be hashed
				Document doc = DatabaseAccess.getDocument(docID.longValue());
				// dataObject stays null when the document is missing or belongs to another role.
				// In that case no hashing happens and the error statuses set above remain in
				// place.
				byte[] dataObject = null;
				// Test whether the document was found in database
				if (doc != null) {
					// Test whether the user is allowed to get the document
					if (roleName.equals(doc.getRole())) {
						dataObject = doc.getDataObject();
					} else {
						debug("Document for role '" + roleName + "' could not be found.");
						// General status
						resp.setGeneralStatus(resp.new TASPResponseStatus(
								Integer.valueOf(TASPResponse.TASPResponseStatus.UNAUTHORIZED),
								"Document for role " + roleName + " could not be found."));
						// Error message: DocId invalid
						resp.setResponseStatus(new ResponseStatusInfo(Integer.valueOf(ResponseStatusInfo.DOCUMENT_ID_INVALID), "DocID invalid."));
					}
				} else {
					resp.setGeneralStatus(resp.new TASPResponseStatus(Integer.valueOf(TASPResponse.TASPResponseStatus.SUCCESSFUL),
							"Document with ID " + docID + " could not be found."));
					// Error message: DocId invalid
					resp.setResponseStatus(new ResponseStatusInfo(Integer.valueOf(ResponseStatusInfo.DOCUMENT_ID_INVALID), "DocID invalid."));
				}

				// Hash the document
				if (dataObject != null) {
					// Stored hashes found above are still in lstMessageImprint; this loop adds an
					// imprint only for the algorithms that have none yet.
					byte[] hashValue = null;
					int iStored = lstMessageImprint.size();
					try {
						for(int i=0; i<(lstHashalgs.size()); i++){
							boolean bStored = false;
							for (int k = 0; k < iStored; k++) {
								bStored |= lstMessageImprint.get(k).getHashAlgorithm().equals(lstHashalgs.get(i));
							}
							if (bStored) continue;
							// ARS containers are hashed through the ARS-specific routine, while
							// other documents are hashed over their raw bytes. Both paths receive
							// the algorithm string exactly as the client requested it.
							if (doc.getIsArs()) {
								hashValue = Util.hashARSContainer(dataObject, lstHashalgs.get(i));
							} else {
								hashValue = DrugStore.hashBouncyCastle(lstHashalgs.get(i),
										dataObject);
							}
							
							// create MessageImprint
							MessageImprint hashedDoc = new MessageImprint();
							hashedDoc.setHashAlgorithm(lstHashalgs.get(i));
							hashedDoc.setHashedMessage(hashValue);
							lstMessageImprint.add(hashedDoc);
						}
						
						// Set the hash value and its corresponding hash algorithm
						resp.setHashedDoc(lstMessageImprint);
						// Response status OK
						resp.setResponseStatus(new ResponseStatusInfo(Integer.valueOf(ResponseStatusInfo.SUCCESSFUL),
							"Document found and hashed."));
					} catch (NoSuchAlgorithmException e) {
						// The transaction is rolled back here, but execution still reaches
						// commitTransaction below. That ordering depends on commit tolerating a
						// transaction that has already been rolled back.
						DatabaseAccess.rollbackTransaction();
						ResponseStatusInfo errorInfo = new ResponseStatusInfo(
							Integer.valueOf(ResponseStatusInfo.UNSUPPORTED_HASH_ALGORITHM),
							"Requested hash algorithm is not supported");
						resp.setResponseStatus(errorInfo);

						// The general status is still set to 0 just after this catch, so a caller
						// must read the response status (9) to see that hashing failed.
						logger.error("Requested hash algorithm is not supported [ArchiveDoer]: ", e);
					}

					// Overall OK
					resp.setGeneralStatus(resp.new TASPResponseStatus(Integer.valueOf(TASPResponse.TASPResponseStatus.SUCCESSFUL)));
				}
			}
			
			// When storeHashValues is false and the document is not found, no response status has
			// been set except on the not-found and role branches.
			DatabaseAccess.commitTransaction();
		} catch (Exception e) {
			DatabaseAccess.rollbackTransaction();
			e.printStackTrace();
			logger.error("Internal Error when executing DocHashFetchRequest. [ArchiveDoer]", e);

			// Error status
			resp.setGeneralStatus(resp.new TASPResponseStatus(Integer.valueOf(TASPResponse.TASPResponseStatus.INTERNAL_ERROR),
					"Internal Error when executing DocHashFetchRequest."));
		}

		// The nonce, time and authority are set after the try block, so even error responses carry
		// them.
		resp.setNonce(nonce);
		resp.setProducedAt(new Date());
		resp.setTaAuthority(taName);

		return resp;
	}	
	
	/**
	 * Processes a DocSubmit request.
	 * The file content is stored in database.
	 * 
	 * @param dataobject File content and mime-type of file.
	 * @param archiveUntil 
	 * @param roleName
	 * @param lstAttributes
	 * @param archivePolicyOID 
	 * @param nonce
	 * @return DocSubmitResponse
	 */
	public DocSubmitResponse doDocSubmit(FileObject dataobject, Date archiveUntil,
			String roleName, List<DocumentAttribute> lstAttributes, String archivePolicyOID, byte[] nonce) {
		DocSubmitResponse docSubmitResponse = new DocSubmitResponse();

		try {
			DatabaseAccess.beginTransaction();

            // A null policy OID skips the check and accepts the submission. Only a non-null OID
            // that the database rejects leads to status 2.
            if(archivePolicyOID != null && !DatabaseAccess.checkPolicy(archivePolicyOID)) {
                debug("Requested policy not accepted.");

                // the requested policy is not allowed at the TA
                // Overall OK
                docSubmitResponse.setGeneralStatus(docSubmitResponse.new TASPResponseStatus(Integer.valueOf(TASPResponse.TASPResponseStatus.SUCCESSFUL), "OK"));
                // The general status stays 0 (OK) and the rejection is reported only in the
                // response status, code 2.
                docSubmitResponse.setResponseStatus(new ResponseStatusInfo(Integer.valueOf(ResponseStatusInfo.POLICY_NOT_ACCEPTED), "Requested policy not accepted."));
            } else {
				// Get file content
				byte[] fileContent = dataobject.getFileData();

				// Any parse failure counts as "not ARS", so malformed XML or binary content is
				// stored unchanged.
				boolean isARS = checkARS(fileContent);
				if(isARS){
					// Extract the XML from ARS package.
					JAXBContext jc = JAXBContext.newInstance("fraunhofer.sit.archisoft.ars.xml");
					Unmarshaller u = jc.createUnmarshaller();
					// The package is unmarshalled and marshalled again, so the stored bytes are
					// the JAXB serialization rather than the client's exact bytes. All hashes
					// below are computed from this re-serialized form.
					ArsDataPackage arsDataPackage = (ArsDataPackage)u.unmarshal(new ByteArrayInputStream(fileContent));
	
					// Generate new XML string.
					Marshaller m = jc.createMarshaller();
					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					m.marshal(arsDataPackage , bout);
					fileContent = bout.toByteArray();
					bout.close();
				}
	
				// Collect attributes needed to create document in database.
				String docName = null;
				String contentType = null;
				Integer docSize = null;
				String version = null;
	
				// Unknown attribute types are ignored. If a type is repeated, its last value wins.
				for (int i = 0; i < lstAttributes.size(); i++) {
					String type = lstAttributes.get(i).getType();
					String value = lstAttributes.get(i).getValue();
		
					if (type.equals("DocName")) {
						docName = value;
					} else if(type.equals("ContentType")) {
						contentType = value;
					} else if(type.equals("DocSize")) {
						// A DocSize value that is not numeric throws NumberFormatException, which
						// the outer catch turns into status 3.
						docSize = new Integer(value);
					} else if(type.equals("Version")) {
						version = value;
					}
				}
				
				// DocName
				// If docname is null but dataobject contains a filename, then use it.
				if (docName == null && dataobject.getFileName() != null) {
					// An explicit DocName attribute takes precedence over the file name that the
					// FileObject carries.
					docName = dataobject.getFileName();
				}
				// DocSize
				if (docSize == null) 
				{
					// The fallback size is the length of the stored bytes, which for ARS is the
					// re-marshalled length rather than the submitted length.
					docSize = fileContent.length;
				}
				// ContentType
				// If contenttype is null but dataobject contains a contenttype, then use it.
				if (contentType == null && dataobject.getContentType() != null) {
					contentType = dataobject.getContentType();
				}
	
				// Create and store document in database.
				Document insertDoc = null;
				// The document is always tied to the current policy ID, not to the OID the client
				// requested.
				Long polID = DatabaseAccess.getCurrentPolicyID();
				insertDoc = DatabaseAccess.createDocument(null, fileContent,
						archiveUntil, contentType, docSize, docName, version, roleName,
						new Date(), polID, false);
				
				// Hashes are computed only when enabled, and then for every configured OID rather
				// than for the algorithms a client may later ask for.
				if (this.storeHashValues) {
					// Check, whether the data object is an ARS package. In this case, the 
					// ARS contained in the ARS package is canonicalized (inclusive C14N with comments)
					// and hash values are then calculated from this canonicalized document.
					if(isARS){
						// Canonicalization (inclusive, with comments) happens after createDocument
						// has already received fileContent, so only the hash input is canonical
						// and the stored data is not.
						Canonicalizer canonical = Canonicalizer.getInstance
								(Canonicalizer.ALGO_ID_C14N_WITH_COMMENTS);
						fileContent = canonical.canonicalize(fileContent);
					}
					
					// For each hash algorithm that is contained in the list of hash algorithms
					for(int i=0; i<(lstHashalgOIDs.size()); i++){
						// An existing database row is reused, so each OID has one algorithm
						// entity. A new one is created only when the lookup returns null.
						Hashalgorithm hashAlg = null;
	
						// check whether hash algorithm already exists
						hashAlg = DatabaseAccess.getHashalgorithm(lstHashalgOIDs.get(i));
	
						/*
						 * Create hash algorithm if necessary.
						 *
						 * Create new Hashalgorithm if the database doesn't contain it.
						 */
						if (hashAlg == null) {
							hashAlg = new Hashalgorithm();
							hashAlg.setOid(lstHashalgOIDs.get(i));
						}
	
						// Generate HashValue
						byte[] hashvalue = DrugStore.hash(
								algorithmConfigurationProvider.getJavaIdentifiersByOID(lstHashalgOIDs.get(i)), fileContent);
	
						// Create a Hashvalue object and set hash method and value for
						// that hash method
						Hashvalue hash = new Hashvalue();
						hash.setHashAlgorithm(hashAlg);
						hash.setHashValue(hashvalue);
	
						// Add the hash value object to the document
						insertDoc.addHashValue(hash);
					}
				}
				
				// store document and hash values in Database
				Long result = DatabaseAccess.setDocument(insertDoc);
	
				// The ID that setDocument returns is also the one sent back to the client as the
				// DocId.
				info("Document was written in database. docID: "
						+result);
	
				// Overall OK
				docSubmitResponse.setGeneralStatus(docSubmitResponse.new TASPResponseStatus(Integer.valueOf(TASPResponse.TASPResponseStatus.SUCCESSFUL), "OK"));
				// Response status OK
				docSubmitResponse.setResponseStatus(new ResponseStatusInfo(Integer.valueOf(ResponseStatusInfo.SUCCESSFUL),
						"Document was written in database."));
				// Set the document id for further calls
				docSubmitResponse.setDocId(Long.valueOf(result).toString());
				
				// Set the archive policy in the response
				docSubmitResponse.setArchivePolicyOID(DatabaseAccess.getPolicyOID(null));
			}

			// The policy-rejected branch also commits, although it has written nothing.
			DatabaseAccess.commitTransaction();
		} catch (Exception e) {
			DatabaseAccess.rollbackTransaction();
			logger.error("Internal Error when executing DocSubmitRequest. [ArchiveDoer]", e);

			// Error Status
			docSubmitResponse.setGeneralStatus(docSubmitResponse.new TASPResponseStatus(
					Integer.valueOf(TASPResponse.TASPResponseStatus.INTERNAL_ERROR),
					"Internal Error when executing DocSubmitRequest."));
		}

		docSubmitResponse.setNonce(nonce);
		docSubmitResponse.setTaAuthority(taName);
		docSubmitResponse.setProducedAt(new Date());
		return docSubmitResponse;
	}
	/**
	 * Processes a DocFetch request.
	 * The requested document is retrieved from database, if the role
	 * of the requesting user matches the role of the document.
	 * 
	 * @param nonce
	 * @param roleName
	 * @param id Identifier of the requested document.
	 * @param attrOnly If TRUE, only the attributes of the document are send back.
	 * @return docFetchResponse
	 */
	public DocFetchResponse doDocFetch(byte[] nonce, String roleName, String id, boolean attrOnly) {
		DocFetchResponse docFetchResponse = new DocFetchResponse();

		// The method uses the same null-means-not-delivered convention as doDocHashFetch.
		byte[] dataObject = null;
		try {
			DatabaseAccess.beginTransaction();

			// Get all required info from database.
			Document doc = DatabaseAccess.getDocument(new Long(id));

			// Test whether the document was found in database
			if (doc != null) {
				// Test whether the user is allowed to get the document
				if (roleName.equals(doc.getRole())) {
					dataObject = doc.getDataObject();
				} else {
					debug("Document for role '" + roleName + "' could not be found.");
					// General status
					docFetchResponse.setGeneralStatus(docFetchResponse.new TASPResponseStatus(
							Integer.valueOf(TASPResponse.TASPResponseStatus.UNAUTHORIZED),
							"Document for role " + roleName + " could not be found."));
					// Error message: DocId invalid
					docFetchResponse.setResponseStatus(new ResponseStatusInfo(Integer.valueOf(ResponseStatusInfo.DOCUMENT_ID_INVALID), "DocID invalid."));
				}
			} else {
				// A missing document gives general status 0 with response status 4. A role
				// mismatch instead gives general status 6.
				docFetchResponse.setGeneralStatus(docFetchResponse.new TASPResponseStatus(Integer.valueOf(TASPResponse.TASPResponseStatus.SUCCESSFUL),
						"Document with ID " + id + " could not be found."));
				// Error message: DocId invalid
				docFetchResponse.setResponseStatus(new ResponseStatusInfo(Integer.valueOf(ResponseStatusInfo.DOCUMENT_ID_INVALID), "DocID invalid."));
			}

			if (dataObject != null) {
				// This overwrites any earlier general status. It is reached only after the role
				// check has passed.
				docFetchResponse.setGeneralStatus(docFetchResponse.new TASPResponseStatus(Integer.valueOf(TASPResponse.TASPResponseStatus.SUCCESSFUL), "OK"));

				// create list of all attributes of the requested document
				ArrayList<DocumentAttribute> lstDocAttributes = new ArrayList<DocumentAttribute>();
				docFetchResponse.setExpireDate(doc.getArchiveUntil());
				
				// ContentType
				if(doc.getContentType() != null){
					// Attributes with null values are left out, and an empty Version string is
					// also left out.
					DocumentAttribute att = new DocumentAttribute("ContentType", doc.getContentType());
					lstDocAttributes.add(att);
					docFetchResponse.setExpireDate(doc.getArchiveUntil());
				}
				// DocName
				if(doc.getDocumentName() != null){
					DocumentAttribute att = new DocumentAttribute("DocName", doc.getDocumentName());
					lstDocAttributes.add(att);
				}
				// Version
				if(doc.getVersion() != null && !doc.getVersion().equals("")){
					DocumentAttribute att = new DocumentAttribute("Version", doc.getVersion());
					lstDocAttributes.add(att);
				}
				// DocSize
				if(doc.getDocSize() != null){
					DocumentAttribute att = new DocumentAttribute("DocSize", doc.getDocSize().toString());
					lstDocAttributes.add(att);
				}
				// Set the document attributes in response
				docFetchResponse.setDocAttributes(lstDocAttributes);

				// check whether only attributes should be returned
				if (!attrOnly) {
					// With attrOnly, the attributes and the OK status are still returned and only
					// the content is withheld.
					docFetchResponse.setDataObject(dataObject);
				}
				docFetchResponse.setResponseStatus(new ResponseStatusInfo(Integer.valueOf(ResponseStatusInfo.SUCCESSFUL), "Document found."));
			}

			// Set the archive policy in the response
			docFetchResponse.setArchivePolicyOID(DatabaseAccess.getPolicyOID(null));
			
			DatabaseAccess.commitTransaction();
		} catch (Exception e) {
			DatabaseAccess.rollbackTransaction();
			logger.error("Internal Error when executing DocFetchRequest. [ArchiveDoer] ", e);

			docFetchResponse.setGeneralStatus(docFetchResponse.new TASPResponseStatus(
					Integer.valueOf(TASPResponse.TASPResponseStatus.INTERNAL_ERROR),
					"Internal Error when executing DocFetchRequest."));
		}

		docFetchResponse.setNonce(nonce);
		docFetchResponse.setTaAuthority(taName);
		docFetchResponse.setProducedAt(new Date());
		return docFetchResponse;
	}
	
	/**
	 * Processes a DocDelete request.
	 * The requested document is deleted from database, if it exists and if the user
	 * is allowed to delete it.
	 * 
	 * @param docID Identifier of the document that should be deleted.
	 * @param roleName
	 * @param nonce
	 * @return DocDeleteResponse
	 */
	public DocDeleteResponse doDocDelete(String docID, String roleName, byte[] nonce) {
		DocDeleteResponse docDeleteResponse = new DocDeleteResponse();

		try {
			DatabaseAccess.beginTransaction();

			// read document from the database
			Document doc = DatabaseAccess.getDocument(new Long(docID));
			// check whether document exists in database
			if (doc != null) {
				// check whether user is allowed to delete this document
				String docOwner = doc.getRole();
				// Only the owning role may delete. A mismatch sets general status 6 and response
				// status 4, as DocFetch does.
				if(roleName.equals(docOwner)){
					// delete document from the database
					DatabaseAccess.deleteDocument(docID);

					// Overall OK
					docDeleteResponse.setGeneralStatus(docDeleteResponse.new TASPResponseStatus(
							Integer.valueOf(TASPResponse.TASPResponseStatus.SUCCESSFUL), "OK"));
					// Response status OK
					docDeleteResponse.setResponseStatus(new ResponseStatusInfo(Integer.valueOf(ResponseStatusInfo.SUCCESSFUL),
							"Document has been successfully deleted."));
				} else {
					debug("Document could not be deleted by user with role '" + roleName + "'.");
					// General status
					docDeleteResponse.setGeneralStatus(docDeleteResponse.new TASPResponseStatus(
							Integer.valueOf(TASPResponse.TASPResponseStatus.UNAUTHORIZED),
							"Document could not be deleted by user with role '" + roleName + "'."));
					docDeleteResponse.setResponseStatus(new ResponseStatusInfo(Integer.valueOf(ResponseStatusInfo.DOCUMENT_ID_INVALID), "DocID invalid."));
				}
			} else {
				// Overall OK
				docDeleteResponse.setGeneralStatus(docDeleteResponse.new TASPResponseStatus(
						Integer.valueOf(TASPResponse.TASPResponseStatus.SUCCESSFUL), "OK"));
				// Response status: DocId invalid
				docDeleteResponse.setResponseStatus(new ResponseStatusInfo(Integer.valueOf(ResponseStatusInfo.DOCUMENT_ID_INVALID),
						"Document with given docId is not found and could not be deleted."));
			}
			
			DatabaseAccess.commitTransaction();
		} catch (Exception e) {
			DatabaseAccess.rollbackTransaction();
			logger.error("Internal Error when executing DocDeleteRequest. [ArchiveDoer]", e);

			// Error status
			docDeleteResponse.setGeneralStatus(docDeleteResponse.new TASPResponseStatus(
					Integer.valueOf(TASPResponse.TASPResponseStatus.INTERNAL_ERROR),
					"Internal Error when executing DocDeleteRequest."));

		}

		docDeleteResponse.setNonce(nonce);
		docDeleteResponse.setTaAuthority(taName);
		docDeleteResponse.setProducedAt(new Date());
		return docDeleteResponse;
	}

	
	/**
	 * Process a DocIdSearch request. 
	 * 
	 * @param nonce
	 * @param docID Identifier of the document in the archive.
	 * @param attributes
	 * @return DocIdSearchResponse
	 */
	@SuppressWarnings("unchecked")
	public DocIdSearchResponse doDocIDSearch(byte[] nonce, String roleName, Integer iBlockSize,
			Integer iBlockStart, Long docID, List<DocumentAttribute> attributes) {
		DocIdSearchResponse docIDSearchResponse = new DocIdSearchResponse();

		try {
			DatabaseAccess.beginTransaction();

			// create list of document IDs that will be returned
			List<String> lstDocIDs = new ArrayList<String>();

			// A docID takes precedence, and the attributes are then ignored entirely.
			if (docID != null) {
				// if docID is provided, read corresponding document from database and
				// add its docID (there should always be only one document) into 
				// result list.
				Document resDoc = DatabaseAccess.getDocument(docID);
				// Check whether the found document can be accessed by role 'roleName'
				// If no document was found the resDoc is already null here
				if (resDoc != null && !roleName.equals(resDoc.getRole())) {
					// A document owned by another role is treated exactly like one that does not
					// exist, so the result reveals nothing about its presence.
					resDoc = null;
				}
				if (resDoc != null) {
					lstDocIDs.add(resDoc.getDocID().toString());
				}
			}
			else if(!attributes.isEmpty()) {
				// if one or more attributes are given, search for all documents
				// matching with the given attributes.
				String contentType = null;
				String version = null;
				Integer size = null;
				String name = null;
				
				for (int i = 0; i < attributes.size(); i++) {
					String type = attributes.get(i).getType();
					// Content type
					if(type.equals("ContentType")){
						contentType = attributes.get(i).getValue();
					}
					// DocName
					else if(type.equals("DocName")){
						name = attributes.get(i).getValue();
					}
					// DocSize
					else if(type.equals("DocSize")){
						// A non-numeric DocSize throws NumberFormatException and leads to status
						// 3.
						size = Integer.valueOf(attributes.get(i).getValue());
					}
					// Version
					else if(type.equals("Version")){
						version = attributes.get(i).getValue();
					}
				}

				// the DB is searched for the documents with the given attributes
				List<Document> lst = DatabaseAccess.getDocuments(roleName, contentType, name, size, version);
			
				// add docIDs of all found documents into result list
				for(Document doc : lst){
					lstDocIDs.add(doc.getDocID().toString());
				}
			}
			else{
				/*
				 * If no document id and no attributes are given, a list of all
				 * document ids of this role is returned.
				 */
				// call method getAllDocuments from DatabaseAccess
				Document[] aResDoc = DatabaseAccess.getAllDocuments();
				
				// add docIDs of all documents of this role into result list
				if (aResDoc != null && aResDoc.length > 0) {
					// All documents are loaded and filtered here by role, so the cost grows with
					// the size of the whole archive.
					for(int i=0; i < aResDoc.length; i++){
						if(aResDoc[i].getRole().equals(roleName)){
							lstDocIDs.add(aResDoc[i].getDocID().toString());
						}
					}
				}
			}
						
			// status information: general status + response status
			// Overall OK
			docIDSearchResponse.setGeneralStatus(docIDSearchResponse.new TASPResponseStatus(Integer.valueOf(TASPResponse.TASPResponseStatus.SUCCESSFUL), "OK"));
			
			// Set the maximum number of results
			docIDSearchResponse.setMaxResults(lstDocIDs.size());
			
			// MaxResults was set above from the full result list, before paging is applied.
			if(!lstDocIDs.isEmpty()){
				/*
				 * If the list of document IDs is not (!lstDocIDs.isEmpty())
				 * empty, this list of IDs are returned as part of the
				 * response.
				 */
				// set the docIDs of the found documents in the response
				docIDSearchResponse.setResponseStatus(new ResponseStatusInfo(Integer.valueOf(ResponseStatusInfo.SUCCESSFUL), "Documents found for your search criteria."));

				// get size
				Integer iAllFoundDocs = lstDocIDs.size();

				// if iBlockSize is set, only blocksize many documents are returned
				if (iBlockSize != null) {
					// start at the first document if no block start is given
					if (iBlockStart == null) {
						iBlockStart = 0;
					}
					// The end index is inclusive. For example, start 10, size 5 and 12 results
					// give 14, which is clamped to 11, so the IDs at positions 10 and 11 are
					// returned.
					int iEndIndex = iBlockStart.intValue()+iBlockSize.intValue()-1;
					if (iEndIndex > (iAllFoundDocs.intValue()-1)) {
						iEndIndex = iAllFoundDocs.intValue()-1; }

					// return all documents from start to end index (inclusive)
					if (iBlockStart < iAllFoundDocs) {
						// subList returns a view backed by the full list. A negative start would
						// throw here and end as status 3.
						lstDocIDs = lstDocIDs.subList(iBlockStart, iEndIndex + 1);
					} else {
						lstDocIDs = new ArrayList<String>();
					}
				}

				docIDSearchResponse.setDocIds(lstDocIDs);
			}
			else{
				/*
				 * If no documents are found for the given search criteria
				 * (lstDocIDs.isEmpty()), the status information are completed
				 * with this specific information: "No documents found for your
				 * search criteria."
				 */
				// return the related status information
				// Response status set to OK
				docIDSearchResponse.setResponseStatus(new ResponseStatusInfo(Integer.valueOf(ResponseStatusInfo.SUCCESSFUL),
								"No documents found for your search criteria"));

				// set empty DocIds-list
				docIDSearchResponse.setDocIds(lstDocIDs);
			}
			
			DatabaseAccess.commitTransaction();
		} catch (Exception e) {
			DatabaseAccess.rollbackTransaction();
			logger.error("Internal Error when executing DocIdSearchRequest. [ArchiveDoer]", e);

			// Error status
			docIDSearchResponse.setGeneralStatus(docIDSearchResponse.new TASPResponseStatus(
					Integer.valueOf(TASPResponse.TASPResponseStatus.INTERNAL_ERROR),
					"Internal Error when executing DocIdSearchRequest."));
		}

		docIDSearchResponse.setNonce(nonce);
		docIDSearchResponse.setTaAuthority(taName);
		docIDSearchResponse.setProducedAt(new Date());
		return docIDSearchResponse;
	}
	
	/**
	 * Method for sending an ERecordFetch-Request to the TASPManager
	 * 
	 * @param eRecordID
	 * @return EvidenceRecord
	 */
	@SuppressWarnings("unused")
	private EvidenceRecord sendERecordFetch(String eRecordID){
		
		// Each outgoing request gets a fresh nonce.
		byte[] nonce = TASPUtil.generateNonce();
		
		// Create request message.
		ERecordFetchRequest request = new ERecordFetchRequest();
		request.setERecordID(eRecordID);
		request.setERecordInfoOnly(false);
		request.setNonce(nonce);
		request.setProducedAt(new Date());
		request.setRole(roleName);
		request.setSignResponse(signResponse);
		
		// Send the request to the TASPManager and wait for the answer.
		ERecordFetchResponse response = (ERecordFetchResponse) taspManager.handleRequest(request);
		
		// Check status code of the response.
		int statusCode = response.getRespStatus().getStatusCode();		
		// Any non-zero status code becomes an ArchiveServerException that carries the code.
		if(statusCode == ResponseStatusInfo.SUCCESSFUL){
			// Retrieve ERS from response and return it.
			return response.getArchiveValidationData().getDocGroupERS().getERecord();
		}else{
			// Throw an exception if an error occurred.
			throw new ArchiveServerException("Error sending eRecordFetch request: " + statusCode);
		}
		
	}

	/**
	 * Checks the given data to see if the data is an ARS. Note: here is only 
	 * the existence of an element 'arsDataPackage' checked. It is tried
	 * to find this element in the given file content (given as byte[]).
	 * If it is found, then we assume this is an ARS.
	 * 
	 * @param file
	 * @return Boolean value, whether the check on ARS was successful or not.
	 */
	private boolean checkARS(byte[] file){
		// Set instance to true (namespace aware)
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Namespace awareness is required for the lookup by namespace below. Without it, no
		// element would match.
		dbf.setNamespaceAware(true);

		try {
			// Reject DOCTYPE declarations to prevent external entity resolution
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			// Create new document builder
			DocumentBuilder builder = dbf.newDocumentBuilder();
			// Create document
			org.w3c.dom.Document doc = builder.parse(new ByteArrayInputStream(file));

			// check whether an element named "arsDataPackage" exists
			NodeList nl = doc.getElementsByTagNameNS("http://www.archisafe.de/xmlschema/", "arsDataPackage");
			// The element can appear anywhere in the document, not only as the root.
			if (nl != null && nl.getLength() != 0){
				return true;
			} else {
				logger.debug("[DirectoryObserver]: No ARS container!");
				return false;
			}
		} catch (Exception e) {
			logger.debug("[DirectoryObserver]: No ARS container!");
			return false;
		}
	}
	
	/**
	 * print debug message
	 * @param s String to print
	 */
	private void debug(String s) {
		// The null check covers calls made before the constructor assigns the logger.
		if (logger == null) {
			System.out.println(s +" [ArchiveDoer]");
		}
		else{ 
			logger.debug(s +" [ArchiveDoer]");
		}
	}
	
	/**
	 * print info message
	 * @param s String to print
	 */
	private void info(String s) {
		if (logger == null) {
			System.out.println(s +" [ArchiveDoer]");
		}
		else {
			logger.info(s +" [ArchiveDoer]");
		}
	}

}
