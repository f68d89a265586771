/*
 * Saves and restores fifteen installer variables for the DMS communication panel, so an unattended
 * install can replay them. makeXMLData reads each variable from the install data and appends it as
 * a child of the panel root element, named exactly like the variable. runAutomated walks the same
 * names, takes the first child of each name and writes its text back into the install data. The
 * XML tree is the only link between the two methods, so a name added or renamed in one must be
 * changed the same way in the other.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.installer.AutomatedInstallData;
import com.izforge.izpack.installer.PanelAutomation;

import net.n3.nanoxml.XMLElement;

/**
 * Automation helper that records and restores the DMS communication settings
 * (connection, authentication, server credentials and certificate path).
 *
 * @see PanelAutomation
 */
public class CommunicationDMSPanelAutomationHelper implements PanelAutomation
{


    /**
     * Called to create the panel's XML record data for automation support.
     *
     * @param idata     the installation data
     * @param panelRoot the XML root element of the panels tree
     */
    @Override
    public void makeXMLData(AutomatedInstallData idata, XMLElement panelRoot)
    {
        // One local reference is reused for every variable. Each block creates a fresh element,
        // fills it and attaches it to panelRoot before the reference is reassigned, so every
        // earlier child stays in the tree.
        XMLElement ipath;

        // In each block the element name and the variable name are the same string, and
        // runAutomated relies on that pairing to find each value again.
        ipath = new XMLElement("dmsHost");
        ipath.setContent(idata.getVariable("dmsHost"));
        panelRoot.addChild(ipath);

        ipath = new XMLElement("dmsPort");
        ipath.setContent(idata.getVariable("dmsPort"));
        panelRoot.addChild(ipath);

        ipath = new XMLElement("dmsProtocol");
        ipath.setContent(idata.getVariable("dmsProtocol"));
        panelRoot.addChild(ipath);

        ipath = new XMLElement("dmsPath");
        ipath.setContent(idata.getVariable("dmsPath"));
        panelRoot.addChild(ipath);

        ipath = new XMLElement("dmsURL");
        ipath.setContent(idata.getVariable("dmsURL"));
        panelRoot.addChild(ipath);

        // The authentication settings follow the connection settings. The order of children only
        // shapes the layout of the record, because runAutomated looks up each child by name, not
        // by position.
        ipath = new XMLElement("dmsAuthPassword");
        ipath.setContent(idata.getVariable("dmsAuthPassword"));
        panelRoot.addChild(ipath);

        ipath = new XMLElement("dmsAuthSignedTASP");
        ipath.setContent(idata.getVariable("dmsAuthSignedTASP"));
        panelRoot.addChild(ipath);

        ipath = new XMLElement("dmsAuthSSL");
        ipath.setContent(idata.getVariable("dmsAuthSSL"));
        panelRoot.addChild(ipath);

        // serverId and serverPassword are written with the same pattern as the DMS values, so they
        // are restored without any special handling.
        ipath = new XMLElement("serverId");
        ipath.setContent(idata.getVariable("serverId"));
        panelRoot.addChild(ipath);

        ipath = new XMLElement("serverPassword");
        ipath.setContent(idata.getVariable("serverPassword"));
        panelRoot.addChild(ipath);

        ipath = new XMLElement("dmsPassword");
        ipath.setContent(idata.getVariable("dmsPassword"));
        panelRoot.addChild(ipath);

        ipath = new XMLElement("useDocHashFetch");
        ipath.setContent(idata.getVariable("useDocHashFetch"));
        panelRoot.addChild(ipath);

        ipath = new XMLElement("dmsCertPath");
        ipath.setContent(idata.getVariable("dmsCertPath"));
        panelRoot.addChild(ipath);
        
        // Any variable added after this point needs a matching block in runAutomated, or its value
        // is recorded but never restored.
        ipath = new XMLElement("encoding");
        ipath.setContent(idata.getVariable("encoding"));
        panelRoot.addChild(ipath);
            
        ipath = new XMLElement("sendActionClass");
        ipath.setContent(idata.getVariable("sendActionClass"));
        panelRoot.addChild(ipath);
    }

    /**
     * Called to process the panel XML records for automated installations.
     *
     * @param idata     the installation data
     * @param panelRoot the XML root element of the panels tree
     */
    @Override
    public boolean runAutomated(AutomatedInstallData idata, XMLElement panelRoot)
    {
        // Each block below reads one child by name and sets one variable. After a normal run all
        // fifteen variables have been assigned, either to the recorded text or to an empty string.
        XMLElement ipath;

        // getFirstChildNamed returns the first match, so if the record holds several elements of
        // one name, only the first is used. The result is dereferenced directly, so the child is
        // expected to be present, as makeXMLData writes it.
        ipath = panelRoot.getFirstChildNamed("dmsHost");
        // A null content is replaced by the empty string, so the variable is always defined. For
        // example, a dmsHost child whose content is null sets dmsHost to "", while a dmsPort child
        // containing 8443 sets dmsPort to "8443".
        if (ipath.getContent() != null) {
            idata.setVariable("dmsHost", ipath.getContent());
        } else {
            idata.setVariable("dmsHost", "");
        }  

        ipath = panelRoot.getFirstChildNamed("dmsPort");
        if (ipath.getContent() != null) {
            idata.setVariable("dmsPort", ipath.getContent());
        } else {
            idata.setVariable("dmsPort", "");
        }  

        ipath = panelRoot.getFirstChildNamed("dmsProtocol");
        if (ipath.getContent() != null) {
            idata.setVariable("dmsProtocol", ipath.getContent());
        } else {
            idata.setVariable("dmsProtocol", "");
        }  

        ipath = panelRoot.getFirstChildNamed("dmsPath");
        if (ipath.getContent() != null) {
            idata.setVariable("dmsPath", ipath.getContent());
        } else {
            idata.setVariable("dmsPath", "");
        }  

        ipath = panelRoot.getFirstChildNamed("dmsURL");
        if (ipath.getContent() != null) {
            idata.setVariable("dmsURL", ipath.getContent());
        } else {
            idata.setVariable("dmsURL", "");
        }  

        ipath = panelRoot.getFirstChildNamed("dmsAuthPassword");
        if (ipath.getContent() != null) {
            idata.setVariable("dmsAuthPassword", ipath.getContent());
        } else {
            idata.setVariable("dmsAuthPassword", "");
        }  

        ipath = panelRoot.getFirstChildNamed("dmsAuthSignedTASP");
        if (ipath.getContent() != null) {
            idata.setVariable("dmsAuthSignedTASP", ipath.getContent());
        } else {
            idata.setVariable("dmsAuthSignedTASP", "");
        }  

        ipath = panelRoot.getFirstChildNamed("dmsAuthSSL");
        if (ipath.getContent() != null) {
            idata.setVariable("dmsAuthSSL", ipath.getContent());
        } else {
            idata.setVariable("dmsAuthSSL", "");
        }  

        ipath = panelRoot.getFirstChildNamed("serverId");
        if (ipath.getContent() != null) {
            idata.setVariable("serverId", ipath.getContent());
        } else {
            idata.setVariable("serverId", "");
        }  

        ipath = panelRoot.getFirstChildNamed("serverPassword");
        if (ipath.getContent() != null) {
            idata.setVariable("serverPassword", ipath.getContent());
        } else {
            idata.setVariable("serverPassword", "");
        }  

        ipath = panelRoot.getFirstChildNamed("dmsPassword");
        if (ipath.getContent() != null) {
            idata.setVariable("dmsPassword", ipath.getContent());
        } else {
            idata.setVariable("dmsPassword", "");
        }  

        ipath = panelRoot.getFirstChildNamed("useDocHashFetch");
        if (ipath.getContent() != null) {
            idata.setVariable("useDocHashFetch", ipath.getContent());
        } else {
            idata.setVariable("useDocHashFetch", "");
        }  

        ipath = panelRoot.getFirstChildNamed("dmsCertPath");
        if (ipath.getContent() != null) {
            idata.setVariable("dmsCertPath", ipath.getContent());
        } else {
            idata.setVariable("dmsCertPath", "");
        }  
        
        ipath = panelRoot.getFirstChildNamed("encoding");
        if (ipath.getContent() != null) {
            idata.setVariable("encoding", ipath.getContent());
        } else {
            idata.setVariable("encoding", "");
        }  
        
        // sendActionClass is restored only as text. Whatever reads it later receives the recorded
        // string unchanged.
        ipath = panelRoot.getFirstChildNamed("sendActionClass");
        if (ipath.getContent() != null) {
            idata.setVariable("sendActionClass", ipath.getContent());
        } else {
            idata.setVariable("sendActionClass", "");
        }  
        // The method always returns true once every lookup above has completed. A problem with the
        // record shows up as an exception from those lookups, not as a false result.
        return true;
    }

}
