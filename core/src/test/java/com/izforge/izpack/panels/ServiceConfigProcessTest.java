/*
 * Runs ServiceConfigProcess on a temporary Tomcat home through a RecordingHandler, once with the
 * service declined and once with it chosen. The first argument picks the case (0 or 1), followed
 * by the service name, the Java home and the Tomcat home. In the chosen case, the test copies
 * stubs/service.sh into the home as bin/service.sh. The registration is then read back from
 * conf/services.registered.
 */
package com.izforge.izpack.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ServiceConfigProcess as the ProcessPanel runs it, with the service declined and chosen; the
 * service manager is the stand-in stubs/service.sh.
 */
public class ServiceConfigProcessTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The running JVM's home, so the Java home argument points at a real installation.
     */
    private final String javaHome = System.getProperty("java.home");

    @Test
    public void declinedServiceIsNotRegistered() throws Exception
    {
        File home = tmp.newFolder("tomcat");
        RecordingHandler handler = new RecordingHandler();
        // With 0 and an empty home, the run must log that no service is installed and leave no
        // registry file behind.
        new ServiceConfigProcess().run(handler, new String[] { "0", "ArchiSoftServer", javaHome, home.getPath() });
        assertTrue(handler.allLog(), handler.allLog().contains("system service won't be installed"));
        assertFalse(new File(home, "conf/services.registered").exists());
    }

    @Test
    public void chosenServiceIsRegisteredThroughTheServiceScript() throws Exception
    {
        // Gives the home bin/catalina.sh as an empty file, a conf folder and an executable copy of
        // the script.
        File home = tmp.newFolder("tomcat");
        new File(home, "bin").mkdirs();
        new File(home, "conf").mkdirs();
        new File(home, "bin/catalina.sh").createNewFile();
        File script = new File(home, "bin/service.sh");
        // The relative path resolves against the working directory, so this test expects to run
        // from the module folder.
        Files.copy(new File("../stubs/service.sh").toPath(), script.toPath(), StandardCopyOption.REPLACE_EXISTING);
        script.setExecutable(true);

        RecordingHandler handler = new RecordingHandler();
        new ServiceConfigProcess().run(handler, new String[] { "1", "ArchiSoftServer", javaHome, home.getPath() });

        assertTrue(handler.allLog(), handler.allLog().contains("Accomplished."));
        String registry = new String(Files.readAllBytes(new File(home, "conf/services.registered").toPath()), StandardCharsets.UTF_8);
        // The record must begin with the name, the Java home and the Tomcat home, separated by
        // single spaces; anything after them is not checked.
        assertTrue(registry, registry.startsWith("ArchiSoftServer " + javaHome + " " + home.getPath() + " "));

        // a failed registration only warns: the installation goes on
        handler = new RecordingHandler();
        // An empty folder as Java home makes registration fail. The process must emit exactly one
        // warning and log exit code 2, yet still return normally.
        new ServiceConfigProcess().run(handler, new String[] { "1", "ArchiSoftServer", tmp.newFolder("no-java").getPath(), home.getPath() });
        assertEquals(1, handler.warnings.size());
        assertTrue(handler.warnings.get(0), handler.warnings.get(0).startsWith("JAVA_HOME does not point to a Java installation"));
        assertTrue(handler.allLog(), handler.allLog().contains("The service could not be regsitered! (Exit code: 2)"));
    }
}
