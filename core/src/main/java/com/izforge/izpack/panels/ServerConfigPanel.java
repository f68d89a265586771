/*
 * Builds an installer page that asks for a keystore's file path, password, key alias and type. The
 * inputs sit as label and field rows in a two-column layout under a bold title. The constructor
 * prefills each input from the same installer variables that isValidated later writes back.
 * isValidated checks the inputs in a fixed order and, only once all checks pass, stores them along
 * with two paths derived from the install path. makeXMLData hands the recorded variables to an
 * automation helper for unattended installs.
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

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.n3.nanoxml.XMLElement;

/**
 * Asks for the keystore holding the server's signature key and stores the keystore variables
 * (pathKeystore, newPathKeystore, passwordKeystore, keyAlias, typeKeystore) and the install path
 * with forward slashes (INSTALL_PATH_SLASH) for the configuration files.
 */
public class ServerConfigPanel extends IzPanel
{
    private static final long serialVersionUID = -2931726305715824390L;

    /**
     * Folder below the install path that receives the configuration files and the keystores.
     */
    private static final String CONF_DIR = "conf";

    /**
     * Field labels and warning texts come from this langpack, which is loaded from the install
     * data. The warning dialog's caption comes from the frame's langpack instead.
     */
    private final LocaleDatabase langpack;

    /**
     * The constructor creates the input components and prefills them; isValidated is the only
     * place that reads them back.
     */
    private JTextField keystorePathField;
    private JPasswordField passwordField;
    private JTextField aliasField;
    private JComboBox<String> typeBox;

    public ServerConfigPanel(InstallerFrame parent, InstallData idata)
    {
        super(parent, idata);

        langpack = Utilities.loadLangpack(idata);

        JLabel titleLabel = new JLabel(langpack.getString("panel3.title"));
        Font font = titleLabel.getFont();
        titleLabel.setFont(font.deriveFont(Font.BOLD, font.getSize()));
        TwoColumnConstraints constrTitle = new TwoColumnConstraints();
        constrTitle.align = TwoColumnConstraints.LEFT;
        constrTitle.position = TwoColumnConstraints.NORTH;

        setLayout(new TwoColumnLayout(10, 5, 30, 25, TwoColumnLayout.LEFT));

        TwoColumnConstraints constr2Label = new TwoColumnConstraints();
        constr2Label.position = TwoColumnConstraints.WEST;
        TwoColumnConstraints constr2Textfield = new TwoColumnConstraints();
        constr2Textfield.position = TwoColumnConstraints.EAST;

        keystorePathField = new JTextField(Utilities.tryGetVariable(idata, "pathKeystore", ""), 30);
        passwordField = new JPasswordField(Utilities.tryGetVariable(idata, "passwordKeystore", ""), 20);
        aliasField = new JTextField(Utilities.tryGetVariable(idata, "keyAlias", ""), 20);
        typeBox = new JComboBox<String>(new String[] { "PKCS12", "JKS" });
        // A stored value that is neither of the two choices leaves this non-editable box on its
        // first item, PKCS12.
        typeBox.setSelectedItem(Utilities.tryGetVariable(idata, "typeKeystore", "PKCS12"));

        add(titleLabel, constrTitle);
        add(new JLabel(langpack.getString("panel3.field1.label")), constr2Label);
        add(keystorePathField, constr2Textfield);
        add(new JLabel(langpack.getString("panel3.field2.label")), constr2Label);
        add(passwordField, constr2Textfield);
        add(new JLabel(langpack.getString("panel3.field3.label")), constr2Label);
        add(aliasField, constr2Textfield);
        add(new JLabel(langpack.getString("panel3.field4.label")), constr2Label);
        add(typeBox, constr2Textfield);
    }

    @Override
    public boolean isValidated()
    {
        String keystorePath = keystorePathField.getText().trim();
        // A missing path, a directory or an empty entry fails here, since new File("") is not a
        // file. Each check shows one warning and returns before any variable is written.
        if (!new File(keystorePath).isFile())
        {
            showWarningBox(langpack.getString("panel3.field1.error"));
            return false;
        }
        // Only emptiness is checked. The password is read as a char array and is not trimmed, so
        // spaces alone pass.
        if (passwordField.getPassword().length == 0)
        {
            showWarningBox(langpack.getString("panel3.field2.error"));
            return false;
        }
        // The alias is trimmed here and again when it is stored, so an alias of only whitespace is
        // rejected.
        if (aliasField.getText().trim().length() == 0)
        {
            showWarningBox(langpack.getString("panel3.field3.error"));
            return false;
        }

        String installPath = idata.getInstallPath();
        idata.setVariable("pathKeystore", keystorePath);
        // Only the keystore's file name is kept, placed under the conf folder of the install path.
        // For example, /home/u/server.p12 with install path /opt/app gives
        // "/opt/app/conf/server.p12" before pathToNative.
        idata.setVariable("newPathKeystore", Utilities.pathToNative(String.format("%s/%s/%s", installPath, CONF_DIR, new File(keystorePath).getName())));
        idata.setVariable("passwordKeystore", new String(passwordField.getPassword()));
        idata.setVariable("keyAlias", aliasField.getText().trim());
        idata.setVariable("typeKeystore", (String) typeBox.getSelectedItem());
        // Backslashes become forward slashes, so C:\App\Server becomes C:/App/Server.
        idata.setVariable("INSTALL_PATH_SLASH", installPath.replace('\\', '/'));
        return true;
    }

    @Override
    public void makeXMLData(XMLElement panelroot)
    {
        // Delegates to the automation helper with the shared install data; the panel's fields are
        // not read here.
        new ServerConfigPanelAutomationHelper().makeXMLData(idata, panelroot);
    }

    private void showWarningBox(String message)
    {
        JOptionPane.showMessageDialog(this, message, parent.langpack.getString("UserInputPanel.error.caption"), JOptionPane.WARNING_MESSAGE);
    }
}
