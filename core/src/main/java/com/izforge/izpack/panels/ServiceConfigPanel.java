/*
 * Shows an installer page where the user chooses whether to register a system service and, if so,
 * enters its name. The constructor loads panel-specific texts, builds a two-column layout and
 * wires the checkbox to enable or disable the name label and field. isValidated checks the name,
 * warns through a dialog on failure, and on success stores serviceName and installAsService in the
 * installation data. makeXMLData hands that data to ServiceConfigPanelAutomationHelper so an
 * automated run can replay these two variables.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.LocaleDatabase;
import com.izforge.izpack.gui.TwoColumnConstraints;
import com.izforge.izpack.gui.TwoColumnLayout;
import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallerFrame;
import com.izforge.izpack.installer.IzPanel;
import com.izforge.izpack.installer.ResourceManager;
import com.izforge.izpack.util.MultiLineLabel;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.n3.nanoxml.XMLElement;

public class ServiceConfigPanel extends IzPanel
{
	private static final long serialVersionUID = 5383480487570291574L;

	/**
	 * Base name of the localized text resource; the constructor appends an underscore and
	 * idata.localeISO3 to pick the file for the current locale.
	 */
	private static final String LANG_FILE_NAME = "userInputLang.xml";

	/**
	 * Locale database used for translating this panel's elements.
	 */
	private LocaleDatabase langpack;

	/**
	 * Flag to check whether the system service shall be registered or not.
	 */
	private JCheckBox installAsServiceCheckBox;

	/**
	 * Label of name text field for registering the system service.
	 */
	private JLabel serviceNameLabel;

	/**
	 * Text field for inserting the name of the system service.
	 */
	private JTextField serviceNameTextField;

	/**
	 * The constructor.
	 * 
	 * @param parent
	 *            The parent window.
	 * @param idata
	 *            The installation data.
	 */
	public ServiceConfigPanel(InstallerFrame parent, InstallData idata) {
		super(parent, idata);

		// #################
		// Create components
		try {
			// Load language pack for this panel
			String resource = LANG_FILE_NAME + "_" + idata.localeISO3;
			this.langpack = new LocaleDatabase(
					ResourceManager.getInstance().getInputStream(resource));
		} catch (Throwable exception) {
			exception.printStackTrace();
			this.langpack = parent.langpack;
		}

		JLabel titleLabel = new JLabel(this.langpack.getString("panel5.title"));
		Font font = titleLabel.getFont();
		float size = font.getSize();
		int style = Font.BOLD;
		// Keeps the label's current font size and only switches the style to bold.
		font = font.deriveFont(style, size);
		titleLabel.setFont(font);
		titleLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		TwoColumnConstraints constrTitle = new TwoColumnConstraints();
		constrTitle.align = TwoColumnConstraints.LEFT;
		constrTitle.position = TwoColumnConstraints.NORTH;
		TwoColumnLayout layout = new TwoColumnLayout(10, 5, 30, 25,
				TwoColumnLayout.LEFT);
		this.setLayout(layout);

		this.serviceNameLabel = new JLabel(
				this.langpack.getString("panel5.field2.label"));
		this.serviceNameTextField = new JTextField(20);
		this.installAsServiceCheckBox = new JCheckBox();
		// Starts selected, which matches the enabled state the label and text field have when
		// created; the listener below only changes them when the user toggles the box.
		this.installAsServiceCheckBox.setSelected(true);
		this.installAsServiceCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (installAsServiceCheckBox.isSelected()) {
					serviceNameLabel.setEnabled(true);
					serviceNameTextField.setEnabled(true);
				} else {
					serviceNameLabel.setEnabled(false);
					serviceNameTextField.setEnabled(false);
				}
			}
		});

		JLabel installAsServiceLabel = new JLabel(
				this.langpack.getString("panel5.field1.label"));

		JPanel spacePanel = new JPanel();
		TwoColumnConstraints constrSpace = new TwoColumnConstraints();
		constrSpace.position = TwoColumnConstraints.BOTH;
		constrSpace.stretch = true;

		TwoColumnConstraints constr2Label = new TwoColumnConstraints();
		constr2Label.position = TwoColumnConstraints.WEST;
		TwoColumnConstraints constr2Textfield = new TwoColumnConstraints();
		constr2Textfield.position = TwoColumnConstraints.EAST;

		// #######################
		// Add components to panel
		this.add(titleLabel, constrTitle);
		// The checkbox goes in the left column and its caption in the right, so the caption sits
		// beside the box.
		this.add(this.installAsServiceCheckBox, constr2Label);
		this.add(installAsServiceLabel, constr2Textfield);

		this.add(spacePanel, constrSpace);

		this.add(this.serviceNameLabel, constr2Label);
		this.add(this.serviceNameTextField, constr2Textfield);

		// An empty label fills the left column so the description lands in the right column, under
		// the text field.
		this.add(new JLabel(""), constr2Label);
		MultiLineLabel nameDescrLabel = new MultiLineLabel(
				this.langpack.getString("panel5.field2.descr"),
				0);
		this.add(nameDescrLabel, constr2Textfield);
	}

	/**
	 * Validate the textual input and some additional parameters.
	 * 
	 * @see com.izforge.izpack.installer.IzPanel#isValidated()
	 */
	@Override
	public boolean isValidated() {

		// validate name field
		if (this.installAsServiceCheckBox.isSelected()
				&& (this.serviceNameTextField.getText() == null || this.serviceNameTextField
						.getText().length() == 0)) {
			// Reached only when the service box is checked and the name is empty; this check comes
			// first so an empty name gets its own message instead of the pattern error below.
			this.showWarningBox(
					this.parent.langpack.getString("UserInputPanel.error.caption"),
					this.langpack.getString("panel5.field2.error"));
			return false;
		}
		// \w+ allows one or more letters, digits and underscores only: for example my_server1
		// passes, while my-server fails on the hyphen. The result only blocks the page while the
		// box is checked.
		boolean validName = Pattern.matches("\\w+",
				this.serviceNameTextField.getText());
		if (this.installAsServiceCheckBox.isSelected() && !validName) {
			this.showWarningBox(
					this.parent.langpack.getString("UserInputPanel.error.caption"),
					this.langpack.getString("panel5.field2.error2"));
			return false;
		}
		// The length limit applies even when the box is unchecked, so a 129-character name blocks
		// the page either way.
		if (this.serviceNameTextField.getText().length() > 128) {
			this.showWarningBox(
					this.parent.langpack.getString("UserInputPanel.error.caption"),
					this.langpack.getString("panel5.field2.error3"));
			return false;
		}

		// store variables
		if (this.serviceNameTextField.getText() != null
				&& this.serviceNameTextField.getText().length() != 0) {
			// An entered name is stored even when no service will be installed; an empty field,
			// which can only get this far with the box unchecked, stores SampleServer instead.
			this.idata.setVariable("serviceName",
					this.serviceNameTextField.getText());
		} else { // use default name
			this.idata.setVariable("serviceName", "SampleServer");
		}

		if (this.installAsServiceCheckBox.isSelected()) {
			// Stored as the strings 1 and 0 rather than true or false.
			this.idata.setVariable("installAsService", "1");
		} else { // system service won't be installed
			this.idata.setVariable("installAsService", "0");
		}

		return true;
	}

	// -------------------------------------------------------------------------

	/**
	 * Stores this panel's variables for an automated installation.
	 */
	@Override
	public void makeXMLData(XMLElement panelroot) {
		// A new helper is created for each call; it reads the variables that isValidated stored,
		// so what gets recorded depends on validation having run first.
		new ServiceConfigPanelAutomationHelper().makeXMLData(idata, panelroot);
	}

	/**
	 * Shows a warning dialog.
	 */
	private void showWarningBox(String title, String message) {
		JOptionPane.showMessageDialog(this, message, title,
				JOptionPane.WARNING_MESSAGE);
	}
}
