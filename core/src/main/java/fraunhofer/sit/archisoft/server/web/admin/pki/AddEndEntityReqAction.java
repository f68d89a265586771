/*
 * Handles the steps of creating or editing end-entity requirements for a validation policy, chosen
 * by the form's action value. An empty action turns the form's usage checkboxes and the earlier
 * picked name constraints into a requirements object, which is either stored as new in the
 * database and appended to the session list, or changed in place in that list. Action 1 builds a
 * table of the name constraints returned by the policy store, marking those already picked, and
 * action 2 records the user's picks in the session. The session attributes EEREQ_SET, SELECTED_NC
 * and NC_TABLE carry this state between requests, so constraints are picked with actions 1 and 2
 * before the empty-action submit consumes them.
 */
package fraunhofer.sit.archisoft.server.web.admin.pki;

import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.certvalidation.policy.ConstraintName;
import fraunhofer.sit.certvalidation.policy.EndEntityRequirements;
import fraunhofer.sit.certvalidation.policy.NameConstraint;
import fraunhofer.sit.certvalidation.policy.retrieval.PolicyRetrievalDB;
import fraunhofer.sit.certvalidation.policy.storage.PolicyStorageDB;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class AddEndEntityReqAction extends BaseAction
{
   public ActionForward execute(ActionMapping mapping, ActionForm form,
                                HttpServletRequest req, HttpServletResponse res)
   throws Exception
   {
     // Without a valid ticket the request ends at the input page before the session or the form is
     // touched.
     ActionMessages msgs = checkTicket(req);
     if ((msgs != null) && (!msgs.isEmpty()))
     {
       // no ticket is available               
       return new ActionForward(mapping.getInput());
     }
     
     HttpSession httpSession = req.getSession();
     
     // get the form class
     EditValidationPolicyForm valForm = (EditValidationPolicyForm) form;
     
     try
     {
       String sAction = valForm.getAction();
       // A missing or empty action means the requirements page itself was submitted.
       if ((sAction == null) || (sAction.equals("")))
       {
    	 // this variable stores the index of the end-entity requirements which are
    	 // possibly changed
    	 int iEeReq = 0;
    	 // the end-entity requirements are already stored in the session
    	 List<EndEntityRequirements> eeReqs = (List<EndEntityRequirements>) httpSession.getAttribute("EEREQ_SET");
    	 EndEntityRequirements eeReq2Edit = null;
    	 String sCertType = null;
	 // A non-empty id means an existing entry is edited; its certificate type comes from that
	 // entry and not from the form, and the edit branch leaves the type unchanged.
	 if ((valForm.getIdEe2Edit() != null) && (!valForm.getIdEe2Edit().equals("")))
	 {
    	   for (iEeReq = 0;iEeReq < eeReqs.size();iEeReq++)
    	   {
    		 // The id arrives as text, so it is parsed to a Long for the comparison; a non-numeric
    		 // id throws into the catch. If no entry matches, eeReq2Edit stays null and the create
    		 // branch runs instead.
    		 if (eeReqs.get(iEeReq).getId().equals(new Long(valForm.getIdEe2Edit())))
    		 {
    		   eeReq2Edit = eeReqs.get(iEeReq);
    		   sCertType = eeReq2Edit.getTypeOfEECert();
    		   break;
    		 }
    	   }
	 }
	 else
         {
       	   sCertType = valForm.getSelectedCertType();
         }
       	 // Each extended key usage checkbox that is on adds its OID string; the list follows
       	 // checkbox order and may stay empty.
       	 List<String> lstExtendedKeyUsage = new ArrayList<String>();
       	 if ((valForm.getAddExtKeyUsageServerAuth() != null) && (valForm.getAddExtKeyUsageServerAuth().equals("on")))
       	 {
       		lstExtendedKeyUsage.add("1.3.6.1.5.5.7.3.1");
       	 }
       	 if ((valForm.getAddExtKeyUsageClientAuth() != null) && (valForm.getAddExtKeyUsageClientAuth().equals("on")))
       	 {
       		lstExtendedKeyUsage.add("1.3.6.1.5.5.7.3.2");
       	 }
       	 if ((valForm.getAddExtKeyUsageCodeSigning() != null) && (valForm.getAddExtKeyUsageCodeSigning().equals("on")))
       	 {
       		lstExtendedKeyUsage.add("1.3.6.1.5.5.7.3.3");
       	 }
       	 if ((valForm.getAddExtKeyUsageEmailProtection() != null) && (valForm.getAddExtKeyUsageEmailProtection().equals("on")))
       	 {
       		lstExtendedKeyUsage.add("1.3.6.1.5.5.7.3.4");
       	 }
       	 if ((valForm.getAddExtKeyUsageTimestamping() != null) && (valForm.getAddExtKeyUsageTimestamping().equals("on")))
       	 {
       		lstExtendedKeyUsage.add("1.3.6.1.5.5.7.3.8");
       	 }
       	 if ((valForm.getAddExtKeyUsageOcspSigning() != null) && (valForm.getAddExtKeyUsageOcspSigning().equals("on")))
       	 {
       		lstExtendedKeyUsage.add("1.3.6.1.5.5.7.3.9");
       	 }

       	 // One slot per key usage checkbox, index 0 to 8 in the order of the checks below; a
       	 // checkbox counts only when its value is exactly on.
       	 boolean[] bKeyUsage = {false, false, false, false, false, false, false, false, false};
       	 if ((valForm.getAddKeyUsageDigitalSignature() != null) && (valForm.getAddKeyUsageDigitalSignature().equals("on")))
       	 {
       		bKeyUsage[0] = true;
       	 }
       	 if ((valForm.getAddKeyUsageNonRepudiation() != null) && (valForm.getAddKeyUsageNonRepudiation().equals("on")))
       	 {
       		bKeyUsage[1] = true;
       	 }
       	 if ((valForm.getAddKeyUsageKeyEncipherment() != null) && (valForm.getAddKeyUsageKeyEncipherment().equals("on")))
       	 {
       		bKeyUsage[2] = true;
       	 }
       	 if ((valForm.getAddKeyUsageDataEncipherment() != null) && (valForm.getAddKeyUsageDataEncipherment().equals("on")))
       	 {
       		bKeyUsage[3] = true;
       	 }
       	 if ((valForm.getAddKeyUsageKeyAgreement() != null) && (valForm.getAddKeyUsageKeyAgreement().equals("on")))
       	 {
       		bKeyUsage[4] = true;
       	 }
       	 if ((valForm.getAddKeyUsageCertSign() != null) && (valForm.getAddKeyUsageCertSign().equals("on")))
       	 {
       		bKeyUsage[5] = true;
       	 }
       	 if ((valForm.getAddKeyUsageCRLSign() != null) && (valForm.getAddKeyUsageCRLSign().equals("on")))
       	 {
       		bKeyUsage[6] = true;
       	 }
       	 if ((valForm.getAddKeyUsageEncipherOnly() != null) && (valForm.getAddKeyUsageEncipherOnly().equals("on")))
       	 {
       		bKeyUsage[7] = true;
       	 }
       	 if ((valForm.getAddKeyUsageDecipherOnly() != null) && (valForm.getAddKeyUsageDecipherOnly().equals("on")))
       	 {
       		bKeyUsage[8] = true;
       	 }
       	 
       	 // Afterwards the action is neither empty, 1 nor 2, so if this form object reaches execute
       	 // again with that value, no branch runs and the request goes straight to the prefill
       	 // forward.
       	 valForm.setAction("go on");
       	 
       	 if (eeReq2Edit == null)
       	 {
       	   // get the selected name constraints
       	   List<SelectedNameConstraint> lstNC = (List<SelectedNameConstraint>) httpSession.getAttribute("SELECTED_NC");
       	   
       	   // now lets construct a new object
       	   EndEntityRequirements eeReq = new EndEntityRequirements(bKeyUsage, lstExtendedKeyUsage, getNameConstraintObject(lstNC), sCertType);
       	   
       	   // and save it in the database
       	   PolicyStorageDB storage = new PolicyStorageDB();
       	   // The stored object returned by the database replaces the local one, so the entry added
       	   // to the session list is the returned object; a null return is treated as a failure.
       	   eeReq = storage.setEndEntityRequirements(eeReq);
       	   
       	   if (eeReq == null)
       	   {
       		 throw new Exception("Error in storing the new end entity requirements");
       	   }
         
       	   // add this object to the list stored in the session
       	   eeReqs.add(eeReq);
         
       	   // The selections and the selection table are dropped once consumed, so the next
       	   // requirements start with nothing picked.
       	   httpSession.removeAttribute("SELECTED_NC");
       	   httpSession.removeAttribute("NC_TABLE");
       	 }
       	 else
       	 {
       		// get the selected name constraints
       	    List<SelectedNameConstraint> lstNC = (List<SelectedNameConstraint>) httpSession.getAttribute("SELECTED_NC");
       	   
       		// The edit changes the object already in the session list; this method does not write
       		// it to the database.
       		eeReq2Edit.setExtendedKeyUsage(lstExtendedKeyUsage);
       		eeReq2Edit.setKeyUsage(bKeyUsage);
       		eeReq2Edit.setNameConstraints(getNameConstraintObject(lstNC));
       	    	   
       		eeReqs.set(iEeReq, eeReq2Edit);
             
       		httpSession.removeAttribute("SELECTED_NC");
       		httpSession.removeAttribute("NC_TABLE");
       	 }
       }
       else if (sAction.equals("1"))
       {
         // the user wants to choose some name constraints already in the db
         List<NameConstraintResult> lstResult = new ArrayList<NameConstraintResult>();
      
         // The earlier picks, which may be null before any selection was made, are used only to
         // pre-check matching rows.
         List<SelectedNameConstraint> lstNC = (List<SelectedNameConstraint>) httpSession.getAttribute("SELECTED_NC");
         
         // get the name constraints which are already in the db
         PolicyRetrievalDB retriever = new PolicyRetrievalDB();
         // Permitted entries go into the table first, then excluded ones, each marked by
         // isPermitted; a null result leaves the table empty.
         NameConstraint nc = retriever.getAllNameConstraints();
         if (nc != null)
         {
           List<ConstraintName> lstPerm = nc.getPermittedSubtree();
           for (int i = 0; i < lstPerm.size(); i++)
           {
             NameConstraintResult ncResult = new NameConstraintResult();
             ncResult.setBase(lstPerm.get(i).getBase());
             ncResult.setType(lstPerm.get(i).getGeneralNameValue());
             ncResult.setId(lstPerm.get(i).getId());
             ncResult.setIsPermitted(true);
             
             // check if the name constraint is already in the list and set the checked attribute to true in
             // order to make it easier for the user to see which name constraints he already has selected
             if (lstNC != null)
             {
            	for (int in = 0; in < lstNC.size(); in++)
            	{
            	  // Ids are compared as text because the session picks hold the id string from the
            	  // form, so "42" matches a stored Long 42 through toString.
            	  if (lstNC.get(in).getId().equals(lstPerm.get(i).getId().toString()))
            	  {
            		ncResult.setIsChecked(true);
            	  }
            	}
             }
             
             lstResult.add(ncResult);
           }
           lstPerm = nc.getExcludedSubtree();
           for (int i = 0; i < lstPerm.size(); i++)
           {
             NameConstraintResult ncResult = new NameConstraintResult();
             ncResult.setBase(lstPerm.get(i).getBase());
             ncResult.setType(lstPerm.get(i).getGeneralNameValue());
             ncResult.setId(lstPerm.get(i).getId());
             ncResult.setIsPermitted(false);
             
             // check if the name constraint is already in the list and set the checked attribute to true in
             // order to make it easier for the user to see which name constraints he already has selected
             if (lstNC != null)
             {
              	for (int in = 0; in < lstNC.size(); in++)
              	{
              	  if (lstNC.get(in).getId().equals(lstPerm.get(i).getId().toString()))
              	  {
              		ncResult.setIsChecked(true);
              	  }
              	}
             }
             
             lstResult.add(ncResult);
           }
         }
         // An empty result does not overwrite or remove an NC_TABLE left from an earlier request.
         if (!lstResult.isEmpty())
         {
           httpSession.setAttribute("NC_TABLE", lstResult);
         }
         // The action is reset so that a later submit carrying no action value is handled as the
         // requirements submit.
         valForm.setAction(null);
         return mapping.findForward("selectNC");
       }
       else if (sAction.equals("2"))
       {
         // now lets read the selected name constraints and save them in the session
         String[] ncids = valForm.getSelectedNameConstraints();
         PolicyRetrievalDB retriever = new PolicyRetrievalDB();
         
         List<SelectedNameConstraint> lstNC = new ArrayList<SelectedNameConstraint>();
         
         // With no ticked boxes the earlier picks are removed instead of storing an empty list;
         // getNameConstraintObject returns null for either case.
         if ((ncids != null) && (ncids.length > 0))
         {
           for (int i = 0; i < ncids.length; i++)
           {
             // Each id is looked up again; a non-numeric id throws into the catch, and an id with
             // no stored constraint is skipped.
             NameConstraint nc = retriever.getNameConstraint(new Long(ncids[i]));
             
             if (nc != null)
             {
               SelectedNameConstraint selNC = new SelectedNameConstraint();
               // The first entry of the permitted list, or else of the excluded list, describes
               // the pick; if both are empty the entry is still added but none of its setters is
               // called.
               if ((nc.getPermittedSubtree() != null) && (!nc.getPermittedSubtree().isEmpty()))
               {
                 ConstraintName cn = nc.getPermittedSubtree().get(0);
                 selNC.setId(ncids[i]);
                 selNC.setBase(cn.getBase());
                 selNC.setType(cn.getGeneralNameValue());
                 selNC.setPermitted(true);
               }
               else if ((nc.getExcludedSubtree() != null) && (!nc.getExcludedSubtree().isEmpty()))
               {
                 ConstraintName cn = nc.getExcludedSubtree().get(0);
                 selNC.setId(ncids[i]);
                 selNC.setBase(cn.getBase());
                 selNC.setType(cn.getGeneralNameValue());
                 selNC.setPermitted(false);
               }
               lstNC.add(selNC);
             }
           }
           httpSession.setAttribute("SELECTED_NC", lstNC);
         }
         else
         {
           httpSession.removeAttribute("SELECTED_NC");
         }
         // set action to null so that we can return to the end entity requirements page
         valForm.setAction(null);
         // Unlike the other branches, this one returns to the requirements page itself rather than
         // the prefill forward.
         return mapping.findForward("editEeReq");
       }
     }
     catch (Exception e)
     {
       // Any failure in the branches, such as a missing session list or a non-numeric id, is
       // printed and reported as one generic error, and the request then continues to the prefill
       // forward.
       e.printStackTrace(System.out);
       ActionMessages errorMessages = new ActionMessages();
       ActionMessage actionMsg = new ActionMessage("admin.pki.valPol.eeReqError");
       errorMessages.add("error", actionMsg);
       saveAppMessages(req, errorMessages, "APP_INTERNAL_ERROR_KEY");
     }
     
     // Reached after the empty-action branch, after any action value other than 1 or 2, and after
     // an exception.
     return mapping.findForward("prefillValidationPolicyForm");
   }
   
   /**
    * Rebuilds a NameConstraint from the session picks by re-reading each id from the database;
    * null or empty input gives null, which is then passed into the requirements object.
    */
   private NameConstraint getNameConstraintObject(List<SelectedNameConstraint> lst)
   {
	 if ((lst == null) || (lst.isEmpty()))
	 {
	   return null;
	 }
		 
	 NameConstraint nc = new NameConstraint();
	 for (int i = 0; i < lst.size(); i++)
	 {
	   // retrieve the information of the name constraint from the database
	   PolicyRetrievalDB retriever = new PolicyRetrievalDB();
	   // Each pick adds one entry: the first of its permitted list if that is non-empty, else the
	   // first excluded one, keeping the stored id and the numeric general name type rather than
	   // the text shown in the table. Ids not found are skipped.
	   NameConstraint nc2Add = retriever.getNameConstraint(new Long(lst.get(i).getId()));
	   
	   if (nc2Add != null)
	   {
	     if (!nc2Add.getPermittedSubtree().isEmpty())
	     {
		   // this is a permitted subtree
		   List<ConstraintName> lstNc = nc2Add.getPermittedSubtree();
		   // The last argument true marks a permitted subtree; the excluded case below passes
		   // false.
		   nc.addConstraintNameWithID(lstNc.get(0).getId(), lstNc.get(0).getGeneralNameNumber(), lstNc.get(0).getBase(), true);
	     }
	     else if (!nc2Add.getExcludedSubtree().isEmpty())
	     {
	  	   // this is an excluded subtree
		   List<ConstraintName> lstNc = nc2Add.getExcludedSubtree();
	  	   nc.addConstraintNameWithID(lstNc.get(0).getId(), lstNc.get(0).getGeneralNameNumber(), lstNc.get(0).getBase(), false);
	     }
	   }
	 }
	 
	 return nc;
   }
   
}
