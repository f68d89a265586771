package fraunhofer.sit.archisoft.server.web.admin.algorithmconfig;

import java.security.MessageDigest;
import java.security.Signature;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.validator.ValidatorForm;

/**
 * Struts form for creating or editing a hash algorithm, public-key algorithm or signature scheme.
 * validate() adds checks that the validator rules cannot express.
 */
public class AlgorithmForm extends ValidatorForm {
	
	private static final long serialVersionUID = -5566219251273580080L;

	private String algorithmID;
	
	private String algorithmType;
	
	private String name;
	
	private String description;	
	
	private Map<String, Object> identifier = new HashMap<String, Object>();
	
	private String hashAlgID;
	
	private String pkAlgID;

	/**
	 * @return Returns the algorithmID.
	 */
	public String getAlgorithmID() {
		return algorithmID;
	}

	/**
	 * @param algorithmID
	 *            The algorithmID to set.
	 */
	public void setAlgorithmID(String algorithmID) {
		this.algorithmID = algorithmID;
	}
		
	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            The description to set.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return Returns the identifier.
	 */
	public Map<?,?> getIdentifier() {
		return identifier;
	}

	/**
	 * @param identifier The identifier to set.
	 */
	public void setIdentifier(Map<String, Object> identifier) {
		this.identifier = identifier;
	}
	
	/**
	 * These are mapped-property accessors, so a request parameter named value(key) is stored under
	 * key in identifier. validate() looks at keys that start with "oid" or "identifier".
	 */
	public void setValue(String key, Object value){
		identifier.put(key, value);
	}
	
	public Object getValue(String key){
		return identifier.get(key);
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return Returns the algorithmType.
	 */
	public String getAlgorithmType() {
		return algorithmType;
	}

	/**
	 * @param algorithmType
	 *            The algorithmType to set.
	 */
	public void setAlgorithmType(String algorithmType) {
		this.algorithmType = algorithmType;
	}

	/**
	 * @return Returns the hashAlgID.
	 */
	public String getHashAlgID() {
		return hashAlgID;
	}

	/**
	 * @param hashAlgID
	 *            The hashAlgID to set.
	 */
	public void setHashAlgID(String hashAlgID) {
		this.hashAlgID = hashAlgID;
	}

	/**
	 * @return Returns the pkAlgID.
	 */
	public String getPkAlgID() {
		return pkAlgID;
	}

	/**
	 * @param pkAlgID
	 *            The pkAlgID to set.
	 */
	public void setPkAlgID(String pkAlgID) {
		this.pkAlgID = pkAlgID;
	}
	
	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) { 
		// Every message below goes under the property "error", next to the messages from the
		// validator rules.
		ActionErrors errors = super.validate(mapping, request);
		
		//check if name has length
		if(name==null || name.length()==0){			
			ActionMessage actionMsg = new ActionMessage("newAlgorithm.error.name");
			errors.add("error", actionMsg);
		}
		
		//check if identifier contain anything
		Map<?, ?> ids = getIdentifier();
		
		// A null map reports both the missing-OID and the missing-identifier message.
		if(ids==null){
			ActionMessage actionMsg = new ActionMessage("newAlgorithm.error.oid");
			errors.add("error", actionMsg);
			
			actionMsg = new ActionMessage("newAlgorithm.error.identifier");
			errors.add("error", actionMsg);
		}else{
			Set<?> keys = ids.keySet();
			Iterator<?> it = keys.iterator();
			
			int oidCount = 0;
			int javaCount = 0;
			
			while(it.hasNext()){
				// Keys are matched by prefix, so "oid1" and "oid2" each count as one OID.
				String key = (String)it.next();
				
				if(key.startsWith("oid")){
					oidCount++;
				}else if(key.startsWith("identifier")){
					javaCount++;
				}
			}
			
			// At least one OID key is required. Identifier keys are not required.
			if(oidCount==0){
				ActionMessage actionMsg = new ActionMessage("newAlgorithm.error.oid");
				errors.add("error", actionMsg);				
			}
		}	
		
		//check if jcenotion works
		if(ids!=null){
			Set<?> keys = ids.keySet();
			Iterator<?> it = keys.iterator();
			
			while(it.hasNext()){
				String key = (String)it.next();
				
				if(key.startsWith("identifier")==true){
					//this is a java identifier --> verify!
					String value = (String)ids.get(key);
					
					// Each identifier value is looked up in the installed JCE providers, and each
					// name that fails adds its own message. Algorithm types other than these three
					// skip the lookup.
					if(getAlgorithmType().equals("hashalgorithm")==true){
						try{
							MessageDigest.getInstance(value);
						}catch(Exception e){
							ActionMessage actionMsg = new ActionMessage("newAlgorithm.error.hashalgorithm");
							errors.add("error", actionMsg);
						}
					}else if(getAlgorithmType().equals("pkalgorithm")==true){
						//pkalgorithm has cipher or signature... try both
						try{
							// A name is accepted if it resolves as either a Cipher or a Signature.
							// The message is added only when both lookups fail.
							Cipher.getInstance(value);
						}catch(Exception e){
							try{
								Signature.getInstance(value);
							}catch(Exception e1){
								ActionMessage actionMsg = new ActionMessage("newAlgorithm.error.pkalgorithm");
								errors.add("error", actionMsg);
							}
						}
						
					}else if(getAlgorithmType().equals("signaturescheme")==true){
						try{
							Signature.getInstance(value);
						}catch(Exception e){
							ActionMessage actionMsg = new ActionMessage("newAlgorithm.error.signaturescheme");
							errors.add("error", actionMsg);
						}
					}											
				}				
			}
		}
		
		return errors;
	}
}
