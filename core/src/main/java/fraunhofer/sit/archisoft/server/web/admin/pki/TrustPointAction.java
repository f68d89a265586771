/*
 * Handles a Struts request that edits or saves a trust point. After a ticket check, action codes
 * "1" to "5" either forward the unchanged form to a helper page or add or remove a certificate
 * policy OID on the form and redisplay it. Otherwise the form is validated and a certificate is
 * resolved inside a database transaction, either from an uploaded X.509 file (which is stored
 * first) or from a stored id. The numeric constraint fields are then parsed, the selected name
 * constraints and policies are loaded, and all of it goes to PolicyStorageDB.replaceTrustPoint. On
 * success, session lists and selections are refreshed; on failure, an error is shown on the form.
 */
package fraunhofer.sit.archisoft.server.web.admin.pki;

import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.certvalidation.core.model.Certificate;
import fraunhofer.sit.certvalidation.core.persistence.DatabaseAccessCore;
import fraunhofer.sit.certvalidation.core.storage.CertificateStorageDB;
import fraunhofer.sit.certvalidation.policy.CertificatePolicy;
import fraunhofer.sit.certvalidation.policy.ConstraintName;
import fraunhofer.sit.certvalidation.policy.NameConstraint;
import fraunhofer.sit.certvalidation.policy.retrieval.PolicyRetrievalDB;
import fraunhofer.sit.certvalidation.policy.storage.PolicyStorageDB;
import fraunhofer.sit.certvalidation.util.Util;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class TrustPointAction extends  BaseAction{

	/* (non-Javadoc)
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		// checkTicket returns messages when the request fails the ticket check, and any non-empty
		// result redisplays the form before anything is read or stored.
		ActionMessages msgs = checkTicket(req);
		if(msgs != null && !msgs.isEmpty()) {
			return mapping.findForward("showTrustPoint");
		}
		HttpSession httpSession = req.getSession();

		TrustPointForm tpForm = (TrustPointForm) form;
		String action = tpForm.getAction();

		//behandlung von choose certificate button
		if(action != null){
			// Codes 1 and 2 only put the form into the request under "trustPointForm" for the
			// target page. Any other code, or none, falls through to validation and saving.
			if(action.equals("1")){
				req.setAttribute("trustPointForm", tpForm);
				return mapping.findForward("chooseCertificate");
			}
			else if(action.equals("2")){
				req.setAttribute("trustPointForm", tpForm);
				return mapping.findForward("prefillNameConstraints");
			}
			else if(action.equals("3")){
				// Code 3 adds the typed OID under the key "oid" plus the OID, so input 1.2.3 is
				// stored as "oid1.2.3" mapped to "1.2.3". setCertificatePolicy ignores an OID that
				// is already present, and the input field is cleared for the redisplay.
				String certPol = tpForm.getCpinput();
				if(certPol != null && !certPol.equals("")){
					tpForm.setCertificatePolicy("oid"+certPol, certPol);
					tpForm.setCpinput("");
				}
				req.setAttribute("trustPointForm", tpForm);
				return mapping.findForward("showTrustPoint");
			}
			else if(action.equals("4")){
				// Code 4 removes the OID selected in the form's policy list, matching by value
				// rather than by key.
				String certPol = tpForm.getCplist();
				if(certPol != null && !certPol.equals("")){
					tpForm.removeCertificatePolicy(certPol);
				}
				req.setAttribute("trustPointForm", tpForm);
				return mapping.findForward("showTrustPoint");
			}
			else if(action.equals("5")){
				// Code 5 adds the OID picked from the database list, using the same key scheme and
				// duplicate rule as code 3.
				String certPol = tpForm.getCplistdb();
				if(certPol != null && !certPol.equals("")){
					tpForm.setCertificatePolicy("oid"+certPol, certPol);
					tpForm.setCpinput("");
				}
				req.setAttribute("trustPointForm", tpForm);
				return mapping.findForward("showTrustPoint");
			}
		}

		// Struts Validierung ausführen
		ActionErrors errors = tpForm.validate(mapping, req);
		// The error set is saved even when it is empty. A non-empty set, such as one with no
		// certificate id and no upload, returns to the form before any database work.
		saveAppMessages(req, errors, "APP_ERROR_KEY");
		if( !errors.isEmpty() ) {
			return mapping.findForward("showTrustPoint");
		}

		String certid = tpForm.getCertificateid();

		try{
			byte[] cert = null;
			// An upload counts as present when either its reported size or its stream's available
			// bytes is positive; otherwise cert stays null and only the stored id can supply the
			// certificate.
			if(tpForm.getCert() != null && (tpForm.getCert().getFileSize() > 0 || tpForm.getCert().getInputStream().available() > 0)){
				cert = tpForm.getCert().getFileData();
			}
			Certificate c = null;
			
			// The transaction covers storing the uploaded certificate and the certificate lookups,
			// and it is committed before the trust point itself is stored.
			DatabaseAccessCore.beginTransaction();
			
			if(cert != null){
				CertificateFactory  certFactory = CertificateFactory.getInstance("X.509");
				X509Certificate x509Cert = (X509Certificate)certFactory.generateCertificate(new ByteArrayInputStream(cert));
				// Store the certificate.
				CertificateStorageDB storage = new CertificateStorageDB();
				// After storing, the certificate is read back by canonicalized issuer DN and
				// serial number to obtain the persisted Certificate model object that
				// replaceTrustPoint needs.
				storage.addCertificate(x509Cert, null);
				c = DatabaseAccessCore.getCertificate(
						Util.canonicalizeDName(x509Cert.getIssuerDN().getName(), false),
						x509Cert.getSerialNumber()); 
			}
			// A certificate resolved from an upload takes precedence, and the stored id is used
			// only when no upload produced one. A non-numeric id throws NumberFormatException,
			// which the catch below reports.
			if(certid != null && !certid.equals("")){
				if(c == null)
					c = DatabaseAccessCore.getCertificate(new Long(certid));
			}
			DatabaseAccessCore.commitTransaction();
		
			String explicitPolicy = tpForm.getExplicitPolicy();
			String inhibitAnyPolicy = tpForm.getInhibitAnyPolicy();
			String pathLenConstr = tpForm.getPathLenConstr();
			String policyMapping = tpForm.getPolicyMapping();

			// Each blank or null field becomes null, and otherwise it is parsed: "" gives null and
			// "3" gives 3. Non-numeric text throws, and the catch turns that into the generic
			// error.
			Integer iExplPol = null;
			if(explicitPolicy != null && !explicitPolicy.equals(""))
				iExplPol = new Integer(explicitPolicy);
			Integer iInhibit = null;
			if(inhibitAnyPolicy != null && !inhibitAnyPolicy.equals(""))
				iInhibit = new Integer(inhibitAnyPolicy);
			Integer iPolMap = null;
			if(policyMapping != null && !policyMapping.equals(""))
				iPolMap = new Integer(policyMapping);
			Integer iPathLen = null;
			if(pathLenConstr != null && !pathLenConstr.equals(""))
				iPathLen = new Integer(pathLenConstr);

			PolicyRetrievalDB retriever=new PolicyRetrievalDB();

			//interpreting name constraints

			Map<String, Object> nameConstraints = tpForm.getNameConstraints();
			Set<String> keySet = nameConstraints.keySet();
			Iterator<String> it = keySet.iterator();
			String key = null;
			String ncId = null;
			NameConstraint nc2Add = null;
			// All selected name constraints are merged into the single NameConstraint nc. Each map
			// value is a database id, and only the first ConstraintName of the loaded constraint
			// is copied: as permitted (true) when the permitted subtree is non-empty, otherwise as
			// excluded (false). Ids that load as null are skipped, and an empty map still passes
			// an nc with no names.
			NameConstraint nc = new NameConstraint();
			while(it.hasNext()){
				key = it.next();
				ncId = (String)nameConstraints.get(key);
				nc2Add = retriever.getNameConstraint(new Long(ncId));
				if(nc2Add != null){
					//permitted subtree
					if(!nc2Add.getPermittedSubtree().isEmpty()){
						List<ConstraintName> lstNc = nc2Add.getPermittedSubtree();
						nc.addConstraintNameWithID(lstNc.get(0).getId(),lstNc.get(0).getGeneralNameNumber(), lstNc.get(0).getBase(), true);		
					}
					//excluded subtree
					else if(!nc2Add.getExcludedSubtree().isEmpty()){
						List<ConstraintName> lstNc = nc2Add.getExcludedSubtree();
						nc.addConstraintNameWithID(lstNc.get(0).getId(),lstNc.get(0).getGeneralNameNumber(), lstNc.get(0).getBase(), false);	
					}
				}
			}

			//interpreting certificate policies

			Map<String, Object> certificatePolicies = tpForm.getCertificatePolicies();
			keySet = certificatePolicies.keySet();
			it = keySet.iterator();
			String certPolOID = null;
			// Each map value is an OID looked up in the policy database. An empty list is replaced
			// by null before storing.
			List<CertificatePolicy> lstCertPols = new ArrayList<CertificatePolicy>();
			while(it.hasNext()){
				key = it.next();
				certPolOID = (String)certificatePolicies.get(key);
				lstCertPols.add(retriever.getCertificatePolicy(certPolOID));
			}
			if(lstCertPols.isEmpty()){
				lstCertPols = null;
			}
			PolicyStorageDB storage = new PolicyStorageDB();
			Long id = null;
			String tpid = tpForm.getTpid();
			// A blank tpid passes a null id to replaceTrustPoint.
			if(tpid != null && !tpid.equals("")){
				id = new Long(tpid);	
			}

			//storing trust point
			if (storage.replaceTrustPoint(id ,lstCertPols, nc, c, iExplPol, iPolMap, iPathLen, iInhibit)){
				ActionMessages messages = new ActionMessages();
				ActionMessage actionMsg = new ActionMessage("trustanchor.ok");
				messages.add("ok", actionMsg);
				saveAppMessages(req, messages, "APP_MSG_KEY");
				
				// LST_CERTIFICATE_POLICIES is rebuilt from every stored policy's OID, so the
				// select lists match the database after the save.
				List<CertificatePolicy> lstCP = retriever.getAllCertificatePolicies();
				List<String> lst = new ArrayList<String>();
				for(int i=0;i<lstCP.size();i++)
					lst.add(lstCP.get(i).getOID());
				httpSession.setAttribute("LST_CERTIFICATE_POLICIES", lst);
				
				// The selection attributes are cleared so the next trust point edit does not start
				// with the previous certificate or name constraints.
				httpSession.removeAttribute("SELECTED_CERT_ID");
				httpSession.removeAttribute("SELECTED_CERT_ISSUER");
				httpSession.removeAttribute("SELECTED_CERT_SERIAL");
				httpSession.removeAttribute("SELECTED_CERT_SUBJECT");
				httpSession.removeAttribute("SELECTED_NAME_CONSTRAINTS");
				return mapping.findForward("prefillTrustPointTable");
			}
			else{
				ActionMessages messages = new ActionMessages();
				ActionMessage actionMsg = new ActionMessage("trustanchor.error");
				messages.add("error", actionMsg);
				saveAppMessages(req, messages, "APP_INTERNAL_ERROR_KEY");
			}
		}
		catch (Exception e){
			// Any exception from parsing, number conversion or storage ends here, and the form is
			// redisplayed with trustanchor.error under APP_INTERNAL_ERROR_KEY.
			DatabaseAccessCore.rollbackTransaction();
			e.printStackTrace();
			ActionMessages errorMessages = new ActionMessages();
			ActionMessage actionMsg = new ActionMessage("trustanchor.error");
			errorMessages.add("error", actionMsg);
			saveAppMessages(req, errorMessages, "APP_INTERNAL_ERROR_KEY");
		}

		// This line is reached after a false result from replaceTrustPoint or after an exception.
		return mapping.findForward("showTrustPoint");
	}
}
