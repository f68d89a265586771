/*
 * Installer panel of checkboxes for signed-document and certificate validation options. The
 * constructor loads localized strings and lays out a title, labels and checkboxes in a two-column
 * layout. panelActivate disables the whole panel when the installer variable initializeDB is
 * "FALSE"; isValidated then either leaves the variables untouched or writes each checkbox to an
 * installer variable as "true" or "false", together with the derived sslImplementation and
 * certvalidation variables. makeXMLData hands these variables to a helper for automated installs.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.LocaleDatabase;
import com.izforge.izpack.gui.TwoColumnConstraints;
import com.izforge.izpack.gui.TwoColumnLayout;
import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallerFrame;
import com.izforge.izpack.installer.IzPanel;
import com.izforge.izpack.installer.ResourceManager;

import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.n3.nanoxml.XMLElement;

/**
 * Panel for the signed document and certificate validation settings.
 *
 */
public class ValidationConfigPanel extends IzPanel {

    private static final long serialVersionUID = 7257441616824733091L;

    private static final String LANG_FILE_NAME = "userInputLang.xml";

    /**
     * Strings for this panel, from the per-locale resource or, failing that, the installer frame's
     * langpack.
     */
    private LocaleDatabase langpack;

    private JCheckBox eRecordOrderAcceptOnlySignedDocs;

    private JCheckBox certValIncomeSSL;
    private JCheckBox certValOutgoSSL;
    private JCheckBox certValERecordOrder;
    private JCheckBox certValTimestamps;
    private JCheckBox certValVerifyClientDocSignatures;
    private JCheckBox certValVerifyClientTimestamps;

    /**
     * Set by panelActivate and read by isValidated; when true, validation writes no variables.
     */
    private boolean m_panelDisabled = false;

    /**
     * The constructor.
     *
     * @param parent The parent.
     * @param idata  The installation data.
     */

    public ValidationConfigPanel(InstallerFrame parent, InstallData idata) {
        super(parent, idata);

        try {
            // Same resource naming as Utilities.loadLangpack. If loading fails, the stack
            // trace is printed and the installer frame's langpack is used instead.
            String resource = LANG_FILE_NAME + "_" + idata.localeISO3;
            langpack = new LocaleDatabase(ResourceManager.getInstance().getInputStream(resource));
        } catch (Throwable exception) {
            exception.printStackTrace();
            langpack = parent.langpack;
        }

        JLabel titleLabel = new JLabel(langpack.getString("panel7.title"));
        Font font = titleLabel.getFont();
        // Makes the title bold at the label's own font size.
        titleLabel.setFont(font.deriveFont(Font.BOLD, font.getSize()));

        titleLabel.setAlignmentX(0.0f);
        TwoColumnConstraints constrTitle = new TwoColumnConstraints();
        constrTitle.align = TwoColumnConstraints.LEFT;
        constrTitle.position = TwoColumnConstraints.NORTH;

        // The title goes NORTH across the layout, text labels WEST and checkboxes EAST; spacePanel
        // spans both columns and stretches to separate the signed-document option from the
        // certificate options.
        TwoColumnLayout layout = new TwoColumnLayout(10, 5, 30, 25, TwoColumnLayout.LEFT);
        setLayout(layout);

        JPanel spacePanel = new JPanel();

        TwoColumnConstraints constrSpace = new TwoColumnConstraints();
        constrSpace.position = TwoColumnConstraints.BOTH;
        constrSpace.stretch = true;

        TwoColumnConstraints constr2Label = new TwoColumnConstraints();
        constr2Label.position = TwoColumnConstraints.WEST;
        TwoColumnConstraints constr2Textfield = new TwoColumnConstraints();
        constr2Textfield.position = TwoColumnConstraints.EAST;

        add(titleLabel, constrTitle);

        add(new JLabel(langpack.getString("panel7.field1.text")), constr2Label);
        eRecordOrderAcceptOnlySignedDocs = new JCheckBox(langpack.getString("panel7.field2.label"));
        add(eRecordOrderAcceptOnlySignedDocs, constr2Textfield);

        add(spacePanel, constrSpace);

        add(new JLabel(langpack.getString("panel7.field3.text")), constr2Label);
        certValIncomeSSL = new JCheckBox(langpack.getString("panel7.field3.label"));
        add(certValIncomeSSL, constr2Textfield);

        // Its value is stored under the variable certValSSL, a name that differs from the field's.
        certValOutgoSSL = new JCheckBox(langpack.getString("panel7.field8.label"));
        add(certValOutgoSSL, constr2Textfield);

        certValERecordOrder = new JCheckBox(langpack.getString("panel7.field4.label"));
        add(certValERecordOrder, constr2Textfield);

        certValTimestamps = new JCheckBox(langpack.getString("panel7.field5.label"));
        add(certValTimestamps, constr2Textfield);

        certValVerifyClientDocSignatures = new JCheckBox(langpack.getString("panel7.field6.label"));
        add(certValVerifyClientDocSignatures, constr2Textfield);

        certValVerifyClientTimestamps = new JCheckBox(langpack.getString("panel7.field7.label"));
        add(certValVerifyClientTimestamps, constr2Textfield);
    }

    @Override
    public void panelActivate() {
        super.panelActivate();
        try {
            // The match ignores case, so "false" also disables the panel. If this line throws, the
            // exception is printed and m_panelDisabled and the components keep their previous
            // state.
            m_panelDisabled = idata.getVariable("initializeDB").equalsIgnoreCase("FALSE");
            Utilities.enableComponentRecusrive(this, !m_panelDisabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.izforge.izpack.installer.IzPanel#isValidated()
     */
    @Override
    public boolean isValidated() {
        // A disabled panel writes nothing, so the variables keep whatever values were set before.
        if (m_panelDisabled)
            return super.isValidated();
        // Becomes true if any of the six certificate checkboxes is checked; the signed-documents
        // box does not count.
        boolean bCertValidation = false;
        // getSelectedObjects returns null for an unchecked box, so null is stored as "false".
        if (this.eRecordOrderAcceptOnlySignedDocs.getSelectedObjects() == null) {
            this.idata.setVariable("eRecordOrderAcceptOnlySignedDocs", "false");
        } else {
            this.idata.setVariable("eRecordOrderAcceptOnlySignedDocs", "true");
        }

        if (this.certValIncomeSSL.getSelectedObjects() == null) {
            this.idata.setVariable("certValIncomeSSL", "false");
            // The SSL implementation class depends only on the incoming-SSL box: the dummy
            // implementation when it is unchecked, the certificate-validating one when it is
            // checked.
            idata.setVariable("sslImplementation", "fraunhofer.sit.certvalidation.ssl.DummySSLImplementation");
        } else {
            this.idata.setVariable("certValIncomeSSL", "true");
            idata.setVariable("sslImplementation", "fraunhofer.sit.certvalidation.ssl.CertvalidationSSLImplementation");            
            bCertValidation = true;
        }

        if (this.certValOutgoSSL.getSelectedObjects() == null) {
            this.idata.setVariable("certValSSL", "false");
        } else {
            this.idata.setVariable("certValSSL", "true");
            bCertValidation = true;
        }

        if (this.certValERecordOrder.getSelectedObjects() == null) {
            this.idata.setVariable("certValERecordOrder", "false");
        } else {
            this.idata.setVariable("certValERecordOrder", "true");
            bCertValidation = true;
        }

        if (this.certValTimestamps.getSelectedObjects() == null) {
            this.idata.setVariable("certValTimestamps", "false");
        } else {
            this.idata.setVariable("certValTimestamps", "true");
            bCertValidation = true;
        }

        if (this.certValVerifyClientDocSignatures.getSelectedObjects() == null) {
            this.idata.setVariable("certValVerifyClientDocSignatures", "false");
        } else {
            this.idata.setVariable("certValVerifyClientDocSignatures", "true");
            bCertValidation = true;
        }

        if (this.certValVerifyClientTimestamps.getSelectedObjects() == null) {
            this.idata.setVariable("certValVerifyClientTimestamps", "false");
        } else {
            this.idata.setVariable("certValVerifyClientTimestamps", "true");
            bCertValidation = true;
        }

        // Example: with only the timestamps box checked, certValTimestamps and certvalidation
        // become "true" and sslImplementation stays the dummy class.
        if (bCertValidation)
            this.idata.setVariable("certvalidation", "true");
        else
            this.idata.setVariable("certvalidation", "false");
        return super.isValidated();
    }

    /**
     * Writes the panel's variables into the automated installation XML.
     */
    @Override
    public void makeXMLData(XMLElement panelroot) {
        (new ValidationConfigPanelAutomationHelper()).makeXMLData(this.idata, panelroot);
    }
}
