/*
 * Renders TrustPointTableRow objects as HTML cells for a displaytag table. Each getter reads the
 * current row object and looks up labels in the session locale through ApplicationResources. It
 * then returns markup for the certificate identity, the policy OIDs, the constraint values, and
 * edit and delete forms. The edit and delete forms are produced only for rows that are not in a
 * validation policy.
 */
package fraunhofer.sit.archisoft.server.web.admin.pki;

import fraunhofer.sit.archisoft.server.util.Util;
import fraunhofer.sit.archisoft.server.web.ApplicationResources;

import java.util.List;
import java.util.Locale;

import org.apache.struts.Globals;
import org.apache.struts.taglib.TagUtils;
import org.displaytag.decorator.TableDecorator;

public class TrustPointDecorator extends TableDecorator {
	/**
	 * Subject, issuer and serial pass through TagUtils.filter, which escapes HTML markup
	 * characters. They are joined as "label subject<br>label issuer<br>label serial".
	 */
	public String getCertificate(){
		TrustPointTableRow tptr = (TrustPointTableRow)super.getCurrentRowObject();
		Locale locale = (Locale) getPageContext().getSession().getAttribute(Globals.LOCALE_KEY);
		String subject = TagUtils.getInstance().filter(Util.printDName(tptr.getSubject()));
		String subjectText =  ApplicationResources.getString("showTrustAnchor.subject", locale);
		String issuer = TagUtils.getInstance().filter(Util.printDName(tptr.getIssuer()));
		String issuerText =  ApplicationResources.getString("showTrustAnchor.issuer", locale);
		String serial = TagUtils.getInstance().filter(tptr.getSerial());
		String serialText =  ApplicationResources.getString("showTrustAnchor.serial", locale);
		return subjectText+" "+subject+"<br>"+issuerText+" "+issuer+"<br>"+serialText+" "+serial;
	}
	/**
	 * Produces one filtered OID per line, each followed by <br>. An empty list gives an empty
	 * cell, and the list itself must not be null because size() is called on it.
	 */
	public String getPolicies(){
		TrustPointTableRow tptr = (TrustPointTableRow)super.getCurrentRowObject();
		List<String> lstPol = tptr.getLstCertificateOIDs();
		String oids = "";
		for(int i=0;i<lstPol.size();i++){
			oids += TagUtils.getInstance().filter(lstPol.get(i))+"<br>";
		}
		return oids;
	}
	/**
	 * The four constraint values are concatenated as they are stored, so a null value appears as
	 * the text "null" through string concatenation.
	 */
	public String getConstraints(){
		TrustPointTableRow tptr = (TrustPointTableRow)super.getCurrentRowObject();
		Locale locale = (Locale) getPageContext().getSession().getAttribute(Globals.LOCALE_KEY);
		return ApplicationResources.getString("admin.pki.valPol.explicit", locale) + " " + tptr.getExplicitPolicy() + "<br>" +
				ApplicationResources.getString("admin.pki.valPol.mapping", locale) + " " + tptr.getPolicyMapping() + "<br>" +
				ApplicationResources.getString("admin.pki.valPol.pathLen", locale) + " " + tptr.getPathLengthConstraint() + "<br>" + 
				ApplicationResources.getString("admin.pki.valPol.inhibit", locale) + " " + tptr.getAnyPolicyInhibited();
	}

	/**
	 * Posts the row id as the hidden tpid field to the /showTrustPoint mapping. If computing the
	 * context-relative URL throws, the image falls back to the relative path "img/edit.gif".
	 */
	public String getEdit(){
		TrustPointTableRow tptr = (TrustPointTableRow)super.getCurrentRowObject();
		String id = tptr.getId().toString();
		boolean isInValPol = tptr.isInValidationPolicy();
		String action = TagUtils.getInstance().getActionMappingURL("/showTrustPoint", this.getPageContext());
		String imageSrc = "img/edit.gif";
		try {
			imageSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), null, null, "/img/edit.gif", null, null, null, null, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String html="";
		if(!isInValPol)
			html = "<form action=\""+action+"\" method=\"post\"><input type=\"hidden\" name=\"tpid\" value=\""+id+"\"/><input type=\"image\" src=\""+imageSrc+"\"></form>";
		return html;
	}


	/**
	 * The button does not submit the form itself. It calls the page's confirmDialog function with
	 * the localized confirmation text and the /deleteTrustPoint URL, while the hidden id field
	 * carries the row id. Rows in a validation policy get an empty cell.
	 */
	public String getDelete(){
		TrustPointTableRow tptr = (TrustPointTableRow)super.getCurrentRowObject();
		String id = tptr.getId().toString();
		boolean isInValPol = tptr.isInValidationPolicy();
		String action = TagUtils.getInstance().getActionMappingURL("/deleteTrustPoint", this.getPageContext());
		String imageSrc = "img/delete.gif";
		try {
			imageSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), null, null, "/img/delete.gif", null, null, null, null, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Locale locale = (Locale) getPageContext().getSession().getAttribute(Globals.LOCALE_KEY);
		String text = ApplicationResources.getString("trustAnchor.delete.confirm", locale);
		String html="";
		if(!isInValPol)
			html = "<form name=\"deleteForm\"><input type=\"hidden\" name=\"id\" value=\""+id+"\"/><button name=\"click\" type=\"button\" onClick='confirmDialog(this, \""+text+"\", \""+action+"\");'><img src=\""+imageSrc+"\"></button></form>";
		return html;
	}
	
}
