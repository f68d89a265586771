/*
 * Handles an evidence-record order: it checks the requested document group, optionally fetches
 * each document and signature and verifies signatures and certificates, and optionally confirms at
 * the document store that every ID exists. If all checks pass, it stores one evidence record per
 * redundancy level in a single database transaction and updates license counters. It may also
 * start the initial timestamp generator early. The fields cc, iRed and taAuthorityName are filled
 * at the start of execute and then read by the helper methods, so those helpers rely on execute
 * having run first. storeEDoc reports completion through the success field, which execute reads
 * right after the call.
 */
package fraunhofer.sit.archisoft.server.action;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.InitialTimestampGenerator;
import fraunhofer.sit.archisoft.server.Statistics;
import fraunhofer.sit.archisoft.server.TASPManager;
import fraunhofer.sit.archisoft.server.cache.ValidationPolicyCache;
import fraunhofer.sit.archisoft.server.mbeans.MonitorAgent;
import fraunhofer.sit.archisoft.server.model.Algorithm;
import fraunhofer.sit.archisoft.server.model.EDoc;
import fraunhofer.sit.archisoft.server.model.NodeModel;
import fraunhofer.sit.archisoft.server.model.Policy;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.util.TASPUtil;
import fraunhofer.sit.archisoft.tasp.DocIdSearchRequest;
import fraunhofer.sit.archisoft.tasp.DocIdSearchResponse;
import fraunhofer.sit.archisoft.tasp.ERecordOrderRequest;
import fraunhofer.sit.archisoft.tasp.ERecordOrderRequest.Document;
import fraunhofer.sit.archisoft.tasp.ERecordOrderRequest.SigID;
import fraunhofer.sit.archisoft.tasp.ERecordOrderResponse;
import fraunhofer.sit.archisoft.tasp.MessageImprint;
import fraunhofer.sit.archisoft.tasp.ResponseStatusInfo;
import fraunhofer.sit.archisoft.tasp.TASPRequest;
import fraunhofer.sit.archisoft.tasp.TASPResponse;
import fraunhofer.sit.archisoft.util.ByteArrayComparator;
import fraunhofer.sit.archisoft.util.DrugStore;
import fraunhofer.sit.archisoft.util.LicenseCounter;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;
import fraunhofer.sit.archisoft.verification.DocumentProperties;
import fraunhofer.sit.archisoft.verification.SignerContainer;
import fraunhofer.sit.archisoft.verification.Util;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ERecordOrderAction implements TASPAction {
	/**
	 * Configurator fetched at the start of each execute call; isAvailable, storeEDoc and
	 * computeHashValues read it, so they must not run before execute sets it.
	 */
	private ComponentConfigurator cc;
	/**
	 * Number of redundancy levels; each level index selects one current hash algorithm and
	 * produces one evidence-record copy and one MessageImprint per document.
	 */
	private int iRed;
	private String taAuthorityName;
	private Logger logger = LogManager.getLogger("server");
	/**
	 * Set to true inside storeEDoc once a redundancy pass has written its records; execute reads
	 * it to choose between the success response and status 5.
	 */
	boolean success = false;

	@Override
	public TASPResponse execute(TASPRequest req) {

		ERecordOrderResponse resp = null;
		ERecordOrderRequest request = (ERecordOrderRequest) req;

		// The request counter is incremented here and the response counter just before the return,
		// so both run once per call, even when the catch block builds the response.
		MonitorAgent.getInstance().incrementRequestCounter();

		// Role and nonce are read before the try block so the nonce can be echoed into every
		// response, including the one built for an unexpected exception.
		String role = request.getRole();
		byte[] nonce = request.getNonce();

		try {

			cc = ComponentConfigurator.getInstance();
			iRed = cc.getRedundancy();
			taAuthorityName = cc.getTAAuthority();

			List<Document> lstDocGroup = request.getDocGroup();
			// Boxed flag that is unboxed at the signature-phase test; if it is null, that unboxing
			// throws, and the outer catch turns it into status 11.
			Boolean bCheckSignatures = request.isCheckSignature();

			// An absent or empty group is rejected with status 3 before any
			// configuration-dependent work starts.
			if (lstDocGroup == null || lstDocGroup.isEmpty()) {

				logger.info("[ERecordOrderAction] Error: Invalid ERecordOrder request: Document group is empty!");

				resp = new ERecordOrderResponse();
				resp.setGeneralStatus(resp.new TASPResponseStatus(
						Integer.valueOf(0)));
				resp.setRespStatus(new ResponseStatusInfo(
						Integer.valueOf(3),
						"Document group is empty."));

			} else {

				// Document IDs and external signature IDs share one namespace here, so a signature
				// whose ID equals a document ID in the group also counts as a duplicate.
				if (checkForDuplicateDocIDs(lstDocGroup)) {

					logger.info("[ERecordOrderAction] Error: Invalid ERecordOrder request: Document group contains duplicate DocIDs!");

					resp = new ERecordOrderResponse();
					resp.setGeneralStatus(resp.new TASPResponseStatus(
							Integer.valueOf(0)));
					resp.setRespStatus(new ResponseStatusInfo(
							Integer.valueOf(3),
							"Document group contains duplicate DocIDs."));

				} else {

					Date firstTimestampUntil = request.getFirstTimestampUntil();
					Date archiveUntil = request.getArchiveUntil();
					String evidencePolicy = request.getEvidencePolicy();

					boolean bAllowOnlySignedDocs = cc
							.allowOnlySignedDocsERecordOrder();
					boolean bCertValidation = cc.enableCertValidationERecordOrder();
					String validationPolicyName = cc
							.getValidationPolicy4ERecordOrder();

					ValidationPolicy valPol = null;

					// The validation policy is only loaded when certificate validation is enabled;
					// otherwise valPol stays null and is passed as null to every verification call
					// below.
					if (bCertValidation) {

						long t11 = System.currentTimeMillis();
						ValidationPolicyCache validationPolicyCache = ValidationPolicyCache
								.getInstance();
						valPol = validationPolicyCache
								.getValidationPolicy(validationPolicyName);

						long t12 = System.currentTimeMillis();

						logger.info("[ERecordOrderAction] Time for retrieving validation policy: "
								+ (t12 - t11) + "ms");
					}

					Util verificationUtil = new Util(cc.getDsscValidator());
					boolean bAreSignaturesValid = true;

					// Documents are only fetched from the store in this phase. Each failure builds
					// its own error response, clears bAreSignaturesValid and leaves the document
					// loop, so no later step runs and that response is returned.
					if (bCheckSignatures || bAllowOnlySignedDocs) { // aufwendige
																	// Überprüfung
																	// erst
																	// durchführen,
																	// wenn
																	// Signaturerzeugungseigenschaft
																	// gefordert
																	// wird

						for (int iTaspDoc = 0; iTaspDoc < lstDocGroup.size(); iTaspDoc++) {

							Document taspDoc = lstDocGroup.get(iTaspDoc);
							// A null result means the store could not deliver the document under
							// the caller's role, which yields status 3.
							byte[] byteDoc = fraunhofer.sit.archisoft.server.util.Util.fetchDocument(cc,
									taspDoc.getDocID(), role);

							if (byteDoc == null) {

								bAreSignaturesValid = false;

								logger.info("[ERecordOrderAction] Error: Document could not be requested from DMS");

								resp = new ERecordOrderResponse();
								resp.setGeneralStatus(resp.new TASPResponseStatus(
										Integer.valueOf(0)));
								resp.setRespStatus(new ResponseStatusInfo(
										Integer.valueOf(3),
										"Document group invalid."));

								break;
							}

							// When the client sent no hash, one MessageImprint is computed per
							// redundancy level, so that storeEDoc later finds a hash matching each
							// level's algorithm.
							if (taspDoc.getDocHash() == null
									|| taspDoc.getDocHash().isEmpty()) {

								taspDoc.setDocHash(computeHashValues(byteDoc));
								lstDocGroup.set(iTaspDoc, taspDoc);
							}

							List<SigID> lstSignatureReferences = taspDoc
									.getSigIDs();

							// Only a null signature list is rejected here as unsigned (status 6);
							// an empty list is handled in the check-signatures branch below.
							if (lstSignatureReferences == null
									&& bAllowOnlySignedDocs) {

								bAreSignaturesValid = false;

								logger.info("[ERecordOrderAction] Error: Document has to be signed");

								resp = new ERecordOrderResponse();
								resp.setGeneralStatus(resp.new TASPResponseStatus(
										Integer.valueOf(0)));
								resp.setRespStatus(new ResponseStatusInfo(
										Integer.valueOf(6),
										"Document is unsigned but has to be signed."));

								break;
							}

							// An empty or null list counts as an error here only when signed
							// documents are required; otherwise the unsigned document passes.
							if (bCheckSignatures) { // Signaturen werden
													// überprüft....

								if (lstSignatureReferences == null || lstSignatureReferences.isEmpty()) {

									logger.debug("[ERecordOrderAction] Document not signed.");

									if (bAllowOnlySignedDocs) {

										bAreSignaturesValid = false;

										logger.info("[ERecordOrderAction] Error: Signature format unknown");

										resp = new ERecordOrderResponse();
										resp.setGeneralStatus(resp.new TASPResponseStatus(
												Integer.valueOf(0)));
										resp.setRespStatus(new ResponseStatusInfo(
												Integer.valueOf(6),
												"Signature format is unknown."));

										break;
									}

								} else if (lstSignatureReferences.get(0)
										.getDocID() == null) {

									// implicit doc
									logger.debug("[ERecordOrderAction] Document is signed (internal signature).");

									// A first SigID without its own DocID marks a signature
									// embedded in the document itself. Its format string is mapped
									// to one of four known types, and any other value leaves the
									// type null for the verifier.
									String sSignatureType = null;
									if (lstSignatureReferences.get(0)
											.getSignatureFormat().equals("sMime")) {
										sSignatureType = "sMime";
									} else if (lstSignatureReferences.get(0)
											.getSignatureFormat()
											.equals("xmlDSig")) {
										sSignatureType = "xmlDSig";
									} else if (lstSignatureReferences.get(0)
											.getSignatureFormat().equals("cms")) {
										sSignatureType = "cms";
									} else if (lstSignatureReferences.get(0)
											.getSignatureFormat().equals("pdf")) {
										sSignatureType = "pdf";
									}

									// The embedded signature is verified over the document bytes
									// alone (no separate content), against the current time, the
									// configured algorithms and the optional policy.
									DocumentProperties docProps = verificationUtil
											.getDocumentProperties(byteDoc,
													null, new Date(), cc
															.getAlgorithmConfigurationProvider(),
													valPol, sSignatureType);

									// A null signature type means the verifier did not recognise a
									// signature; this is tolerated unless only signed documents
									// are allowed.
									if (docProps.getSignatureType() != null) {

										List<SignerContainer> lstSigCon = docProps
												.getSignerContainer();

										// For each signer, the signature check comes first (status
										// 7); the certificate check runs only when validation is
										// enabled. A break only leaves this signer loop, so the
										// test after the loop passes the failure on to the
										// document loop.
										for (int k = 0; k < lstSigCon.size(); k++) {

											if (!lstSigCon.get(k)
													.getVerificationResult()) {

												bAreSignaturesValid = false;

												logger.info("[ERecordOrderAction] Error: Signature of document invalid");

												resp = new ERecordOrderResponse();
												resp.setGeneralStatus(resp.new TASPResponseStatus(
														Integer.valueOf(0)));
												resp.setRespStatus(new ResponseStatusInfo(
														Integer.valueOf(7),
														"Signature of document invalid."));

												break;

											}

											if (bCertValidation
													&& !lstSigCon.get(k)
															.getAuthenticationResult()) {

												bAreSignaturesValid = false;

												logger.info("[ERecordOrderAction] Error: Certificate of signed document invalid");

												resp = new ERecordOrderResponse();
												resp.setGeneralStatus(resp.new TASPResponseStatus(
														Integer.valueOf(0)));
												resp.setRespStatus(new ResponseStatusInfo(
														Integer.valueOf(7),
														"Certificate of signed document invalid."));

												break;
											}

										}

										if (!bAreSignaturesValid) {
											break;
										}

									} else if (bAllowOnlySignedDocs) {

										bAreSignaturesValid = false;

										logger.info("[ERecordOrderAction] Error: Signature format unknown");

										resp = new ERecordOrderResponse();
										resp.setGeneralStatus(resp.new TASPResponseStatus(
												Integer.valueOf(0)));
										resp.setRespStatus(new ResponseStatusInfo(
												Integer.valueOf(6),
												"Signature format is unknown."));

										break;
									}

								}

								// The nested flag decides whether each external signature covers
								// the previous signature or the document itself.
								boolean bIsNested = false;

								if (taspDoc.getNestedSignature() != null) {

									bIsNested = taspDoc.getNestedSignature();

									logger.debug("[ERecordOrderAction] Signature(s) nested ? "
											+ bIsNested);
								}

								// content starts as the document. In a nested chain D, S1, S2, S1
								// is verified over D and then S2 over S1; without nesting, both
								// are verified over D.
								byte[] content = byteDoc;

								// The loop visits every entry, including an embedded first
								// signature, but entries without a DocID are skipped by the
								// explicit-signature test.
								if (lstSignatureReferences != null) { // Abfrage
																		// wg.
																		// impliziter
																		// Signatur,
																		// hier
																		// wird
																		// kein
																		// Hash-Wert
																		// übergeben

									sigLoop: for (int iSigDoc = 0; iSigDoc < lstSignatureReferences
											.size(); iSigDoc++) {

										SigID sigID = lstSignatureReferences
												.get(iSigDoc);

										if (sigID.getDocID() != null) { // explicit
																		// doc

											logger.debug("[ERecordOrderAction] Explicit signature...");

											byte[] byteSig = fraunhofer.sit.archisoft.server.util.Util
													.fetchDocument(cc,
															sigID.getDocID(),
															role);

											// A missing signature file breaks only sigLoop; the
											// check at the end of the document iteration then
											// leaves the document loop with status 3.
											if (byteSig == null) {

												bAreSignaturesValid = false;

												logger.info("[ERecordOrderAction] Error: Document could not be requested from DMS");

												resp = new ERecordOrderResponse();
												resp.setGeneralStatus(resp.new TASPResponseStatus(
														Integer.valueOf(0)));
												resp.setRespStatus(new ResponseStatusInfo(
														Integer.valueOf(3),
														"Document group invalid."));

												break;
											}

											// As for documents, missing signature hashes are
											// computed here and written back into the request
											// objects that storeEDoc later reads.
											if (sigID.getDocHash() == null
													|| sigID.getDocHash()
															.isEmpty()) {

												sigID.setDocHash(computeHashValues(byteSig));
												lstSignatureReferences.set(
														iSigDoc, sigID);
												taspDoc.setSigIDs(lstSignatureReferences);
												lstDocGroup.set(iTaspDoc,
														taspDoc);
											}

											logger.debug("[ERecordOrderAction] Reading and verifying signature");

											// External signatures map only sMime, xmlDSig and cms;
											// any other format, including pdf, reaches the
											// verifier as a null type.
											String sSignatureType = null;
											if (sigID.getSignatureFormat()
													.equals("sMime")) {
												sSignatureType = "sMime";
											} else if (sigID.getSignatureFormat()
													.equals("xmlDSig")) {
												sSignatureType = "xmlDSig";
											} else if (sigID.getSignatureFormat()
													.equals("cms")) {
												sSignatureType = "cms";
											}

											DocumentProperties docProps;

											// Both branches make the same verification call;
											// nesting only changes what happens afterwards, when
											// the verified signature becomes the content for the
											// next one.
											if (!bIsNested) {

												docProps = verificationUtil
														.getDocumentProperties(
																byteSig,
																content,
																new Date(),
																cc.getAlgorithmConfigurationProvider(),
																valPol,
																sSignatureType);

											} else {

												docProps = verificationUtil
														.getDocumentProperties(
																byteSig,
																content,
																new Date(),
																cc.getAlgorithmConfigurationProvider(),
																valPol,
																sSignatureType);

												content = byteSig;
											}

											if (docProps.getSignatureType() != null) {

												List<SignerContainer> lstSigCon = docProps
														.getSignerContainer();

												// A failed signer jumps to the next signature rather
												// than stopping, so a later failure can overwrite
												// resp. With two bad signatures, the response
												// describes the last one, while bAreSignaturesValid
												// stays false.
												for (SignerContainer sigCont : lstSigCon) {

													if (!sigCont
															.getVerificationResult()) {

														bAreSignaturesValid = false;

														logger.info("[ERecordOrderAction] Error: Invalid signature for "
																+ sigCont.getSignerName());

														resp = new ERecordOrderResponse();
														resp.setGeneralStatus(resp.new TASPResponseStatus(
																Integer.valueOf(0)));
														resp.setRespStatus(new ResponseStatusInfo(
																Integer.valueOf(7),
																"Signature of document invalid."));

														continue sigLoop;

													}

													if (bCertValidation
															&& !sigCont
																	.getAuthenticationResult()) {

														bAreSignaturesValid = false;

														logger.info("[ERecordOrderAction] Error: Certificate of signed document invalid");

														resp = new ERecordOrderResponse();
														resp.setGeneralStatus(resp.new TASPResponseStatus(
																Integer.valueOf(0)));
														resp.setRespStatus(new ResponseStatusInfo(
																Integer.valueOf(7),
																"Certificate of signed document invalid."));

														continue sigLoop;
													}

												}

											} else {

												// An unrecognised external signature is fatal only
												// when signed documents are required, and it then
												// ends sigLoop with status 6.
												if (bAllowOnlySignedDocs) {

													bAreSignaturesValid = false;

													logger.info("[ERecordOrderAction] Error: Signature format unknown");

													resp = new ERecordOrderResponse();
													resp.setGeneralStatus(resp.new TASPResponseStatus(
															Integer.valueOf(0)));
													resp.setRespStatus(new ResponseStatusInfo(
															Integer.valueOf(6),
															"Signature format is unknown."));

													break;
												}
											}

										}

									}

								}

								if (!bAreSignaturesValid) {
									break; // Doclist
								}
							}

						}

					}

					// Reached when every check above passed, or when no signature phase ran at
					// all.
					if (bAreSignaturesValid) { // wenn Dokumente signiert sin
												// und wenn die Signaturen korrekt
												// sind (d.h. überprüft wurden)
												// oder die Signaturen nicht
												// überprüft wurden

						boolean bIsGroupValid = true;

						// The availability check runs only when configured and when the signature
						// phase was skipped; if that phase ran, every document was already fetched
						// successfully. Any exception during the check marks the group invalid.
						if (cc.checkIsEROrderAllowed()) {

							// Abfrage, ob dieser Request zulässig ist

							if (!bCheckSignatures && !bAllowOnlySignedDocs) { // Documents
																				// have
																				// not
																				// been
																				// processed
																				// during
																				// signature
																				// validation
																				// for
																				// this
																				// request....
								try {
									bIsGroupValid = checkDocumentGroup(
											lstDocGroup, role);
								} catch (Exception e) {

									bIsGroupValid = false;
								}
							}
						}

						if (!bIsGroupValid) {

							resp = new ERecordOrderResponse();
							resp.setGeneralStatus(resp.new TASPResponseStatus(
									Integer.valueOf(0)));
							resp.setRespStatus(new ResponseStatusInfo(
									Integer.valueOf(3),
									"Document group invalid."));

						} else {
							// ab hier wird davon ausgegangen, dass die
							// Signatur (erzeugeungszeit) ok ist

							if (evidencePolicy != null
									&& !DatabaseAccess
											.checkPolicy(evidencePolicy)) {

								// Reached when the client named an evidence policy that
								// checkPolicy rejects; with no named policy, the check is skipped
								// and the current policy is used.
								resp = new ERecordOrderResponse();
								resp.setGeneralStatus(resp.new TASPResponseStatus(
										Integer.valueOf(0)));
								resp.setRespStatus(new ResponseStatusInfo(
										Integer.valueOf(2),
										"Requested Policy not accepted."));

							} else {

								// The current policy is stored and reported whatever the client
								// requested, and its OID is returned as the evidence policy.
								Policy policy = DatabaseAccess
										.getCurrentPolicy();
								if (policy == null) {
									logger.error("[ERecordOrderAction] No current valid policy found.");
									resp = new ERecordOrderResponse();
									resp.setGeneralStatus(resp.new TASPResponseStatus(
											Integer.valueOf(0)));
									resp.setRespStatus(new ResponseStatusInfo(
											Integer.valueOf(11),
											"Internal error: No current valid policy found."));
								} else {
									// store... do not return without
									// storing!
									Long edocID = -1L;
									// storeEDoc returns the new record ID and signals completion
									// through the success field, not through its return value.
									edocID = storeEDoc(lstDocGroup, role,
											archiveUntil, policy);

									if (success) {
										// respond accordingly
										resp = new ERecordOrderResponse();
										resp.setGeneralStatus(resp.new TASPResponseStatus(
												Integer.valueOf(0),
												"OK"));
										resp.setRespStatus(new ResponseStatusInfo(
												Integer.valueOf(0),
												"ERecordOrder for document(s) successfully executed."));
										resp.setERecordID(edocID.toString());
										resp.setEvidencePolicy(policy
												.getOid());

										Date initialTimestampGeneratorNextRun = cc
												.getNextFireTimeOfTrigger();

										boolean startInitialTimestampGenerator = false;

										// The generator is started early when the client needs its
										// first timestamp before the scheduler's next run; for
										// example, a next run at 12:00 and firstTimestampUntil at
										// 11:00 start it now.
										if (firstTimestampUntil != null
												&& initialTimestampGeneratorNextRun != null
												&& firstTimestampUntil
														.before(initialTimestampGeneratorNextRun)) {

											startInitialTimestampGenerator = true;
										}

										// License type 1 adds the sizes of all documents and
										// signatures, skipping null sizes; type 2 adds only the
										// document count. For documents of 100 and 200 with one
										// signature of 50, that is +350 or +2. serialize persists
										// the new total.
										if (cc.getTicketValidator() != null) {

											LicenseCounter counter;
											int licenseType = cc
													.getTicketValidator()
													.getLicenseType();

											if (licenseType == 1) { // by-size...

												counter = cc
														.getLicenseCounter();

												if (counter != null) {

													logger.info("[ERecordOrderAction] vorher: "
															+ counter.getCounter());

													for (Document doc : lstDocGroup) {

														Integer docSize = doc
																.getSize(); // get
																			// doc-size...

														logger.info("[ERecordOrderAction] docSize: "
																+ docSize);

														if (counter == null) {
															logger.info("[ERecordOrderAction] counter = null");
														}

														if (docSize != null) {
															counter.increase(docSize.intValue());
														}

														List<SigID> lstSigID = doc
																.getSigIDs(); // get
																				// signatures...

														if (lstSigID != null) { // there
																				// are
																				// signatures?

															for (SigID sig : lstSigID) {

																Integer sigSize = sig
																		.getSize(); // get
																					// sig-size...

																if (sigSize != null) {
																	counter.increase(sigSize.intValue());
																}

															}
														}

													}

													logger.info("[ERecordOrderAction] nachher: "
															+ counter.getCounter());

													counter.serialize();
												}

											} else if (licenseType == 2) { // by-doc...

												// increase counter by
												// number of documents

												counter = cc
														.getLicenseCounter();

												if (counter != null) {
													counter.increase(lstDocGroup.size());
													counter.serialize();
												}

											}

										}

										// Generator errors are only logged, so the already built
										// success response is still returned.
										if (startInitialTimestampGenerator) {

											try {

												logger.debug("[ERecordOrderAction] InitialTimestampGenerator will be started by ERecordOrderAction...[ERecordOrderAction]");

												InitialTimestampGenerator timestampGenerator = cc
														.getInitialTimestampGenerator();
												timestampGenerator
														.generateInitialTimestamp(cc
																.getNextFireTimeOfTrigger());

											} catch (Exception e) {
												logger.error("[ERecordOrderAction] Error while executing the InitialTimestampGenerator: "
														+ e.getMessage());
											}
										}

									} else {

										// When storeEDoc did not set success, the general status
										// is still OK but the response status 5 says no evidence
										// record was created.
										resp = new ERecordOrderResponse();
										resp.setGeneralStatus(resp.new TASPResponseStatus(
												Integer.valueOf(0),
												"OK"));
										resp.setRespStatus(new ResponseStatusInfo(
												Integer.valueOf(5),
												"Cannot create evidence document for submitted document IDs."));

									}
								}
							}
						}

					}

				}
			}

			// The authority name is added to every response built inside the try block; the
			// response from the catch block does not get it.
			resp.setTaAuthority(taAuthorityName);

		} catch (Exception e) {

			// Any exception from the configuration, verification, store or database steps ends up
			// here as status 11, and it discards any response already built.
			logger.error("[ERecordOrderAction] Internal error. Command could not be executed.",
					e);

			resp = new ERecordOrderResponse();
			resp.setGeneralStatus(resp.new TASPResponseStatus(
					Integer.valueOf(0)));
			resp.setRespStatus(new ResponseStatusInfo(
					Integer.valueOf(11),
					"Unspecific internal error."));
		} finally {

			// The database session is closed on every path, after storeEDoc has committed or an
			// exception was caught.
			DatabaseAccess.closeSession();

		}

		// Timestamp and the echoed nonce are added last, so they also appear on error responses.
		resp.setProducedAt(new Date());
		resp.setNonce(nonce);

		MonitorAgent.getInstance().incrementResponseCounter();

		return resp;
	}

	/**
	 * Returns false at the first document or external signature that the store does not report;
	 * embedded signatures carry no ID and are not looked up.
	 */
	private boolean checkDocumentGroup(List<Document> lstDocs, String roleName)
			{

		for (Document doc : lstDocs) { // go through all documents....

			if (!isAvailable(doc.getDocID(), roleName)) {
				return false;
			}

			List<SigID> lstSigIDs = doc.getSigIDs(); // go through all
														// signatures...

			if (lstSigIDs != null) {

				for (SigID sigID : lstSigIDs) {

					if (sigID.getDocID() != null && !isAvailable(sigID.getDocID(), roleName)) {
						return false;
					}
				}
			}

		}

		return true;
	}

	/**
	 * Runs a document-ID search through the TASP manager with a fresh nonce. The ID counts as
	 * available only if the reply echoes that nonce, both status codes are 0 and at least one ID
	 * is returned.
	 */
	private boolean isAvailable(String docID, String roleName) {

		DocIdSearchRequest docIdSearchReq = new DocIdSearchRequest();
		DocIdSearchRequest.SearchCriteria searchCrit = docIdSearchReq.new SearchCriteria();
		searchCrit.setDocId(docID);
		docIdSearchReq.setSearchCriteria(searchCrit);
		byte[] nonce = TASPUtil.generateNonce();
		docIdSearchReq.setNonce(nonce);
		docIdSearchReq.setProducedAt(new Date());
		docIdSearchReq.setRole(roleName);

		// A signed response is requested only when signed TASP is the sole store authentication
		// mode, with neither password nor SSL enabled.
		if (cc.authDMS_SignedTASP() && !cc.authDMS_PasswordBased()
				&& !cc.authDMS_SSLBased()) {

			docIdSearchReq.setSignResponse(true);
		} else {
			docIdSearchReq.setSignResponse(false);
		}

		TASPManager manager = cc.getTASPManager();
		DocIdSearchResponse docIdSearchResp = (DocIdSearchResponse) manager
				.handleRequest(docIdSearchReq);

		byte[] respNonce = docIdSearchResp.getNonce();

		ByteArrayComparator comparator = new ByteArrayComparator();

		// Matching nonces tie the reply to this request, so a reply meant for another request is
		// treated as unavailable.
		if (comparator.compare(nonce, respNonce) == 0) {

			if (docIdSearchResp.getGeneralStatus().getStatusCode().intValue() == 0
					&& docIdSearchResp.getResponseStatus().getStatusCode().intValue() == 0) {

				if (docIdSearchResp.getDocIds().size() == 0) {
					return false;
				}

			} else {

				logger.error("[ERecordOrderAction] Error: Checking whether document is available at DMS failed. Bad status code.");
				return false;
			}

		} else {
			logger.error("[ERecordOrderAction] Error: Checking whether document is available at DMS failed. Nonce is not correct.");
			return false;
		}

		return true;
	}

	/**
	 * The lock on the instance makes reading the maximum ID and writing new records one step for
	 * calls on the same object. The new ID is the maximum plus one (41 gives 42), or 1 when
	 * getMaxEDocID reports -1. All redundancy copies share this ID and differ only by level index.
	 */
	private synchronized Long storeEDoc(List<Document> lstDocs, String role,
			Date renewalUntil, Policy policy) {

		logger.debug("[ERecordOrderAction] storeEDoc()");

		DatabaseAccess.beginTransaction();

		Long edocID = DatabaseAccess.getMaxEDocID();

		// edocID = -1 bedeutet, dass es keine gab und wir der erste sind
		if (edocID == -1L){
			edocID = 1L;
		} else {
			edocID = ++edocID;
		}

		// Counts documents plus external signatures for the statistics; for example, a document
		// with an embedded signature and one with a single external signature give 3.
		int statisticDocCount = 0;

		for (Document doc : lstDocs) {

			statisticDocCount++;

			List<SigID> lstSignatures = doc.getSigIDs();
			if (lstSignatures != null) {
				for (SigID sig : lstSignatures) {
					if (sig.getDocID() != null) {
						statisticDocCount++;
					}
				}
			}
		}

		// Each level gets its own hash algorithm, its own evidence-record row and its own hash
		// nodes, all under the same edocID.
		for (int i = 0; i < iRed; i++) {

			logger.debug("[ERecordOrderAction] Redundance: " + i);

			Algorithm hashAlg4Red = DatabaseAccess.getCurrentHashalgorithm(i);

			// EVIDENCE RECORD
			EDoc edoc = DatabaseAccess
					.setEDoc(edocID, i, role, renewalUntil, null, policy);

			Statistics.increaseNumberOfEvidenceRecordsInterval(1L);

			for (Document doc : lstDocs) {

				byte[] hashValue = null;
				NodeModel nm = null;

				// The hash whose algorithm OID matches this level is used; if none matches, nm
				// stays null and the document entry is stored without a node.
				for (MessageImprint mi : doc.getDocHash() != null ? doc.getDocHash() : new ArrayList<MessageImprint>()) {

					if (mi.getHashAlgorithm().equals(hashAlg4Red.getOid())) {

						hashValue = mi.getHashedMessage();
						break;
					}
				}

				if (hashValue != null) {
					// DOC NODE
					nm = DatabaseAccess.setNode(hashValue, null);
				}

				List<SigID> lstSignatures = doc.getSigIDs();
				String sContentID = doc.getDocID();

				if (lstSignatures != null && !lstSignatures.isEmpty()) {

					logger.debug("[ERecordOrderAction] Document is signed");

					String sSigType = null;
					int in = 0;

					// An embedded first signature is not stored as a separate entry; its format is
					// attached to the document entry, and in starts at 1 so the loop below skips
					// it.
					if (lstSignatures.get(0).getDocID() == null) { // wenn
																	// implizites
																	// Dokument,
																	// wird die
																	// erste
																	// Signatur
																	// nicht als
																	// externe
																	// behandelt
						logger.debug("[ERecordOrderAction] Signature format of implicit signature: "
								+ lstSignatures.get(0).getSignatureFormat());
						sSigType = lstSignatures.get(0).getSignatureFormat();

						in++;
					}

					logger.info("[ERecordOrderAction] call setDocEDoc for document: docID="
							+ doc.getDocID() + ", edocID=" + edocID);

					// The document entry is written before its signature entries, linked to this
					// level's record and hash node.
					DatabaseAccess.setDocEDoc(doc.getDocID(), hashAlg4Red,
							edoc, nm, sSigType);

					for (; in < lstSignatures.size(); in++) {

						SigID sigID = lstSignatures.get(in);
						hashValue = null;
						nm = null;

						if (sigID.getDocHash() != null) {

							for (MessageImprint mi : sigID.getDocHash()) {

								if (mi.getHashAlgorithm().equals(
										hashAlg4Red.getOid())) {

									hashValue = mi.getHashedMessage();
									break;
								}
							}

						}

						if (hashValue != null) {
							// SIG NODE
							nm = DatabaseAccess.setNode(hashValue, null);
						}

						logger.debug("[ERecordOrderAction] Signature format of external signature: "
								+ sigID.getSignatureFormat());

						logger.info("[ERecordOrderAction] call setDocEDoc for signature: docID="
								+ doc.getDocID()
								+ ", sigID="
								+ sigID.getDocID() + ", edocID=" + edocID);

						DatabaseAccess.setDocEDoc(sigID.getDocID(),
								hashAlg4Red, edoc, nm,
								sigID.getSignatureFormat());

						// Signature references do not depend on the redundancy level, so they are
						// written only during level 0.
						if (i < 1) { // set signature reference only first time
										// (otherwise the information is
										// stored twice)

							logger.debug("[ERecordOrderAction] Set signature reference for sigID '"
									+ sigID.getDocID()
									+ "' and contentID '" + sContentID + "'.");
							DatabaseAccess.setSignatureReference(
									sigID.getDocID(), sContentID);

							// With nesting, each signature becomes the content that the next one
							// refers to. For D, S1, S2, this gives S1 to D and S2 to S1; without
							// nesting, both refer to D.
							if (doc.getNestedSignature() != null
									&& doc.getNestedSignature().equals(
											Boolean.TRUE)) { // nested: the next
																// signature
																// refers to this
																// one

								sContentID = sigID.getDocID();
							}

						}

					}

				} else {

					logger.debug("[ERecordOrderAction] Document not signed");

					// DOC NODE in Baumstruktur
					DatabaseAccess
							.setDocEDoc(doc.getDocID(), hashAlg4Red, edoc, nm,
									null);

				}
			}

			// Set after each completed level; if iRed is zero, the loop body never runs and the
			// flag is not touched here.
			success = true;
		}

		// The commit follows all levels, so a level that throws leaves the transaction uncommitted
		// and the exception goes on to execute.
		DatabaseAccess.commitTransaction();

		logger.debug("[ERecordOrderAction] ERecord is stored now");

		Statistics.increaseNumberOfDocumentsInterval(statisticDocCount);

		return edocID;
	}

	/**
	 * Builds one MessageImprint per redundancy level, in level order, using that level's current
	 * algorithm OID. The OID is mapped to a Java algorithm name through the configured provider
	 * before hashing.
	 */
	private List<MessageImprint> computeHashValues(byte[] bDocument)
			throws NoSuchAlgorithmException, NoSuchProviderException {

		List<MessageImprint> lstHashes = new ArrayList<MessageImprint>();

		for (int ian = 0; ian < iRed; ian++) {

			Algorithm hashAlg = DatabaseAccess.getCurrentHashalgorithm(ian);
			MessageImprint mi = new MessageImprint();
			mi.setHashAlgorithm(hashAlg.getOid());
			AlgorithmConfigurationProvider algorithmConfigurationProvider = cc
					.getAlgorithmConfigurationProvider();
			mi.setHashedMessage(DrugStore.hash(algorithmConfigurationProvider
					.getJavaIdentifiersByOID(hashAlg.getOid()), bDocument));

			lstHashes.add(mi);
		}

		return lstHashes;
	}

	/**
	 * Uses one list for document IDs and external signature IDs and returns true at the first
	 * repeat. ArrayList.contains accepts null, so two documents with null IDs also count as
	 * duplicates.
	 */
	private boolean checkForDuplicateDocIDs(List<Document> lstDocGroup) {

		List<String> lstIDs = new ArrayList<String>();

		for (Document doc : lstDocGroup) {

			String docID = doc.getDocID();

			if (lstIDs.contains(docID)) {
				return true;
			} else {
				logger.debug("[ERecordOrderAction] checkForDuplicateDocIDs - DocID: "
						+ docID);
				lstIDs.add(docID);
			}

			List<SigID> signatures = doc.getSigIDs();

			if (signatures != null && signatures.size() > 0) {

				for (SigID signature : signatures) {

					String sigDocID = signature.getDocID();

					if (sigDocID != null) {

						if (lstIDs.contains(sigDocID)) {
							return true;
						} else {
							logger.debug("[ERecordOrderAction] checkForDuplicateDocIDs - SigDocID: "
									+ sigDocID);
							lstIDs.add(sigDocID);
						}
					}
				}
			}

		}

		return false;
	}
}
