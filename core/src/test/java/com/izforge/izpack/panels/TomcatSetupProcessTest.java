/*
 * Builds a minimal Tomcat home with two webapps in a temporary folder, runs TomcatSetupProcess on
 * it and checks the rewritten files. A successful run must add a JDBC resource to context.xml and
 * keep a backup of the old file. It must also name the resource in a global attribute in
 * server.xml and reference it from both web.xml files and both hibernate configs. Finally, it must
 * write one context descriptor per webapp. A second run with another URL must add a new, suffixed
 * resource. A home without configuration files must report one error and throw
 * IllegalStateException.
 */
package com.izforge.izpack.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * TomcatSetupProcess as the ProcessPanel runs it, on a Tomcat folder with the installed webapps.
 */
public class TomcatSetupProcessTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates any missing parent folders first, so a nested webapp path can be written in one
     * call.
     */
    private static void write(File f, String text) throws IOException
    {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File f) throws IOException
    {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * A hibernate config whose datasource property starts at a placeholder JNDI name, which the
     * run must replace with java:comp/env plus the new resource name.
     */
    private static String hibernateCfg()
    {
        return "<hibernate-configuration>\n  <session-factory>\n"
                + "    <property name=\"connection.datasource\">java:comp/env/jdbc/unset</property>\n"
                + "  </session-factory>\n</hibernate-configuration>\n";
    }

    /**
     * Nine arguments: the conf folder, H2, the URL, the user and password, a name, the two WEB-INF
     * folders and the Tomcat home. Between calls, only the URL and the home vary.
     */
    private String[] args(File home, String dbUrl)
    {
        return new String[] { new File(home, "conf").getPath(), "H2", dbUrl, "sa", "secret", "archisoft",
                new File(home, "archisoft/archisoft/WEB-INF").getPath(),
                new File(home, "archisoft/archisoft-archiveserver/WEB-INF").getPath(), home.getPath() };
    }

    @Test
    public void configuresTomcatAndBothWebapps() throws Exception
    {
        File home = tmp.newFolder("tomcat");
        // The files hold only what the assertions need: a GlobalNamingResources element in
        // server.xml and a Context root in context.xml.
        write(new File(home, "conf/server.xml"), "<Server port=\"8005\">\n  <!-- global -->\n  <GlobalNamingResources/>\n</Server>\n");
        write(new File(home, "conf/context.xml"), "<Context>\n  <WatchedResource>WEB-INF/web.xml</WatchedResource>\n</Context>\n");
        File server = new File(home, "archisoft/archisoft/WEB-INF");
        // The DMSPluginServlet init-param holds a relative conf path. After the run it must start
        // with ${catalina.home}/archisoft and keep the old value after a semicolon.
        write(new File(server, "web.xml"), "<web-app>\n  <servlet>\n    <servlet-name>DMSPluginServlet</servlet-name>\n"
                + "    <init-param>\n      <param-name>ticket</param-name>\n      <param-value>WEB-INF/classes/conf</param-value>\n    </init-param>\n"
                + "  </servlet>\n</web-app>\n");
        write(new File(server, "classes/conf/archisoftserver/hibernate.cfg.xml"), hibernateCfg());
        File store = new File(home, "archisoft/archisoft-archiveserver/WEB-INF");
        write(new File(store, "web.xml"), "<web-app>\n</web-app>\n");
        write(new File(store, "classes/conf/dms/hibernate.cfg.xml"), hibernateCfg());

        RecordingHandler handler = new RecordingHandler();
        new TomcatSetupProcess().run(handler, args(home, "jdbc:h2:/data/archisoft"));

        assertEquals(handler.allLog(), 0, handler.errors.size());
        String context = read(new File(home, "conf/context.xml"));
        assertTrue(context, context.contains("name=\"jdbc/fraunhofer.sit.archisoft\""));
        assertTrue(context, context.contains("driverClassName=\"org.h2.Driver\""));
        assertTrue(context, context.contains("url=\"jdbc:h2:/data/archisoft\""));
        // The original context.xml must survive as context.xml.bak beside the edited file.
        assertTrue(new File(home, "conf/context.xml.bak").isFile());
        String serverXml = read(new File(home, "conf/server.xml"));
        assertTrue(serverXml, serverXml.contains("global=\"jdbc/fraunhofer.sit.archisoft\""));

        String webXml = read(new File(server, "web.xml"));
        assertTrue(webXml, webXml.contains("<res-ref-name>jdbc/fraunhofer.sit.archisoft</res-ref-name>"));
        assertTrue(webXml, webXml.contains("<param-value>${catalina.home}/archisoft;WEB-INF/classes/conf</param-value>"));
        assertTrue(read(new File(store, "web.xml")).contains("<res-ref-name>jdbc/fraunhofer.sit.archisoft</res-ref-name>"));
        // Both hibernate configs must point their datasource at java:comp/env followed by the new
        // resource name.
        for (File cfg : new File[] { new File(server, "classes/conf/archisoftserver/hibernate.cfg.xml"), new File(store, "classes/conf/dms/hibernate.cfg.xml") })
            assertTrue(read(cfg).contains("java:comp/env/jdbc/fraunhofer.sit.archisoft</property>"));

        // The descriptor is compared whole: it must be a Context with only a docBase, pointing at
        // the webapp folder under catalina.home.
        assertEquals("<Context docBase=\"${catalina.home}/archisoft/archisoft\"></Context>", read(new File(home, "conf/Catalina/localhost/archisoft.xml")));
        assertTrue(new File(home, "conf/Catalina/localhost/archisoft-archiveserver.xml").isFile());

        // a second database gets a resource of its own
        new TomcatSetupProcess().run(handler, args(home, "jdbc:h2:/data/other"));
        // The first resource name is already taken, so the new resource gets the suffix -1. The
        // handler is reused, so its lists now hold both runs.
        assertTrue(read(new File(home, "conf/context.xml")).contains("name=\"jdbc/fraunhofer.sit.archisoft-1\""));
    }

    @Test
    public void wrongTomcatFolderStopsTheInstallation() throws Exception
    {
        File home = tmp.newFolder("no-tomcat");
        RecordingHandler handler = new RecordingHandler();
        try
        {
            // The empty home has no conf files, so the process must throw rather than return;
            // returning normally reaches fail.
            new TomcatSetupProcess().run(handler, args(home, "jdbc:h2:/data/archisoft"));
            fail("a failed Tomcat configuration must stop the installation");
        }
        catch (IllegalStateException expected)
        {
        }
        // Exactly one error must be reported before the exception, and it must name the missing
        // configuration file.
        assertEquals(1, handler.errors.size());
        assertTrue(handler.errors.get(0), handler.errors.get(0).startsWith("Required Apache Tomcat configuration file not found:"));
    }
}
