package fraunhofer.sit.archisoft.server.web.admin.algorithmconfig;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.AlgorithmConfiguration;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.JavaIdentifier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Prepares an AlgorithmForm for the algorithm page, either filled from an existing entry or empty
 * for a new algorithm.
 */
public class ShowAlgorithmAction extends BaseAction {

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping,
	 * org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest,
	 * javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res)
			throws Exception {

		// Creates a session if none exists yet.
		HttpSession httpSession = req.getSession();

		SelectAlgorithmForm selectForm = (SelectAlgorithmForm) form;
		String algorithmId = selectForm.getAlgorithm();
		String type = selectForm.getType();
		
		ComponentConfigurator cc = ComponentConfigurator.getInstance();
		AlgorithmConfigurationProvider acp = cc.getAlgorithmConfigurationProvider();
		List<AlgorithmConfiguration.HashAlgorithm> lstHashAlgs = acp.getAllHashalgorithms();
		List<AlgorithmConfiguration.PKAlgorithm> lstPKAlgs = acp.getAllPKAlgorithms();
		List<AlgorithmConfiguration.SignatureScheme> lstSigSchemes = acp.getAllSignatureSchemes();
		// Only the hash and PK lists are kept in the session; signature schemes are searched below
		// but not stored.
		httpSession.setAttribute("ALL_HASH_ALGORITHMS", lstHashAlgs);
		httpSession.setAttribute("ALL_PK_ALGORITHMS", lstPKAlgs);
		
		
		//suche den Algorithmus in den Hashalgorithmen
		boolean found = false;
		AlgorithmForm algForm = new AlgorithmForm();
		//wenn man auf neuen Algorithmus page gelangt -> algorithmId ist null
		if (algorithmId != null && algorithmId.length() != 0 ){
			
			// The search runs over hash algorithms, then PK algorithms, then signature schemes.
			// The first matching id wins, so an id present in two lists is shown as the earlier
			// type.
			for (int i=0; i< lstHashAlgs.size(); i++){
				AlgorithmConfiguration.HashAlgorithm hashAlg = lstHashAlgs.get(i);
				
				// The entry's own id is dereferenced, so an entry with a null id throws here.
				if (hashAlg.getId().equals(algorithmId)){
					//Daten in ein ActionFrom Objekt speichern
					algForm.setAlgorithmID(algorithmId);
					algForm.setAlgorithmType("hashalgorithm");
					algForm.setDescription(hashAlg.getDescription());
					algForm.setName(hashAlg.getName());
					Map<String, Object> map = new HashMap<String, Object>();
					//speichern der OIDs
					List<?> oids = hashAlg.getOID();
					for (int k=0; k<oids.size(); k++){
						// Keys are numbered from zero within each list. For example, two OIDs and
						// one URI give "oid0", "oid1" and "uri0".
						map.put("oid" + k, oids.get(k));
					}
					//speichern der URIs
					List<?> uris = hashAlg.getURI();
					for (int k=0; k<uris.size(); k++){
						map.put("uri" + k, uris.get(k));
					}
					//speichern der JavaIdentifier
					List<?> idents = hashAlg.getJavaIdentifier();
					for (int k=0; k<idents.size(); k++){
						map.put("identifier" + k, ((JavaIdentifier) idents.get(k)).getJCEName());
					}	
					
					//lege Map in dem algForm ab
					algForm.setIdentifier(map);
					found = true;
					break;
				}
			}
			
			//falls nicht gefunden -> in den PK Algorithmuse
			if (!found){
				
				for (int i=0; i< lstPKAlgs.size(); i++){
					AlgorithmConfiguration.PKAlgorithm pkAlg = lstPKAlgs.get(i);
					
					if (pkAlg.getId().equals(algorithmId)){
						//Daten in ein ActionFrom Objekt speichern
						algForm.setAlgorithmID(algorithmId);
						algForm.setAlgorithmType("pkalgorithm");
						algForm.setDescription(pkAlg.getDescription());
						algForm.setName(pkAlg.getName());
						Map<String, Object> map = new HashMap<String, Object>();
						//speichern der OIDs
						List<?> oids = pkAlg.getOID();
						for (int k=0; k<oids.size(); k++){
							map.put("oid" + k, oids.get(k));
						}
						//speichern der URIs
						List<?> uris = pkAlg.getURI();
						for (int k=0; k<uris.size(); k++){
							map.put("uri" + k, uris.get(k));
						}
						//speichern der JavaIdentifier
						List<?> idents = pkAlg.getJavaIdentifier();
						for (int k=0; k<idents.size(); k++){
							map.put("identifier" + k, ((JavaIdentifier) idents.get(k)).getJCEName());
						}	
						
						//lege Map in dem algForm ab
						algForm.setIdentifier(map);
						found = true;
						break;
					}
				}
			}
			
			//falls nicht gefunden -> in den Signature Schemes
			if (!found){
				
				for (int i=0; i< lstSigSchemes.size(); i++){
					AlgorithmConfiguration.SignatureScheme sigScheme = lstSigSchemes.get(i);
					
					if (sigScheme.getId().equals(algorithmId)){
						//Daten in ein ActionFrom Objekt speichern
						algForm.setAlgorithmID(algorithmId);
						algForm.setAlgorithmType("signaturescheme");
						algForm.setDescription(sigScheme.getDescription());
						algForm.setName(sigScheme.getName());
						Map<String, Object> map = new HashMap<String, Object>();
						//speichern der OIDs
						List<?> oids = sigScheme.getOID();
						for (int k=0; k<oids.size(); k++){
							map.put("oid" + k, oids.get(k));
						}
						//speichern der URIs
						List<?> uris = sigScheme.getURI();
						for (int k=0; k<uris.size(); k++){
							map.put("uri" + k, uris.get(k));
						}
						//speichern der JavaIdentifier
						List<?> idents = sigScheme.getJavaIdentifier();
						for (int k=0; k<idents.size(); k++){
							map.put("identifier" + k, ((JavaIdentifier) idents.get(k)).getJCEName());
						}
							
						//lege Map in dem algForm ab
						algForm.setIdentifier(map);
						// Assumes the scheme has references to both a hash and a PK algorithm. A
						// missing one throws, and this method does not catch it.
						algForm.setHashAlgID(sigScheme.getReferences().getHashAlgorithm().getId());
						algForm.setPkAlgID(sigScheme.getReferences().getPKAlgorithm().getId());
						found = true;
						break;
					}
				}
			}
		}else{	//wenn man auf neuen Algorithmus kommt
			//erstelle leere Map für ActionForm Algorithm
			algForm.setIdentifier(new HashMap<String, Object>());
			// Defaults to the empty string so the page always gets a non-null type; a type sent
			// with the request overrides it.
			algForm.setAlgorithmType("");
			if (type != null){
				algForm.setAlgorithmType(type);
			}
		}	
		//setze algorithmForm als Request Attribute
		req.setAttribute("newAlgorithm", algForm);
		
		// If a non-empty id matches nothing, the form goes out with no identifier map and no type
		// set.
		return mapping.findForward("algorithm");
	}

}
