/*
 * Supplies the column values for two displaytag tables, one of LDAP and one of OCSP service
 * configs. Each getter casts the current row object to its config type, so the LDAP getters work
 * only on a table of LDAPServiceConfig rows and the OCSP getters only on OCSPServiceConfig rows.
 * Null ids, ports, paths and protocols become empty strings, and the active flag is shown as a
 * disabled checkbox. The edit and delete columns return HTML that sends ldapID, ldapID_Delete,
 * ocspID or ocspID_Delete to the matching edit action, and OCSPServiceAction branches on the OCSP
 * parameters.
 */
package fraunhofer.sit.archisoft.server.web.admin.pki;

import fraunhofer.sit.archisoft.server.web.ApplicationResources;
import fraunhofer.sit.certvalidation.config.LDAPServiceConfig;
import fraunhofer.sit.certvalidation.config.OCSPServiceConfig;

import java.util.Locale;

import org.apache.struts.taglib.TagUtils;
import org.displaytag.decorator.TableDecorator;

public class PKIServiceTableDecorator extends TableDecorator{
	
	public String getLdapId(){
		LDAPServiceConfig ldap = (LDAPServiceConfig) this.getCurrentRowObject();
		if(ldap.getId()!=null)
			return ldap.getId().toString();
		return "";
	}
	
	public String getLdapHost(){
		LDAPServiceConfig ldap = (LDAPServiceConfig) this.getCurrentRowObject();
		return ldap.getHost();
	}
	
	public String getLdapPort() {
		
		LDAPServiceConfig ldap = (LDAPServiceConfig) this.getCurrentRowObject();
		Integer port=ldap.getPort();
		if(port!=null)
			return port.toString();
		return "";
	}
	
	public String getLdapBaseSearch() {
		
		LDAPServiceConfig ldap = (LDAPServiceConfig) this.getCurrentRowObject();
		return ldap.getBaseSearchDN();
	}
	
	public String getLdapActive(){
		LDAPServiceConfig ldap= (LDAPServiceConfig) this.getCurrentRowObject();
		String output = "<input type='checkbox' disabled";
		
		// The checkbox is disabled and gets "checked" only when the flag is true, so the table
		// shows the state but cannot change it.
		if(ldap.getActive()){
			output = output +" checked>";
		}else
			output = output+">";
		return output;
	}

	public String getLdapEdit(){
		LDAPServiceConfig ldap = (LDAPServiceConfig) this.getCurrentRowObject();
		String imageSrc="img/edit.gif";
		// TagUtils builds the image URL against the current page context. If that throws, the
		// relative "img/edit.gif" set above is kept and the stack trace is printed.
		try {
			imageSrc=TagUtils.getInstance().computeURLWithCharEncoding(this.getPageContext(),null,null,"/img/edit.gif", null,null,null,null,false,false);
		} catch (Exception e) {
			e.printStackTrace();
		} 

		// The action mapping URL is resolved for the current page, and the ldapID query parameter
		// then selects which entry the edit action loads.
		String action= TagUtils.getInstance().getActionMappingURL("/editLDAPService", getPageContext());

		return "<a href=\"" + action + "?ldapID=" + ldap.getId()+ "\"><img src=\"" + imageSrc + "\" alt=\"edit\"></a>";
		}

	public String getLdapDelete(){

		LDAPServiceConfig ldap = (LDAPServiceConfig) this.getCurrentRowObject();

		String imageSrc="img/delete.gif";
		try {
		imageSrc=TagUtils.getInstance().computeURLWithCharEncoding(this.getPageContext(),null,null,"/img/delete.gif", null,null,null,null,false,false);
		} catch (Exception e) {
		e.printStackTrace();
		}

		String action= TagUtils.getInstance().getActionMappingURL("/editLDAPService", getPageContext());
		// The locale is read from the Struts session key, so the confirmation text follows the
		// user's chosen language.
		Locale locale=(Locale) getPageContext().getSession().getAttribute(org.apache.struts.Globals.LOCALE_KEY);
		String text=ApplicationResources.getString("admin.pki.services.confirmLDAP", locale);
		// The button has type "button", so a click does not submit the form by itself. Its onClick
		// calls confirmDialog, a script function the page must provide, passing the button, the
		// localized text and the action URL. The hidden ldapID_Delete field carries the row's id.
		String html= "<form name=\"deleteForm\"><input type=\"hidden\" name=\"ldapID_Delete\" value=\""+ ldap.getId() +"\"/>"+
						"<button name=\"click\" type=\"button\" onClick='confirmDialog(this, \""+
						text +"\", \""+ action +
						"\");'>"+
						"<img src=\""+ imageSrc+"\"></button></form>";
	
		return html;
	}
	
	/**
	 * Returns an empty string for a row whose id is null, matching getLdapId.
	 */
	public String getOcspId(){
		
		OCSPServiceConfig ocsp = (OCSPServiceConfig) this.getCurrentRowObject();
		if(ocsp.getId()!=null)
			return ocsp.getId().toString();
		return "";
	}
	
	public String getOcspHost(){
		OCSPServiceConfig ocsp = (OCSPServiceConfig) this.getCurrentRowObject();
		// The host is returned as stored, null included, whereas path and protocol below fall back
		// to an empty string.
		return ocsp.getServer();
	}
	
	public String getOcspPort() {	
		OCSPServiceConfig ocsp = (OCSPServiceConfig) this.getCurrentRowObject();
		Integer port=ocsp.getPort();
		if(port!=null)
			return port.toString();
		return "";
	}
	
	public String getOcspPath() {
		
		OCSPServiceConfig ocsp = (OCSPServiceConfig) this.getCurrentRowObject();
		if(ocsp.getServicePath()!=null)
			return ocsp.getServicePath();
		return "";
	}
	
	public String getOcspProtocol() {
		
		OCSPServiceConfig ocsp = (OCSPServiceConfig) this.getCurrentRowObject();
		if(ocsp.getRequestMethod()!=null)
			return ocsp.getRequestMethod();
		return "";
	}
	
	/**
	 * Renders the active flag in the same way as getLdapActive: a disabled checkbox that is
	 * checked only when the flag is true.
	 */
	public String getOcspActive(){
		OCSPServiceConfig ocsp= (OCSPServiceConfig) this.getCurrentRowObject();
		String output = "<input type='checkbox' disabled";
		
		if(ocsp.getActive()){
			output = output +" checked>";
		}else
			output = output+">";
		return output;
	}
	
	public String getOcspEdit(){
		OCSPServiceConfig ocsp = (OCSPServiceConfig) this.getCurrentRowObject();
		String imageSrc="img/edit.gif";
		try {
			imageSrc=TagUtils.getInstance().computeURLWithCharEncoding(this.getPageContext(),null,null,"/img/edit.gif", null,null,null,null,false,false);
		} catch (Exception e) {
			e.printStackTrace();
		} 

		String action= TagUtils.getInstance().getActionMappingURL("/editOCSPService", getPageContext());

		// The ocspID parameter drives the edit branch of OCSPServiceAction; for example, id 4
		// gives "...?ocspID=4".
		return "<a href=\"" + action + "?ocspID=" + ocsp.getId()+ "\"><img src=\"" + imageSrc + "\" alt=\"edit\"></a>";
		}

	public String getOcspDelete(){

		OCSPServiceConfig ocsp = (OCSPServiceConfig) this.getCurrentRowObject();

		String imageSrc="img/delete.gif";
		try {
		imageSrc=TagUtils.getInstance().computeURLWithCharEncoding(this.getPageContext(),null,null,"/img/delete.gif", null,null,null,null,false,false);
		} catch (Exception e) {
		e.printStackTrace();
		}

		String action= TagUtils.getInstance().getActionMappingURL("/editOCSPService", getPageContext());
		Locale locale=(Locale) getPageContext().getSession().getAttribute(org.apache.struts.Globals.LOCALE_KEY);
		String text=ApplicationResources.getString("admin.pki.services.confirmOCSP", locale);
		// The hidden field name ocspID_Delete is the parameter that OCSPServiceAction's delete
		// branch reads.
		String html= "<form name=\"deleteForm\"><input type=\"hidden\" name=\"ocspID_Delete\" value=\""+ ocsp.getId() +"\"/>"+
						"<button name=\"click\" type=\"button\" onClick='confirmDialog(this, \""+
						text +"\", \""+ action +
						"\");'>"+
						"<img src=\""+ imageSrc+"\"></button></form>";
		
		return html;
	}
}
