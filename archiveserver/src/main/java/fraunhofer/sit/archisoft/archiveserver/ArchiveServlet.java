package fraunhofer.sit.archisoft.archiveserver;

import fraunhofer.sit.archisoft.archiveserver.xml.ArchiveServer;
import fraunhofer.sit.archisoft.server.TASPManager;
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
import fraunhofer.sit.archisoft.tasp.TASPResponse;
import fraunhofer.sit.archisoft.tasp.ValidityChecker;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1DocDeleteRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1DocFetchRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1DocHashFetchRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1DocIDSearchRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1DocSubmitRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1TASPRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1TASPResponse;
import fraunhofer.sit.archisoft.tasp.converter.ASN1TASPConverter;
import fraunhofer.sit.archisoft.tasp.exception.UnknownCommandException;
import fraunhofer.sit.archisoft.util.FileObject;
import fraunhofer.sit.archisoft.util.VariableExpander;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationFactory;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.AlgorithmConfiguration;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xml.security.Init;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * The <code>ArchiveServlet</code> class implements the send and receive interfaces which are needed for receiving service
 * requests from archive clients and for sending the service requests' results back.
 * 
 */
public class ArchiveServlet extends HttpServlet
{
private static final long serialVersionUID = 1255229341069663528L;
  /**
   * this property is used for logging of the class
   */
  private Logger logger = null;
  /**
   * doer defines the document archive server as source for processing the service requests of archive clients
   */
  private ArchiveDoer doer;
  /**
   * jc is used for unmarshalling the xml configuration file into a Java object
   */
  private JAXBContext jc;
  /**
   * The object is used for getting the properties of the configuration file.
   */
  private ArchiveServer archiveServer;
  /**
   * The keyStorePath is the path of the archive authority's keystore.
   */
  private String keyStorePath;
  /**
   * The keyStoreType is the type of the archive authority's keystore.
   */
  private String keyStoreType;
  /**
   * The keyStorePassword is the password for the archive authority's keystore. It is used for loading the keystore.
   */
  private char[] keyStorePassword;
  /**
   * The privateKeyAlias is the alias for the private key of the archive authority.
   */
  private String privateKeyAlias;
  /**
   * The privateKeyPassword is the password for the private key of the archive authority.
   */
  private char[] privateKeyPassword;
  /**
   * The signatureAlgorithm is the signature algorithm for the signature operations.
   */
  private String signatureAlgorithm;
  /**
   * The signatureOID is the OID of the signature algorithm for the signature operations.
   */
  private String signatureOID;
  /**
   * The algorithmConfiguration holds the unmarshalled content of the algorithm configuration file.
   */
  private AlgorithmConfiguration algorithmConfiguration;
  private AlgorithmConfigurationProvider algorithmConfigurationProvider;
  private AlgorithmConfigurationFactory algorithmConfigurationFactory;
  
  
  static {
	    org.apache.xml.security.Init.init();
  }
  // -------- METHODS -------------------------------------------------------------------------------------------------
  /**
   * initializes the ArchiveServlet
   */
  public void init() throws ServletException
  {
	// check, if the BouncyCastleProvider has been installed already
	if (Security.getProvider("BC") == null) {
		Security.addProvider(new BouncyCastleProvider());
	}

	this.logger = LogManager.getLogger("archiveserver");
    /**
     * objects used for processing
     */
    File configFile;
    File hibernateConfigFile;
    File algorithmConfigFile;
    /**
     * storage of the servlet path
     */
	String path = super.getServletContext().getRealPath("/");
	// load config files
	configFile = new File(path + super.getInitParameter("config"));
	hibernateConfigFile = new File(path + super.getInitParameter("hibernate"));
	algorithmConfigFile = new File(path + super.getInitParameter("algorithmConfig"));
	
	if (hibernateConfigFile.exists()) {
	    HibernateUtil.setConfigurationFile(hibernateConfigFile);
	} else {
        this.error("Error: File \"" + hibernateConfigFile.getAbsolutePath() + "\" for initializing Hibernate not found.");
	}

	if (algorithmConfigFile.exists()) {
		try {
            this.logger.debug("Read algorithm configuration...");

		    // Read and unmarshall algorithm configuration file
		    this.algorithmConfigurationFactory = 
		    	new AlgorithmConfigurationFactory(algorithmConfigFile.getPath());
	        this.algorithmConfigurationFactory.unmarshall();
            this.algorithmConfiguration = algorithmConfigurationFactory.getAlgorithmConfiguration();	        
	        this.algorithmConfigurationProvider = 
	        	new AlgorithmConfigurationProvider(this.algorithmConfiguration);
		} 
		catch (Exception e) {
			this.error("Error initializing algorithm configuration.", e);
		}
	} else {
        this.error("Error: File \"" + algorithmConfigFile.getAbsolutePath() + "\" not found.");
	}
	
    this.debug("ArchiveServlet successfully initialized.");
	
	// now set up the document manager
	if (configFile.exists()) {
	    try {

	        // Read the configuration file with JAXBContext (fraunhofer.sit.archisoft.archiveserver.xml)
		    this.jc = JAXBContext.newInstance("fraunhofer.sit.archisoft.archiveserver.xml");
		    Unmarshaller u = this.jc.createUnmarshaller();
		    FileInputStream fin = new FileInputStream(configFile);
		    try {
		        this.archiveServer= (ArchiveServer) u.unmarshal(fin);
		    } finally {
		        fin.close();
		    }
	
		    /**
		     * archiveServer is needed throughout the whole initialization process, it is now in the scope of the servlet.
		     */
            ArchiveServer.TAAuthority taType = this.archiveServer.getTAAuthority();
	        ArchiveServer.KeyStore keystoreType = this.archiveServer.getKeyStore();	        
	        this.keyStorePath = VariableExpander.expand(keystoreType.getFilename());
	        this.keyStorePassword = keystoreType.getPassword().toCharArray();
	        this.keyStoreType = keystoreType.getType();
	        this.privateKeyAlias = keystoreType.getKey().getAlias();
	        this.privateKeyPassword = keystoreType.getKey().getPassword().toCharArray();
	        this.signatureOID = keystoreType.getSignatureAlgorithm().getOid();
	        this.signatureAlgorithm = keystoreType.getSignatureAlgorithm().getJavaIdentifier();
        
		    // Read, if hash values have to be stored by default
		    boolean storeHashValues = this.archiveServer.getStoreHashvalues().getValue();

		    // Read the list of hash algorithms to use by default 
		    List<ArchiveServer.StoreHashvalues.CurrentHashalgorithms.Hashalgorithm> hashAlgs = 
		    	this.archiveServer.getStoreHashvalues().getCurrentHashalgorithms().getHashalgorithm();
	        /// transfer "hashAlgs" to list of OIDs
	        List<String> lstHashalgOIDs = new ArrayList<String>();
	        for (int i=0; i<hashAlgs.size(); i++) {
	        	ArchiveServer.StoreHashvalues.CurrentHashalgorithms.Hashalgorithm hashAlg = hashAlgs.get(i);
	        	lstHashalgOIDs.add(hashAlg.getOid());
	        }
		    ArchiveServerConfigurator configurator = ArchiveServerConfigurator.getInstance(this.archiveServer, algorithmConfigFile);
		    String roleName = configurator.getRoleName();
		    boolean signResponse = configurator.signResponse();
		    TASPManager taspManager = configurator.getTASPManager();
		    // at last, instantiate the ArchiveDoer
		    this.doer = new ArchiveDoer (
		    		this.keyStoreType, 						// key store type
		    		this.keyStorePath, 						// key store path
		    		this.keyStorePassword, 					// key store password
		    		this.privateKeyAlias, 					// alias of the private key the archive server wants to use
		    		this.privateKeyPassword, 				// password of the private key
		    		this.signatureAlgorithm,				// Java identifier of the signature algorithm to use
		    		taType.getName(), 				   	    // name of the Trusted Archive Authority
		    		storeHashValues,						// store hash values by default
		    		lstHashalgOIDs,							// the list of hash algorithm OIDs to use by default
		    		this.algorithmConfigurationProvider,	// the algorithm configuration provider contains the algorithm configuration
		    		roleName,							    // server's default role name
		    		signResponse,							// sign responses as default behaviour
		    		taspManager								// TASP manager from the configurator
		    );

		} catch (Exception e) {
			this.error("Initialization of ArchiveServlet failed.");
			e.printStackTrace();
		}
	} else {
		this.error("Error: File \"" + configFile.getAbsolutePath() + "\" not found.");
	}
  }

  public void doPost(HttpServletRequest req,
                     HttpServletResponse resp) throws ServletException, IOException {
    /**
     * The InputStream is used to get the request from the req of the Client.
     */
    InputStream reqIn = req.getInputStream();

    /**
     * The ContentType is used to get the request type (method).
     */
    String contentType = req.getContentType() == null ? "" : req.getContentType();

    /**
     * asn1Response is the service response to be sent back
     */
    ASN1TASPResponse asn1Response = null;
    boolean bSignResponse = true; // sign response by default
    
    /**
     * nonce is the nonce of the received request.
     */
    byte[] nonce = null;
    
    try {
      /**
       * encoded is an one-dimensional array to read in the binary data of the request
       */
      byte[] encoded = this.readObject(reqIn);
      
      /**
       * taspRequest is the TASP-Request as ASN-Object
       */
      ASN1TASPRequest taspRequest = ASN1TASPRequest.parseTASPRequest(encoded);
      
      this.debug("::: AUTHENTICATION PARAMETERS which are not proved :::");
      this.debug("USER ID: " + taspRequest.getUserID());
      this.debug("PASSWORD: ***");
      
      if (contentType.equals("application/x-tasp-dochashfetch-req")) {
    	  
          this.debug("Type of request: DocHashFetchRequest");
          
    	  // get ASN1 obj
	      ASN1DocHashFetchRequest asn1Req = ASN1DocHashFetchRequest.parseInstance(encoded);
	      // convert
	      DocHashFetchRequest hashFetchReq = 
	    	  (DocHashFetchRequest)ASN1TASPConverter.convertASN1Request2TASP(asn1Req);
	      // check data
	      if(ValidityChecker.checkTASPRequest(hashFetchReq)) {
	    	  
		      // read params
		      nonce = hashFetchReq.getNonce();
		      bSignResponse = hashFetchReq.getSignResponse();

	    	  // process the request by doing the hash fetch
		      String roleName = hashFetchReq.getRole();
		      List<String> lstHashalgs = hashFetchReq.getOidsHashAlgs();
		      String docId = hashFetchReq.getDocID();
	    	  DocHashFetchResponse response = this.doer.doDocHashFetch(new Long(docId), roleName, lstHashalgs, nonce);
	    	  // put the response to ASN1
	    	  asn1Response = ASN1TASPConverter.convertTASPResponse2ASN1(response);
	    	  resp.setContentType("application/x-tasp-dochashfetch-res");

	      } else {
	    	  asn1Response = this.getFailureResponse(TASPResponse.TASPResponseStatus.MALFORMED_REQUEST, resp);
	    	  resp.setContentType("application/x-tasp-res");
	      }
	      
      } else if (contentType.equals("application/x-tasp-docsubmit-req")) {
    	  
          this.debug("Type of request: DocSubmitRequest");
          
    	  // get ASN1 obj
	      ASN1DocSubmitRequest asn1Req = ASN1DocSubmitRequest.parseInstance(encoded);
	      // convert
	      DocSubmitRequest docSubmitRequest = (DocSubmitRequest)ASN1TASPConverter.convertASN1Request2TASP(asn1Req);
	      // check data
	      if(ValidityChecker.checkTASPRequest(docSubmitRequest)) {
	    	  
		      // read params
		      nonce = docSubmitRequest.getNonce();
		      bSignResponse = docSubmitRequest.getSignResponse();
		      
	    	  // process the request by doing the document submission

		      // read the role name, for which the taa will perform the submit
		      String roleName = docSubmitRequest.getRole();

		      // create file object and set data
		      FileObject dataObject = new FileObject();
		      dataObject.setFileData(docSubmitRequest.getDataObject());

		      // read archive until date from request
		      Date archiveUntil = docSubmitRequest.getArchiveUntil();
		      // read archive policy oid from request
		      String archivePolicy = docSubmitRequest.getArchivePolicyOID();
		      // archive attributes
		      List<DocumentAttribute> lstAttrs = docSubmitRequest.getDocAttributes();
		      
		      DocSubmitResponse docSubmitResponse = this.doer.doDocSubmit(dataObject, archiveUntil, roleName, lstAttrs, archivePolicy, nonce);
	    	  // put the response to ASN1
	    	  asn1Response = ASN1TASPConverter.convertTASPResponse2ASN1(docSubmitResponse);
	    	  resp.setContentType("application/x-tasp-docsubmit-res");

	      } else {
	    	  asn1Response = this.getFailureResponse(TASPResponse.TASPResponseStatus.MALFORMED_REQUEST, resp);
	    	  resp.setContentType("application/x-tasp-res");
	      }

      } else if (contentType.equals("application/x-tasp-docidsearch-req")) {
    	  
          this.debug("Type of request: DocIDSearchRequest");
          
    	  // get ASN1 obj
	      ASN1DocIDSearchRequest asn1Req = ASN1DocIDSearchRequest.parseInstance(encoded);
	      // convert
	      DocIdSearchRequest searchRequest = (DocIdSearchRequest)ASN1TASPConverter.convertASN1Request2TASP(asn1Req);
	      // check data
	      if(ValidityChecker.checkTASPRequest(searchRequest)) {
	    	  
		      // read params
		      nonce = searchRequest.getNonce();
		      bSignResponse = searchRequest.getSignResponse();
		      
	    	  // process the request by doing the document ID search

		      // read the role name, for which the taa will perform the search
		      String roleName = searchRequest.getRole();
		      // read block size
		      Integer iBlockSize = searchRequest.getBlockSize();
		      // read block start idx
		      Integer iBlockStart = searchRequest.getBlockStart();
		      
		      // read search criteria (optional) 
		      List<DocumentAttribute> lstAttributes = new ArrayList<DocumentAttribute>();
		      Long lDocID = null;
		      DocIdSearchRequest.SearchCriteria criteria = searchRequest.getSearchCriteria();
		      if (criteria != null) {
		    	  lstAttributes = criteria.getDocAttributes();
		    	  String docID = criteria.getDocId();
		    	  if (docID != null ) lDocID = new Long(docID);
		      }
		      
		      DocIdSearchResponse docIdSearchResponse = 
		    	  this.doer.doDocIDSearch(nonce, roleName, iBlockSize, iBlockStart, lDocID, lstAttributes);
		    	  // put the response to ASN1
	    	  asn1Response = ASN1TASPConverter.convertTASPResponse2ASN1(docIdSearchResponse);
	    	  resp.setContentType("application/x-tasp-docidsearch-res");

	      } else {
	    	  asn1Response = this.getFailureResponse(TASPResponse.TASPResponseStatus.MALFORMED_REQUEST, resp);
	    	  resp.setContentType("application/x-tasp-res");
	      }
          
      } else if (contentType.equals("application/x-tasp-docfetch-req")) {
    	  
          this.debug("Type of request: DocFetchRequest");
          
    	  // get ASN1 obj
	      ASN1DocFetchRequest asn1Req = ASN1DocFetchRequest.parseInstance(encoded);
	      // convert
	      DocFetchRequest fetchRequest = (DocFetchRequest)ASN1TASPConverter.convertASN1Request2TASP(asn1Req);
	      // check data
	      if(ValidityChecker.checkTASPRequest(fetchRequest)) {
	    	  
		      // read params
		      nonce = fetchRequest.getNonce();
		      bSignResponse = fetchRequest.getSignResponse();
		      
	    	  // process the request by doing the document fetch

		      // read the role name, for which the taa will perform the fetch
		      String roleName = fetchRequest.getRole();
		      // read doc id
		      String docId = fetchRequest.getDocID();
		      // read indicator for retrieval of attributes only
		      boolean attrOnly = fetchRequest.getAttributesOnly();
		      
		      DocFetchResponse docFetchResponse = 
		    	  this.doer.doDocFetch(nonce, roleName, docId, attrOnly);
		    	  // put the response to ASN1
	    	  asn1Response = ASN1TASPConverter.convertTASPResponse2ASN1(docFetchResponse);
	    	  resp.setContentType("application/x-tasp-docfetch-res");

	      } else {
	    	  asn1Response = this.getFailureResponse(TASPResponse.TASPResponseStatus.MALFORMED_REQUEST, resp);
	    	  resp.setContentType("application/x-tasp-res");
	      }
    	  
      } else if (contentType.equals("application/x-tasp-docdelete-req")) {
    	  
          this.debug("Type of request: DocDeleteRequest");
          
    	  // get ASN1 obj
	      ASN1DocDeleteRequest asn1Req = ASN1DocDeleteRequest.parseInstance(encoded);
	      // convert
	      DocDeleteRequest deleteRequest = (DocDeleteRequest)ASN1TASPConverter.convertASN1Request2TASP(asn1Req);
	      // check data
	      if(ValidityChecker.checkTASPRequest(deleteRequest)) {
	    	  
		      // read params
		      nonce = deleteRequest.getNonce();
		      bSignResponse = deleteRequest.getSignResponse();
		      
	    	  // process the request by doing the document deletion

		      // read the role name, for which the taa will perform the deletion
		      String roleName = deleteRequest.getRole();
		      // read doc id
		      String docID = deleteRequest.getDocID();
		      
		      DocDeleteResponse docDeleteResponse = this.doer.doDocDelete(docID, roleName, nonce);
		    	  // put the response to ASN1
	    	  asn1Response = ASN1TASPConverter.convertTASPResponse2ASN1(docDeleteResponse);
	    	  resp.setContentType("application/x-tasp-docdelete-res");

	      } else {
	    	  asn1Response = this.getFailureResponse(TASPResponse.TASPResponseStatus.MALFORMED_REQUEST, resp);
	    	  resp.setContentType("application/x-tasp-res");
	      }
      } else {
    	  /* Faults */
    	  asn1Response = this.getFailureResponse(TASPResponse.TASPResponseStatus.REQUEST_NOT_SUPPORTED, resp);
    	  resp.setContentType("application/x-tasp-res");
          this.debug("Command is not supported.");
      }
      
      /* transfer "nonce" */
	  asn1Response.setNonce(nonce);

      /* ***SIGN Response */
      if (bSignResponse) {
	      KeyStore keystore = KeyStore.getInstance(this.keyStoreType);
	      FileInputStream fin = new FileInputStream(this.keyStorePath);
	      try {
	      keystore.load(fin, this.keyStorePassword);
	      PrivateKey pk = (PrivateKey)keystore.getKey(this.privateKeyAlias,this.privateKeyPassword);
      
	      Certificate[] chain = keystore.getCertificateChain(this.privateKeyAlias);
	      X509Certificate[] certs = new X509Certificate[chain.length];
	      for (int i=0; i<certs.length; i++) {
	    	  certs[i] = (X509Certificate)chain[i];
	      }

	      asn1Response.sign(pk, certs, this.signatureAlgorithm, this.signatureOID);
	      } finally {
		  fin.close();
	      }
      }		
	  // end SIGN Response
      
      /**
       * out is the servlet output stream
       */
      OutputStream out = resp.getOutputStream();
      out.write(asn1Response.getEncoded());
      out.close();
    } catch (UnknownCommandException e) {
      this.error("Command could not be processed. ", e);
      asn1Response = this.getFailureResponse(TASPResponse.TASPResponseStatus.REQUEST_NOT_SUPPORTED, resp);
      OutputStream out = resp.getOutputStream();
      try {
        out.write(asn1Response.getEncoded());
      } catch (Exception e3) {
    	  ; // should not happen
      }
      out.close();
    } catch (Exception e4) {
      this.error("Internal error. Request could not be executed. ", e4);
      asn1Response = this.getFailureResponse(TASPResponse.TASPResponseStatus.INTERNAL_ERROR, resp);
      OutputStream out = resp.getOutputStream();
      try {
        out.write(asn1Response.getEncoded());
      } catch (Exception e5) {
    	  ; // should not happen
      }
      out.close();
    } // EO catch

  } // EO method doPost()

  
  /**
   * Creates and initializes a ASN1TASPResponse using the responseCode.
   * 
   * @param responseStatusCode
   *            Code that describes why the request failed.
   * @param resp
   *            the servlet response.
   * @return the failure response, or null if it could not be converted
   */
  private ASN1TASPResponse getFailureResponse(int responseStatusCode,
		  HttpServletResponse resp) {
    String responseText = "";
    if (responseStatusCode == TASPResponse.TASPResponseStatus.REQUEST_NOT_SUPPORTED) { // Request not supported
      responseText = "Request is not supported.";

    } else if (responseStatusCode == TASPResponse.TASPResponseStatus.MALFORMED_REQUEST) { // malformed request
        responseText = "Malformed request.";

      } else if (responseStatusCode == TASPResponse.TASPResponseStatus.INTERNAL_ERROR) { // internal error
      responseText = "Internal error.";

    } else if (responseStatusCode == TASPResponse.TASPResponseStatus.TRY_LATER) { // try later again
      responseText = "Try later again.";

    } else if (responseStatusCode == TASPResponse.TASPResponseStatus.SIG_REQUIRED) { // signature needed
      responseText = "Request has to be signed.";

    } else if (responseStatusCode == TASPResponse.TASPResponseStatus.SIG_MALFORMED) { // signature is not correct
      responseText = "Signature is not correct.";

    } else if (responseStatusCode == TASPResponse.TASPResponseStatus.SIG_UNVERIFIABLE) { // cert path of signer cannot be validated
      responseText = "Cannot validate cert path of signer.";

    } else if (responseStatusCode == TASPResponse.TASPResponseStatus.UNAUTHORIZED) { // unauthorized request
      responseText = "Request is unauthorized."; 
    }
    
    // create TASP response
    TASPResponse taspResp = new TASPResponse();
    taspResp.setGeneralStatus(
    		taspResp.new TASPResponseStatus(
    				responseStatusCode, responseText));
    taspResp.setProducedAt(new Date());
    
    // convert
    ASN1TASPResponse asn1Response  = null;
    try {
    	asn1Response = ASN1TASPConverter.convertTASPResponse2ASN1(taspResp);
    } catch(Exception e) {
    	// should not occur
    }

    return asn1Response;

  } // EO method getFailureResponse()

  /**
   * Reads all bytes and outputs them in an array
   * 
   * @param in
   *            is the Stream which contains the request.
   * @return Returns the capture bytes of the request in general.
   */
  private byte[] readObject(InputStream in) throws IOException {

    /**
     * bufIn is used to read in the bytes of the request
     */
    InputStream bufIn = null;
    if (in instanceof java.io.BufferedInputStream) {
      bufIn = in;
    }
    else {
      bufIn = new BufferedInputStream(in);
    }
    /**
     * outStream is our buffer for all bytes read
     */
    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
    /**
     * amountRead holds the byte which was read last
     */
    int amountRead = -1;
    while ( (amountRead = bufIn.read()) != -1) {
      outStream.write(amountRead);
    }
    /**
     * encoded is an one-dimensional array to read in the binary data of the request
     */
    byte[] encoded = outStream.toByteArray();
    return encoded;
  } // EO readObject()

  private void error(String s) {
    if (logger == null)
      System.out.println(s + " [ArchiveServlet]");
    else
      logger.error(s + " [ArchiveServlet]");
  }

  private void error(String s, Exception e) {
    if (logger == null) {
      System.out.println(s + " [ArchiveServlet]");
      System.out.println(e.getMessage() + " [ArchiveServlet]");
    }
    else
      logger.error(s + " [ArchiveServlet]", e);
  }

  private void debug(String s) {
    if (logger == null)
      System.out.println(s + " [ArchiveServlet]");
    else
      logger.debug(s + " [ArchiveServlet]");
  }

}
