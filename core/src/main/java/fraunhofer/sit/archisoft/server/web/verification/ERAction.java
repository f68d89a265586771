/*
 * Handles a form submission that verifies an uploaded evidence record against uploaded documents.
 * After requiring a session user, it checks that a group size of at least one was given and that
 * each numbered upload is present. Failing input clears the verification keys from the session and
 * forwards to localER. Otherwise it parses the validation data and hashes every upload. It pairs
 * each listed document and signature with the upload whose hash equals its message imprint, keyed
 * by document ID. It then passes the pairs to WebVerification and forwards to showER, with an
 * error message saved if verification throws.
 */
package fraunhofer.sit.archisoft.server.web.verification;

import fraunhofer.sit.archisoft.client.XMLArchiveValidationData;
import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.archisoft.tasp.ArchiveValidationData;
import fraunhofer.sit.archisoft.util.ByteArrayComparator;
import fraunhofer.sit.archisoft.util.DrugStore;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.JavaIdentifier;
import fraunhofer.sit.archisoft.verification.DocumentContainer;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.upload.FormFile;

public class ERAction extends BaseAction {

    /*
     * event handler for the submitted form.
     */
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form,
	    HttpServletRequest req, HttpServletResponse res) throws Exception {

	HttpSession httpSession = req.getSession();
	if (httpSession == null)
	    return mapping.findForward("login");

	// A session without the USER_KEY attribute counts as not logged in and is sent to the login
	// forward.
	Object o = httpSession.getAttribute("USER_KEY");
	if (o == null)
	    return mapping.findForward("login");

	ERForm erForm = (ERForm) form;
	ActionErrors errors = erForm.validate(mapping, req);
	// Form validation errors are saved before the group checks; verification runs only if both
	// these errors and the group check below are empty.
	saveAppMessages(req, errors, "APP_ERROR_KEY");
	Map<?, ?> docGroup;

	docGroup = erForm.getDocGroup();

	// check if valid number of documents are submitted
	int groupSize;
	try {
	    groupSize = Integer.parseInt(erForm.getGroupSize());
	} catch (NumberFormatException e) {
	    groupSize = 0;
	}
	boolean missingFile = false;
	// Stops at the first missing upload; e.g. with a group size of 3 and no file2, the loop ends
	// after i = 1 with missingFile true.
	for (int i = 0; i < groupSize && !missingFile; i++) {
	    missingFile = erForm.getValue("file" + (i + 1)) == null;
	}

	ActionMessages errorMsg = new ActionMessages();
	// Requires at least one entry in the bound file map, a group size of one or more and an
	// upload for each declared file. A non-numeric group size is treated as zero.
	if (docGroup.size() < 1 || groupSize < 1 || missingFile) {
	    ActionMessage actionMsg = new ActionMessage("docsubmit.noDocGroup");
	    errorMsg.add("error", actionMsg);
	    saveAppMessages(req, errorMsg, "APP_ERROR_KEY");
	}
	if (errors.isEmpty() && errorMsg.isEmpty()) {

	    // read erData file
	    FormFile ff = erForm.getValidationData();
	    XMLArchiveValidationData xmlAvd = XMLArchiveValidationData
		    .newInstance(new ByteArrayInputStream(ff.getFileData()));

	    // get current locale
	    Locale locale = (Locale) httpSession.getAttribute(Globals.LOCALE_KEY);

	    // store actual document group size
	    httpSession.setAttribute("DOC_SIZE", new Integer(groupSize));

	    ComponentConfigurator cc = ComponentConfigurator.getInstance();
	    Hashtable<String, DocumentContainer> htDocGroup = new Hashtable<String, DocumentContainer>();

	    // hash documents to find corresponding hashvalue in ers
	    List<ArchiveValidationData.Document> lstDocuments = xmlAvd
		    .getLstDocGroup();
	    if (lstDocuments != null && lstDocuments.size() > 0) {
		// The algorithm OID comes from the first listed document only, and every upload is hashed
		// with it, so a document whose imprint used another algorithm finds no equal hash.
		String hashAlgOID = lstDocuments.get(0).getReference()
			.getMessageImprint().getHashAlgorithm();
		JavaIdentifier[] hashAlgIdent = cc
			.getAlgorithmConfigurationProvider()
			.getJavaIdentifiersByOID(hashAlgOID);

		// lstHashes.get(i) holds the hash of upload file(i+1), so an index found in the matching
		// loops maps straight back to its form key.
		List<byte[]> lstHashes = new ArrayList<byte[]>();

		for (int i = 0; i < groupSize; i++) {
		    FormFile doc = (FormFile) erForm.getValue("file" + (i + 1));
		    lstHashes.add(DrugStore.hash(hashAlgIdent, doc.getFileData()));
		}

		for (ArchiveValidationData.Document doc : lstDocuments) {
		    // A document with no upload of equal hash is never put into htDocGroup, and
		    // verification runs without it.
		    DocumentContainer document = new DocumentContainer();
		    byte[] hash = doc.getReference().getMessageImprint()
			    .getHashedMessage();

		    for (int i = 0; i < groupSize; i++) {
			ByteArrayComparator comp = new ByteArrayComparator();
			// The first upload whose hash equals the imprint is taken; later uploads with the same
			// content are skipped because of the break.
			if (comp.compare(hash, lstHashes.get(i)) == 0) {
			    document.setDataObject(((FormFile) erForm
				    .getValue("file" + (i + 1))).getFileData());
			    document.setFilename(((FormFile) erForm
				    .getValue("file" + (i + 1))).getFileName());
			    // The int size reported by FormFile is widened to long.
			    document.setFilesize(new Integer(
				    ((FormFile) erForm.getValue("file" + (i + 1)))
					    .getFileSize()).longValue());

			    List<ArchiveValidationData.Signature> lstSignature = doc
				    .getLstSignatures();
			    if (lstSignature != null) {
				for (ArchiveValidationData.Signature sig : lstSignature) {
				    if (sig.getReference() != null) {
					DocumentContainer signature = new DocumentContainer();
					byte[] sigHash = sig.getReference()
						.getMessageImprint().getHashedMessage();

					// Signatures are matched against the same upload hashes as documents, so one
					// upload can fill both a document entry and a signature entry.
					for (int j = 0; j < groupSize; j++) {
					    if (comp.compare(sigHash, lstHashes.get(j)) == 0) {
						signature.setDataObject(((FormFile) erForm
							.getValue("file" + (j + 1))).getFileData());
						signature.setFilename(((FormFile) erForm
							.getValue("file" + (j + 1))).getFileName());
						signature
							.setFilesize(new Integer(
								((FormFile) erForm
									.getValue("file"
										+ (j + 1)))
									.getFileSize())
								.longValue());
						// Entries are keyed by DocID, so a later entry with a DocID already
						// present replaces the earlier one; Hashtable does not accept a null key.
						htDocGroup.put(sig.getReference()
							.getDocID(), signature);
						break;
					    }
					}
				    }
				}
			    }

			    htDocGroup.put(doc.getReference().getDocID(),
				    document);
			    break;
			}
		    }

		}
	    }

	    // here we go, start verification. Possible incorrect results,
	    // if user submits wrong files or forgets to submit files
	    try {
		// Runs even when htDocGroup is empty, e.g. when the record lists no documents or no upload
		// hash matches.
		WebVerification webVerification = new WebVerification(
			req.getContextPath());

		webVerification.generateVerificationResult(xmlAvd, htDocGroup,
			null, httpSession, locale);
	    } catch (IllegalArgumentException e) {
		// An IllegalArgumentException from verification gets its own message key, and any other
		// exception gets the generic one. Both paths clear the same session keys, so no values
		// from an earlier run remain beside the error.
		ActionMessage actionMsg = new ActionMessage(
			"showEvidenceRecord.errorER");
		errorMsg.add("error", actionMsg);
		saveAppMessages(req, errorMsg, "APP_INTERNAL_ERROR_KEY");

		httpSession.removeAttribute("DOC_SIZE");
		httpSession.removeAttribute("VERIFICATION_RESULT");
		httpSession.removeAttribute("DOCUMENT_TABLE");
		httpSession.removeAttribute("CHAIN_SIZE");
		httpSession.removeAttribute("REPORT");
	    } catch (Exception e) {
		e.printStackTrace(System.out);
		ActionMessage actionMsg = new ActionMessage(
			"showEvidenceRecord.error");
		errorMsg.add("error", actionMsg);
		saveAppMessages(req, errorMsg, "APP_INTERNAL_ERROR_KEY");

		httpSession.removeAttribute("DOC_SIZE");
		httpSession.removeAttribute("VERIFICATION_RESULT");
		httpSession.removeAttribute("DOCUMENT_TABLE");
		httpSession.removeAttribute("CHAIN_SIZE");
		httpSession.removeAttribute("REPORT");
	    }
	    // Reached after success and after a caught failure alike; only the saved messages tell the
	    // two apart.
	    return mapping.findForward("showER");
	} else {
	    // Input errors clear any result of a previous run from the session before returning to
	    // localER.
	    httpSession.removeAttribute("DOC_SIZE");
	    httpSession.removeAttribute("VERIFICATION_RESULT");
	    httpSession.removeAttribute("DOCUMENT_TABLE");
	    httpSession.removeAttribute("CHAIN_SIZE");
	    httpSession.removeAttribute("REPORT");

	    return mapping.findForward("localER");
	}

    }
}
