/*
 * Static helpers shared by the installer panels: filesystem checks that decide whether a directory
 * holds a JDK, a Tomcat install or a Tomcat configuration, path and version formatting, a Swing
 * wait dialog, recursive enabling of components, placeholder text for fields, langpack loading,
 * and capture of a child process's output. The JDK and Tomcat checks build candidate paths with
 * forward slashes, convert them through pathToNative and test them with fileExists.
 * captureProcessOutput runs one reader thread per process stream, both feeding one shared log and
 * handler, while a third thread destroys the process when the timeout runs out.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.LocaleDatabase;
import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.ResourceManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Holds only static members; the private constructor throws, so even reflective instantiation
 * fails.
 */
public class Utilities {

    /**
     * Format pattern for the per-locale resource name; loadLangpack fills in the ISO3 locale code,
     * so "eng" gives userInputLang.xml_eng.
     */
    private static final String LANG_FILE_NAME = "userInputLang.xml_%s";

    private Utilities() {
        throw new IllegalAccessError("Cannot instantiate!");
    }

    /**
     * Returns true if the current OS is Windows.
     */
    public static boolean isWindows() {
        final String os;
        os = System.getProperty("os.name");
        // Any os.name that starts with "win" after trimming and lowercasing counts as Windows; a
        // missing property counts as not Windows.
        if (os != null)
            return (os.trim().toLowerCase().startsWith("win", 0));
        return false;
    }

    /**
     * Checks if the specified path to the JDK is valid.
     *
     * @param javaHome JDK root installation directory
     * @return true if path is valid, otherwise false
     */
    public static boolean isValidJdkPath(final String javaHome) {
        // A JDK root needs lib/tools.jar or lib/rt.jar, and then a java launcher in either jre/bin
        // or bin, named java.exe on Windows; both groups must pass. For example, "/opt/jdk" on
        // Linux passes when /opt/jdk/lib/rt.jar and /opt/jdk/bin/java both exist.
        if (!(Utilities.fileExists(Utilities.pathToNative(String.format("%s/lib/tools.jar", javaHome)))
                || Utilities.fileExists(Utilities.pathToNative(String.format("%s/lib/rt.jar", javaHome)))))
            return false;
        if (!(Utilities.fileExists(Utilities.pathToNative(String.format("%s/jre/bin/%s", javaHome, Utilities.isWindows() ? "java.exe" : "java")))
                || Utilities.fileExists(Utilities.pathToNative(String.format("%s/bin/%s", javaHome, Utilities.isWindows() ? "java.exe" : "java")))))
            return false;
        return true;
    }

    /**
     * Checks if the specified path to the Tomcat is valid.
     *
     * @param catalinaHome Tomcat root installation directory
     * @return true if path is valid, otherwise false
     */
    public static boolean isValidTomcatHomePath(final String catalinaHome) {
        // The start script for the current OS is mandatory; catalina.jar may sit under lib or
        // under server/lib, and either location is accepted.
        if (!Utilities.fileExists(Utilities.pathToNative(String.format("%s/bin/catalina.%s", catalinaHome, Utilities.isWindows() ? "bat" : "sh"))))
            return false;
        if (Utilities.fileExists(Utilities.pathToNative(String.format("%s/lib/catalina.jar", catalinaHome))))
            return true;
        if (Utilities.fileExists(Utilities.pathToNative(String.format("%s/server/lib/catalina.jar", catalinaHome))))
            return true;
        return false;
    }

    /**
     * Checks if the specified path to the Tomcat configuration is valid.
     *
     * @param configPath Tomcat configuration path
     * @return true if path is valid, otherwise false
     */
    public static boolean isValidTomcatConfPath(final String configPath) {
        // Both server.xml and context.xml must exist directly inside configPath.
        if (!Utilities.fileExists(Utilities.pathToNative(String.format("%s/server.xml", configPath))))
            return false;
        if (!Utilities.fileExists(Utilities.pathToNative(String.format("%s/context.xml", configPath))))
            return false;
        return true;
    }

    /**
     * Returns a filesystem specific (forward or backward slash) path of the
     * given path, using the current file separator.
     */
    public static String pathToNative(final String path) {
        // Backslashes are first turned into forward slashes so mixed input is normalised, then
        // every slash becomes the platform separator: "a\b/c" gives "a/b/c" on Linux and "a\b\c"
        // on Windows. Null passes through unchanged.
        return (path != null ? path.replace('\\', '/').replace('/', fileSeparator()) : null);
    }

    /**
     * Checks if a file with the specified path exists.
     */
    public static boolean fileExists(final String path) {
        try {
            File f = new File(path);
            // Directories return false here; dirExists covers them. A null path makes the File
            // constructor throw, and the catch turns that into false.
            return f.exists() && f.isFile();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Checks if a directory with the specified path exists.
     */
    public static boolean dirExists(final String path) {
        try {
            File f = new File(path);
            return f.exists() && f.isDirectory();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns absolute path.
     */
    public static String absolutePath(final String path) {
        try {
            File f = new File(path);
            return f.getAbsolutePath();
        } catch (Throwable e) {
            // Null on any failure, including a null path.
            return null;
        }
    }

    /**
     * Returns current OS-specific file (or path) separator character.
     */
    public static char fileSeparator() {
        final String fileSeparator = System.getProperty("file.separator");
        // Only the first character of the property is used, with '/' as the fallback when the
        // property is missing or empty.
        return (fileSeparator != null && fileSeparator.length() >= 1 ? fileSeparator.charAt(0) : '/');
    }

    /**
     * Returns pathname's parent (as string) or <code>null</code>
     */
    public static String getParent(final String path) {
        try {
            File f = new File(path);
            return f.getParent();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Converts composite version (long) to string representation
     */
    public static String version2string(final long version) {
        return (version >= 0 ?
                String.format("%d.%d.%d.%d",
                        ((version >>> 48) & 0xFFFF),
                        ((version >>> 32) & 0xFFFF),
                        ((version >>> 16) & 0xFFFF),
                        (version & 0xFFFF)
                ) : "N/A");
    }

    /**
     * Non-modal wait dialog with a single label, suited to try-with-resources: the constructor
     * shows it and close hides and disposes it. Both creation and teardown run on the event
     * dispatch thread, reached through invokeAndWait when called from another thread, so the
     * caller blocks until the dialog is shown or gone.
     */
    public static class ProgressDialog implements AutoCloseable {

        JDialog dialog = null;

        public ProgressDialog(final Frame owner, final String title, final String text) {
            if (!SwingUtilities.isEventDispatchThread()) {
                try {
                    SwingUtilities.invokeAndWait(
                            new Runnable() {

                                @Override
                                public void run() {
                                    dialog = createDialog(owner, title, text);
                                }

                            }
                    );
                } catch (Exception e) {

                }
            } else {
                dialog = createDialog(owner, title, text);
            }
        }

        private JDialog createDialog(final Frame owner, String title, String text) {
            this.dialog = new JDialog(owner, title, false);
            // The window's close button does nothing; only close() removes the dialog.
            this.dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            this.dialog.setResizable(false);
            this.dialog.setMinimumSize(new Dimension(640, 96));

            GridBagConstraints consts = new GridBagConstraints();
            consts.gridy = 0;
            consts.gridx = 0;
            consts.weighty = 1.0;
            consts.weightx = 1.0;

            Container cont = this.dialog.getContentPane();
            cont.setLayout(new GridBagLayout());
            cont.add(new JLabel(text), consts);
            // The wait cursor over the content area signals that work is in progress while the
            // dialog is up.
            cont.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            this.dialog.pack();
            this.dialog.setLocationRelativeTo(owner);

            this.dialog.setVisible(true);

            // Paints synchronously three times through update with the current Graphics, yielding
            // after the first two passes, so the label is drawn before control returns to the
            // caller instead of waiting for a later repaint.
            for (int i = 0; i < 3; ++i) {
                this.dialog.repaint();
                this.dialog.update(this.dialog.getGraphics());
                if (i < 2)
                    Thread.yield();
            }

            try {
                // Pauses for about a third of a second before returning so the dialog is on screen
                // when the constructor returns; an interrupt only ends the pause early.
                Thread.sleep(333L);
            } catch (InterruptedException e) {

            }

            return this.dialog;
        }

        private void closeDialog() {
            if (this.dialog != null) {
                try {
                    this.dialog.setVisible(false);
                    this.dialog.dispose();
                    // Clearing the field makes repeated close calls do nothing.
                    this.dialog = null;
                } catch (Throwable e) {

                }
            }
        }

        @Override
        public void close() {
            if (!SwingUtilities.isEventDispatchThread()) {
                try {
                    SwingUtilities.invokeAndWait(
                            new Runnable() {

                                @Override
                                public void run() {
                                    closeDialog();
                                }

                            }
                    );
                } catch (Exception e) {

                }
            } else {
                closeDialog();
            }
        }

        /**
         * Null once closed, or if creation on the event thread failed.
         */
        public JDialog getDialog() {
            return dialog;
        }
    }

    /**
     * Depth first: every descendant of a Container is switched before the component itself, so the
     * whole subtree ends in the same enabled state.
     */
    public static void enableComponentRecusrive(Component component, boolean enable) {
        if (Container.class.isAssignableFrom(component.getClass())) {
            Component[] children = ((Container) component).getComponents();
            for (Component child : children) {
                enableComponentRecusrive(child, enable);
            }
        }
        component.setEnabled(enable);
    }

    /**
     * Callback that receives each nonblank, trimmed line from a process's stdout or stderr; the
     * abstract method is package-private, so subclasses must live in this package.
     */
    public static abstract class ProcessOutputHandler {

        abstract void processNextLine(final String line);
    }

    /**
     * Reader thread for one process stream, decoded as UTF-8. The two instances share the log and
     * the handler, so each append and each callback runs under that object's lock, keeping lines
     * whole and callbacks one at a time.
     */
    private static class StreamProcessor extends Thread {

        final InputStream m_stream;
        final StringBuilder m_log;
        final ProcessOutputHandler m_handler;

        public StreamProcessor(final InputStream stream, StringBuilder log, final ProcessOutputHandler handler) {
            this.m_stream = stream;
            this.m_log = log;
            this.m_handler = handler;
        }

        @Override
        public void run() {
            try (BufferedReader stdStream = new BufferedReader(new InputStreamReader(this.m_stream, "UTF-8"))) {
                while (this.processLine(stdStream));
            } catch (Exception e) {
            }
        }

        /**
         * Returns true to keep reading and false at end of stream or on a read error; blank lines
         * are skipped but still keep the loop going.
         */
        private boolean processLine(BufferedReader reader) {
            try {
                String line = reader.readLine();
                if (line != null) {
                    final String text = line.trim();
                    if (!text.isEmpty()) {
                        synchronized (this.m_log) {
                            m_log.append(text.concat("\n"));
                        }
                        synchronized (this.m_handler) {
                            this.m_handler.processNextLine(text);
                        }
                    }
                    return true;
                }
                return false;
            } catch (Exception e) {
            }
            return false;

        }
    }

    static int captureProcessOutput(final Process proc, StringBuilder log, final ProcessOutputHandler handler) {
        // Uses a default timeout of 15000 ms.
        return Utilities.captureProcessOutput(proc, log, handler, 15000L);
    }

    /**
     * Returns the process exit code, or -1 if none can be read. Order matters: both readers are
     * joined first so all output is in log, then waitFor, and only then is the timeout thread
     * interrupted, because its finally block calls destroy on an interrupt as well as on expiry.
     */
    static int captureProcessOutput(final Process proc, StringBuilder log, final ProcessOutputHandler handler, long timeout) {

        // Kills the process once the timeout has elapsed, unless interrupted earlier
        final Thread timeoutThread = new Thread(
                new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Negative timeouts are clamped to zero, which destroys the process at
                            // once.
                            Thread.sleep(Math.max(timeout, 0L));
                        } catch (InterruptedException e) {
                        } finally {
                            try {
                                proc.destroy();
                            } catch (Throwable e) {
                            }
                        }
                    }

                }
        );

        timeoutThread.start();

        Thread readThreadInp = new Utilities.StreamProcessor(proc.getInputStream(), log, handler);
        Thread readThreadErr = new Utilities.StreamProcessor(proc.getErrorStream(), log, handler);
        readThreadInp.start();
        readThreadErr.start();

        try {
            readThreadInp.join();
        } catch (InterruptedException ex) {

        }
        try {
            readThreadErr.join();
        } catch (InterruptedException ex) {

        }

        // The streams may close before the process has ended: wait for it, so that a process
        // ending on its own is not cut short by the timeout thread's destroy.
        try {
            proc.waitFor();
        } catch (InterruptedException ex) {

        }
        // Interrupting ends the sleep early, and its finally block still calls destroy on the
        // process that has already ended.
        timeoutThread.interrupt();
        try {
            timeoutThread.join();
        } catch (InterruptedException ex) {

        }

        try {
            return proc.exitValue();
        } catch (Exception ex) {
            // exitValue throws if the process has not terminated, for instance when waitFor was
            // interrupted; -1 is returned in that case.
            return -1;
        }
    }

    /**
     * The trimmed value of an installer variable, or the default when it is unset or blank.
     */
    static String tryGetVariable(final InstallData idata, String name, String defaultValue) {
        String value = idata.getVariable(name);
        return value != null && value.trim().length() > 0 ? value.trim() : defaultValue;
    }

    public static LocaleDatabase loadLangpack(final InstallData idata) {
        try {
            // Gives the installer's langpack if the resource is missing or cannot be read.
            String resource = String.format(LANG_FILE_NAME, idata.localeISO3);
            return new LocaleDatabase(ResourceManager.getInstance().getInputStream(resource));
        } catch (Throwable e) {
            return idata.langpack;
        }
    }

    /**
     * Focus gained clears the field when its trimmed text equals defaultText ignoring case; focus
     * lost stores the trimmed text, or restores defaultText when the field is blank.
     */
    public static void SetPlaceholderText(final JTextField textField, final String defaultText) {
        textField.addFocusListener(
                new FocusListener() {

                    @Override
                    public void focusGained(FocusEvent e) {
                        if (textField.getText().trim().equalsIgnoreCase(defaultText)) {
                            textField.setText(new String());
                        }
                    }

                    @Override
                    public void focusLost(FocusEvent e) {
                        String text = textField.getText().trim();
                        textField.setText(text.length() > 0 ? text : defaultText);
                    }
                }
        );
        // Shows the placeholder at once for an initially blank field, without waiting for a focus
        // change.
        if (textField.getText().trim().length() < 1)
            textField.setText(defaultText);
    }

    @Deprecated
    public synchronized static void outputDebugString(final String text) {
        // Appends one line to a log file in java.io.tmpdir, or in the working directory when that
        // property is unset; synchronized so concurrent callers do not interleave writes, and
        // write errors are ignored.
        final String logFile = Utilities.pathToNative(String.format("%s/acme_setup.log", System.getProperty("java.io.tmpdir", ".")));
        try (PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(logFile, true)))) {
            out.println(text);
        } catch (Exception e) {
        }
    }
}
