/*
 * Display tag decorator that turns each end entity requirement row into HTML cell text. Every
 * getter casts the current row object to PrefillValidationPolicyFormAction.EeReqTableRow, so the
 * table must be given only such rows or a ClassCastException follows. Multi-valued cells are built
 * as one string, with each entry ended by <br>. The edit and delete columns render buttons whose
 * onclick passes the row id to page script.
 */
package fraunhofer.sit.archisoft.server.web.admin.pki;

import fraunhofer.sit.archisoft.server.web.ApplicationResources;
import fraunhofer.sit.certvalidation.policy.ConstraintName;
import fraunhofer.sit.certvalidation.policy.NameConstraint;

import java.util.List;
import java.util.Locale;

import org.apache.struts.Globals;
import org.apache.struts.taglib.TagUtils;
import org.displaytag.decorator.TableDecorator;

public class EndEntityReqTableDecorator extends TableDecorator {
	
	public String getType(){
		PrefillValidationPolicyFormAction.EeReqTableRow row = (PrefillValidationPolicyFormAction.EeReqTableRow) getCurrentRowObject();
		return row.getType();
	}
	
	/**
	 * Writes only six known extended key usage OIDs, each followed by its name in brackets; any
	 * other OID is skipped, and a null list gives an empty cell. For example, the list
	 * [1.3.6.1.5.5.7.3.2, 1.3.6.1.5.5.7.3.4] gives "1.3.6.1.5.5.7.3.2
	 * (clientAuth)<br>1.3.6.1.5.5.7.3.4 (emailProtection)<br>".
	 */
	public String getExtendedKeyUsage() {
		PrefillValidationPolicyFormAction.EeReqTableRow row = (PrefillValidationPolicyFormAction.EeReqTableRow) getCurrentRowObject();
		List<String> extendedKeyUsage = row.getExtendedKeyUsage();
		String string2Return = ""; 
		
		if(extendedKeyUsage!=null){
			for(int i = 0; i < extendedKeyUsage.size(); i++){
		    	String oid = extendedKeyUsage.get(i);
		    	if(oid.equals("1.3.6.1.5.5.7.3.1")){
		    		string2Return += oid + " (serverAuth)<br>";
		    	}else if(oid.equals("1.3.6.1.5.5.7.3.2")){
		    		string2Return += oid + " (clientAuth)<br>";
		    	}else if(oid.equals("1.3.6.1.5.5.7.3.3")){
		    		string2Return += oid + " (codeSigning)<br>";
		    	}else if(oid.equals("1.3.6.1.5.5.7.3.4")){
		    		string2Return += oid + " (emailProtection)<br>";
		    	}else if(oid.equals("1.3.6.1.5.5.7.3.8")){
		    		string2Return += oid + " (timeStamping)<br>";
		    	}else if(oid.equals("1.3.6.1.5.5.7.3.9")){
		    		string2Return += oid + " (ocspSigning)<br>";
		    	}
			}
		}
		return string2Return;
	}

	/**
	 * Reads a positional flag array in which indexes 0 to 8 map to the nine key usage names below,
	 * in that order. The row must therefore supply a non-null array of at least nine entries. For
	 * example, flags true at 0 and 5 give "digitalSignature<br>keyCertSign<br>".
	 */
	public String getKeyUsage(){
		String sKeyUsage = "";
		PrefillValidationPolicyFormAction.EeReqTableRow row = (PrefillValidationPolicyFormAction.EeReqTableRow) getCurrentRowObject();
		boolean[] bKeyUsage = row.getKeyUsages();

		if(bKeyUsage[0]){
			sKeyUsage += "digitalSignature<br>";
		}
		if(bKeyUsage[1]){
			sKeyUsage += "nonRepudiation<br>";
		}
		if(bKeyUsage[2]){
			sKeyUsage += "keyEncipherment<br>";
		}
		if(bKeyUsage[3]){
			sKeyUsage += "dataEncipherment<br>";
		}
		if(bKeyUsage[4]){
			sKeyUsage += "keyAgreement<br>";
		}
		if(bKeyUsage[5]){
			sKeyUsage += "keyCertSign<br>";
		}
		if(bKeyUsage[6]){
			sKeyUsage += "cRLSign<br>";
		}
		if(bKeyUsage[7]){
			sKeyUsage += "encipherOnly<br>";
		}
		if(bKeyUsage[8]){
			sKeyUsage += "decipherOnly<br>";
		}
		
		return sKeyUsage;
	}
	/**
	 * Lists permitted subtrees before excluded ones, each as "value, base, label<br>". The label
	 * is a resource text looked up in the locale stored in the session under Globals.LOCALE_KEY. A
	 * row without name constraints gives an empty cell.
	 */
	public String getNameConstraints(){
		String sNameConstraints = "";
		String sNc = "";
		PrefillValidationPolicyFormAction.EeReqTableRow row = (PrefillValidationPolicyFormAction.EeReqTableRow) getCurrentRowObject();
		NameConstraint nc = row.getNameConstraints();
		if(nc!=null){
			Locale locale = (Locale)(getPageContext().getSession()).getAttribute(Globals.LOCALE_KEY);
			List<ConstraintName> lstPerm = nc.getPermittedSubtree();
			List<ConstraintName> lstExcl = nc.getExcludedSubtree();
			for(int i=0;i<lstPerm.size();i++){
				sNc += lstPerm.get(i).getGeneralNameValue() + ", ";
				sNc += lstPerm.get(i).getBase() + ", ";
				sNc += ApplicationResources.getString("admin.pki.nc.isPermitted", locale) + "<br>";
			}
			for(int i=0;i<lstExcl.size();i++){
				sNc += lstExcl.get(i).getGeneralNameValue() + ", ";
				sNc += lstExcl.get(i).getBase() + ", ";
				sNc += ApplicationResources.getString("admin.pki.nc.isExcluded", locale) + "<br>";
			}

			sNameConstraints = sNc;
		}

		return sNameConstraints;
	}
	/**
	 * If computing the context-aware image URL throws, the relative path "img/edit.gif" is used
	 * instead. The row id is concatenated into the onclick call without quotes, so it must render
	 * as a valid script literal.
	 */
	public String getEdit() {
		PrefillValidationPolicyFormAction.EeReqTableRow row = (PrefillValidationPolicyFormAction.EeReqTableRow) getCurrentRowObject();
		String imageSrc = "img/edit.gif";
		try {
			imageSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(),
					null,null,"/img/edit.gif",null,null,null,null,false,false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "<button onclick='addEeReq("+row.getId()+")'><img src=\"" + imageSrc + "\"></button>";
	}

	/**
	 * Built the same way as getEdit, but the button calls removeEeReq with the row id.
	 */
	public String getDelete() {
		PrefillValidationPolicyFormAction.EeReqTableRow row = (PrefillValidationPolicyFormAction.EeReqTableRow) getCurrentRowObject();
		String imageSrc = "img/delete.gif";
		try {
			imageSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(),
					null,null,"/img/delete.gif",null,null,null,null,false,false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "<button onclick='removeEeReq("+row.getId()+")'><img src=\"" + imageSrc + "\"></button>";
	}

}
