/*
 * Records the service page's name and install choice into an automated-install XML tree and reads
 * them back during a replay. makeXMLData writes a serviceName child and an installAsService child.
 * runAutomated looks up the same names and sets the variables, using an empty string where a child
 * has no content.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.installer.AutomatedInstallData;
import com.izforge.izpack.installer.PanelAutomation;

import net.n3.nanoxml.XMLElement;

public class ServiceConfigPanelAutomationHelper implements PanelAutomation {
	public void makeXMLData(AutomatedInstallData idata, XMLElement panelroot) {
		XMLElement ipath;
		
		// store variables in xml
		{
			ipath = new XMLElement("serviceName");
			ipath.setContent(idata.getVariable("serviceName"));
			panelroot.addChild(ipath);

			ipath = new XMLElement("installAsService");
			ipath.setContent(idata.getVariable("installAsService"));
			panelroot.addChild(ipath);
		}
	}

	// -------------------------------------------------------------------------

	@Override
	public boolean runAutomated(AutomatedInstallData idata, XMLElement panelroot) {
		XMLElement ipath;

		// fill idata
		ipath = panelroot.getFirstChildNamed("serviceName");
		// Unlike the interactive page, no SampleServer default or name pattern is applied here;
		// the replay takes the recorded value as it is and returns true.
		if (ipath.getContent() != null) {
			idata.setVariable("serviceName", ipath.getContent());
		} else {
			idata.setVariable("serviceName", "");
		}

		ipath = panelroot.getFirstChildNamed("installAsService");
		if (ipath.getContent() != null) {
			idata.setVariable("installAsService", ipath.getContent());
		} else {
			idata.setVariable("installAsService", "");
		}
		return true;
	}
}
