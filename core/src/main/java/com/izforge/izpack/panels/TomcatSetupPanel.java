package com.izforge.izpack.panels;

import com.izforge.izpack.LocaleDatabase;
import com.izforge.izpack.gui.ButtonFactory;
import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallerFrame;
import com.izforge.izpack.installer.IzPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.n3.nanoxml.XMLElement;

public class TomcatSetupPanel extends IzPanel {

	private static final long serialVersionUID = 2149125059135615501L;

	/**
	 * Tomcat versions use three 16-bit fields, major << 32 | minor << 16 | dot, so 0x500050000 is
	 * 5 << 32 | 5 << 16 | 0. Java versions use four fields, so 0x1000700000000 is 1 << 48 | 7 <<
	 * 32 with a dot release and update of 0.
	 */
	private final static long TOMCAT_VERSION_MIN		= 0x500050000L; //  5.5.0
	private final static long TOMCAT_VERSION_MAX		= 0x80000001aL; //  8.0.26

	private final static long TOMCAT_VERSION_JRE_MIN	= 0x800000000L; //  8.0.0

	private final static long JAVA_VERSION_MIN			= 0x1000700000000L; // 1.7.0_0
	private final static long JAVA_VERSION_MAX			= 0x1000700000050L; // 1.7.0_80

	/**
	 * Entries are matched by exact equality against the detected version, so each must use the
	 * same three-field encoding as TOMCAT_VERSION_MIN. A release missing here is not rejected; it
	 * is reported as uncertified, and the user is asked whether to continue.
	 */
	private final static long [] TOMCAT_VERSIONS_CERTIFIED_WIN32 = {
		0x500050017L, // 5.5.23
		0x600000002L, // 6.0.2
		0x600000004L, // 6.0.4
		0x600000006L, // 6.0.6
		0x600000007L, // 6.0.7
		0x600000008L, // 6.0.8
		0x600000009L, // 6.0.9
		0x60000000aL, // 6.0.10
		0x60000000dL, // 6.0.13
		0x60000000eL, // 6.0.14
		0x600000010L, // 6.0.16
		0x600000012L, // 6.0.18
		0x600000014L, // 6.0.20
		0x600000018L, // 6.0.24
		0x60000001aL, // 6.0.26
		0x60000001cL, // 6.0.28
		0x60000001dL, // 6.0.29
		0x60000001eL, // 6.0.30
		0x600000020L, // 6.0.32
		0x600000021L, // 6.0.33
		0x600000023L, // 6.0.35
		0x600000024L, // 6.0.36
		0x600000025L, // 6.0.37
		0x600000027L, // 6.0.39
		0x600000029L, // 6.0.41
		0x60000002bL, // 6.0.43
		0x60000002cL, // 6.0.44
		0x700000006L, // 7.0.6
		0x700000008L, // 7.0.8
		0x70000000aL, // 7.0.10
		0x70000000bL, // 7.0.11
		0x70000000cL, // 7.0.12
		0x70000000eL, // 7.0.14
		0x700000010L, // 7.0.16
		0x700000013L, // 7.0.19
		0x700000014L, // 7.0.20
		0x700000015L, // 7.0.21
		0x700000016L, // 7.0.22
		0x700000017L, // 7.0.23
		0x700000019L, // 7.0.25
		0x70000001aL, // 7.0.26
		0x70000001bL, // 7.0.27
		0x70000001cL, // 7.0.28
		0x70000001dL, // 7.0.29
		0x70000001eL, // 7.0.30
		0x700000020L, // 7.0.32
		0x700000021L, // 7.0.33
		0x700000022L, // 7.0.34
		0x700000023L, // 7.0.35
		0x700000025L, // 7.0.37
		0x700000027L, // 7.0.39
		0x700000028L, // 7.0.40
		0x700000029L, // 7.0.41
		0x70000002aL, // 7.0.42
		0x70000002fL, // 7.0.47
		0x700000032L, // 7.0.50
		0x700000034L, // 7.0.52
		0x700000035L, // 7.0.53
		0x700000036L, // 7.0.54
		0x700000037L, // 7.0.55
		0x700000038L, // 7.0.56
		0x700000039L, // 7.0.57
		0x70000003bL, // 7.0.59
		0x70000003dL, // 7.0.61
		0x70000003eL, // 7.0.62
		0x70000003fL, // 7.0.63
		0x700000040L, // 7.0.64
		0x700000054L, // 7.0.84
		0x70000005bL, // 7.0.91
		0x800000015L, // 8.0.21
		0x80000001aL, // 8.0.26
		0x80000001eL, // 8.0.30
		0x800000031L, // 8.0.49
		0x800000032L, // 8.0.50
		0x800000033L, // 8.0.51
		0x800000034L, // 8.0.52
		0x800000035L, // 8.0.53
		0x800050006L, // 8.5.6
		0x80005000fL, // 8.5.15
		0x80005001bL, // 8.5.27
		0x80005001cL, // 8.5.28
		0x80005001dL, // 8.5.29
		0x80005001eL, // 8.5.30
		0x80005001fL, // 8.5.31
		0x800050020L, // 8.5.32
		0x800050021L, // 8.5.33
		0x800050022L, // 8.5.34
		0x800050025L, // 8.5.37
		0x900000004L, // 9.0.4
		0x900000005L, // 9.0.5
		0x900000006L, // 9.0.6
		0x900000007L, // 9.0.7
		0x900000008L, // 9.0.8
		0x90000000cL, // 9.0.12
		0x90000000eL, // 9.0.14
		0x900000010L, // 9.0.16
		0x900000011L, // 9.0.17
		0x900000013L, // 9.0.19
		0x900000014L, // 9.0.20
		0x900000015L, // 9.0.21
		0x900000016L, // 9.0.22
		0x900000018L, // 9.0.24
		0x90000001aL, // 9.0.26
		0x90000001bL, // 9.0.27
		0x90000001dL, // 9.0.29
		0x90000001eL, // 9.0.30
		0x90000001fL, // 9.0.31
		0x900000021L, // 9.0.33
		0x900000022L, // 9.0.34
		0x900000023L, // 9.0.35
		0x900000024L, // 9.0.36
		0x900000025L, // 9.0.37
		0x900000026L, // 9.0.38
		0x900000027L, // 9.0.39
		0x900000028L, // 9.0.40
		0x900000029L, // 9.0.41
		0x90000002bL, // 9.0.43
		0x90000002cL, // 9.0.44
		0x90000002dL, // 9.0.45
		0x90000002eL, // 9.0.46
		0x900000030L, // 9.0.48
		0x900000032L, // 9.0.50
		0x900000034L, // 9.0.52
		0x900000035L, // 9.0.53
		0x900000036L, // 9.0.54
		0x900000037L, // 9.0.55
		0x900000038L, // 9.0.56
		0x90000003aL  // 9.0.58
	};
	private final static long [] TOMCAT_VERSIONS_CERTIFIED_LINUX = {
		0x500050017L, // 5.5.23
		0x600000002L, // 6.0.2
		0x600000004L, // 6.0.4
		0x600000006L, // 6.0.6
		0x600000007L, // 6.0.7
		0x600000008L, // 6.0.8
		0x600000009L, // 6.0.9
		0x60000000aL, // 6.0.10
		0x60000000dL, // 6.0.13
		0x60000000eL, // 6.0.14
		0x600000010L, // 6.0.16
		0x600000012L, // 6.0.18
		0x600000014L, // 6.0.20
		0x600000018L, // 6.0.24
		0x60000001aL, // 6.0.26
		0x60000001cL, // 6.0.28
		0x60000001dL, // 6.0.29
		0x60000001eL, // 6.0.30
		0x600000020L, // 6.0.32
		0x600000021L, // 6.0.33
		0x600000023L, // 6.0.35
		0x600000024L, // 6.0.36
		0x600000025L, // 6.0.37
		0x600000027L, // 6.0.39
		0x600000029L, // 6.0.41
		0x60000002bL, // 6.0.43
		0x60000002cL, // 6.0.44
		0x700000006L, // 7.0.6
		0x700000008L, // 7.0.8
		0x70000000aL, // 7.0.10
		0x70000000bL, // 7.0.11
		0x70000000cL, // 7.0.12
		0x70000000eL, // 7.0.14
		0x700000010L, // 7.0.16
		0x700000013L, // 7.0.19
		0x700000014L, // 7.0.20
		0x700000015L, // 7.0.21
		0x700000016L, // 7.0.22
		0x700000017L, // 7.0.23
		0x700000019L, // 7.0.25
		0x70000001aL, // 7.0.26
		0x70000001bL, // 7.0.27
		0x70000001cL, // 7.0.28
		0x70000001dL, // 7.0.29
		0x70000001eL, // 7.0.30
		0x700000020L, // 7.0.32
		0x700000021L, // 7.0.33
		0x700000022L, // 7.0.34
		0x700000023L, // 7.0.35
		0x700000025L, // 7.0.37
		0x700000027L, // 7.0.39
		0x700000028L, // 7.0.40
		0x700000029L, // 7.0.41
		0x70000002aL, // 7.0.42
		0x70000002fL, // 7.0.47
		0x700000032L, // 7.0.50
		0x700000034L, // 7.0.52
		0x700000035L, // 7.0.53
		0x700000036L, // 7.0.54
		0x700000037L, // 7.0.55
		0x700000038L, // 7.0.56
		0x700000039L, // 7.0.57
		0x70000003bL, // 7.0.59
		0x70000003dL, // 7.0.61
		0x70000003eL, // 7.0.62
		0x70000003fL, // 7.0.63
		0x700000040L, // 7.0.64
		0x700000054L, // 7.0.84
		0x70000005bL, // 7.0.91
		0x800000015L, // 8.0.21
		0x80000001aL, // 8.0.26
		0x80000001eL, // 8.0.30
		0x800000031L, // 8.0.49
		0x800000032L, // 8.0.50
		0x800000033L, // 8.0.51
		0x800000034L, // 8.0.52
		0x800000035L, // 8.0.53
		0x800050006L, // 8.5.6
		0x80005000fL, // 8.5.15
		0x80005001bL, // 8.5.27
		0x80005001cL, // 8.5.28
		0x80005001dL, // 8.5.29
		0x80005001eL, // 8.5.30
		0x80005001fL, // 8.5.31
		0x800050020L, // 8.5.32
		0x800050021L, // 8.5.33
		0x800050022L, // 8.5.34
		0x800050025L, // 8.5.37
		0x900000004L, // 9.0.4
		0x900000005L, // 9.0.5
		0x900000006L, // 9.0.6
		0x900000007L, // 9.0.7
		0x900000008L, // 9.0.8
		0x90000000cL, // 9.0.12
		0x90000000eL, // 9.0.14
		0x900000010L, // 9.0.16
		0x900000011L, // 9.0.17
		0x900000013L, // 9.0.19
		0x900000014L, // 9.0.20
		0x900000015L, // 9.0.21
		0x900000016L, // 9.0.22
		0x900000018L, // 9.0.24
		0x90000001aL, // 9.0.26
		0x90000001bL, // 9.0.27
		0x90000001dL, // 9.0.29
		0x90000001eL, // 9.0.30
		0x90000001fL, // 9.0.31
		0x900000021L, // 9.0.33
		0x900000022L, // 9.0.34
		0x900000023L, // 9.0.35
		0x900000024L, // 9.0.36
		0x900000025L, // 9.0.37
		0x900000026L, // 9.0.38
		0x900000027L, // 9.0.39
		0x900000028L, // 9.0.40
		0x900000029L, // 9.0.41
		0x90000002bL, // 9.0.43
		0x90000002cL, // 9.0.44
		0x90000002dL, // 9.0.45
		0x90000002eL, // 9.0.46
		0x900000030L, // 9.0.48
		0x900000032L, // 9.0.50
		0x900000034L, // 9.0.52
		0x900000035L, // 9.0.53
		0x900000036L, // 9.0.54
		0x900000037L, // 9.0.55
		0x900000038L, // 9.0.56
		0x90000003aL  // 9.0.58
	};

	private final static boolean VERBOSE_MODE			= false;

	private final LocaleDatabase langpack;

	private JTextField m_tomcatHomePathEdit	= null;
	private JTextField m_tomcatConfPathEdit	= null;
	private JTextField m_javaPathEdit		= null;
	private JTextField m_webappEdit			= null;

	public TomcatSetupPanel(InstallerFrame parent, InstallData idata) {
		super(parent, idata);

		langpack = Utilities.loadLangpack(idata);

		setLayout (new BorderLayout ());
		add (createPanel (), BorderLayout.NORTH);

		// Restore the UI components to the current state, if possible
		m_javaPathEdit.setText(tryGetVariable("tomcatConfiguration_javaHome", defaultJavaHome()));
		// Order matters here. The fields exist only after createPanel, and the conf default is
		// derived from the Tomcat home text just set, so a stored home also steers the default
		// conf path.
		m_tomcatHomePathEdit.setText(tryGetVariable("tomcatConfiguration_catalinaHome", defaultTomcatHome()));
		m_tomcatConfPathEdit.setText(tryGetVariable("tomcatConfiguration_configPath", defaultTomcatConf(m_tomcatHomePathEdit.getText())));

		Utilities.SetPlaceholderText(m_javaPathEdit, langStr("field1.alt"));
		Utilities.SetPlaceholderText(m_tomcatHomePathEdit, langStr("field2.alt"));
		Utilities.SetPlaceholderText(m_tomcatConfPathEdit, langStr("field3.alt"));

		// This message is shown every time the panel is constructed, after the fields are filled.
		JOptionPane.showMessageDialog(this, langStr("dialog8.text"), langStr("dialog8.title"), JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Helper function to try to get the value of a variable from the installer context
	 *
	 * If the variable has not been set or its trimmed value is empty, then the
	 * provided default value is returned.
	 *
	 */
	private String tryGetVariable(String name, String defaultValue)
	{
		String value = idata.getVariable(name);
		if (value != null)
		{
			String valueTrimmed = value.trim();

			if (valueTrimmed.length() > 0)
			{
				// A whitespace-only value counts as unset. Otherwise the trimmed value, not the
				// raw one, is returned.
				return valueTrimmed;
			}
		}

		return defaultValue;
	}

	@Override
	public boolean isValidated()
	{
		// The progress dialog is the owner of every message shown during validation.
		// Try-with-resources closes it on each return.
		try (Utilities.ProgressDialog dlg = new Utilities.ProgressDialog(getInstallerFrame(), langStr("dialog4.title"), langStr("field2.working")))
		{
			String javaHome				= Utilities.absolutePath(Utilities.pathToNative(m_javaPathEdit.getText().trim()));
			String tomcatHomePath		= Utilities.absolutePath(Utilities.pathToNative(m_tomcatHomePathEdit.getText().trim()));
			String tomcatConfPath		= Utilities.absolutePath(Utilities.pathToNative(m_tomcatConfPathEdit.getText().trim()));
			String webapp				= m_webappEdit.getText().trim();

			// Paths are checked before any version detection because detection runs bin/java and
			// bin/catalina from these directories. Java is validated before Tomcat because the
			// catalina script is run with this JAVA_HOME.
			if (!validatePaths(dlg, javaHome, tomcatHomePath, tomcatConfPath))
			{
				return false;
			}

			if (!validateJavaVersion(dlg, javaHome))
			{
				return false;
			}
			
			int tomcatVersion = validateTomcatVersion(dlg, javaHome, tomcatHomePath);
			// validateTomcatVersion returns -1 on every rejection, so a non-positive result means
			// the user saw an error or declined to continue.
			if (tomcatVersion <= 0)
			{
				return false;
			}

			// Values are stored only after every check, including the base panel's, has passed.
			// They are stored in the trimmed, native, absolute form that was validated.
			if (super.isValidated()){
				storeCurrentValues(javaHome, tomcatHomePath, tomcatConfPath, tomcatVersion, webapp);
				return true;
			}

			return false;
		}
	}

	/**
	 * Verifies the validity of the specified {@code javaHome}, {@code tomcatHomePath} and {@code tomcatConfPath}.
	 * <p>
	 * If any of the paths are invalid, an error will be shown to the user and the operation will return {@code false}.
	 * 
	 * @param dlg
	 * @param javaHome
	 * @param tomcatHomePath
	 * @param tomcatConfPath
	 * 
	 * @return {@code true}, if all paths are valid, {@code false} otherwise
	 */
	private boolean validatePaths(Utilities.ProgressDialog dlg, String javaHome, String tomcatHomePath, String tomcatConfPath)
	{
		if (!Utilities.isValidJdkPath(javaHome)) {
        		JOptionPane.showMessageDialog(dlg.getDialog(), langStr("field1.error1"), langStr("dialog2.title"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (!Utilities.isValidTomcatHomePath(tomcatHomePath)) {
        		JOptionPane.showMessageDialog(dlg.getDialog(), langStr("field2.error1"), langStr("dialog2.title"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (!Utilities.isValidTomcatConfPath(tomcatConfPath)) {
        		JOptionPane.showMessageDialog(dlg.getDialog(), langStr("field3.error1"), langStr("dialog2.title"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		return true;
	}

	/**
	 * Attempts to detect the Java version for the specified {@code javaHome} and verifies that it is at least
	 * {@link #JAVA_VERSION_MIN}.
	 * <p>
	 * If the Java version could not be detected or is below the minimum, an error will be shown to the
	 * user and the operation will return {@code false}.
	 * 
	 * @param dlg
	 * @param javaHome
	 * 
	 * @return {@code true} if the Java version is accepted, {@code false} otherwise
	 */
	private boolean validateJavaVersion(Utilities.ProgressDialog dlg, String javaHome)
	{
		StringBuilder log = new StringBuilder();

		// Get the Java version
		long javaVersion = detectJavaVersion(javaHome, log);
		// This covers both the -1 left when nothing matched or an exception occurred and a parsed
		// value of 0.
		if (javaVersion <= 0L)
		{
			if (log.length() > 0)
				JOptionPane.showMessageDialog(dlg.getDialog(), log.toString(), langStr("dialog3.title"), JOptionPane.WARNING_MESSAGE);

        		JOptionPane.showMessageDialog(dlg.getDialog(), langStr("field1.error2"), langStr("dialog1.title"), JOptionPane.ERROR_MESSAGE);

			return false;
		}
		else if (javaVersion < JAVA_VERSION_MIN)
		{
	        	JOptionPane.showMessageDialog(
	        			dlg.getDialog(),
	        			String.format(langStr("field1.error3"), Utilities.version2string(javaVersion), Utilities.version2string(JAVA_VERSION_MIN)),
	        			langStr("dialog1.title"),
	        			JOptionPane.ERROR_MESSAGE);

	        	return false;
		}
		
		return true;
	}
	
	/**
	 * Attempts to detect the Tomcat version for the specified {@code tomcatHome} and {@code javaHome} and verifies
	 * that it is at least {@link #TOMCAT_VERSION_MIN}.
	 * <p>
	 * If the Tomcat version could not be detected or is below the minimum, an error will be shown to the user and the
	 * operation will return -1. If the version is not certified, the user is asked whether to continue anyway.
	 * 
	 * @param dlg
	 * @param javaHome
	 * @param tomcatHome
	 * 
	 * @return The major Tomcat version, if the version was detected, is not below the minimum and is certified or
	 * accepted by the user, -1 otherwise
	 */
	private int validateTomcatVersion(Utilities.ProgressDialog dlg, String javaHome, String tomcatHome)
	{
		StringBuilder log = new StringBuilder();

		// Get the Tomcat version
		long tomcatVersion = detectTomcatVersion(tomcatHome, javaHome, log);
		if (tomcatVersion <= 0L)
		{
			if (log.length() > 0)
				JOptionPane.showMessageDialog(dlg.getDialog(), log.toString(), langStr("dialog3.title"), JOptionPane.WARNING_MESSAGE);

        		JOptionPane.showMessageDialog(dlg.getDialog(), langStr("field2.error2"), langStr("dialog1.title"), JOptionPane.ERROR_MESSAGE);

			return -1;
		}
		else if (tomcatVersion < TOMCAT_VERSION_MIN)
		{
	        	JOptionPane.showMessageDialog(
	        			dlg.getDialog(),
	        			String.format(langStr("field2.error3"), Utilities.version2string(tomcatVersion<<16), Utilities.version2string(TOMCAT_VERSION_MIN<<16)),
	        			langStr("dialog1.title"),
	        			JOptionPane.ERROR_MESSAGE);

	        	return -1;
		}
		else
		{
			long [] CERTIFIED_VERSIONS = Utilities.isWindows() ? TOMCAT_VERSIONS_CERTIFIED_WIN32 : TOMCAT_VERSIONS_CERTIFIED_LINUX;
			boolean isCertifiedVersion = false;

			for (int i = 0; i < CERTIFIED_VERSIONS.length; i++)
			{
				if (tomcatVersion == CERTIFIED_VERSIONS[i])
				{
					isCertifiedVersion = true;
					break;
				}
			}

			// Below 8.0.0 only an informational notice is shown; the version is not rejected.
			if (tomcatVersion < TOMCAT_VERSION_JRE_MIN)
			{
				JOptionPane.showMessageDialog(dlg.getDialog(), langStr("dialog9.text"), langStr("dialog9.title"), JOptionPane.INFORMATION_MESSAGE);
			}

			if (!isCertifiedVersion)
			{
				// Ask the user if he wants to continue the operation, despite the version wasn't certified
				Object [] options = { langStr("button3.label"), langStr("button4.label") };

				// Only the first button (YES_OPTION) continues. The second button is the default,
				// and closing the dialog also aborts.
				if (JOptionPane.showOptionDialog(
						dlg.getDialog(),
						String.format(langStr("field2.error5"), Utilities.version2string(tomcatVersion<<16)),
						"Tomcat Version",
						JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE,
						null,
						options,
						options[1])
					!=  JOptionPane.YES_OPTION)
				{
					return -1;
				}
			}
		}

		// The unsigned shift keeps only the major field, so 0x800050006 (8.5.6) yields 8.
		// storeCurrentValues uses a single lib folder for major 6 and above, and server/lib and
		// common/lib below that.
		return (int)(tomcatVersion>>>32); // The major version number.
	}
	
	/**
	 * Stores all validated paths and values to the installer context as well as generating the destination installation path for binaries.
	 * 
	 * @param javaHome
	 * @param tomcatHomePath
	 * @param tomcatConfPath
	 * @param tomcatVersion
	 * @param webapp
	 */
	private void storeCurrentValues(String javaHome, String tomcatHomePath, String tomcatConfPath, int tomcatVersion, String webapp) {
		// Save the Java home path
		idata.setVariable("tomcatConfiguration_javaHome", javaHome);

		// Save the tomcat home path
		idata.setVariable("tomcatConfiguration_catalinaHome", tomcatHomePath);

		// Save the path for tomcat's 'conf' folder
		idata.setVariable("tomcatConfiguration_configPath", tomcatConfPath);

		// Save the path for tomcat's server 'lib' folder, storing it with the proper path separators of the Guest OS
		idata.setVariable("tomcatConfiguration_libPathServer", Utilities.pathToNative(String.format(tomcatVersion >= 6 ? "%s/lib" : "%s/server/lib", tomcatHomePath)));

		// Save the path for tomcat's common 'lib' folder, storing it with the proper path separators of the Guest OS
		idata.setVariable("tomcatConfiguration_libPathCommon", Utilities.pathToNative(String.format(tomcatVersion >= 6 ? "%s/lib" : "%s/common/lib", tomcatHomePath)));

		// Save the webapp namespace
		idata.setVariable("tomcatConfiguration_webapp", webapp);

		// The install path is the Tomcat home plus the webapp name. An empty webapp name leaves
		// just the home followed by a separator before native conversion.
		idata.setInstallPath(Utilities.pathToNative(String.format("%s/%s", tomcatHomePath, webapp)));
	}
	
	@Override
	public void makeXMLData(XMLElement panelroot) {
		(new TomcatSetupPanelAutomationHelper()).makeXMLData(idata, panelroot);
	}

	private static abstract class DirectoryListener {
		/**
		 * Callback function that gets called after the user successfully selected a directory
		 *
		 * @param path the selected directory
		 */
		abstract void directorySelected(String path);
	}

	/**
	 * Implements the ActionListener interface to handle button presses from the "Browse" button
	 * Will pop-up a file dialog and let the user choose the directory, after the
	 * user selects a directory it calls every assigned listener with the chosen path
	 *
	 * The selected path is the absolute path to the directory.
	 *
	 * @see DirectoryListener
	 */
	private class DirectoryChooser implements ActionListener
	{
		private final JTextField edit;
		private final List<DirectoryListener> handlers = new LinkedList<DirectoryListener>();

		/**
		 * @param edit the JTextField that is linked to the directory chooser
		 */
		DirectoryChooser(JTextField edit) {
			this.edit = edit;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			String initialDir = edit.getText().trim();

			JFileChooser chooser = new JFileChooser();
			// An empty field opens the chooser in the current working directory.
			chooser.setCurrentDirectory(new File(initialDir.isEmpty() ? "." : initialDir));
			chooser.setDialogTitle(langStr("dialog7.title"));
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.setAcceptAllFileFilterUsed(false);

			// Cancelling the chooser leaves the field unchanged and calls no listener.
			if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
				final String sel = chooser.getSelectedFile().getAbsolutePath();

				// Listeners run in the order they were added. The Tomcat home chooser first sets
				// its own field, then fills the conf field if home/conf is valid.
				for (DirectoryListener listener: handlers)
					listener.directorySelected(sel);
			}
		}

		/**
		 * Adds an listener, that gets called after the user successfully selected a path
		 *
		 * @param handler the listener to add
		 */
		public void addListener(DirectoryListener handler)
		{
			handlers.add(handler);
		}
	}

	private static class AutoTrimListener implements FocusListener
	{
		final JTextField m_edit;

		AutoTrimListener(JTextField edit)
		{
			m_edit = edit;
		}

		@Override
		public void focusLost(FocusEvent e)
		{
			String text = m_edit.getText();
			String trimmedText = text.trim();

			// setText is called only when trimming changed something, so a focus change on already
			// trimmed text does not replace the field's content.
			if (!text.equals(trimmedText))
				m_edit.setText(trimmedText);
		}

		@Override
		public void focusGained(FocusEvent e) {
			// Do nothing
		}
	}

	/**
	 * creates the panel by its main component
	 */
	private JPanel createPanel() {
		final JPanel cont = new JPanel();
		cont.setLayout(new GridBagLayout());
		final GridBagConstraints consts = new GridBagConstraints();
		consts.fill = GridBagConstraints.HORIZONTAL;
		consts.weightx = 1.0;
		// gridx 0 with the default relative gridy puts every component in one column, each on its
		// own row, in the order added.
		consts.gridx = 0;

		// This copy keeps the single column, but buttons keep their natural size and align to the
		// line start instead of stretching.
		final GridBagConstraints constsNoFill = (GridBagConstraints) consts.clone ();
		constsNoFill.fill = GridBagConstraints.NONE;
		constsNoFill.anchor = GridBagConstraints.LINE_START;

		// Headline
		JLabel titleLabel = new JLabel(langStr("title"));
		Font titleFont = titleLabel.getFont();
		titleLabel.setFont(titleFont.deriveFont(Font.BOLD, titleFont.getSize()));
		cont.add(titleLabel, consts);

		cont.add(createSpacer(35), consts);

		{
			final JLabel javaPathLabel = new JLabel(langStr("field1.label"));
			cont.add(javaPathLabel, consts);

			m_javaPathEdit = new JTextField (64);
			m_javaPathEdit.addFocusListener(new AutoTrimListener(m_javaPathEdit));
			cont.add (m_javaPathEdit, consts);

			JButton javaPathButton = ButtonFactory.createButton (langStr("button1.label"), getInstallerFrame().icons.getImageIcon ("open"), idata.buttonsHColor);

			DirectoryChooser javaPathDirectoryChooser = new DirectoryChooser(m_javaPathEdit);

			javaPathDirectoryChooser.addListener(new DirectoryListener() {
				@Override
				void directorySelected(String path) {
					m_javaPathEdit.setText(path);
				}
			});

			javaPathButton.addActionListener(javaPathDirectoryChooser);
			cont.add (javaPathButton, constsNoFill);
		}

		cont.add(createSpacer(16), consts);

		{
			final JLabel tomcatPathLabel = new JLabel(langStr("field2.label"));
			cont.add(tomcatPathLabel, consts);

			m_tomcatHomePathEdit = new JTextField (64);
			m_tomcatHomePathEdit.addFocusListener(new AutoTrimListener(m_tomcatHomePathEdit));
			cont.add (m_tomcatHomePathEdit, consts);

			JButton tomcatHomePathButton = ButtonFactory.createButton (langStr("button1.label"), getInstallerFrame().icons.getImageIcon ("open"), idata.buttonsHColor);

			DirectoryChooser tomcatHomePathDirectoryChooser = new DirectoryChooser(m_tomcatHomePathEdit);

			tomcatHomePathDirectoryChooser.addListener(new DirectoryListener() {
				@Override
				void directorySelected(String path) {
					m_tomcatHomePathEdit.setText(path);
				}
			});

			tomcatHomePathButton.addActionListener(tomcatHomePathDirectoryChooser);
			cont.add (tomcatHomePathButton, constsNoFill);

			cont.add (createSpacer(16), consts);

			final JLabel tomcatConfigPathLabel = new JLabel(langStr("field3.label"));
			cont.add(tomcatConfigPathLabel, consts);

			m_tomcatConfPathEdit = new JTextField (64);
			m_tomcatConfPathEdit.addFocusListener(new AutoTrimListener(m_tomcatConfPathEdit));
			cont.add (m_tomcatConfPathEdit, consts);

			JButton tomcatConfigPathButton = ButtonFactory.createButton (langStr("button1.label"), getInstallerFrame().icons.getImageIcon ("open"), idata.buttonsHColor);

			DirectoryChooser tomcatConfigPathDirectoryChooser = new DirectoryChooser(m_tomcatConfPathEdit);

			tomcatConfigPathDirectoryChooser.addListener(new DirectoryListener() {
				@Override
				void directorySelected(String path) {
					m_tomcatConfPathEdit.setText(path);
				}
			});
			
			// Selecting a Tomcat home also fills in its 'conf' folder, if it is valid
			tomcatHomePathDirectoryChooser.addListener(new DirectoryListener() {
				@Override
				void directorySelected(String path) {
					String possibleConfPath = Utilities.pathToNative(String.format("%s/conf", path));
					
					// Only a conf folder that passes the check overwrites the field. Otherwise the
					// conf path already entered is kept.
					if (Utilities.isValidTomcatConfPath(possibleConfPath))
					{
						m_tomcatConfPathEdit.setText(possibleConfPath);
					}
				}
			});

			tomcatConfigPathButton.addActionListener(tomcatConfigPathDirectoryChooser);
			cont.add (tomcatConfigPathButton, constsNoFill);
		}

		cont.add(createSpacer(30), consts);

		{
			final JLabel webappLabel = new JLabel(langStr("field4.label"));
			cont.add(webappLabel, consts);

			m_webappEdit = new JTextField (64);
			m_webappEdit.addFocusListener(new AutoTrimListener(m_webappEdit));
			cont.add (m_webappEdit, consts);
		}

		return cont;
	}

	/**
	 * Fixing the minimum, maximum and preferred sizes gives a row exactly height pixels tall,
	 * whatever the layout.
	 */
	static JPanel createSpacer(int height) {
		JPanel spacer = new JPanel();
		Dimension size = new Dimension(1, height);
		spacer.setMinimumSize(size);
		spacer.setMaximumSize(size);
		spacer.setPreferredSize(size);
		return spacer;
	}

	/**
	 * Opens a new modal dialog with a scrollable list of certified Tomcat versions
	 *
	 * @param owner the value of owner property.
	 * @param title the dialog's title.
	 */
	private static void showCertifiedVersions(Frame owner, String title) {
		try {

			long [] CERTIFIED_VERSIONS = Utilities.isWindows() ? TOMCAT_VERSIONS_CERTIFIED_WIN32 : TOMCAT_VERSIONS_CERTIFIED_LINUX;

			// Format the tomcat versions into a new array preserving the original values
			String [] certifiedVersions = new String[CERTIFIED_VERSIONS.length];

			for (int i = 0; i < CERTIFIED_VERSIONS.length; i++)
			{
				certifiedVersions[i] = String.format("Apache Tomcat v%s", Utilities.version2string(CERTIFIED_VERSIONS[i]<<16));
			}

			// Create a JDialog wrapper.
			JDialog dialog = new JDialog(owner, title, true);
			
			dialog.setAlwaysOnTop(true);
			dialog.setMinimumSize(new Dimension(320, 480));
			dialog.setResizable(false);

			// Setup the dialog's contents.
			Container pane = dialog.getContentPane();
			pane.setLayout(new BorderLayout());

			// Add the certified versions list view.
			JScrollPane scrollPane = new JScrollPane();

			JList<String> versionList = new JList<String>(certifiedVersions);
			scrollPane.setViewportView(versionList);

			pane.add(scrollPane, BorderLayout.CENTER);

			// Add a button to close the dialog
			JButton closeButton = new JButton("Schlie\u00dfen");
			closeButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					dialog.setVisible(false);
				}
			});

			pane.add(closeButton, BorderLayout.SOUTH);

			// Show the modal dialog.
			dialog.setModal(true);
			dialog.setLocationRelativeTo(owner);
			dialog.setVisible(true);

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Default value for CATALINA_HOME
	 *
	 * Checks $CATALINA_HOME in environment
	 */
	static String defaultTomcatHome() {
		// An empty string, never null, is returned when CATALINA_HOME is unset or no valid home is
		// found above it.
		String tomcatHomeEnv = findTomcatPath(System.getenv("CATALINA_HOME"));
		if (tomcatHomeEnv != null) {
			return tomcatHomeEnv;
		}

		return new String ();
	}

	/**
	 * Default value for tomcat config file path
	 *
	 * Checks the conf directory for context.xml and server.xml
	 *
	 * @param  tomcatHome {@link #defaultTomcatHome()}
	 */
	static String defaultTomcatConf(String tomcatHome) {
		if (tomcatHome != null && tomcatHome.length() > 0) {
			String defaultConfigPath = Utilities.pathToNative(String.format("%s/conf", tomcatHome));

			// Both server.xml and context.xml must exist in home/conf. Otherwise the default is
			// empty and the user has to choose the folder.
			if (Utilities.fileExists(Utilities.pathToNative(String.format("%s/server.xml", defaultConfigPath)))
					&& Utilities.fileExists(Utilities.pathToNative(String.format("%s/context.xml", defaultConfigPath)))) {
				return defaultConfigPath;
			}
		}

		return new String ();
	}

	/**
	 * Default value for java home path
	 *
	 * Checks $JAVA_HOME, $JRE_HOME, the current java vm and the current jre
	 */
	private static String defaultJavaHome() {
		// Sources are tried in this order: JAVA_HOME, JRE_HOME, then the java.home and jre.home
		// system properties. When none resolves, an empty string is returned, never null, so the
		// result can go straight into a text field.
		String JavaHomeEnv = findJdkPath(System.getenv("JAVA_HOME"));
		
		if (JavaHomeEnv != null)
		{
			return JavaHomeEnv;
		}

		JavaHomeEnv = findJdkPath(System.getenv("JRE_HOME"));
		if (JavaHomeEnv != null)
		{
			return JavaHomeEnv;
		}

		String javaHomeSys = findJdkPath(System.getProperty("java.home"));
		
		if (javaHomeSys != null)
		{
			return javaHomeSys;
		}

		javaHomeSys = findJdkPath(System.getProperty("jre.home"));
		if (javaHomeSys != null)
		{
			return javaHomeSys;
		}

		return new String ();
	}

	/**
	 * Parses a version number from a regex matcher
	 *
	 * @param matcher a regex matcher containing the version in capture group pattern
	 * @param offset the first capture group to start parsing
	 * @param count the maximum amount of capture groups to include
	 *
	 * @return the parsed version
	 */
	private static long parseVersion(Matcher matcher, int offset, int count) {
		long version = 0L;

		// Groups are read from offset + 1 on. An offset of 1 skips the first capture group, which
		// holds the product name in both callers' patterns, and the first numeric field ends up in
		// the highest slot.
		for (int i = 1; i <= count; i++) {
			try {
				long temp = Long.parseLong(matcher.group(offset + i));
				// Each field is shifted into its own 16-bit slot and masked to 15 bits, so a large
				// number cannot spill into the next slot and the top field never reaches the sign
				// bit. Reading 7, 0 and 68 gives ((7 << 16 | 0) << 16) | 68 = 0x700000044.
				version = (version << 16) | (temp & 0x7fffL);
			}
			catch (Exception e) {
				// Do nothing ...
			}
		}

		return version;
	}

	/**
	 * Detects the Java version of the specified JDK Path
	 *
	 * @param javaHome Path to the JDK to be tested
	 * @return the Java version as an unsigned 64-bit long, for example, Java
	 * version 1.8.0_72 will be returned as 0x1000800000048 represented as Major # << 48 | Minor # << 32 | Dot Release # << 16 | Update #,
	 * or -1 if either: java can't be found or the version string can't be parsed
	 */
	private static long detectJavaVersion(String javaHome, StringBuilder log) {
		final AtomicLong version = new AtomicLong(-1L); // Default number that denotes invalid Java Versions

		try {
			String [] cmd = { Utilities.pathToNative(String.format("%s/bin/%s", javaHome, Utilities.isWindows() ? "java.exe" : "java")), "-version" };
			// Because a non-null environment array replaces the inherited environment, the child
			// process sees only this JAVA_HOME.
			String [] env = { String.format("JAVA_HOME=%s", Utilities.pathToNative(javaHome)) };

			Process proc = Runtime.getRuntime().exec(cmd, env, new File(Utilities.pathToNative(javaHome)));
			if (proc != null)
			{
				Utilities.captureProcessOutput(proc, log, new Utilities.ProcessOutputHandler() {

					// The pattern needs an underscore and an update number after the third field,
					// so a version string without one never matches and the result stays -1.
					// Groups 2 to 5 hold major, minor, dot release and update.
					private final Pattern pattern = Pattern.compile("(java|openjdk)\\s+version\\s+\"(\\d+)\\.(\\d+)\\.(\\d+)_(\\d+)\\.*\"", Pattern.CASE_INSENSITIVE);

					@Override
					void processNextLine(String text) {
						// Make sure we will not parse the optional suffix of the version string
						// This currently only works for
						//   1.6.045-p1
						//   or
						//   1.7.0-68
						//   or
						//   1.7.0_60-b19

						int i = text.lastIndexOf('-');
						// Cutting at the last '-' and appending the quote again turns java version
						// "1.7.0_60-b19" into java version "1.7.0_60", which the pattern can
						// match. A line without '-' is matched as it is.
						if (i > -1)
						{
							// Fix the closing quote character
							text = text.substring(0, i);
							text += '"';
						}

						Matcher matcher = pattern.matcher(text);

						if (matcher.find()) {
							// The last matching output line wins. version is an AtomicLong so the
							// anonymous handler can write to it.
							version.set(parseVersion(matcher, 1, 4));
						}
					}
				});

				proc.destroy();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
            		JOptionPane.showMessageDialog(null, e.getMessage(), e.getClass().getName(), JOptionPane.WARNING_MESSAGE);
			// Any failure to start or read the process is reported in a dialog without a parent,
			// and the result falls back to -1.
			version.set(-1L);
		}

		return version.longValue();
	}

	/**
	 * Detects the Tomcat version of the specified Tomcat installation by running its catalina script
	 *
	 * @param tomcatPath Path to the Tomcat installation to be tested
	 * @param javaHome Path to the JDK to be used
	 *
	 * @return the Tomcat version as an unsigned 64-bit long, for example, Tomcat
	 * version 7.0.68 will be returned as 0x700000044 represented as Major # << 32 | Minor # << 16 | Dot Release #,
	 * or -1 if either: Tomcat can't be found or the version string can't be parsed
	 */
	private static long detectTomcatVersion(String tomcatPath, String javaHome, StringBuilder log) {
		final AtomicLong version = new AtomicLong(-1L); // Default number that denotes invalid Tomcat Versions

		try {
			String [] cmd = { Utilities.pathToNative(String.format("%s/bin/catalina.%s", tomcatPath, Utilities.isWindows() ? "bat" : "sh")), "version" };
			// The script likewise sees only JAVA_HOME and CATALINA_HOME, so the JDK chosen in the
			// panel is the one it runs with.
			String [] env = {
					String.format("JAVA_HOME=%s", Utilities.pathToNative(javaHome)),
					String.format("CATALINA_HOME=%s", Utilities.pathToNative(tomcatPath)) };

			Process proc = Runtime.getRuntime().exec(cmd, env, new File(Utilities.pathToNative(tomcatPath)));
			if (proc != null)
			{
				Utilities.captureProcessOutput(proc, log, new Utilities.ProcessOutputHandler() {

					// Matches a line such as "Server version: Apache Tomcat/7.0.68", with groups 2
					// to 4 holding 7, 0 and 68. The \b rejects a dot release followed directly by
					// a letter, digit or underscore.
					private final Pattern pattern = Pattern.compile("Server\\s+Version\\s*:(.+)/\\s*(\\d+)\\.(\\d+)\\.(\\d+)\\b", Pattern.CASE_INSENSITIVE);

					@Override
					void processNextLine(String text) {
						Matcher matcher = pattern.matcher(text);

						if (matcher.find()) {
							version.set(parseVersion(matcher, 1, 3));
						}
					}
				});

				proc.destroy();
			}
		}
		catch (Exception e) {
            		JOptionPane.showMessageDialog(null, e.getMessage(), e.getClass().getName(), JOptionPane.WARNING_MESSAGE);
			version.set(-1L);
		}

		return version.longValue();
	}

	/**
	 * Retrieve the translation of the given key for this panel
	 *
	 * @return a translated string for the current locale
	 */
	private String langStr (final String key) {
		// Keys are looked up under the "panel11." prefix. A literal backslash followed by n in the
		// translation becomes a real line break.
		return langpack.getString(String.format("panel11.%s", key)).replaceAll("\\\\n", "\n");
	}

	/**
	 * For the given path it traverses the parents and returns
	 * the first path that is a valid JDK installation path.
	 *
	 * For example given a path to a JDK bin directory /opt/jdk8/bin, it first checks
	 * /opt/jdk8/bin then /opt/jdk8, which is a valid JDK installation path. From then
	 * it returns the correct Java Home path /opt/jdk8
	 *
	 * @param path a path
	 * @return a valid JDK installation path or "null" if a valid path could not be
	 * found.
	 */
	private static String findJdkPath(String path)
	{
		// A null input, such as an unset environment variable, returns null without any file
		// checks.
		if (path != null)
		{
			String javaHome = Utilities.absolutePath(Utilities.pathToNative(path.trim()));

			// Walks up one parent at a time until a directory passes the JDK check or no parent
			// remains. For example, /opt/jdk8/bin resolves to /opt/jdk8.
			while (javaHome != null && javaHome.length() >= 1)
			{
				if (Utilities.dirExists(javaHome) && Utilities.isValidJdkPath(javaHome))
				{
					return Utilities.pathToNative(javaHome);
				}

				javaHome = Utilities.getParent(javaHome);
			}
		}

		return null;
	}

	private static String findTomcatPath(String path)
	{
		if (path != null)
		{
			String catalineHome = Utilities.absolutePath(Utilities.pathToNative(path.trim()));

			// This is the same upward walk as in findJdkPath, so a CATALINA_HOME pointing at a
			// subfolder such as bin still finds the Tomcat home.
			while (catalineHome != null && catalineHome.length() >= 1)
			{
				if (Utilities.dirExists(catalineHome) && Utilities.isValidTomcatHomePath(catalineHome))
				{
					return Utilities.pathToNative(catalineHome);
				}

				catalineHome = Utilities.getParent(catalineHome);
			}
		}

		return null;
	}
}
