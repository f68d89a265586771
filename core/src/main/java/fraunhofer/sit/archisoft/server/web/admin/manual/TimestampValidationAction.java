/*
 * Starts, from a web request, a background pass that adds certificate validation data to the
 * latest stored timestamps. The request handler checks the ticket, starts a ValidationThread and
 * returns at once, so the "ok" message only says the pass was started. The thread holds a
 * class-wide lock, so overlapping requests run their passes one after another, and it sets the
 * shared running flag in BaseActivity while working. All database work runs in one transaction,
 * committed after the loop or rolled back on an uncaught exception; each timestamp is skipped if
 * it already has revocation refs, otherwise its signer certificate is validated and, only on a
 * GOOD result, the token is rewritten and the row updated.
 */
package fraunhofer.sit.archisoft.server.web.admin.manual;

import fraunhofer.sit.archisoft.server.BaseActivity;
import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.model.Timestamp;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.util.TimestampUtil;
import fraunhofer.sit.archisoft.server.util.Util;
import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.certvalidation.config.DefaultConfiguration;
import fraunhofer.sit.certvalidation.core.CertPathBuilder;
import fraunhofer.sit.certvalidation.core.CertValidationResult;
import fraunhofer.sit.timestamp.rfc3126.asn1.CompleteRevocationRefs;
import fraunhofer.sit.timestamp.tsp.TimeStampToken;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;

/**
 * With this Action all Timestamps are validated and the validation data added to the timestamps. 
 *
 */
public class TimestampValidationAction extends BaseAction {
	
	/**
	 * Static, so it is shared by every instance and thread of this action; a second submitted pass
	 * blocks until the first one has finished and then runs its own complete pass.
	 */
	private static final Object VALIDATION_LOCK = new Object();
	
	public ActionForward execute(ActionMapping mapping, ActionForm form,
      HttpServletRequest req, HttpServletResponse res) throws Exception {
		
    	ActionMessages msgs = this.checkTicket(req);
		
    	// A non-empty result from the ticket check rejects the request before any thread starts;
    	// both paths return the same forward.
    	if (!(msgs == null || msgs.isEmpty()))
    		return mapping.findForward("tspVal");
    	
    	// The validation runs off the request thread, so the response never waits for it and
    	// errors inside it reach only the log.
    	Thread thread = new Thread(new ValidationThread());
        thread.start();
        
        ActionMessages messages = new ActionMessages();
		ActionMessage actionMsg = new ActionMessage("admin.manual.timestampVal.ok");
		messages.add("ok",actionMsg);
		
		saveAppMessages(req, messages, "APP_MSG_KEY");

		return mapping.findForward("tspVal");
	}
	
	/**
	 * Represents a thread which validates the timestamps.
	 */ 
	public class ValidationThread implements Runnable {
		/**
	     * Validate the timestamps.
	     */
		public void run () {
			synchronized (VALIDATION_LOCK) {

	    	// The running flag is set inside the try, so the finally block resets it even when
	    	// setup fails.
	    	try {
	    		// Set that the timestamp validation is running. 
	    		BaseActivity.setIsTimestampValidationRunning(true);
	    		
	    		// Get the application-wide ComponentConfigurator
	    		ComponentConfigurator conf = ComponentConfigurator.getInstance();
	    		
	            // Transaction is opened.
	    		DatabaseAccess.beginTransaction();
	    		
	            // Create the certificate path builder.
	            CertPathBuilder certPathBuilder = new CertPathBuilder(new DefaultConfiguration());
	            
	            String validationPolicy = conf.getValidationPolicy4Timestamp();
	            
	            // Create timestamp util
	            TimestampUtil tspUtil = new TimestampUtil();
	            // Certificate validation has to be enabled with the policy and path builder here,
	            // before validateCertificate is called in the loop.
	            tspUtil.enableCertValidation(validationPolicy, certPathBuilder);
	            tspUtil.setAlgorithmConfigurationProvider(conf.getAlgorithmConfigurationProvider());
	            
	            // Get all timestamps
	    		Iterator<Timestamp> itTimestamps = DatabaseAccess.getAllLastTimestamps();
	    		
	    		// Validate each timestamp
	    		while (itTimestamps.hasNext()) {
	    			// Reset for every timestamp so that one token already carrying refs does not
	    			// cause the next one to be skipped.
	    			boolean hasValidationData = false;
	    			// An IOException or CertificateException on one timestamp is logged and the
	    			// loop continues; any other exception reaches the outer catch and rolls back
	    			// the whole transaction, including updates already made.
	    			try {
	    				Timestamp timestamp = itTimestamps.next();
	    				long timestampId = timestamp.getTimestampID();
	    				// Get the timestamptoken
	    				byte[] encTsp = timestamp.getTimestamp();
	    				TimeStampToken timestamptoken = TimeStampToken.parseInstance(encTsp);
	    				
	    				Attribute[] unsignedAttrs = timestamptoken.getUnsignedAttributes();
	    				if (unsignedAttrs != null){
		    				for (Attribute unsignedAttr : unsignedAttrs) {
		    					// A token with the ETS revocation-refs unsigned attribute counts
		    					// as already validated, so running the pass again leaves it
		    					// unchanged.
		    					if (unsignedAttr.getAttrType().equals(CompleteRevocationRefs.ID_AA_ETS_REVOCATION_REFS)) {
		    						logger.info("[TimestampValidationAction] Timestamp " + timestampId + " already has validation data.");
		    						hasValidationData = true;
		    						break;
		    					}
		    				}
	    				}
	    				if (!hasValidationData){
		    				// Get the issuer and serial number of the signer certificate
		    				IssuerAndSerialNumber issuerAndSerialNumber = IssuerAndSerialNumber.getInstance(timestamptoken.getSignerInfo().getSID().getId());
		    				
							// Get the signer certificate
							X509Certificate signerCert = Util.searchCertificate(timestamptoken.getCertificates(), issuerAndSerialNumber);
				            
	                        CertValidationResult certValResult = tspUtil.validateCertificate(signerCert);
	                        // A null result is handled like a non-GOOD one: nothing is written for
	                        // this timestamp.
	                        if (certValResult != null) {
	                            logger.info("[TimestampValidationAction] Validation result for certificate '" + signerCert.getSubjectDN() + "': " + certValResult.getValidationResult());
	                            
	                            // Add validation data only if certificate was trusted
	    						if (certValResult.getValidationResult() == CertValidationResult.GOOD) {
	    							// The model gets the validation algorithms first, then the
	    							// token is re-encoded with the validation data and stored back
	    							// into the same model; the update only lasts if the commit
	    							// after the loop succeeds.
	    							timestamp = tspUtil.addValidationAlgorithmsToTimestampModel(certValResult, timestamp);
	    							logger.info("[TimestampValidationAction] Add validation data to timestamp " + timestampId + "...");
	    							timestamptoken = tspUtil.storeValidationDataInTimeStampToken(certValResult, timestamptoken);
	    							logger.info("[TimestampValidationAction] Update modified timestamp " + timestampId + " in database...");
									timestamp.setTimestamp(timestamptoken.getEncoded());
	    							DatabaseAccess.updateTimestamp(timestamp);
	    						}
	                        }
		            	}
	    			} catch (IOException e) {
						logger.error("[TimestampValidationAction] ", e);
					} catch (CertificateException e) {
						logger.error("[TimestampValidationAction] ", e);
					} 
	    		}
	    		DatabaseAccess.commitTransaction();
            } catch (Exception ex) {
                logger.error("[TimestampValidationAction] ", ex);
	    		DatabaseAccess.rollbackTransaction();
            } finally {
            	// Set that the timestamp validation is finished
	    		BaseActivity.setIsTimestampValidationRunning(false);		
	      		// The session is closed whether the pass committed or rolled back.
	      		DatabaseAccess.closeSession();
            }
            BaseActivity.setIsTimestampValidationRunning(false);
			}
		}
	}
}
