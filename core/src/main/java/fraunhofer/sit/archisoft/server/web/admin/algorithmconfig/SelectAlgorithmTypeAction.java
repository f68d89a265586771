/*
 * Builds a table of configured algorithms for one category picked in a form and stores it in the
 * HTTP session for the next page. The form's type string chooses one of three branches: hash
 * algorithms, public-key algorithms or signature schemes. Each branch reads every entry of its
 * category from the configuration provider singleton. It turns each entry into an
 * AlgorithmTableRow, stores the list under that category's session key and removes the other two
 * keys. Every path, including a caught exception, forwards to "showAlgorithmTable".
 */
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

public class SelectAlgorithmTypeAction extends BaseAction {

	/* (non-Javadoc)
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping, 
								 ActionForm form, 
								 HttpServletRequest req, 
								 HttpServletResponse res) throws Exception {
		
		// Any exception in the whole body is printed and followed by the same forward as success,
		// so the table page then shows whatever session tables were already present.
		try{
		HttpSession httpSession = req.getSession();

		ComponentConfigurator cc = ComponentConfigurator.getInstance();
		AlgorithmConfigurationProvider acp = cc.getAlgorithmConfigurationProvider(); 
		// The cast needs the mapping to supply a SelectAlgorithmTypeForm; any other form type
		// throws ClassCastException, which the catch below handles.
		SelectAlgorithmTypeForm typeForm = (SelectAlgorithmTypeForm)form;
		String algType = typeForm.getAlgorithmType();
		
		
		// A null type makes equals throw NullPointerException, which is caught. A string matching
		// none of the three branches changes no session attribute, so the previously stored table
		// stays.
		if (algType.equals("hashalgorithm")){
			List<AlgorithmConfiguration.HashAlgorithm> lstHashAlgs = acp.getAllHashalgorithms();
			
			List<AlgorithmTableRow> lstTable = new ArrayList<AlgorithmTableRow>();
			for (int i=0; i<lstHashAlgs.size(); i++){
				AlgorithmConfiguration.HashAlgorithm hashAlg = lstHashAlgs.get(i);
				AlgorithmTableRow tableRow = new AlgorithmTableRow();
				tableRow.setName(hashAlg.getName());
				// Each JavaIdentifier is reduced to its JCE name in list order, so an entry with
				// two identifiers yields a two-element string list for the row.
				List<JavaIdentifier> lstJavaIds = hashAlg.getJavaIdentifier();
				List<String> lstJavaString = new ArrayList<String>();
				for (JavaIdentifier javaid : lstJavaIds){
					lstJavaString.add(javaid.getJCEName());
				}
				tableRow.setIdentifier(lstJavaString);
				// The OID and URI lists are handed to the row as the configuration object returns
				// them.
				tableRow.setOids(hashAlg.getOID());
				tableRow.setUris(hashAlg.getURI());
				tableRow.setId(hashAlg.getId());
				
				lstTable.add(tableRow);
			}
			//Attribut für das JSP setzten
			httpSession.setAttribute("HASH_ALGORITHM_TABLE", lstTable);
			//Attribute für die restlichen JSP wieder löschen
			httpSession.removeAttribute("PK_ALGORITHM_TABLE");
			// Removing the other two keys leaves only the selected category's table in the session
			// after this branch.
			httpSession.removeAttribute("SIGNATURE_SCHEME_TABLE");
			
		}else if (algType.equals("pkalgorithm")){
			// Same row conversion as the hash branch, applied to public-key algorithms.
			List<AlgorithmConfiguration.PKAlgorithm> lstPKAlgs = acp.getAllPKAlgorithms();
			List<AlgorithmTableRow> lstTable = new ArrayList<AlgorithmTableRow>();
			for (int i=0; i<lstPKAlgs.size(); i++){
				AlgorithmConfiguration.PKAlgorithm pkAlg = lstPKAlgs.get(i);
				AlgorithmTableRow tableRow = new AlgorithmTableRow();
				tableRow.setName(pkAlg.getName());
				List<JavaIdentifier> lstJavaIds = pkAlg.getJavaIdentifier();
				List<String> lstJavaString = new ArrayList<String>();
				for (JavaIdentifier javaid : lstJavaIds){
					lstJavaString.add(javaid.getJCEName());
				}
				tableRow.setIdentifier(lstJavaString);
				tableRow.setOids(pkAlg.getOID());
				tableRow.setUris(pkAlg.getURI());
				tableRow.setId(pkAlg.getId());
				
				lstTable.add(tableRow);
			}
			//Attribut für das JSP setzten
			httpSession.setAttribute("PK_ALGORITHM_TABLE", lstTable);
			//Attribute für die restlichen JSP wieder löschen
			httpSession.removeAttribute("HASH_ALGORITHM_TABLE");
			httpSession.removeAttribute("SIGNATURE_SCHEME_TABLE");
			
		}else if (algType.equals("signaturescheme")){
			// Same row conversion as the hash branch, applied to signature schemes.
			List<AlgorithmConfiguration.SignatureScheme> lstSigSchemes = acp.getAllSignatureSchemes();
			List<AlgorithmTableRow> lstTable = new ArrayList<AlgorithmTableRow>();
			for (int i=0; i<lstSigSchemes.size(); i++){
				AlgorithmConfiguration.SignatureScheme sigScheme = lstSigSchemes.get(i);
				AlgorithmTableRow tableRow = new AlgorithmTableRow();
				tableRow.setName(sigScheme.getName());
				List<JavaIdentifier> lstJavaIds = sigScheme.getJavaIdentifier();
				List<String> lstJavaString = new ArrayList<String>();
				for (JavaIdentifier javaid : lstJavaIds){
					lstJavaString.add(javaid.getJCEName());
				}
				tableRow.setIdentifier(lstJavaString);
				tableRow.setOids(sigScheme.getOID());
				tableRow.setUris(sigScheme.getURI());
				tableRow.setId(sigScheme.getId());
				
				lstTable.add(tableRow);
			}
			//Attribut für das JSP setzten
			httpSession.setAttribute("SIGNATURE_SCHEME_TABLE", lstTable);
			//Attribute für die restlichen JSP wieder löschen
			httpSession.removeAttribute("HASH_ALGORITHM_TABLE");
			httpSession.removeAttribute("PK_ALGORITHM_TABLE");
		}
		//weiterleiten auf die Algorithmentabelle
		return mapping.findForward("showAlgorithmTable");
		
		}catch(Exception e){
			// The stack trace goes to standard error and no error is passed to the page.
			e.printStackTrace();
			//weiterleiten auf die Algorithmentabelle
			return mapping.findForward("showAlgorithmTable");
		}
	}

}
