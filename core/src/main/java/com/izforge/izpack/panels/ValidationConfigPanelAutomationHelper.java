/*
 * Saves and restores the validation panel's nine installer variables for automated installs.
 * makeXMLData copies each variable into a same-named child of panelroot, and runAutomated later
 * reads those children back into the variables in the same order. The XML is the only link between
 * the two calls. makeXMLData writes whatever the variables hold when it is called, so values the
 * panel has not yet set are written as they stand. runAutomated reports success however the values
 * read look.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.installer.AutomatedInstallData;
import com.izforge.izpack.installer.PanelAutomation;

import net.n3.nanoxml.XMLElement;

/**
 * Partial panel implementation for automated installations.
 */
public class ValidationConfigPanelAutomationHelper implements PanelAutomation {
    /**
     * Writes one child per variable, named exactly as the variable, because runAutomated reads
     * them back by these names.
     */
    @Override
    public void makeXMLData(AutomatedInstallData idata, XMLElement panelroot) {
        // Each element is a new XMLElement, so reusing the ipath variable leaves no shared state
        // between children. If the panel was disabled, these values are the ones left from
        // earlier, not from its checkboxes.
        XMLElement ipath = new XMLElement("eRecordOrderAcceptOnlySignedDocs");
        ipath.setContent(idata.getVariable("eRecordOrderAcceptOnlySignedDocs"));
        panelroot.addChild(ipath);

        // certValIncomeSSL and sslImplementation form a pair, because the panel sets both from one
        // checkbox. An unchecked box gives "false" with the DummySSLImplementation class name.
        ipath = new XMLElement("certValIncomeSSL");
        ipath.setContent(idata.getVariable("certValIncomeSSL"));
        panelroot.addChild(ipath);

        ipath = new XMLElement("sslImplementation");
        ipath.setContent(idata.getVariable("sslImplementation"));
        panelroot.addChild(ipath);

        // certValSSL holds the panel's outgoing SSL checkbox, not the incoming one.
        ipath = new XMLElement("certValSSL");
        ipath.setContent(idata.getVariable("certValSSL"));
        panelroot.addChild(ipath);

        ipath = new XMLElement("certValERecordOrder");
        ipath.setContent(idata.getVariable("certValERecordOrder"));
        panelroot.addChild(ipath);

        ipath = new XMLElement("certValTimestamps");
        ipath.setContent(idata.getVariable("certValTimestamps"));
        panelroot.addChild(ipath);

        ipath = new XMLElement("certValVerifyClientDocSignatures");
        ipath.setContent(idata.getVariable("certValVerifyClientDocSignatures"));
        panelroot.addChild(ipath);

        ipath = new XMLElement("certValVerifyClientTimestamps");
        ipath.setContent(idata.getVariable("certValVerifyClientTimestamps"));
        panelroot.addChild(ipath);

        // Stored as the panel derived it: "true" when any of the six validation flags was set.
        ipath = new XMLElement("certvalidation");
        ipath.setContent(idata.getVariable("certvalidation"));
        panelroot.addChild(ipath);
    }

    /**
     * Reads the nine elements that makeXMLData writes. An element with no content sets its
     * variable to an empty string. Each element must be present, since the result is used without
     * a null check.
     */
    @Override
    public boolean runAutomated(AutomatedInstallData idata, XMLElement panelroot) {
        // Only the first child with this name is read, so any later duplicate is ignored.
        XMLElement ipath = panelroot.getFirstChildNamed("eRecordOrderAcceptOnlySignedDocs");

        // Non-null content is copied verbatim, so any text, not just "true" or "false", reaches
        // the variable.
        if (ipath.getContent() != null)
            idata.setVariable("eRecordOrderAcceptOnlySignedDocs", ipath.getContent());
        else
            idata.setVariable("eRecordOrderAcceptOnlySignedDocs", "");

        ipath = panelroot.getFirstChildNamed("certValIncomeSSL");

        if (ipath.getContent() != null)
            idata.setVariable("certValIncomeSSL", ipath.getContent());
        else
            idata.setVariable("certValIncomeSSL", "");

        // Taken as stored, not derived again from certValIncomeSSL, so the XML must keep the two
        // consistent.
        ipath = panelroot.getFirstChildNamed("sslImplementation");

        if (ipath.getContent() != null)
            idata.setVariable("sslImplementation", ipath.getContent());
        else
            idata.setVariable("sslImplementation", "");
        
        // Read into certValSSL, the same name makeXMLData used for the outgoing SSL flag.
        ipath = panelroot.getFirstChildNamed("certValSSL");

        if (ipath.getContent() != null)
            idata.setVariable("certValSSL", ipath.getContent());
        else
            idata.setVariable("certValSSL", "");

        ipath = panelroot.getFirstChildNamed("certValERecordOrder");

        if (ipath.getContent() != null)
            idata.setVariable("certValERecordOrder", ipath.getContent());
        else
            idata.setVariable("certValERecordOrder", "");

        ipath = panelroot.getFirstChildNamed("certValTimestamps");

        if (ipath.getContent() != null)
            idata.setVariable("certValTimestamps", ipath.getContent());
        else
            idata.setVariable("certValTimestamps", "");

        ipath = panelroot.getFirstChildNamed("certValVerifyClientDocSignatures");

        if (ipath.getContent() != null)
            idata.setVariable("certValVerifyClientDocSignatures", ipath.getContent());
        else
            idata.setVariable("certValVerifyClientDocSignatures", "");

        ipath = panelroot.getFirstChildNamed("certValVerifyClientTimestamps");

        if (ipath.getContent() != null)
            idata.setVariable("certValVerifyClientTimestamps", ipath.getContent());
        else
            idata.setVariable("certValVerifyClientTimestamps", "");

        // Taken as stored rather than recomputed from the six flags above.
        ipath = panelroot.getFirstChildNamed("certvalidation");

        if (ipath.getContent() != null)
            idata.setVariable("certvalidation", ipath.getContent());
        else
            idata.setVariable("certvalidation", "");
        // Always true, because nothing read above is checked before success is reported.
        return true;
    }
}
