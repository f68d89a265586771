/*
 * Records the Tomcat setup variables and the install path as child elements of the panel root, one
 * element per name, and reads them back for an unattended install. runAutomated looks each element
 * up by name, so the order of children does not matter.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.installer.AutomatedInstallData;
import com.izforge.izpack.installer.PanelAutomation;

import net.n3.nanoxml.XMLElement;

/**
 * Saves the Tomcat setup variables as child elements of the panel root, and reads them back for
 * an unattended install. The install path is restored through setInstallPath, as the panel sets
 * it.
 */
public class TomcatSetupPanelAutomationHelper implements PanelAutomation
{
    /**
     * Each name here is both the installer variable and the XML element name, so adding a name
     * extends saving and restoring alike.
     */
    private static final String[] VARIABLES = {
        "tomcatConfiguration_javaHome",
        "tomcatConfiguration_catalinaHome",
        "tomcatConfiguration_configPath",
        "tomcatConfiguration_libPathServer",
        "tomcatConfiguration_libPathCommon",
        "tomcatConfiguration_webapp",
    };

    private static final String INSTALL_PATH = "INSTALL_PATH";

    public void makeXMLData(AutomatedInstallData idata, XMLElement panelroot)
    {
        XMLElement ipath;

        for (String name : VARIABLES)
        {
            ipath = new XMLElement(name);
            ipath.setContent(idata.getVariable(name));
            panelroot.addChild(ipath);
        }

        ipath = new XMLElement(INSTALL_PATH);
        ipath.setContent(idata.getInstallPath());
        panelroot.addChild(ipath);
    }

    public boolean runAutomated(AutomatedInstallData idata, XMLElement panelroot)
    {
        XMLElement ipath;

        for (String name : VARIABLES)
        {
            ipath = panelroot.getFirstChildNamed(name);
            // Content is trimmed; an element with no content sets the variable to the empty
            // string.
            idata.setVariable(name, ipath.getContent() != null ? ipath.getContent().trim() : "");
        }

        ipath = panelroot.getFirstChildNamed(INSTALL_PATH);
        // The install path goes through setInstallPath rather than setVariable. Its value is
        // trimmed like the variables, and empty content gives the empty string.
        idata.setInstallPath(ipath.getContent() != null ? ipath.getContent().trim() : "");
        return true;
    }
}
