package fraunhofer.sit.archisoft.server.web.admin.algorithmconfig;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.AlgorithmConfiguration;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.JavaIdentifier;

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

/**
 * Deletes one hash algorithm, public-key algorithm or signature scheme by id. It then writes the
 * configuration back and rebuilds the session table for that type.
 */
public class DeleteAlgorithmAction extends BaseAction{
	
	
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
	
		HttpSession httpSession = req.getSession();
		
		DeleteAlgorithmForm daf = (DeleteAlgorithmForm)form;
		String id = daf.getId();
		String type = daf.getType();
		
		// A missing or empty id or type returns to the table page without any message.
		if((id==null || id.length()==0) ||
					(type==null || type.length()==0)){
			return mapping.findForward("showAlgorithmTable");
		}
		
		ComponentConfigurator cc = ComponentConfigurator.getInstance();				
		AlgorithmConfigurationProvider acp = cc.getAlgorithmConfigurationProvider();
		
		
		
		// These type strings match the hidden "type" values written by AlgorithmTableDecorator. An
		// unknown type, or an id that matches no entry, reaches the final forward without any
		// message.
		if(type.equals("hashalgorithm")){
			//get hashsalgs
			List<AlgorithmConfiguration.HashAlgorithm>	lstHashAlgs = acp.getAllHashalgorithms();
			
			//search algorithms for given id
			for(int i=0; i<lstHashAlgs.size(); i++){
				AlgorithmConfiguration.HashAlgorithm hashAlg = lstHashAlgs.get(i);
				
				// Only the first entry with a matching id is removed. Every path returns right
				// afterwards, so the index shift caused by remove() never affects this loop.
				if(hashAlg.getId().equals(id)==true){
					//delete
					lstHashAlgs.remove(i);
						
					//try to update			
					try{	
						// The entry is removed from the list before marshall(). If marshall()
						// throws, that removal is undone in the catch block, and the session tables are left
						// as they were.
						cc.getAlgorithmConfigurationFactory().marshall();
						
						ActionMessages messages = new ActionMessages(); 
						ActionMessage actionMsg = new ActionMessage("deleteAlgorithm.ok");			
						messages.add("ok", actionMsg);
						// Success messages are saved under APP_MSG_KEY and failures under
						// APP_INTERNAL_ERROR_KEY. Both paths forward to the same table page.
						this.saveAppMessages(req, messages, "APP_MSG_KEY");
										
						//rebuild algorithm table
						List<AlgorithmTableRow> lstTable = new ArrayList<AlgorithmTableRow>();
						// The table is rebuilt from the same list the entry was just removed from,
						// so the deleted row no longer appears.
						for(int k=0; k<lstHashAlgs.size();k++){
							AlgorithmConfiguration.HashAlgorithm hashAlgType = lstHashAlgs.get(k);
						
							//fill table row containing name, oids and java identifiers...
							AlgorithmTableRow tableRow = new AlgorithmTableRow();
							
							//name
							tableRow.setName(hashAlgType.getName());
							
							//java ids (jce)					
							List<JavaIdentifier> lstJavaIds = hashAlgType.getJavaIdentifier();
							
							// The table shows only the JCE name of each Java identifier.
							List<String> lstJavaString = new ArrayList<String>();
							for(JavaIdentifier javaid : lstJavaIds){
								lstJavaString.add(javaid.getJCEName());
							}
							tableRow.setIdentifier(lstJavaString);	
							
							//oid
							tableRow.setOids(hashAlgType.getOID());
							
							//uri
							tableRow.setUris(hashAlgType.getURI());
							
							//internal id
							tableRow.setId(hashAlgType.getId());
							
							//store row to table
							lstTable.add(tableRow);
						}
						//store table (servlet session)
						httpSession.setAttribute("HASH_ALGORITHM_TABLE", lstTable);
						//remove other tables
						httpSession.removeAttribute("PK_ALGORITHM_TABLE");
						// After this, only the hash table stays in the session. The other two are
						// dropped and will not be stale.
						httpSession.removeAttribute("SIGNATURE_SCHEME_TABLE");
						
						return mapping.findForward("showAlgorithmTable");
					}catch(Exception e){	
						//put the entry back so memory matches the stored configuration
						lstHashAlgs.add(i, hashAlg);
						//something went wrong...
						ActionMessages messages = new ActionMessages(); 
						ActionMessage actionMsg = new ActionMessage("deleteAlgorithm.error");			
						messages.add("error", actionMsg);
						this.saveAppMessages(req, messages, "APP_INTERNAL_ERROR_KEY");
						
						return mapping.findForward("showAlgorithmTable");
					}
				}				
			}			
		}else if(type.equals("pkalgorithm")){
			//get pkalgs
			List<AlgorithmConfiguration.PKAlgorithm> lstPKAlgs = acp.getAllPKAlgorithms();
			
			//search algorithms for given id
			for(int i=0; i<lstPKAlgs.size(); i++){
				AlgorithmConfiguration.PKAlgorithm pkAlg = lstPKAlgs.get(i);
				
				// Same rule as the hash branch: only the first match is removed, and the method
				// returns immediately.
				if(pkAlg.getId().equals(id)==true){
					//delete
					lstPKAlgs.remove(i);
						
					//try to update			
					try{	
						// The removal precedes marshall() and is undone in the catch block if it throws.
						cc.getAlgorithmConfigurationFactory().marshall();
						
						ActionMessages messages = new ActionMessages(); 
						ActionMessage actionMsg = new ActionMessage("deleteAlgorithm.ok");			
						messages.add("ok", actionMsg);
						this.saveAppMessages(req, messages, "APP_MSG_KEY");
										
						//rebuild algorithm table
						List<AlgorithmTableRow> lstTable = new ArrayList<AlgorithmTableRow>();
						for(int k=0; k<lstPKAlgs.size();k++){
							AlgorithmConfiguration.PKAlgorithm pkAlgType = lstPKAlgs.get(k);
						
							//fill table row containing name, oids and java identifiers...
							AlgorithmTableRow tableRow = new AlgorithmTableRow();
							
							//name
							tableRow.setName(pkAlgType.getName());
							
							//java ids (jce)					
							List<JavaIdentifier> lstJavaIds = pkAlgType.getJavaIdentifier();
							
							List<String> lstJavaString = new ArrayList<String>();
							for(JavaIdentifier javaid : lstJavaIds){
								lstJavaString.add(javaid.getJCEName());
							}
							tableRow.setIdentifier(lstJavaString);	
							
							//oid
							tableRow.setOids(pkAlgType.getOID());
							
							//uri
							tableRow.setUris(pkAlgType.getURI());
							
							//internal id
							tableRow.setId(pkAlgType.getId());
							
							//store row to table
							lstTable.add(tableRow);
						}
						//store table (servlet session)
						httpSession.setAttribute("PK_ALGORITHM_TABLE", lstTable);
						//remove other tables
						httpSession.removeAttribute("HASH_ALGORITHM_TABLE");
						// After this, only the public-key table stays in the session.
						httpSession.removeAttribute("SIGNATURE_SCHEME_TABLE");
						
						return mapping.findForward("showAlgorithmTable");
					}catch(Exception e){	
						//put the entry back so memory matches the stored configuration
						lstPKAlgs.add(i, pkAlg);
						//something went wrong...
						ActionMessages messages = new ActionMessages(); 
						ActionMessage actionMsg = new ActionMessage("deleteAlgorithm.error");			
						messages.add("error", actionMsg);
						this.saveAppMessages(req, messages, "APP_INTERNAL_ERROR_KEY");
						
						return mapping.findForward("showAlgorithmTable");
					}
				}				
			}			
		}else if(type.equals("signaturescheme")){
			//get sig schemes
			List<AlgorithmConfiguration.SignatureScheme> lstSigSchemes = acp.getAllSignatureSchemes();
			
			//search signature schemes for given id
			for(int i=0; i<lstSigSchemes.size(); i++){
				AlgorithmConfiguration.SignatureScheme sigScheme = lstSigSchemes.get(i);
				
				// Same rule as the hash branch: only the first match is removed, and the method
				// returns immediately.
				if(sigScheme.getId().equals(id)==true){
					//delete
					lstSigSchemes.remove(i);
						
					//try to update			
					try{	
						// The removal precedes marshall() and is undone in the catch block if it throws.
						cc.getAlgorithmConfigurationFactory().marshall();
						
						ActionMessages messages = new ActionMessages(); 
						ActionMessage actionMsg = new ActionMessage("deleteAlgorithm.ok");			
						messages.add("ok", actionMsg);
						this.saveAppMessages(req, messages, "APP_MSG_KEY");
										
						//rebuild algorithm table
						List<AlgorithmTableRow> lstTable = new ArrayList<AlgorithmTableRow>();
						for(int k=0; k<lstSigSchemes.size();k++){
							AlgorithmConfiguration.SignatureScheme sigSchemeType = lstSigSchemes.get(k);
						
							//fill table row containing name, oids and java identifiers...
							AlgorithmTableRow tableRow = new AlgorithmTableRow();
							
							//name
							tableRow.setName(sigSchemeType.getName());
							
							//java ids (jce)					
							List<JavaIdentifier> lstJavaIds = sigSchemeType.getJavaIdentifier();
							
							List<String> lstJavaString = new ArrayList<String>();
							for(JavaIdentifier javaid : lstJavaIds){
								lstJavaString.add(javaid.getJCEName());
							}
							tableRow.setIdentifier(lstJavaString);	
							
							//oid
							tableRow.setOids(sigSchemeType.getOID());
							
							//uri
							tableRow.setUris(sigSchemeType.getURI());
							
							//internal id
							tableRow.setId(sigSchemeType.getId());
							
							//store row to table
							lstTable.add(tableRow);
						}
						//store table (servlet session)
						httpSession.setAttribute("SIGNATURE_SCHEME_TABLE", lstTable);
						//remove other tables
						httpSession.removeAttribute("HASH_ALGORITHM_TABLE");
						// After this, only the signature-scheme table stays in the session.
						httpSession.removeAttribute("PK_ALGORITHM_TABLE");
						
						return mapping.findForward("showAlgorithmTable");
					}catch(Exception e){	
						//put the entry back so memory matches the stored configuration
						lstSigSchemes.add(i, sigScheme);
						//something went wrong...
						ActionMessages messages = new ActionMessages(); 
						ActionMessage actionMsg = new ActionMessage("deleteAlgorithm.error");			
						messages.add("error", actionMsg);
						this.saveAppMessages(req, messages, "APP_INTERNAL_ERROR_KEY");
						
						return mapping.findForward("showAlgorithmTable");
					}
				}				
			}			
		}

		//return to algorithm table page
		return mapping.findForward("showAlgorithmTable");		
	}

}
