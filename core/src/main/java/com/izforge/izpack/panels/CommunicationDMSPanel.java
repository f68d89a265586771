/*
 * Installer panel that collects how the archive server reaches its DMS and stores the answers as
 * installer variables. The constructor prefills each control through Utilities.tryGetVariable with
 * a default, so returning to the panel shows the earlier answers. isValidated checks host, port
 * and certificate path and only when all three pass writes the variables, including the derived
 * dmsURL and sendActionClass. makeXMLData hands the data to CommunicationDMSPanelAutomationHelper
 * for the automated installation record.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.LocaleDatabase;
import com.izforge.izpack.gui.TwoColumnConstraints;
import com.izforge.izpack.gui.TwoColumnLayout;
import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallerFrame;
import com.izforge.izpack.installer.IzPanel;

import java.awt.Font;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.n3.nanoxml.XMLElement;

/**
 * Asks how the server talks to its document management system (DMS): the DMS address, the
 * authentication methods, the server's credentials at the DMS, the DMS password and certificate
 * for the DMS user, and the TASP encoding.
 */
public class CommunicationDMSPanel extends IzPanel
{
    private static final long serialVersionUID = 6087143170372905616L;

    /**
     * Written to sendActionClass for any encoding other than xml; SENDREQUEST_CLASS_XML is chosen
     * for xml.
     */
    private static final String SENDREQUEST_CLASS_ASN1 = "fraunhofer.sit.archisoft.server.dmsplugin.action.SendRequestAction";
    private static final String SENDREQUEST_CLASS_XML = "fraunhofer.sit.archisoft.server.dmsplugin.action.SendXMLRequestAction";

    /**
     * Texts of the installer language pack, loaded once in the constructor for the labels and the
     * warning messages.
     */
    private final LocaleDatabase langpack;

    private JComboBox<String> protocolBox;
    private JTextField hostField;
    private JTextField portField;
    private JTextField pathField;
    private JCheckBox authPasswordBox;
    private JCheckBox authSignedTASPBox;
    private JCheckBox authSSLBox;
    private JTextField serverIdField;
    private JPasswordField serverPasswordField;
    private JPasswordField dmsPasswordField;
    private JTextField dmsCertPathField;
    private JCheckBox docHashFetchBox;
    private JComboBox<String> encodingBox;

    public CommunicationDMSPanel(InstallerFrame parent, InstallData idata)
    {
        super(parent, idata);

        langpack = Utilities.loadLangpack(idata);

        // The title is bold at the label font's own size and sits at the top through the NORTH
        // constraint.
        JLabel titleLabel = new JLabel(langpack.getString("panel4.title"));
        Font font = titleLabel.getFont();
        titleLabel.setFont(font.deriveFont(Font.BOLD, font.getSize()));
        TwoColumnConstraints constrTitle = new TwoColumnConstraints();
        constrTitle.align = TwoColumnConstraints.LEFT;
        constrTitle.position = TwoColumnConstraints.NORTH;

        setLayout(new TwoColumnLayout(10, 5, 30, 25, TwoColumnLayout.LEFT));

        // Labels use WEST and controls EAST, so each add pair below forms one row; the empty
        // labels keep the extra check boxes in the control column.
        TwoColumnConstraints constr2Label = new TwoColumnConstraints();
        constr2Label.position = TwoColumnConstraints.WEST;
        TwoColumnConstraints constr2Textfield = new TwoColumnConstraints();
        constr2Textfield.position = TwoColumnConstraints.EAST;

        protocolBox = new JComboBox<String>(new String[] { "http", "https" });
        // A stored value that is neither http nor https leaves the combo box on its first entry,
        // since a non-editable JComboBox ignores unknown items.
        protocolBox.setSelectedItem(Utilities.tryGetVariable(idata, "dmsProtocol", "http"));
        hostField = new JTextField(Utilities.tryGetVariable(idata, "dmsHost", "localhost"), 20);
        portField = new JTextField(Utilities.tryGetVariable(idata, "dmsPort", "8080"), 6);
        pathField = new JTextField(Utilities.tryGetVariable(idata, "dmsPath", ""), 20);
        // A box is ticked only when its variable is exactly true; password authentication defaults
        // to on, the other boxes to off.
        authPasswordBox = new JCheckBox(langpack.getString("panel4.field5.label"), "true".equals(Utilities.tryGetVariable(idata, "dmsAuthPassword", "true")));
        authSignedTASPBox = new JCheckBox(langpack.getString("panel4.field6.label"), "true".equals(Utilities.tryGetVariable(idata, "dmsAuthSignedTASP", "false")));
        authSSLBox = new JCheckBox(langpack.getString("panel4.field7.label"), "true".equals(Utilities.tryGetVariable(idata, "dmsAuthSSL", "false")));
        serverIdField = new JTextField(Utilities.tryGetVariable(idata, "serverId", ""), 20);
        // The password fields are prefilled from the stored variables as plain strings.
        serverPasswordField = new JPasswordField(Utilities.tryGetVariable(idata, "serverPassword", ""), 20);
        dmsPasswordField = new JPasswordField(Utilities.tryGetVariable(idata, "dmsPassword", ""), 20);
        dmsCertPathField = new JTextField(Utilities.tryGetVariable(idata, "dmsCertPath", ""), 30);
        docHashFetchBox = new JCheckBox(langpack.getString("panel4.field12.label"), "true".equals(Utilities.tryGetVariable(idata, "useDocHashFetch", "false")));
        encodingBox = new JComboBox<String>(new String[] { "asn1", "xml" });
        encodingBox.setSelectedItem(Utilities.tryGetVariable(idata, "encoding", "asn1"));

        add(titleLabel, constrTitle);
        add(new JLabel(langpack.getString("panel4.field1.label")), constr2Label);
        add(protocolBox, constr2Textfield);
        add(new JLabel(langpack.getString("panel4.field2.label")), constr2Label);
        add(hostField, constr2Textfield);
        add(new JLabel(langpack.getString("panel4.field3.label")), constr2Label);
        add(portField, constr2Textfield);
        add(new JLabel(langpack.getString("panel4.field4.label")), constr2Label);
        add(pathField, constr2Textfield);
        add(new JLabel(langpack.getString("panel4.auth.label")), constr2Label);
        add(authPasswordBox, constr2Textfield);
        add(new JLabel(""), constr2Label);
        add(authSignedTASPBox, constr2Textfield);
        add(new JLabel(""), constr2Label);
        add(authSSLBox, constr2Textfield);
        add(new JLabel(langpack.getString("panel4.field8.label")), constr2Label);
        add(serverIdField, constr2Textfield);
        add(new JLabel(langpack.getString("panel4.field9.label")), constr2Label);
        add(serverPasswordField, constr2Textfield);
        add(new JLabel(langpack.getString("panel4.field10.label")), constr2Label);
        add(dmsPasswordField, constr2Textfield);
        add(new JLabel(langpack.getString("panel4.field11.label")), constr2Label);
        add(dmsCertPathField, constr2Textfield);
        add(new JLabel(""), constr2Label);
        add(docHashFetchBox, constr2Textfield);
        add(new JLabel(langpack.getString("panel4.field13.label")), constr2Label);
        add(encodingBox, constr2Textfield);
    }

    @Override
    public boolean isValidated()
    {
        // The host must not be empty after trimming; its form is not checked further.
        String host = hostField.getText().trim();
        if (host.length() == 0)
        {
            showWarningBox(langpack.getString("panel4.field2.error"));
            return false;
        }
        String port = portField.getText().trim();
        // The regex allows one to five digits, so parseInt cannot overflow, and the range check
        // rejects 0 and values such as 70000; for example " 8080 " trims to 8080 and passes, while
        // 08080 passes as 8080 but is stored as typed.
        if (!port.matches("\\d{1,5}") || Integer.parseInt(port) < 1 || Integer.parseInt(port) > 65535)
        {
            showWarningBox(langpack.getString("panel4.field3.error"));
            return false;
        }
        String dmsCertPath = dmsCertPathField.getText().trim();
        // An empty certificate path is allowed; a given path must name an existing regular file,
        // so a directory is rejected.
        if (dmsCertPath.length() > 0 && !new File(dmsCertPath).isFile())
        {
            showWarningBox(langpack.getString("panel4.field11.error"));
            return false;
        }

        String protocol = (String) protocolBox.getSelectedItem();
        String path = pathField.getText().trim();
        // One leading slash is dropped because the URL format adds its own: /api becomes api and
        // the URL ends in :8080/api, an empty path leaves a trailing slash, and //api still yields
        // a double slash.
        if (path.startsWith("/"))
            path = path.substring(1);
        String encoding = (String) encodingBox.getSelectedItem();

        // Nothing is stored until all three checks pass, so a rejected page leaves the earlier
        // variables untouched.
        idata.setVariable("dmsProtocol", protocol);
        idata.setVariable("dmsHost", host);
        idata.setVariable("dmsPort", port);
        idata.setVariable("dmsPath", path);
        idata.setVariable("dmsURL", String.format("%s://%s:%s/%s", protocol, host, port, path));
        idata.setVariable("dmsAuthPassword", Boolean.toString(authPasswordBox.isSelected()));
        idata.setVariable("dmsAuthSignedTASP", Boolean.toString(authSignedTASPBox.isSelected()));
        idata.setVariable("dmsAuthSSL", Boolean.toString(authSSLBox.isSelected()));
        idata.setVariable("serverId", serverIdField.getText().trim());
        // Passwords are stored untrimmed, unlike the text fields.
        idata.setVariable("serverPassword", new String(serverPasswordField.getPassword()));
        idata.setVariable("dmsPassword", new String(dmsPasswordField.getPassword()));
        idata.setVariable("dmsCertPath", dmsCertPath);
        idata.setVariable("useDocHashFetch", Boolean.toString(docHashFetchBox.isSelected()));
        idata.setVariable("encoding", encoding);
        // The combo box offers only asn1 and xml; any value other than xml selects the ASN.1 send
        // action.
        idata.setVariable("sendActionClass", "xml".equals(encoding) ? SENDREQUEST_CLASS_XML : SENDREQUEST_CLASS_ASN1);
        return true;
    }

    @Override
    public void makeXMLData(XMLElement panelroot)
    {
        // Delegates to CommunicationDMSPanelAutomationHelper with this panel's installer data.
        new CommunicationDMSPanelAutomationHelper().makeXMLData(idata, panelroot);
    }

    private void showWarningBox(String message)
    {
        // The caption comes from the frame's language pack, the message from this panel's.
        JOptionPane.showMessageDialog(this, message, parent.langpack.getString("UserInputPanel.error.caption"), JOptionPane.WARNING_MESSAGE);
    }
}
