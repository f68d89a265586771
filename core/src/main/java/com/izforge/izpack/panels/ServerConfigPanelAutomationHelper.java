/*
 * Copies the keystore settings and the two install-path variables between the installation data
 * and an automated-install XML tree. Each variable becomes one child element named after it.
 * makeXMLData writes the seven values under the panel root during a recorded install, and
 * runAutomated later reads children with the same names back into the same variables. Both methods
 * therefore hold the identical name list, so a name added to one has to be added to the other.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.installer.AutomatedInstallData;
import com.izforge.izpack.installer.PanelAutomation;

import net.n3.nanoxml.XMLElement;

public class ServerConfigPanelAutomationHelper  implements PanelAutomation
{ 
    public void makeXMLData(AutomatedInstallData idata, XMLElement panelroot)
    {
        // One element variable is reused for every child; each assignment creates a fresh element,
        // so the one already added to panelroot is not changed by the next setContent call.
        XMLElement ipath;
        
        // store variables in xml
        {
        	ipath = new XMLElement("pathKeystore");
            ipath.setContent(idata.getVariable("pathKeystore"));
            panelroot.addChild(ipath);  	
            
        	ipath = new XMLElement("newPathKeystore");
            ipath.setContent(idata.getVariable("newPathKeystore"));
            panelroot.addChild(ipath);
            
            ipath = new XMLElement("passwordKeystore");
            ipath.setContent(idata.getVariable("passwordKeystore"));
            panelroot.addChild(ipath);
            
            ipath = new XMLElement("keyAlias");
            ipath.setContent(idata.getVariable("keyAlias"));
            panelroot.addChild(ipath);
            
            ipath = new XMLElement("typeKeystore");
            ipath.setContent(idata.getVariable("typeKeystore"));
            panelroot.addChild(ipath);
            
            // Both install-path variables are recorded here too, so a replay of this panel also
            // sets them from its own elements.
            ipath = new XMLElement("INSTALL_PATH");
            ipath.setContent(idata.getVariable("INSTALL_PATH"));
            panelroot.addChild(ipath);
            
            ipath = new XMLElement("INSTALL_PATH_SLASH");
            ipath.setContent(idata.getVariable("INSTALL_PATH_SLASH"));
            panelroot.addChild(ipath);
            
        }

    }

// -------------------------------------------------------------------------    
    public boolean runAutomated(AutomatedInstallData idata, XMLElement panelroot)
    {
        XMLElement ipath;
        
        // Each lookup uses the same element name that makeXMLData wrote; a child with no content
        // sets the variable to an empty string rather than leaving any earlier value in place.
        ipath = panelroot.getFirstChildNamed("pathKeystore");
        if (ipath.getContent() != null) {
        	idata.setVariable("pathKeystore", ipath.getContent());
        } 
        else {
        	idata.setVariable("pathKeystore", "");
        }
      
        ipath = panelroot.getFirstChildNamed("newPathKeystore");
        if (ipath.getContent() != null) {
        	idata.setVariable("newPathKeystore", ipath.getContent());
        } 
        else {
        	idata.setVariable("newPathKeystore", "");
        }
        
        ipath = panelroot.getFirstChildNamed("passwordKeystore");
        if (ipath.getContent() != null) {
        	idata.setVariable("passwordKeystore", ipath.getContent());
        } 
        else {
        	idata.setVariable("passwordKeystore", "");
        }
        
        ipath = panelroot.getFirstChildNamed("keyAlias");
        if (ipath.getContent() != null) {
        	idata.setVariable("keyAlias", ipath.getContent());
        } 
        else {
        	idata.setVariable("keyAlias", "");
        }
        
        
        ipath = panelroot.getFirstChildNamed("typeKeystore");
        if (ipath.getContent() != null) {
        	idata.setVariable("typeKeystore", ipath.getContent());
        } 
        else {
        	idata.setVariable("typeKeystore", "");
        }
        
        ipath = panelroot.getFirstChildNamed("INSTALL_PATH");
        if (ipath.getContent() != null) {
        	idata.setVariable("INSTALL_PATH", ipath.getContent());
        } 
        else {
        	idata.setVariable("INSTALL_PATH", "");
        }
        ipath = panelroot.getFirstChildNamed("INSTALL_PATH_SLASH");
        if (ipath.getContent() != null) {
        	idata.setVariable("INSTALL_PATH_SLASH", ipath.getContent());
        } 
        else {
        	idata.setVariable("INSTALL_PATH_SLASH", "");
        }
        // Returns true whatever values were read; nothing here checks them, so an empty keystore
        // path or alias is accepted in automated mode.
        return true;
    }

}
