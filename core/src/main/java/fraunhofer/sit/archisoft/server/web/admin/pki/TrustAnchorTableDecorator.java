/*
 * Displaytag decorator for the trust anchor table. The table calls each getter for every row, and
 * each getter reads the current TrustPointTableRow and returns one HTML fragment for its column.
 * Labels come from ApplicationResources in the session's Struts locale. Certificate names,
 * serials, policy OIDs and name-constraint values go through TagUtils.filter, so HTML special
 * characters show as text. The last two columns emit controls that carry the row id: a delete
 * button and a radio button named idTa2Add.
 */
package fraunhofer.sit.archisoft.server.web.admin.pki;

import fraunhofer.sit.archisoft.server.util.Util;
import fraunhofer.sit.archisoft.server.web.ApplicationResources;
import fraunhofer.sit.certvalidation.policy.ConstraintName;
import fraunhofer.sit.certvalidation.policy.NameConstraint;

import java.util.List;
import java.util.Locale;

import org.apache.struts.taglib.TagUtils;
import org.displaytag.decorator.TableDecorator;

/**
 * TableDecorator rendering the columns of the trust anchor table
 */


public class TrustAnchorTableDecorator extends TableDecorator {

	public String getCertificate(){
		TrustPointTableRow row = (TrustPointTableRow)getCurrentRowObject();

        Locale locale = (Locale)getPageContext().getSession().getAttribute( org.apache.struts.Globals.LOCALE_KEY );

        // Util.printDName first turns the distinguished name into display text, and only that
        // final text is escaped.
        String subject = TagUtils.getInstance().filter(Util.printDName(row.getSubject()));
        String subjectText = ApplicationResources.getString("showTrustAnchor.subject", locale);
        String issuer = TagUtils.getInstance().filter(Util.printDName(row.getIssuer()));
        String issuerText = ApplicationResources.getString("showTrustAnchor.issuer", locale);
        String serial = TagUtils.getInstance().filter(row.getSerial());
        String serialText = ApplicationResources.getString("showTrustAnchor.serial", locale);

        // Produces three label-value lines separated by <br>: subject, then issuer, then serial.
        return subjectText + " " + subject + "<br>" +
        		issuerText + " " + issuer + "<br>" +
        		serialText + " " + serial;

	}

	public String getPolicies(){
		TrustPointTableRow row = (TrustPointTableRow)getCurrentRowObject();
		List<String> lstPol = row.getLstCertificateOIDs();
		// Each OID is followed by <br>, so an empty OID list gives an empty cell and a non-empty
		// one ends with a trailing break.
		String oids = "";
		for (int i = 0; i < lstPol.size(); i++) {
			oids += TagUtils.getInstance().filter(lstPol.get(i)) + "<br>";
		}
		return oids;
	}

    public String getConstraints() {
    	TrustPointTableRow row = (TrustPointTableRow)getCurrentRowObject();
    	Locale locale = (Locale)getPageContext().getSession().getAttribute( org.apache.struts.Globals.LOCALE_KEY );

        // Produces four label-value lines with the row's values appended as returned; only the
        // last line has no trailing <br>.
        String explicitPart = ApplicationResources.getString("admin.pki.valPol.explicit", locale) + " " + row.getExplicitPolicy() + "<br>";
        String mappingPart = ApplicationResources.getString("admin.pki.valPol.mapping", locale) + " " + row.getPolicyMapping() + "<br>";
        String pathPart = ApplicationResources.getString("admin.pki.valPol.pathLen", locale) + " " + row.getPathLengthConstraint() + "<br>";
        String inhibitPart = ApplicationResources.getString("admin.pki.valPol.inhibit", locale) + " " + row.getAnyPolicyInhibited();


        return explicitPart + mappingPart + pathPart + inhibitPart;
    }

    public String getNameConstraints() {
       	TrustPointTableRow row = (TrustPointTableRow)getCurrentRowObject();

       	NameConstraint nc = row.getNameConstraints();
       	String sNc = "";
       	// A row without name constraints gives an empty cell. Otherwise each permitted name, then
       	// each excluded name, becomes a line of the form "type, base, label<br>".
       	if (nc != null) {
       		Locale locale = (Locale)getPageContext().getSession().getAttribute( org.apache.struts.Globals.LOCALE_KEY );
           	List<ConstraintName> lstPerm = nc.getPermittedSubtree();
           	List<ConstraintName> lstExcl = nc.getExcludedSubtree();


           	for(int in=0; in<lstPerm.size(); in++) {
           		sNc += TagUtils.getInstance().filter(lstPerm.get(in).getGeneralNameValue()) + ", ";
           		sNc += TagUtils.getInstance().filter(lstPerm.get(in).getBase()) + ", ";
           		sNc += ApplicationResources.getString("admin.pki.nc.isPermitted", locale) + "<br>";
           	}

           	for(int in=0; in<lstExcl.size(); in++) {
           		sNc += TagUtils.getInstance().filter(lstExcl.get(in).getGeneralNameValue()) + ", ";
           		sNc += TagUtils.getInstance().filter(lstExcl.get(in).getBase()) + ", ";
           		sNc += ApplicationResources.getString("admin.pki.nc.isExcluded", locale) + "<br>";
           	}
       	}

       	return sNc;
    }

    public String getDelete() {
    	TrustPointTableRow row = (TrustPointTableRow)getCurrentRowObject();
    	String imageSrc = "img/delete.gif";
    	try {
    		 // The context-relative URL replaces the relative fallback. If building it throws, the
    		 // stack trace is printed and img/delete.gif is used.
    		 imageSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(), null, null, "/img/delete.gif", null, null, null, null, false, false);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}

        // Clicking calls the page function removeTA with the numeric row id.
        return "<button onclick='removeTA(" + row.getId() + ")'><img src=\"" + imageSrc + "\"></button>";
    }

    public String getToAdd() {
    	TrustPointTableRow row = (TrustPointTableRow)getCurrentRowObject();
        // Submitting the surrounding form sends the chosen row's id as idTa2Add.
        return "<input type='radio' name='idTa2Add' property='idTa2Add' value='" + row.getId() + "' />";
    }
}
