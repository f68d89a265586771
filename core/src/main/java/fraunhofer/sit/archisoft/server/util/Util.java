package fraunhofer.sit.archisoft.server.util;

import fraunhofer.sit.archisoft.ers.ArchiveTimeStamp;
import fraunhofer.sit.archisoft.ers.ArchiveTimestampSequence;
import fraunhofer.sit.archisoft.ers.EvidenceRecord;
import fraunhofer.sit.archisoft.ers.asn1.ArchiveTimeStampChain;
import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.TASPManager;
import fraunhofer.sit.archisoft.server.exception.HashTreeException;
import fraunhofer.sit.archisoft.server.exception.ServerException;
import fraunhofer.sit.archisoft.server.model.Algorithm;
import fraunhofer.sit.archisoft.server.model.Chain;
import fraunhofer.sit.archisoft.server.model.DocEDoc;
import fraunhofer.sit.archisoft.server.model.DocIdModel;
import fraunhofer.sit.archisoft.server.model.EDoc;
import fraunhofer.sit.archisoft.server.model.NodeModel;
import fraunhofer.sit.archisoft.server.model.Policy;
import fraunhofer.sit.archisoft.server.model.Role;
import fraunhofer.sit.archisoft.server.model.Timestamp;
import fraunhofer.sit.archisoft.server.model.User;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.resources.ApplicationResources;
import fraunhofer.sit.archisoft.server.xml.ArchiSoftServer;
import fraunhofer.sit.archisoft.tasp.ArchiveValidationData;
import fraunhofer.sit.archisoft.tasp.DocFetchRequest;
import fraunhofer.sit.archisoft.tasp.DocFetchResponse;
import fraunhofer.sit.archisoft.tasp.MessageImprint;
import fraunhofer.sit.archisoft.tasp.ResponseStatusInfo;
import fraunhofer.sit.archisoft.tasp.TASPResponse;
import fraunhofer.sit.archisoft.util.ByteArrayComparator;
import fraunhofer.sit.archisoft.util.DrugStore;
import fraunhofer.sit.archisoft.util.HashSequence;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;
import fraunhofer.sit.certvalidation.core.RevocationInfoContainer;
import fraunhofer.sit.certvalidation.core.X509CRLParser;
import fraunhofer.sit.dssc.AlgorithmSpec;
import fraunhofer.sit.dssc.Validator;
import fraunhofer.sit.dssc.exception.DsscException;
import fraunhofer.sit.timestamp.rfc3126.asn1.CrlIdentifier;
import fraunhofer.sit.timestamp.rfc3126.asn1.CrlListID;
import fraunhofer.sit.timestamp.rfc3126.asn1.CrlOcspRef;
import fraunhofer.sit.timestamp.rfc3126.asn1.CrlValidatedID;
import fraunhofer.sit.timestamp.rfc3126.asn1.OcspIdentifier;
import fraunhofer.sit.timestamp.rfc3126.asn1.OcspListID;
import fraunhofer.sit.timestamp.rfc3126.asn1.OcspResponsesID;
import fraunhofer.sit.timestamp.rfc3126.asn1.OtherHash;
import fraunhofer.sit.timestamp.rfc3126.asn1.OtherHashValue;
import fraunhofer.sit.timestamp.tsp.TimeStampToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.UUID;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.OCSPException;
import org.bouncycastle.cert.ocsp.RespID;

public class Util {

	/**
	 * Fetches a document and its attributes from the DMS and returns the document and its attributes as a DocFetchResponse object.
	 * @param cc
	 * @param docID
	 * @param role
	 * @return the DocFetchResponse object
	 * @throws ServerException if the specified document could not be fetched
	 */
	public static DocFetchResponse fetchDocumentWithAttributes(ComponentConfigurator cc, String docID, String role) throws ServerException{
	
		try{
			// create for user secure random nonce
			byte[] nonce = TASPUtil.generateNonce();
			// create document fetch request
			DocFetchRequest docFetchRequest = new DocFetchRequest();
			docFetchRequest.setAttributesOnly(false);
			docFetchRequest.setDocID(docID);
			docFetchRequest.setNonce(nonce);
			docFetchRequest.setProducedAt(new Date());
			docFetchRequest.setRole(role);
			// A signed response is asked for only when signed TASP is the sole DMS authentication
			// method; with password or SSL authentication also configured it is not.
			if (cc.authDMS_SignedTASP() && !cc.authDMS_PasswordBased() && !cc.authDMS_SSLBased()) {
				docFetchRequest.setSignResponse(true);
			} else {
				docFetchRequest.setSignResponse(false);
			}
			
			TASPResponse resp = cc.getTASPManager().handleRequest(docFetchRequest);
			if (resp instanceof DocFetchResponse) {
				DocFetchResponse docFetchResponse = (DocFetchResponse) resp;
				byte[] responseNonce = docFetchResponse.getNonce();
				ByteArrayComparator comparator = new ByteArrayComparator();
				// The response must echo the nonce sent in this request; any other nonce is
				// refused so a response cannot be matched to the wrong request.
				if (comparator.compare(nonce, responseNonce) == 0) {
					int statusCode = docFetchResponse.getResponseStatus().getStatusCode();
					// Only status code 0 counts as success; any other code means the document
					// could not be provided for this role.
					if (statusCode == ResponseStatusInfo.SUCCESSFUL) {
						return docFetchResponse;
					}else{
						// Bad status code
						throw new ServerException("Bad status code. Document not available in DMS (check role name!).");
					}
				}else{
					throw new ServerException("Document could not be fetched. Wrong nonce.");
				}
			} else {
				// Bad status code
				throw new ServerException("Bad status code: " + resp.getGeneralStatus().getStatusCode() + " - " + resp.getGeneralStatus().getText());
			}
		} catch (IllegalArgumentException e) {
			throw new ServerException("Document could not be fetched. No connection to database.", e);
		} 
	}
	
	/**
	 * Fetches a document from the DMS
	 * @param cc
	 * @param docID
	 * @param role
	 * @return the fetched document as a byte[]
	 * @throws ServerException if the specified document could not be fetched
	 */
	public static byte[] fetchDocument(ComponentConfigurator cc, String docID, String role) throws ServerException{
		DocFetchResponse resp = fetchDocumentWithAttributes(cc, docID, role);
		return resp.getDataObject();
	}
	
	/**
	 * Validates hash algorithm at the given date.
	 * @param dsscValidator
	 * @param algOID
	 * @param nextDate
	 * @return true if the hash algorithm is suitable. Otherwise false
	 */
	public static boolean validateHashalgorithm(Validator dsscValidator, String algOID, Date nextDate) throws DsscException{
		
		AlgorithmSpec constraints = new AlgorithmSpec();
		constraints.addOid(algOID);
		try {
			// The algorithm must be suitable both now and at nextDate; failing either check gives
			// false.
			if (!dsscValidator.isAlgorithmSuitable(constraints)){
				return false;
			}
			if (!dsscValidator.isAlgorithmSuitable(constraints, nextDate)){
				return false;
			}
			return true;
		} catch (DsscException e) {
			throw e;
		}
	}
	
	/**
	 * returns a Hashtable, which contains string arguments in the form: key=value
	 * @param params the string which contains the string arguments
	 * @return Hashtable
	 */
	public static Hashtable<String, Integer> getParams4AlgConstraints(String params) {
   		Hashtable<String, Integer> htb = new Hashtable<String, Integer>();
   		
   		String key=null, value = null;
   		
   		// Entries are separated by ";" and key and value by "=". For example "a=1;b=2;c" yields
   		// a=1 and b=2; "c" has no value and is skipped. A value that is not an integer makes new
   		// Integer throw NumberFormatException.
   		StringTokenizer st1 = new StringTokenizer(params, ";");
		while (st1.hasMoreTokens()) {
			StringTokenizer st2 = new StringTokenizer(st1.nextToken(),"=");
			key = null;
			value = null;
			if (st2.hasMoreTokens()){
				key = st2.nextToken();
				if (st2.hasMoreTokens())
					value = st2.nextToken();
			}
			if (key != null && value != null)
				htb.put(key, new Integer(value));
		}
		return htb;
	}	
	
	/**
	 * Returns all e-mail-addresses from users with admin-permissions
	 * @return the emailAddresses as a String[], or null if there are none
	 */
	public static String[] getAdminEmailAddresses(){
		List<Role> adminRoles = DatabaseAccess.getRolesByPermission("adminTool");
		ArrayList<String> recipientsList = new ArrayList<String>();
		for (Role role : adminRoles) {
			List<User> admins = DatabaseAccess.getUsersByRole(role);
			if (admins == null){
				continue;
			}
			for (User user : admins) {
				// Addresses that are null, empty or already collected are skipped, so every admin
				// is listed once even when holding several admin roles.
				if ( !(user.getEmailAddress() == null || user.getEmailAddress().length() == 0 || recipientsList.contains(user.getEmailAddress())) ){
					recipientsList.add(user.getEmailAddress());
				}
			}
		}
		// Null rather than an empty array is returned when no address was found, so callers must
		// check for null.
		if (!recipientsList.isEmpty()) {
			String[] recipients = new String[recipientsList.size()];
			recipients = recipientsList.toArray(recipients);
			return recipients;
		}else{
			return null;
		}
	}
	
	/**
	 * Builds EvidenceRecord for given EDoc.
	 * @param edoc
	 * @return
	 * @throws HashTreeException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException 
	 * @throws IOException
	 */	
	public static EvidenceRecord buildEvidenceRecord(EDoc edoc, AlgorithmConfigurationProvider algorithmConfigurationProvider) throws HashTreeException,
			NoSuchAlgorithmException, IOException, NoSuchProviderException {
		// initialize atsChains
		ArrayList<ArchiveTimeStampChain> chainList = Util.buildChains(edoc, algorithmConfigurationProvider);
		// add chains to ArchiveTimestampSequence
		ArchiveTimestampSequence atsSequence = new ArchiveTimestampSequence(chainList);
		// get hash algorithms
		ArrayList<String> hashAlgs = new ArrayList<String>();
		// The digest algorithm of each chain is taken from its first archive timestamp, one entry
		// per chain in chain order.
		for (int i = 0; i < chainList.size(); i++) {
			ArchiveTimeStampChain atsChain = chainList.get(i);
			hashAlgs.add(atsChain.getArchiveTimeStamp(0).getDigestAlgorithm());
		}
		// make String[] of hashAlgs
		String[] digestAlgs = new String[hashAlgs.size()];
		digestAlgs = hashAlgs.toArray(digestAlgs);
		// create evidence record
		EvidenceRecord evidenceRecord = new EvidenceRecord(digestAlgs, atsSequence);
		return evidenceRecord;
	}
	
	public static X509Certificate searchCertificate(X509Certificate[] chain, IssuerAndSerialNumber issuerAndSerial) {
		if (chain != null) {
			issuerAndSerial.getName();
			X500Name issuer = issuerAndSerial.getName();
			BigInteger serial = issuerAndSerial.getSerialNumber().getValue();
			for (int i = 0; i < chain.length; i++) {
				// The issuer DN is rebuilt as an X500Name from its string form so it compares with
				// the name held in issuerAndSerial; a match needs both issuer and serial number.
				X500Name issuerName = new X500Name(chain[i].getIssuerDN().toString());
				if (issuerName.equals(issuer) && chain[i].getSerialNumber().equals(serial)) {
					return chain[i];
				}
			}
		}
		return null;
	}
	
	/**
	 * Walks the chains from edoc's first chain and, within each chain, its timestamps in order,
	 * building one ArchiveTimeStampChain per chain. The order of the list is the order of the
	 * chains, which the chain hash of later chains depends on.
	 */
	private static ArrayList<ArchiveTimeStampChain> buildChains(EDoc edoc, AlgorithmConfigurationProvider algorithmConfigurationProvider) throws HashTreeException,
			NoSuchAlgorithmException, IOException, NoSuchProviderException {
		// create list for the erCertificate chains
		ASN1EncodableVector v = new ASN1EncodableVector();
		ArrayList<ArchiveTimeStampChain> chain = new ArrayList<ArchiveTimeStampChain>();
		// get the first chain
		Chain initChain = edoc.getInitChain();
		while (true) {
			// get the first Timestamp for the current chain
			Timestamp initTsp = initChain.getInitTimestamp();
			// store previous timestamp
			Timestamp previousTsp = null;

			ArchiveTimeStampChain tmp = new ArchiveTimeStampChain();
			// get hash algorithm
			Algorithm oldAlg = initChain.getHashAlg();
			while (true) {
				// get hash root
				NodeModel rootNode = initTsp.getRootNode();
				// create fast hashTree
				FastHashTree tree = new FastHashTree(algorithmConfigurationProvider.getJavaIdentifiersByOID(oldAlg.getOid()));
				// hash sequences for reduced hashtree
				HashSequence[] reducedHashtree;
				// if timestamp is first of a chain build reduced hashtree with
				// the leaves
				// else hash the previous timestamp and build reduced hashtree
				// with this
				if (initTsp.isFirstTimestamp()) {
					// get the docEDocs from the group
					DocEDoc[] docEDoc = DatabaseAccess.getDocEDocs(edoc, oldAlg);
					// An empty group for this algorithm ends chain building: the partial chain is
					// dropped and no later chains are read, so the record holds only the chains
					// built so far.
					if (docEDoc != null && docEDoc.length <= 0) {
						tmp = null;
						break;
					}
					if (initChain.getFirstChain() == true) {
						// init first chain
						// create sequences of hash of every content in group
						HashSequence groupSeq = new HashSequence();
						for (DocEDoc ded : docEDoc) {
							groupSeq.add(ded.getNode().getHashValue());
						}
						// generate reduced hashtree
						reducedHashtree = tree.getReducedHashtree(groupSeq, rootNode);
					} else {
						// create DERSequence of all chains
						byte[] chainHash = DrugStore.hash(algorithmConfigurationProvider.getJavaIdentifiersByOID(oldAlg.getOid()),
								new DERSequence(v).getEncoded());
						// create sequences of hash of every content in group
						// concat with the hash of the previous chains
						HashSequence groupAndChainSeq = new HashSequence();
						for (DocEDoc ded : docEDoc) {
							byte[] hashOfSigleDocument = ded.getNode().getHashValue();
							// concatenate hash of object list and chain hash
							ArrayList<byte[]> chainHashAndDocHash = new ArrayList<byte[]>();
							chainHashAndDocHash.add(hashOfSigleDocument);
							chainHashAndDocHash.add(chainHash);
							groupAndChainSeq.add(DrugStore.hashConcatenatedByteArray(chainHashAndDocHash,
									algorithmConfigurationProvider.getJavaIdentifiersByOID(oldAlg.getOid())));
						}
						// generate reduced hashtree
						reducedHashtree = tree.getReducedHashtree(groupAndChainSeq, rootNode);
					}
				} else {
					// hash the previous timestamp

					HashSequence seq = new HashSequence();
					seq.add(DrugStore.hash(algorithmConfigurationProvider.getJavaIdentifiersByOID(oldAlg.getOid()), previousTsp
							.getTimestamp()));

					// get the reduced hashtree of the root ID
					reducedHashtree = tree.getReducedHashtree(seq, rootNode);
				}
				// create timestamp-structure
				byte[] tsp = initTsp.getTimestamp();
				ArchiveTimeStamp ats = null;
				TimeStampToken timestamptoken = TimeStampToken.parseInstance(tsp);
				ats = new ArchiveTimeStamp(oldAlg.getOid(), reducedHashtree, timestamptoken);
				// add the timestamp to a chain
				tmp.addArchiveTimeStamp(ats.getASN1Object());
				// store this timestamp for the next cycle
				previousTsp = initTsp;
				// get next Timestamp
				initTsp = initTsp.getNextTimestamp();
				if (initTsp == null)
					break;
			}
			if (tmp != null) {
				chain.add(tmp);
				// Adding to v only after the chain is complete keeps the chain hash of the next
				// chain over finished chains alone.
				v.add(tmp);
				initChain = initChain.getNextChain();
				if (initChain == null)
					break;
			} else {
				break;
			}
		}
		return chain;
	}

	/**
	 * @param acp
	 * @param revInfoCont
	 * @return
	 * @throws CRLException 
	 * @throws NoSuchAlgorithmException 
	 * @throws IOException 
	 * @throws OCSPException 
	 * @throws NoSuchProviderException 
	 */
	public static CrlOcspRef generateCrlOcspRef(AlgorithmConfigurationProvider acp, RevocationInfoContainer revInfoCont) throws CRLException, NoSuchAlgorithmException, IOException, OCSPException, NoSuchProviderException {
		
		CrlListID crlListID = new CrlListID();
		OcspListID ocspListID = new OcspListID();
		
		if (revInfoCont.getCrl() != null){
			X509CRL crl = revInfoCont.getCrl();			
			// compute crl hash
			byte[] crlHash = DrugStore.hash(acp.getJavaIdentifiersByOID("1.3.14.3.2.26"), crl.getEncoded());
			OtherHashValue otherHashValue = new OtherHashValue(crlHash);
			OtherHash otherHash= new OtherHash(otherHashValue);
			// create crl identifier
			GeneralName issuerName = new GeneralName(new X500Name(crl.getIssuerDN().getName()));
			DERUTCTime issuedTime = new DERUTCTime(crl.getThisUpdate());
			ASN1Integer crlNumber = null;
			X509CRLParser crlParser = new X509CRLParser(crl);
			// The number is set only when the parser returns one; otherwise the identifier is
			// built with a null CRL number.
			BigInteger isDelta = crlParser.isDeltaCRL();
			if (isDelta != null){
				crlNumber = new ASN1Integer(isDelta);
			}
			CrlIdentifier crlIdentifier = new CrlIdentifier(issuerName, issuedTime, crlNumber);		
			CrlValidatedID crlValidatedID = new CrlValidatedID(otherHash, crlIdentifier);

			crlListID.addCrlValidatedID(crlValidatedID);
		}

		if (revInfoCont.getOcspResponse() != null){
			BasicOCSPResp basicOcspResp = revInfoCont.getOcspResponse();
			// Zeitpunkt der OCSP Response
			Date producedAt = basicOcspResp.getProducedAt();
			// Identifikation des OCSP Response Signierers
			RespID respID = basicOcspResp.getResponderId();
			// OCSP Identifier
			OcspIdentifier ocspIdentifier = new OcspIdentifier( respID.toASN1Primitive(), new DERGeneralizedTime(producedAt));
			// Hash des OCSP Response
			byte[] encodedResp = basicOcspResp.getEncoded();
			byte[] ocspHash = DrugStore.hash(acp.getJavaIdentifiersByOID("1.3.14.3.2.26"), encodedResp);
			OtherHashValue otherHashValue = new OtherHashValue(ocspHash);
			OtherHash otherHash= new OtherHash(otherHashValue);
			// OCSP Responses
			OcspResponsesID ocspResponsesID = new OcspResponsesID(ocspIdentifier, otherHash);
			
			ocspListID.addOcspResponsesID(ocspResponsesID);
		}

		// Either list may stay empty when the container has no CRL or no OCSP response.
		CrlOcspRef crlOcspRef = new CrlOcspRef(crlListID, ocspListID, null);
		
		return crlOcspRef;
	}

	/**
	 * @param certStructure
	 * @return
	 * @throws CertificateException 
	 * @throws IOException 
	 */
	public static X509Certificate getCertificateFromASN1(Certificate certStructure) throws CertificateException, IOException {
		ByteArrayOutputStream bout= new ByteArrayOutputStream();
		DEROutputStream derOut = new DEROutputStream(bout);
		// The ASN.1 structure is DER encoded and parsed again, so the certificate comes from the
		// standard X.509 certificate factory.
		derOut.writeObject(certStructure);
		byte[] enc = bout.toByteArray();
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream (enc));
		return cert;
	}
	
	/**
	 * Creates the text for the evidence policy
	 * @param comp 
	 * @return text as String
	 */
	public static String getEvidencePolicyTextual(ComponentConfigurator comp) {
		// This overload has no end date and no suitability URI, and closes the database session
		// after reading the current policy.
		String s = getEvidencePolicyTextual(comp, null, null);
		DatabaseAccess.closeSession();
		return s;
	}
		
	/**
	 * replaces the current evidence policy with a new one, with the current date as start date
	 */
	public static void replaceEvidencePolicy(ComponentConfigurator comp) {
		replaceEvidencePolicy(comp, null);
	}

	/**
	 * replaces the current evidence policy with a new one, with the current
	 * date as start date
	 * 
	 * @param oldEbsaPolicyURI
	 */
	public static void replaceEvidencePolicy(ComponentConfigurator comp, String oldEbsaPolicyURI) {
		DatabaseAccess.beginTransaction();
		try {
		
		Policy oldpol = DatabaseAccess.getCurrentPolicy();
		String oldOID = oldpol.getOid();

		Date newDate = new Date();

		// The policy text is built before the new policy is stored, so its OID and start date are
		// those of the outgoing policy, with newDate as its end date.
		byte[] textInBytes = getEvidencePolicyTextual(comp, newDate, oldEbsaPolicyURI).getBytes();

		// go up an oid level...
		String[] asSplit = oldOID.split("\\.");
		// ... and increment the last number you find
		String sLast = asSplit[asSplit.length - 1];
		int iNumberOf0 = 0;
		// counting heading 0's
		while (sLast.length() > 1 && sLast.indexOf("0") == 0) {
			iNumberOf0++;
			sLast = sLast.substring(1);
		}
		Integer intLastOID;
		// An empty arc is taken as 0.
		if (sLast.length() == 0) {
			intLastOID = new Integer(0);
		} else {
			intLastOID = new Integer(sLast);
		}

		String newOID = "";
		for (int i = 0; i < asSplit.length; i++) {
			if (i == asSplit.length - 1) {
				// make last element of OID string
				String sNew = intLastOID.intValue() + 1 + "";
				while (iNumberOf0 > 0) {
					iNumberOf0--;
					sNew = "0" + sNew;
				}
				newOID += sNew;
			} else
				newOID += asSplit[i] + ".";
		}
		DatabaseAccess.setPolicy(newDate, newOID, textInBytes);
		DatabaseAccess.commitTransaction();
		} catch (RuntimeException e) {
			DatabaseAccess.rollbackTransaction();
			throw e;
		} finally {
			DatabaseAccess.closeSession();
		}
	}

	public static ArchiveValidationData buildArchiveValidationData(EDoc edoc, boolean bInfoOnly,
			AlgorithmConfigurationProvider algorithmConfigurationProvider) throws HashTreeException, NoSuchAlgorithmException,
			IOException, CRLException, CertificateException, NoSuchProviderException {
		Policy policy =  edoc.getPolicy(); 
		// Get DocEDocs
		DocEDoc[] docedocs = null;
		// With no chain yet, documents are fetched without a hash algorithm; otherwise with the
		// algorithm of the last chain, which is the current one.
		if (edoc.getInitChain() == null) {
			docedocs = DatabaseAccess.getDocEDocs(edoc, null);
		} else {
			Chain chain = edoc.getInitChain();
			while (chain.getNextChain() != null)
				chain = chain.getNextChain();

			docedocs = DatabaseAccess.getDocEDocs(edoc, chain.getHashAlg());
		}
		// get doc id list
		ArrayList<String> idList = new ArrayList<String>();
		for (DocEDoc docedoc : docedocs) {
			idList.add(docedoc.getDocID());
		}

		ArchiveValidationData avd = new ArchiveValidationData();

		ArchiveValidationData.EvidenceRecord ers = avd.new EvidenceRecord();
		// ers-ERecord
		if (bInfoOnly){
			if (edoc.getInitChain() != null) {
				ers.setERecordExists(true);
			} else {
				ers.setERecordExists(false);
			}
		} else {
			if (edoc.getInitChain() != null) {
				ers.setERecord(buildEvidenceRecord(edoc, algorithmConfigurationProvider));
			}
		}
		// ers-ERecordID
		ers.setERecordID(new Long(edoc.getEdocID()).toString());
		// ers-policy
		if (policy != null) {
			ers.setEvidencePolicy(policy.getOid());
		}
		// ers-renewalUntil
		ers.setExpireDate(edoc.getRenewalUntil());
		avd.setDocGroupERS(ers);
		List<ArchiveValidationData.Document> lstDocGroup = new ArrayList<ArchiveValidationData.Document>();
		for (DocEDoc docEDoc : docedocs) {
			// check if document is a signature, if not so add doc to xml erecord
			if (DatabaseAccess.getSignedContent(docEDoc.getDocID()).isEmpty()) {
				ArchiveValidationData.Document doc = avd.new Document();
				// doc-ref 
				doc.setReference(generateReference(avd, docEDoc));
				// check if for this doc an signature is available in dms
				List<DocIdModel> lstSigIDs = DatabaseAccess.getSigIDs(docEDoc.getDocID());
				if (lstSigIDs.isEmpty()) {
					// no signature for the doc in dms, so add the signature type from the doc table (signature type of configuration time)
					// signtype will be null if document is not a signature
					if (docEDoc.getSigType() != null) {
						ArchiveValidationData.Signature sig = avd.new Signature();
						sig.setSignatureFormat(docEDoc.getSigType());
						List<ArchiveValidationData.Signature> lstSignature = new ArrayList<ArchiveValidationData.Signature>();
						lstSignature.add(sig);
						doc.setLstSignatures(lstSignature);
					}
				} else if (lstSigIDs.size() <= 1) {
					// only one signature for doc, build recursive
					doc.setNestedSignature(true);
					List<ArchiveValidationData.Signature> lstSignature = new ArrayList<ArchiveValidationData.Signature>();
					do {
						// set sigID
						String sigID = lstSigIDs.get(0).getSigID();
						DocEDoc sigDocEDoc = null;		
						for (DocEDoc ded : docedocs) {
							if (ded.getDocID().equals(sigID)){
								sigDocEDoc = ded;
								break;
							}
						}
						ArchiveValidationData.Signature sig = avd.new Signature();
						// sig-ref
						sig.setReference(generateReference(avd, sigDocEDoc));
						// sig-sigFormat
						sig.setSignatureFormat(sigDocEDoc.getSigType());
						lstSignature.add(sig);
						
						lstSigIDs = DatabaseAccess.getSigIDs(sigID);
						
					} while (lstSigIDs != null && !lstSigIDs.isEmpty());
					
					// nestedRoot-lstSignature
					doc.setLstSignatures(lstSignature);
				} else {
					// more than one signature for this doc, build detached
					doc.setNestedSignature(false);
					List<ArchiveValidationData.Signature> lstSignature = new ArrayList<ArchiveValidationData.Signature>();
					for (DocIdModel docIDModel : lstSigIDs) {
						DocEDoc sigDocEDoc = null;
						for (DocEDoc ded : docedocs) {
							if (ded.getDocID().equals(docIDModel.getSigID())){
								sigDocEDoc = ded;
								break;
							}
						}
						ArchiveValidationData.Signature sig = avd.new Signature();
						// sig-ref
						sig.setReference(generateReference(avd, sigDocEDoc));
						// sig-sigFormat
						sig.setSignatureFormat(sigDocEDoc.getSigType());
						
						lstSignature.add(sig);
					}
					// detachedRoot-lstSignature
					doc.setLstSignatures(lstSignature);
				}
				
				lstDocGroup.add(doc);
			}
		}
		avd.setLstDocGroup(lstDocGroup);

		avd.setCreated(new Date());
		avd.setVersion(1);
		// Each validation data object gets a fresh random ID and the current creation time, so two
		// calls for the same group never yield equal IDs.
		avd.setId(UUID.randomUUID().toString());					

		return avd;
	}

	/**
	 * Creates the reference (document id and message imprint) for the given DocEDoc
	 * @param avd
	 * @param docEDoc
	 */
	private static ArchiveValidationData.Reference generateReference(ArchiveValidationData avd, DocEDoc docEDoc) {
		// doc-ref
		ArchiveValidationData.Reference ref = avd.new Reference();
		// doc-ref-docID
		ref.setDocID(docEDoc.getDocID());
		// doc-ref-messageImprint
		if (docEDoc.getHashAlg() != null && docEDoc.getNode() != null){
			MessageImprint messageImprint = new MessageImprint();
			messageImprint.setHashAlgorithm(docEDoc.getHashAlg().getOid());
			messageImprint.setHashedMessage(docEDoc.getNode().getHashValue());
			ref.setMessageImprint(messageImprint);
		}
		return ref;
	}

	// private methods---------------------------------------
	/**
	 * creates the text for the evidence policy
	 * @param comp
	 * @param endDate 
	 * @param oldEbsaPolicyURI
	 * @return text as String
	 */
	private static String getEvidencePolicyTextual(ComponentConfigurator comp, Date endDate, String oldEbsaPolicyURI) {
		Policy oldpol = DatabaseAccess.getCurrentPolicy();
		String oldOID = oldpol.getOid();

	
		String s = ApplicationResources.getString("policy.header");
		s += "\n\n" + ApplicationResources.getString("policy.oid") + " " + oldOID;

		s += "\n" + ApplicationResources.getString("policy.startDate") + " " + oldpol.getStartDate();
		
		if (endDate != null)
			s += "\n" + ApplicationResources.getString("policy.endDate") + " " + endDate;

		s += "\n\n" + ApplicationResources.getString("policy.supportedCommands");
		TASPManager manager = comp.getTASPManager();
		if (manager.isDocSubmitSupported())
			s += "\n" + "DocSubmit";
		if (manager.isDocDeleteSupported())
			s += "\n" + "DocDelete";		
		if (manager.isDocIdSearchSupported())
			s += "\n" + "DocIdSearch";
		if (manager.isDocFetchSupported())
			s += "\n" + "DocFetch";
		if (manager.isDocHashFetchSupported())
			s += "\n" + "DocHashFetch";
		if (manager.isDocHashStatusSupported())
			s += "\n" + "DocHashStatus";
		if (manager.isDocHashSubmitSupported())
			s += "\n" + "DocHashSubmit";
		if (manager.isERecordOrderSupported())
			s += "\n" + "ERecordOrder";
		if (manager.isERecordFetchSupported())
			s += "\n" + "ERecordFetch";
		if (manager.isERecordIdSearchSupported())
			s += "\n" + "ERecordIdSearch";
		if (manager.isERecordUpdateSupported())
			s += "\n" + "ERecordUpdate";
		if (manager.isPolicySubmitSupported())
			s += "\n" + "PolicySubmit";
		if (manager.isPolicyFetchSupported())
			s += "\n" + "PolicyFetch";
		if (manager.isPolicyChangeSupported())
			s += "\n" + "PolicyChange";

		s += "\n\n" + ApplicationResources.getString("policy.deletionProcedure");

		if (oldEbsaPolicyURI != null)
			s += "\n\n" + ApplicationResources.getString("policy.suitabilityUri") + " " + oldEbsaPolicyURI;
	
		s += "\n\n" + ApplicationResources.getString("policy.timestampService");
		List<ArchiSoftServer.TimestampService> lstTSP = comp.getArchiSoftServer().getTimestampService();
	
		// Timestamp services whose parts do not form a valid URL, or whose port is not a number,
		// are left out of the text.
		for (int i=0; i<lstTSP.size(); i++) {
			ArchiSoftServer.TimestampService tsType = lstTSP.get(i);
			URL url;
			try {
				url = new URL(tsType.getProtocol(), tsType.getHost(), new Integer(tsType.getPort()).intValue(), tsType.getPath());
				s += "\n" + tsType.getName() + ", " + url.toString();
			} catch (Exception e) {
				// services with an invalid URL are left out
			}
		}

		ArchiSoftServer.Scheduler.CronTrigger cronTrigger = comp.getArchiSoftServer().getScheduler().getCronTrigger();
		s += "\n\n" + ApplicationResources.getString("policy.trigger.meaning");
		if (cronTrigger != null) {
			s += "\n" + ApplicationResources.getString("policy.trigger.cron.start");
			if (cronTrigger.getHours() != null) 
				s += "\n" + ApplicationResources.getString("policy.trigger.cron.h") +  " " + cronTrigger.getHours();
			if (cronTrigger.getMinutes() != null) 
				s += "\n" + ApplicationResources.getString("policy.trigger.cron.min") + " " + cronTrigger.getMinutes();
			if (cronTrigger.getSeconds() != null) 
				s += "\n" + ApplicationResources.getString("policy.trigger.cron.s") + " " + cronTrigger.getSeconds();
			if (cronTrigger.getDayOfMonth() != null) 
				s += "\n" + ApplicationResources.getString("policy.trigger.cron.d") +  " " + cronTrigger.getDayOfMonth();
			if (cronTrigger.getMonth() != null) 
				s += "\n" + ApplicationResources.getString("policy.trigger.cron.m") + " " + cronTrigger.getMonth();
			if (cronTrigger.getDayOfWeek() != null) 
				s += "\n" + ApplicationResources.getString("policy.trigger.cron.w") + " " + cronTrigger.getDayOfWeek();
			if (cronTrigger.getYear() != null) 
				s += "\n" + ApplicationResources.getString("policy.trigger.cron.y") + " " + cronTrigger.getYear();
		}
		
		ArchiSoftServer.Scheduler.SimpleTrigger simpleTrigger = comp.getArchiSoftServer().getScheduler().getSimpleTrigger();
		if (simpleTrigger != null) {
			s += "\n" +  ApplicationResources.getString("policy.trigger");
	 		s += "\n" + ApplicationResources.getString("policy.trigger.simple.start");
			BigInteger bi = simpleTrigger.getInterval();
			// The interval is read as milliseconds and shown in whole minutes, or in whole hours
			// once above 60 minutes. For example 5400000 ms is 90 minutes and shows as 1 hour;
			// 3600000 ms is 60 minutes and shows as 60 minutes.
			Long ms = bi.longValue();
			Long min = ms/60000;
			if (min > 60){
				s += " " + min.longValue()/60 + " " + ApplicationResources.getString("policy.trigger.simple.h");
			}else{
				s += " " + min + " " + ApplicationResources.getString("policy.trigger.simple.min");
			}					
		}
		
		return s;
	}
	
	/**
	 * @param date
	 * @param locale
	 * @return
	 */
	public static String convertDate(Date date, Locale locale) {
		// Null is returned when either argument is null; German and English get fixed patterns,
		// any other language gets Date.toString().
		if (date == null || locale == null) {
			return null;
		}

		if (locale.getLanguage().equals(new Locale("de", "", "").getLanguage())) {
			try {
				SimpleDateFormat dateF = new SimpleDateFormat("dd.MM.yyyy HH:mm");
				return dateF.format(date);
			} catch (Exception e) {
				return date.toString();
			}
		} else if (locale.getLanguage().equals(new Locale("en", "", "").getLanguage())) {
			try {
				SimpleDateFormat dateF = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				return dateF.format(date);
			} catch (Exception e) {
				return date.toString();
			}
		}else{
			return date.toString();
		}
	}

	/**
	 *  Umlaute zeichen innerhalb des Distinguished Name korregieren
	 * @param dname
	 * @return
	 */
	public static String printDName(String dname) {
		dname = dname.replaceAll("\u00ef\u00bf\u00bdu", "\u00ef\u00bf\u00bd");
		dname = dname.replaceAll("\u00ef\u00bf\u00bdo", "\u00ef\u00bf\u00bd");
		dname = dname.replaceAll("\u00ef\u00bf\u00bda", "\u00ef\u00bf\u00bd");
		dname = dname.replaceAll("\u00ef\u00bf\u00bdU", "\u00ef\u00bf\u00bd");
		dname = dname.replaceAll("\u00ef\u00bf\u00bdO", "\u00ef\u00bf\u00bd");
		dname = dname.replaceAll("\u00ef\u00bf\u00bdA", "\u00ef\u00bf\u00bd");

		return dname;
	}

}
