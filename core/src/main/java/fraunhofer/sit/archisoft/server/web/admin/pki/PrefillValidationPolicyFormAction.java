/*
 * Drives the validation policy editing screen: one Struts action reads the form's action code and
 * either forwards to a sub-screen, saves or deletes a policy, loads a policy into the form, or
 * changes the trust anchor and end entity lists kept in the session. Those lists live in the
 * session attributes TRUST_ANCHOR_SET and EEREQ_SET, which the forwarded actions also read and
 * fill, so each request rebuilds the displayed tables from them. Whenever execute does not forward
 * elsewhere, it ends by turning both lists into table rows and storing the lists and rows back in
 * the session before showing the form. EDIT_MODE holds the id of the policy being edited and
 * decides whether a save edits that policy or replaces it.
 */
package fraunhofer.sit.archisoft.server.web.admin.pki;

import fraunhofer.sit.archisoft.server.cache.ValidationPolicyCache;
import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.certvalidation.exception.ValidationPolicyException;
import fraunhofer.sit.certvalidation.policy.CertificatePolicy;
import fraunhofer.sit.certvalidation.policy.ConstraintName;
import fraunhofer.sit.certvalidation.policy.EndEntityRequirements;
import fraunhofer.sit.certvalidation.policy.NameConstraint;
import fraunhofer.sit.certvalidation.policy.RevocRequirements;
import fraunhofer.sit.certvalidation.policy.TrustPoint;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.certvalidation.policy.retrieval.PolicyRetrievalDB;
import fraunhofer.sit.certvalidation.policy.storage.PolicyStorageDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * The prefill validation policy form action checks the status of the form
 * and
 * <ul>
 * 	<li>Prefills the form with the stored values the first time it is opened</li>
 * 	<li>
 * 	Checks whether the user clicked on the add trust anchor, delete end entity list, edit end entity list,
 * 	delete trust anchor list or the edit end entity list button and forwards to the corresponding action
 * 	</li>
 * 	<li>
 * 	if the policy is saved the incoming parameters are validated and if they are OK the policy is stored,
 * 	otherwise the prefilled tables for the trust anchors and end entity lists are generated and displayed
 * 	</li>
 * </ul>  
 */
public class PrefillValidationPolicyFormAction extends BaseAction {

	/**
	 * Table row object class for edit the end entity table
	 */
	public class EeReqTableRow {

		/**
		 * The type of end entity certificate in this row
		 */
		private String type;

		/**
		 * The key usages used in this row
		 */
		private boolean[] keyUsages;

		/**
		 * The extended key usages used in this row
		 */
		private List<String> extendedKeyUsage;

		/**
		 * The name constraints used in this row
		 */
		private NameConstraint nameConstraints;

		/**
		 * String form of the requirement's Long id, filled from getId().toString() when the end
		 * entity table is built at the end of execute.
		 */
		private String id;

		public String getId() { return id; }

		public void setId(String id) { this.id = id; }

		public List<String> getExtendedKeyUsage() {
			return extendedKeyUsage;
		}

		public void setExtendedKeyUsage(List<String> extendedKeyUsage) {
			this.extendedKeyUsage = extendedKeyUsage;
		}

		public boolean[] getKeyUsages() {
			return keyUsages;
		}

		public void setKeyUsages(boolean[] keyUsages) {
			this.keyUsages = keyUsages;
		}

		public NameConstraint getNameConstraints() {
			return nameConstraints;
		}

		public void setNameConstraints(NameConstraint nameConstraints) {
			this.nameConstraints = nameConstraints;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

	}

	/**
	 * Check which button of which table the user has clicked (using the form's Action parameter),
	 * prefill the form with the appropriate entities, and forward the appropriate requests.
	 */
	public ActionForward execute(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest req,
			HttpServletResponse res)
			throws Exception {

		HttpSession httpSession = req.getSession();
		// The locale Struts keeps in the session; it may be null, and that case falls through to
		// the dd.MM.yyyy date pattern below.
		Locale locale = (Locale)httpSession.getAttribute("org.apache.struts.action.LOCALE");

		EditValidationPolicyForm valForm = (EditValidationPolicyForm)form;
		// get the action parameter that describes which table aposition was clicked
		String action = valForm.getAction();
		// to delete or edit the policy we retrieve the valdiation policy or store it back to the database
		ValidationPolicyCache validationPolicyCache = ValidationPolicyCache.getInstance();
		PolicyRetrievalDB retriever = new PolicyRetrievalDB();
		PolicyStorageDB storage = new PolicyStorageDB();
		// Supported certificate types and profiles are reloaded from the retriever on every
		// request, so the type list starts complete before already used types are removed further
		// down.
		valForm.setCertTypes(retriever.getSupportedCertTypes());
		valForm.setProfiles(retriever.getSupportedProfiles());
		// Mutable copy of the certificate types; the end entity loop removes each type that a
		// requirement already uses, and the remainder goes back into the form.
		List<String> lstCertTypes = new ArrayList<String>();
		for(int i=0; i<valForm.getCertTypes().length; i++) {
			lstCertTypes.add(valForm.getCertTypes()[i]);
		}
		
		SimpleDateFormat dateF=null;
		// Non-German locales get "yyyy-MM-dd, HH:mm", e.g. "2030-03-05, 14:00"; German or missing
		// locales get "dd.MM.yyyy, HH:mm", e.g. "05.03.2030, 14:00". The same format both parses
		// the start date on save and formats it on edit.
		if (locale != null && !locale.getLanguage().equals(new Locale("de","","").getLanguage())) {
			dateF = new SimpleDateFormat("yyyy-MM-dd, HH:mm");
		} else {
			dateF = new SimpleDateFormat("dd.MM.yyyy, HH:mm");
		}

		// Empty defaults; most branches replace them with the session sets or with a loaded
		// policy's lists before the tables are built.
		List<TrustPoint> tps = new ArrayList<TrustPoint>();
		List<EndEntityRequirements> eeReqs = new ArrayList<EndEntityRequirements>();

		// first process the requested action

		if ( (action != null) && ((action != null) && !action.equals("")) ) {

			// the addTrustAnchor button was clicked
			if(action.equals("1")) {
				// The action is cleared before forwarding so that the form, when shown again, does
				// not repeat the command.
				valForm.setAction(null);
				return mapping.findForward("addTrustAnchor");

			} 
			// the policy is to be saved
			else if(action.equals("2")) {
				valForm.setAction(null);
				// The session sets are read before validation, so that if validation fails the
				// form is shown again with its current tables.
				tps = (List)httpSession.getAttribute("TRUST_ANCHOR_SET");
				eeReqs = (List)httpSession.getAttribute("EEREQ_SET");
				// When the errors are not empty, nothing is stored and execute falls through to
				// rebuilding the tables and showing the form with the errors.
				ActionErrors errors = valForm.validate(mapping, req);
				saveAppMessages(req, errors, "APP_ERROR_KEY");
				// if form was filled correctly, make changes and forward to validation policy main screen
				if(errors.isEmpty()) {
					tps = (List)httpSession.getAttribute("TRUST_ANCHOR_SET");
					boolean bError = false;
					// A policy needs at least one trust anchor; an empty set only adds an error
					// and blocks saving.
					if(tps.isEmpty()) {
						ActionMessages messages = new ActionMessages();
						ActionMessage actionMsg = new ActionMessage( "error.trustAnchor.valPol" );
						messages.add("error", actionMsg);
						saveAppMessages(req, messages, "APP_ERROR_KEY");
						bError = true;
					}
					Date startDate = null;
					if(valForm.getStartDate()!=null && !valForm.getStartDate().equals("")) {
    					// Parsed with the locale-dependent pattern; unparseable input throws a
    					// ParseException out of execute. A start date earlier than now is
    					// rejected, and an empty field leaves startDate null.
    					startDate = dateF.parse(valForm.getStartDate());
						if(startDate.before(new Date())) {
							ActionMessages messages = new ActionMessages();
							ActionMessage actionMsg = new ActionMessage( "error.valPol.otherStartDate" );
							messages.add("error", actionMsg);
							saveAppMessages(req, messages, "APP_ERROR_KEY");
							bError = true;
						}
					} 
					if(!bError) {
						ValidationPolicy newValPol = new ValidationPolicy();
						newValPol.setValidityStart(startDate);
						newValPol.setDescription(valForm.getDescription());
						newValPol.setName(valForm.getName());
						newValPol.setProfile(valForm.getProfile());
						newValPol.setUserDefined(false);
						newValPol.setVersion(valForm.getVersion());
						// EDIT_MODE holds the edited policy's id as a String, which the new policy
						// takes over as its id.
						if(httpSession.getAttribute("EDIT_MODE")!=null) 
    						newValPol.setId(new Long((String)httpSession.getAttribute("EDIT_MODE")));
						eeReqs = (List)httpSession.getAttribute("EEREQ_SET");
						newValPol.setEEReq(eeReqs);
						newValPol.setTrustPoints(tps);
						// Index 0 is CRL, 1 is OCSP and 2 is delta CRL, for both CA and end
						// entity; a checked box arrives as "on". The edit branch reads these
						// arrays back in the same order.
						boolean bCA[] = { false, false, false };
						if(valForm.getRevReqCaCrl()!=null && valForm.getRevReqCaCrl().equals("on")) { bCA[0] = true; }
						if(valForm.getRevReqCaOcsp()!=null && valForm.getRevReqCaOcsp().equals("on")) { bCA[1] = true; }
						if(valForm.getRevReqCaDeltaCrl()!=null && valForm.getRevReqCaDeltaCrl().equals("on")) { bCA[2] = true; }
						boolean bEe[] = { false, false, false };
						if(valForm.getRevReqEeCrl()!=null && valForm.getRevReqEeCrl().equals("on")) { bEe[0] = true; }
						if(valForm.getRevReqEeOcsp()!=null && valForm.getRevReqEeOcsp().equals("on")) { bEe[1] = true; }
						if(valForm.getRevReqEeDeltaCrl()!=null && valForm.getRevReqEeDeltaCrl().equals("on")) { bEe[2] = true; }
						RevocRequirements revReq = new RevocRequirements(bCA, bEe);
						newValPol.setRevocationReq(revReq);
						
						try {

							// When editing, the cached policy with the same name has its validity
							// end set to the new start date, and both versions are stored. The
							// cache entry is then dropped so that the next lookup reflects the
							// stored state.
							if(httpSession.getAttribute("EDIT_MODE")!=null) {
								ValidationPolicy previousPolicy = validationPolicyCache.
								getValidationPolicy(valForm.getName());
								previousPolicy.setValidityEnd(startDate);
								storage.editPolicy(previousPolicy);
								storage.editPolicy(newValPol);
								validationPolicyCache.removeValidationPolicy(valForm.getName());
							} else {
								// With no EDIT_MODE the new policy goes through replacePolicy, and
								// its cache entry by name is dropped as well.
								storage.replacePolicy(newValPol);
								validationPolicyCache.removeValidationPolicy(valForm.getName());
							}

							ActionMessages messages = new ActionMessages();
							ActionMessage actionMsg = new ActionMessage( "valPol.ok" );
							messages.add("ok", actionMsg);
							saveAppMessages(req, messages, "APP_MSG_KEY");
							// After a successful save, every form-related session attribute is
							// removed so that the next opening of the form starts empty.
							httpSession.removeAttribute("SELECTED_NC");
							httpSession.removeAttribute("NC_TABLE");
							httpSession.removeAttribute("TRUST_ANCHOR_SET");
							httpSession.removeAttribute("TRUST_ANCHOR_TABLE");
							httpSession.removeAttribute("EEREQ_SET");
							httpSession.removeAttribute("EEREQ_TABLE");
							httpSession.removeAttribute("EDIT_MODE");
							return mapping.findForward("showValidationPolicies");
						} catch (ValidationPolicyException e) {
							// On a storage failure the error is recorded and execute falls
							// through, showing the form again with the session sets.
							ActionMessages messages = new ActionMessages();
							ActionMessage actionMsg = new ActionMessage( "error.valPol.error" );
							messages.add("error", actionMsg);
							saveAppMessages(req, messages, "APP_INTERNAL_ERROR_KEY");
						}
					}
				} 
			}

			// the addEeReq button was clicked
			else if(action.equals("3")) {			
				// A null idEe2Edit tells the end entity screen that a new requirement is to be
				// created rather than an existing one edited.
				valForm.setIdEe2Edit(null);
				valForm.setAction(null);
				httpSession.removeAttribute("SELECTED_NC");
				return mapping.findForward("editEeReq");
			} 

			// continue with the sets stored in the session
			else if(action.equals("go on")) {
				// Nothing changes here: the tables are simply rebuilt from the session sets, which
				// the forwarded actions may have extended.
				valForm.setAction(null);
				tps = (List)httpSession.getAttribute("TRUST_ANCHOR_SET");
				eeReqs = (List)httpSession.getAttribute("EEREQ_SET");
			}

			// a delete end entity request was clicked
			else if(action.startsWith("delete")) {
				// E.g. "delete12" gives "12", which is compared as Long 12 against each
				// requirement id; a non-numeric suffix throws NumberFormatException.
				String idOfEeToRemove = action.replaceFirst("delete", "");
				tps = (List)httpSession.getAttribute("TRUST_ANCHOR_SET");
				eeReqs = (List)httpSession.getAttribute("EEREQ_SET");
				for(int i=0; i<eeReqs.size(); i++) {	
					if(eeReqs.get(i).getId().equals(new Long(idOfEeToRemove))) {
						eeReqs.remove(i);
					}
				}
				valForm.setAction(null);
			} 

			// a remove button of the trust points list was clicked
			else if(action.startsWith("remove")) {
				String idOfTaToRemove = action.replaceFirst("remove", "");
				// E.g. "remove7" removes the trust point whose id equals Long 7 from the session
				// set, which is then redisplayed.
				tps = (List)httpSession.getAttribute("TRUST_ANCHOR_SET");
				eeReqs = (List)httpSession.getAttribute("EEREQ_SET");
				for(int i=0; i<tps.size(); i++) {
					if(tps.get(i).getId().equals(new Long(idOfTaToRemove))) {
						tps.remove(i);
					}
				}
				valForm.setAction(null);
			} 
			
			// a delete button of the policies list was clicked
			else if(action.startsWith("del")) {
				// This test must come after the "delete" test, because "delete12" also starts with
				// "del" and would otherwise be taken as deleting policy "ete12".
				String id2Delete = action.replaceFirst("del", "");
				// The policy is loaded by id, but the policy whose validity end is cleared is the
				// cached one found by that policy's name.
				ValidationPolicy policyToDelete = retriever.getPolicy(new Long(id2Delete));
				valForm.setAction(null);
    			ValidationPolicy previousPolicy = validationPolicyCache.
    			getValidationPolicy(policyToDelete.getName());
				// The cached policy with the same name gets its validity end cleared and is stored
				// before the id is deleted; the cache entry is then dropped.
				previousPolicy.setValidityEnd(null);
				storage.editPolicy(previousPolicy);
				storage.deletePolicy(new Long(id2Delete));
				validationPolicyCache.removeValidationPolicy(policyToDelete.getName());
				httpSession.removeAttribute("SELECTED_NC");
				httpSession.removeAttribute("NC_TABLE");
				httpSession.removeAttribute("TRUST_ANCHOR_SET");
				httpSession.removeAttribute("TRUST_ANCHOR_TABLE");
				httpSession.removeAttribute("EEREQ_SET");
				httpSession.removeAttribute("EEREQ_TABLE");
				httpSession.removeAttribute("EDIT_MODE");
				return mapping.findForward("showValidationPolicies");
			} 

			// a edit button of the policies list was clicked
			else if(action.startsWith("edit")) {
    			// E.g. "edit5" loads policy 5 into the form; setting EDIT_MODE to "5" makes a
    			// later save take the edit path.
    			String idValPol = action.replaceFirst("edit", "");
    			valForm.setAction(null);
				valForm.setId(idValPol);
    			ValidationPolicy valPol = retriever.getPolicy(new Long(idValPol));
    			valForm.setDescription(valPol.getDescription());
    			valForm.setProfile(valPol.getProfile());
    			valForm.setName(valPol.getName());
    			valForm.setVersion((new Integer(valPol.getVersion())).toString());
    			RevocRequirements revReq = valPol.getRevocationReq();
    			// Checkboxes are only ever set to "on" here and never cleared, and a missing
    			// RevocRequirements leaves them untouched.
    			if(revReq != null) {
    				if(revReq.getCACert()[0]) { valForm.setRevReqCaCrl("on"); }
    				if(revReq.getCACert()[1]) { valForm.setRevReqCaOcsp("on"); }
    				if(revReq.getCACert()[2]) { valForm.setRevReqCaDeltaCrl("on"); }
    				if(revReq.getEndEntity()[0]) { valForm.setRevReqEeCrl("on"); }
    				if(revReq.getEndEntity()[1]) { valForm.setRevReqEeOcsp("on"); }
    				if(revReq.getEndEntity()[2]) { valForm.setRevReqEeDeltaCrl("on"); }
    			}
    			tps = valPol.getTrustPoints();
    			eeReqs = valPol.getEEReq();
    			// Formatting with the same dateF lets the value go through parse unchanged when
    			// the form is saved.
    			valForm.setStartDate(valPol.getValidityStart() == null ? "" : dateF.format(valPol.getValidityStart()));
    			httpSession.setAttribute("EDIT_MODE", idValPol);
			} 
			
			// an edit button of the end entity table was clicked
			else if(action.startsWith("add")) {
				// The "add" prefix followed by an id opens an existing end entity requirement for
				// editing, e.g. "add3"; the plain "3" code handled above creates a new one.
				String id2Edit = action.replaceFirst("add", "");
				valForm.setIdEe2Edit(id2Edit);
				eeReqs = (List)httpSession.getAttribute("EEREQ_SET");
				for(int i=0; i<eeReqs.size(); i++) {				
					if(eeReqs.get(i).getId().equals(new Long(id2Edit))) {
						EndEntityRequirements ee = eeReqs.get(i);
						boolean[] bKeyUsage = ee.getKeyUsage();
						// The key usage array is read by position 0 to 8, which must line up with
						// the nine checkboxes below, so the array needs at least nine entries.
						if(bKeyUsage[0]) {valForm.setAddKeyUsageDigitalSignature("on"); }
						if(bKeyUsage[1]) {valForm.setAddKeyUsageNonRepudiation("on"); }
						if(bKeyUsage[2]) {valForm.setAddKeyUsageKeyEncipherment("on"); }
						if(bKeyUsage[3]) {valForm.setAddKeyUsageDataEncipherment("on"); }
						if(bKeyUsage[4]) {valForm.setAddKeyUsageKeyAgreement("on"); }
						if(bKeyUsage[5]) {valForm.setAddKeyUsageCertSign("on"); }
						if(bKeyUsage[6]) {valForm.setAddKeyUsageCRLSign("on"); }
						if(bKeyUsage[7]) {valForm.setAddKeyUsageEncipherOnly("on"); }
						if(bKeyUsage[8]) {valForm.setAddKeyUsageDecipherOnly("on"); }
						// Each extended key usage is matched by its exact OID string, and only the
						// six listed here have a checkbox; any other OIDs in the list are not
						// shown.
						List<String> lstExt = ee.getExtendedKeyUsage();
						if(lstExt != null) {
							if(lstExt.contains("1.3.6.1.5.5.7.3.1")) { valForm.setAddExtKeyUsageServerAuth("on"); }
							if(lstExt.contains("1.3.6.1.5.5.7.3.2")) { valForm.setAddExtKeyUsageClientAuth("on"); }
							if(lstExt.contains("1.3.6.1.5.5.7.3.3")) { valForm.setAddExtKeyUsageCodeSigning("on"); }
							if(lstExt.contains("1.3.6.1.5.5.7.3.4")) { valForm.setAddExtKeyUsageEmailProtection("on"); }
							if(lstExt.contains("1.3.6.1.5.5.7.3.8")) { valForm.setAddExtKeyUsageTimestamping("on"); }
							if(lstExt.contains("1.3.6.1.5.5.7.3.9")) { valForm.setAddExtKeyUsageOcspSigning("on"); }
						}
						valForm.setSelectedCertType(ee.getTypeOfEECert()); 
						
						// Permitted and excluded subtrees are flattened into one list, and the
						// permitted flag tells the two apart on the editing screen.
						List<SelectedNameConstraint> lstNC = new ArrayList<SelectedNameConstraint>();
						NameConstraint nc = ee.getNameConstraints();
						if(nc != null) {
							List<ConstraintName> lstPerm = nc.getPermittedSubtree();
							for(int i1=0; i1<lstPerm.size(); i1++) {
								SelectedNameConstraint sel = new SelectedNameConstraint();
								sel.setBase(lstPerm.get(i1).getBase());
								sel.setType(lstPerm.get(i1).getGeneralNameValue());
								sel.setId(lstPerm.get(i1).getId().toString());
								sel.setPermitted(true);
								lstNC.add(sel);
							}
							lstPerm = nc.getExcludedSubtree();
							for(int i1=0; i1<lstPerm.size(); i1++) {
								SelectedNameConstraint sel = new SelectedNameConstraint();
								sel.setBase(lstPerm.get(i1).getBase());
								sel.setType(lstPerm.get(i1).getGeneralNameValue());
								sel.setId(lstPerm.get(i1).getId().toString());
								sel.setPermitted(false);
								lstNC.add(sel);
							}
							// SELECTED_NC is set only when there is at least one constraint; when
							// the requirement has no NameConstraint at all, the attribute is left
							// as it was.
							if(!lstNC.isEmpty()) {
								httpSession.setAttribute("SELECTED_NC", lstNC);
							} else {
    							httpSession.removeAttribute("SELECTED_NC");
							}
						}
						// Only the first requirement with a matching id is loaded.
						break;
					}
				}
				valForm.setAction(null);
				return mapping.findForward("editEeReq");
			}
		} else {
			// With no action code and no policy id there is nothing to show, so execute goes back
			// to the policy list.
			if(valForm.getId()==null) { 
				return mapping.findForward("showValidationPolicies"); 
			} else {
				// Opening a policy directly clears EDIT_MODE and leaves the start date empty, so a
				// later save goes through replacePolicy unless an edit action sets EDIT_MODE
				// again.
				httpSession.removeAttribute("EDIT_MODE");
    			ValidationPolicy valPol = retriever.getPolicy(new Long(valForm.getId()));
    			valForm.setDescription(valPol.getDescription());
    			valForm.setProfile(valPol.getProfile());
    			valForm.setName(valPol.getName());
    			valForm.setVersion((new Integer(valPol.getVersion())).toString());
    			valForm.setStartDate("");
    			RevocRequirements revReq = valPol.getRevocationReq();
				if(revReq.getCACert()[0]) { valForm.setRevReqCaCrl("on"); }
				if(revReq.getCACert()[1]) { valForm.setRevReqCaOcsp("on"); }
				if(revReq.getCACert()[2]) { valForm.setRevReqCaDeltaCrl("on"); }
				if(revReq.getEndEntity()[0]) { valForm.setRevReqEeCrl("on"); }
				if(revReq.getEndEntity()[1]) { valForm.setRevReqEeOcsp("on"); }
				if(revReq.getEndEntity()[2]) { valForm.setRevReqEeDeltaCrl("on"); }
    			tps = valPol.getTrustPoints();
    			eeReqs = valPol.getEEReq();
			}
		}
		// now we produce the table data for the list objects which will be visualised

		// trust points table
		ArrayList<TrustPointTableRow> lstTp = new ArrayList<TrustPointTableRow>();
		// The trust point list must be non-null here; this loop, unlike the end entity loop, has
		// no null check.
		for(int i=0; i<tps.size(); i++) {
			TrustPoint tp = tps.get(i);
			TrustPointTableRow row = new TrustPointTableRow();
			// The numeric and flag values are turned into strings by concatenation for display,
			// e.g. path length 3 becomes "3".
			row.setExplicitPolicy(""+tp.getRequireExplicitPolicy());
			row.setPolicyMapping(""+tp.getInhibitPolicyMapping());
			row.setPathLengthConstraint(""+tp.getPathLenConstraints());
			row.setAnyPolicyInhibited(""+tp.getInhibitAnyPolicy());
			row.setSubject(tp.getTrustAnchorCertificate().
					getSubjectDN().getName());
			row.setIssuer(tp.getTrustAnchorCertificate().
					getIssuerDN().getName());
			row.setSerial(tp.getTrustAnchorCertificate().
					getSerialNumber().toString());
			List<String> lstCpOIDs = new ArrayList<String>();
			List<CertificatePolicy> lstCertPol = tp.getCertificatePolicies();
			// Only the OIDs of the certificate policies are kept for the table row.
			for(int in=0; in<lstCertPol.size(); in++) {
				lstCpOIDs.add(lstCertPol.get(in).getOID());
			}
			row.setLstCertificateOIDs(lstCpOIDs);
			row.setNameConstraints(tp.getNameConstraints());
			row.setId(tp.getId());
			lstTp.add(row);
		}


		// end entity table
		ArrayList<EeReqTableRow> lstEeReq = new ArrayList<EeReqTableRow>();
		// Requirements can be null, e.g. when a loaded policy has none; the table then stays
		// empty, but null is still stored in the session below.
		if(eeReqs != null) {
			for(int i=0; i<eeReqs.size(); i++) {
				EndEntityRequirements eeReq = eeReqs.get(i);
				EeReqTableRow reqRow = new EeReqTableRow();
				reqRow.setKeyUsages(eeReq.getKeyUsage());
				reqRow.setNameConstraints(eeReq.getNameConstraints());
				reqRow.setType(eeReq.getTypeOfEECert());
				// Types already used are removed so the form offers only free types; e.g. {A,B,C}
				// with a requirement of type B leaves {A,C}.
				for(int j=0; j<lstCertTypes.size(); j++) {
					if(lstCertTypes.get(j).equals(eeReq.getTypeOfEECert())) {
    					lstCertTypes.remove(j);
					}
				}
				// The array is rebuilt after each requirement, so after the loop the form holds
				// the types that no requirement uses.
				String[] newCertTypes=new String[lstCertTypes.size()];
				for(int j=0; j<lstCertTypes.size(); j++) {
					newCertTypes[j] = lstCertTypes.get(j);
				}
				valForm.setCertTypes(newCertTypes);
				reqRow.setExtendedKeyUsage(eeReq.getExtendedKeyUsage());
				reqRow.setId(eeReq.getId().toString());
				lstEeReq.add(reqRow);
			}
		}
		
	    // save the end entity and trust anchor table as well as the requirements sets so the addTrustAnchorFormAction and editEeReqFormAction
		// can put the correct parameter in them and mak them visible again
		httpSession.setAttribute("TRUST_ANCHOR_SET", tps);
		httpSession.setAttribute("TRUST_ANCHOR_TABLE", lstTp);
		httpSession.setAttribute("EEREQ_SET", eeReqs);
		httpSession.setAttribute("EEREQ_TABLE", lstEeReq);

		// forward to the new JSP file
		return mapping.findForward("validationPolicyForm");


	}
}
