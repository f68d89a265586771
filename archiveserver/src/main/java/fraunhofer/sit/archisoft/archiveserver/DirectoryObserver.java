/*
 * Quartz job that sweeps one directory and archives each regular file in it. On each run, execute
 * copies its settings from the job's data map into fields and checks the directory. checkDir then
 * reads each file, detects and re-serialises ARS data packages, and stores the bytes as a
 * Document, optionally with hash values, in a database transaction. It then sends an evidence
 * record order for the new docID. The file is deleted only after the order returns an eRecordID;
 * otherwise the stored document is removed again and the file stays for the next run.
 */
package fraunhofer.sit.archisoft.archiveserver;

import fraunhofer.sit.archisoft.archiveserver.model.Document;
import fraunhofer.sit.archisoft.archiveserver.model.Hashalgorithm;
import fraunhofer.sit.archisoft.archiveserver.model.Hashvalue;
import fraunhofer.sit.archisoft.ars.xml.ArsDataPackage;
import fraunhofer.sit.archisoft.server.TASPManager;
import fraunhofer.sit.archisoft.server.util.TASPUtil;
import fraunhofer.sit.archisoft.tasp.ERecordOrderRequest;
import fraunhofer.sit.archisoft.tasp.ERecordOrderResponse;
import fraunhofer.sit.archisoft.tasp.ResponseStatusInfo;
import fraunhofer.sit.archisoft.tasp.TASPResponse;
import fraunhofer.sit.archisoft.util.DrugStore;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLInputFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xml.security.c14n.Canonicalizer;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.w3c.dom.NodeList;

public class DirectoryObserver implements Job {

	private Logger logger = LogManager.getLogger("archiveserver");
	/**
	 * Static, so it is shared by every instance of this job class, which keeps sweeps from
	 * overlapping.
	 */
	private static final Lock lock = new ReentrantLock();

	private String observedDir;
	private File dir;
	private Date archiveUntil;
	private Long initialATUntil;
	private String roleName;
	private Boolean signResponse;
	private TASPManager taspManager;
	private Boolean storeHashValues;
	private List<String> lstHashalgOIDs = new ArrayList<String>();
	private AlgorithmConfigurationProvider algorithmConfigurationProvider;
	
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		JobDataMap dataMap = context.getJobDetail().getJobDataMap();
		
		// Every setting is reread from the data map on each run and kept in fields, because
		// checkDir, writeDocumentIntoDatabase and sendERecordOrder read them; the fields must be
		// filled before checkDir is called.
		archiveUntil = (Date)dataMap.get("archiveUntil");
		initialATUntil = (Long)dataMap.get("initialATUntil");
		roleName = (String)dataMap.get("roleName");
		signResponse = (Boolean)dataMap.get("signResponse");
		taspManager = (TASPManager)dataMap.get("taspManager");
		observedDir = (String)dataMap.get("observedDir");
		storeHashValues = (Boolean)dataMap.get("storeHashValues");
		lstHashalgOIDs = (List<String>)dataMap.get("lstHashalgOIDs");
		algorithmConfigurationProvider = (AlgorithmConfigurationProvider)dataMap.get("algorithmConfigurationProvider");
		
		dir = new File(observedDir);
		// A missing path or a path that is not a directory only logs an error, and the run ends
		// without throwing.
		if(!dir.exists()) {
			logger.error("[DirectoryObserver]: Directory to observer doesn't exist: "+observedDir);
			return;
		} else if(!dir.isDirectory()) {
			logger.error("[DirectoryObserver]: "+observedDir+" is no directory!");
			return;
		}
		
		checkDir();
	}

	private void checkDir() {
		boolean locked = false;
    	try {
    		// Waits up to one hour for another run holding the lock; on timeout nothing is swept
    		// and the files wait for the next run.
    		locked = lock.tryLock(3600, TimeUnit.SECONDS);
    		if(locked) {
				File[] files = dir.listFiles();
				for(int i=0;i<files.length;i++) {
					if(files[i].isFile()) {
						String filename = files[i].getName();
						logger.debug("[DirectoryObserver]: Reading file "+filename);
						byte[] fileData = readFile(files[i]);
						// A file that could not be read is skipped and left in the directory.
						if(fileData != null) {
							boolean isARS = checkARS(fileData);
							if(isARS)
							{
								try {
								//So far, the content of the file must be an ArsDataPackage. Otherwise, unmarshalling will not be successful.
								JAXBContext jc = JAXBContext.newInstance("fraunhofer.sit.archisoft.ars.xml");
								Unmarshaller u = jc.createUnmarshaller();
								XMLInputFactory xif = XMLInputFactory.newInstance();
								xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
								ArsDataPackage arsDataPackage = (ArsDataPackage) u.unmarshal(xif.createXMLStreamReader(new ByteArrayInputStream(fileData)));
								
								//Write DataPackageObject to ByteArray
								Marshaller m = jc.createMarshaller();				
								ByteArrayOutputStream bout = new ByteArrayOutputStream();
								m.marshal(arsDataPackage, bout);
								
								// The re-serialised package replaces the file bytes, so the stored
								// document, its size and its hash values all come from this form
								// rather than from the file's own text.
								fileData = bout.toByteArray();
								bout.close();
								} catch(Exception e) {
									logger.error("[DirectoryObserver]: Error reading ARS content of "+filename, e);
									// A failure to unmarshal or marshal skips the file without
									// storing anything; it stays in the directory.
									continue;
								}
							}
							Long docID = writeDocumentIntoDatabase(fileData, filename, isARS);
							String eRecordID;
							try {
								eRecordID = sendERecordOrder(docID);
								logger.debug("[DirectoryObserver] eRecordID: "+eRecordID);
								// A non-null eRecordID means both the general status and the
								// response status were successful; only then is the source file
								// deleted.
								if(eRecordID != null) {
									try {
										boolean del = files[i].delete();
										if(del) {
											logger.debug("[DirectoryObserver]: File successfully deleted.");
										} else {
											logger.debug("[DirectoryObserver]: File couldn't be deleted.");
										}
									} catch(Exception e) {
										logger.error("[DirectoryObserver]: Error deleting file.",e);
									}	
								} else {
									// Without an eRecordID the stored document is deleted in its
									// own transaction and the file is kept, so the next run reads
									// and submits it again.
									logger.debug("Error when sending eRecordOrder request, so document is deleted from DMS");
									DatabaseAccess.beginTransaction();
									DatabaseAccess.deleteDocument(docID.toString());
									DatabaseAccess.commitTransaction();
								}
							} catch(Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
    		}
    	} catch (Exception e1) {
			e1.printStackTrace();
		}finally{
			if(locked) {
				lock.unlock();
			}
    	}
	}

	private byte[] readFile(File f) {
		try (BufferedInputStream bin = new BufferedInputStream(new FileInputStream(f))) {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int amountRead = -1;
			
			// Copies in 4 KiB chunks until end of stream; the stream is closed even if a read
			// throws.
			while((amountRead = bin.read(buffer)) > -1) {
				bout.write(buffer,0,amountRead);
			}
			bin.close();
			return bout.toByteArray();
		} catch (Exception e) {
			logger.error("[DirectoryObserver]: Error reading file.", e);
		}
		
		// Null tells checkDir that the read failed, and checkDir then skips the file.
		return null;
	}

	private Long writeDocumentIntoDatabase(byte[] fileData, String filename, boolean isARS) {
		try{
			DatabaseAccess.beginTransaction();
			Document insertDoc = null;
			// The document is tied to whichever policy is flagged currentlyUsed at this moment, or
			// gets no policy when none is.
			Long polID = DatabaseAccess.getCurrentPolicyID();
			
			// Every file is stored as application/xml with version 1.0, the configured role and
			// archiveUntil, and the current time as archivedAt; the size is the length of the
			// possibly re-serialised bytes.
			insertDoc = DatabaseAccess.createDocument(null, fileData, archiveUntil, "application/xml",
					fileData.length, filename, "1.0", roleName, new Date(), polID, isARS);
			
			//Store hash values in database
			if(storeHashValues)
			{			
				//Create a canonical version of the file.
				if(isARS)
				{
					// Only the hashing input is canonicalised (C14N with comments); insertDoc
					// already holds the earlier bytes, so the stored content is not changed.
					Canonicalizer canonical = Canonicalizer.getInstance(Canonicalizer.ALGO_ID_C14N_WITH_COMMENTS);
					fileData = canonical.canonicalize(fileData);
				}
				
				for(int i=0; i<lstHashalgOIDs.size(); i++)
				{
					try{
						Hashalgorithm hashAlg = null;
						
						//Verify if referenced HashAlgorithm exists in the database
						hashAlg = DatabaseAccess.getHashalgorithm(lstHashalgOIDs.get(i));
						
						// An OID not yet in the database gets a new Hashalgorithm carrying only
						// that OID.
						if(hashAlg == null)
						{
							//Hash algorithm with this oid value does not exist, so create new hash algorithm
							hashAlg = new Hashalgorithm();
							hashAlg.setOid(lstHashalgOIDs.get(i));
						}

						// Hash Filedata
						byte[] hashvalue = null;
						// The configuration provider maps the OID to Java algorithm identifiers
						// before hashing.
						hashvalue =  DrugStore.hash(
								algorithmConfigurationProvider.getJavaIdentifiersByOID(lstHashalgOIDs.get(i)),
								fileData);
						
						//create hashValue
						Hashvalue hash = new Hashvalue();
						hash.setHashAlgorithm(hashAlg);
						hash.setHashValue(hashvalue);
						insertDoc.addHashValue(hash);	
						}
					catch (Exception e) {
						// A failure for one algorithm is logged and the loop goes on, so the
						// document may be stored with fewer hash values than there are configured
						// OIDs.
						e.printStackTrace();
						logger.error("[DirectoryObserver]: Error hashing file: ", e);
					} 
				}
				
			}
			
			// setDocument returns null instead of throwing when the save fails; the transaction is
			// committed either way, and that null is returned to checkDir.
			Long result = DatabaseAccess.setDocument(insertDoc);
			DatabaseAccess.commitTransaction();
			
			logger.debug("[DirectoryObserver]: Document was written in database. docID: "+result);
			return result;
		} catch(Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	private String sendERecordOrder(Long docID) {
		logger.debug("[DirectoryObserver]: sendERecordOrder("+docID+")");
		
		byte[] nonce = TASPUtil.generateNonce();
		
		ERecordOrderRequest request = new ERecordOrderRequest();
		
		ERecordOrderRequest.Document document = request.new Document();
		document.setDocID(docID.toString());
		document.setNestedSignature(false);
		
		List<ERecordOrderRequest.Document> lstDoc = new ArrayList<ERecordOrderRequest.Document>();
		lstDoc.add(document);

		request.setDocGroup(lstDoc);
		request.setCheckSignature(false);

		Date d = new Date();
		// initialATUntil is an offset in milliseconds added to the current time; for example,
		// 86,400,000 puts the first timestamp deadline one day from now.
		Date timestampUntil = new Date(d.getTime()+initialATUntil);
		request.setFirstTimestampUntil(timestampUntil);

		request.setNonce(nonce);
		request.setProducedAt(new Date());
		request.setArchiveUntil(archiveUntil);
		request.setRole(roleName);
		request.setSignResponse(signResponse);
		
		// Send request
		TASPResponse resp = taspManager.handleRequest(request);
		
		// Handle response
		if(resp.getGeneralStatus().getStatusCode().intValue() == TASPResponse.TASPResponseStatus.SUCCESSFUL) {
			// The cast happens only after a successful general status, when the response to an
			// ERecordOrderRequest is taken to be an ERecordOrderResponse.
			ERecordOrderResponse response = (ERecordOrderResponse)resp;
			if(response.getRespStatus().getStatusCode().intValue() == ResponseStatusInfo.SUCCESSFUL) {
				return response.getERecordID();
			}
		}
		
		// Any other status on either level yields null, which makes checkDir delete the stored
		// document.
		return null;
	}
	
	/**
	 * Decides ARS by parsing the bytes as namespace-aware XML and looking anywhere in the tree for
	 * an arsDataPackage element in the package's namespace.
	 */
	private boolean checkARS(byte[] file) {

		DocumentBuilderFactory dbf =  DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);

		try {
			// Do not resolve external entities or load external DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder builder = dbf.newDocumentBuilder();
			org.w3c.dom.Document doc = builder.parse(new ByteArrayInputStream(file));
			NodeList nl = doc.getElementsByTagNameNS("http://www.archisafe.de/xmlschema/", "arsDataPackage");
			
			if(nl == null || nl.getLength() == 0)
			{
				//no ARS package
				logger.debug("[DirectoryObserver]: No ARS container!");
				return false;
			} 
			else
			{
				return true;
			}			
		} catch (Exception e) {
			//no ARS package
			logger.debug("[DirectoryObserver]: No ARS container!");
			// Input that does not parse as XML is treated as a plain, non-ARS file rather than as
			// an error.
			return false;
		}
		
	}

}
