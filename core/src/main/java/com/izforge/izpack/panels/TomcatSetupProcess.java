/*
 * Sets up a Tomcat installation and the XML files of a required and an optional web application so
 * that they all use one JDBC data source, driven by nine string arguments. run hands a callback to
 * AbstractProcess. That callback calls processMain, which trims the arguments and calls
 * setupTomcat. setupTomcat checks that the required files exist, backs up server.xml and
 * context.xml, then edits context.xml, server.xml, web.xml and hibernate.cfg.xml in turn through
 * updateXmlFile, which loads, changes and writes back each file. The static field resourceName is
 * set while context.xml is edited and read by every later edit, so context.xml must come first.
 * Last, it makes sure conf/Catalina/localhost exists and writes context descriptors there; most
 * failures emit an error and return false, while a failed backup only warns.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.util.AbstractUIProcessHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/** Configures an Apache Tomcat installation to fit to this installation.
 *
 */
public class TomcatSetupProcess
{
    /**
     * Start of every JDBC resource name this code creates: the default name is this prefix
     * followed by the web application name, and createUniqueResourceName appends "-1", "-2" and so
     * on when that name is already taken.
     */
    private static final String JDBC_RESOURCE_NAME_PREFIX = "jdbc/fraunhofer.sit.";

    /**
     * Element names here and below are matched case-insensitively by findElement and
     * findElementWithAttributes, so a lower-case "server" tag would also match.
     */
    private static final String ELEMENT_SERVER = "Server";
    private static final String ELEMENT_GLOBAL_NAMING_RESOURCES = "GlobalNamingResources";
    private static final String ELEMENT_RESOURCE_LINK = "ResourceLink";

    private static final String ELEMENT_CONTEXT = "Context";
    private static final String ELEMENT_RESOURCE = "Resource";

    /**
     * web.xml element names: updateWebXml creates or rewrites one resource-ref with these three
     * children.
     */
    private static final String ELEMENT_WEBAPP = "web-app";
    private static final String ELEMENT_RESOURCE_REF = "resource-ref";
    private static final String ELEMENT_RESOURCE_REF_NAME = "res-ref-name";
    private static final String ELEMENT_RESOURCE_TYPE = "res-type";
    private static final String ELEMENT_RESOURCE_AUTH = "res-auth";

    /**
     * Path through hibernate.cfg.xml down to the property whose text updateHibernateXml replaces.
     */
    private static final String ELEMENT_HIBERNATE_CONFIG = "hibernate-configuration";
    private static final String ELEMENT_SESSION_FACTORY = "session-factory";
    private static final String ELEMENT_PROPERTY = "property";
    private static final String PROPERTY_DATASOURCE = "connection.datasource";

    /**
     * Attribute names written onto new Resource and ResourceLink elements; the maps built from
     * them are HashMaps, so the attributes are set in no fixed order.
     */
    private static final String ATTRIBUTE_NAME = "name";
    private static final String ATTRIBUTE_GLOBAL = "global";
    private static final String ATTRIBUTE_SCOPE = "scope";
    private static final String ATTRIBUTE_TYPE = "type";
    private static final String ATTRIBUTE_URL = "url";
    private static final String ATTRIBUTE_DRV_CLASS_NAME = "driverClassName";
    private static final String ATTRIBUTE_USER_NAME = "username";
    private static final String ATTRIBUTE_PASSWORD = "password";

    /**
     * Pool settings written only onto a Resource this code creates, as decimal strings of the int
     * constants below; VALUE_MAX_ACTIVE, for example, becomes the attribute value "10".
     */
    private static final String ATTRIBUTE_MAX_WAIT = "maxWait";
    private static final String ATTRIBUTE_MAX_IDLE = "maxIdle";
    private static final String ATTRIBUTE_MAX_ACTIVE = "maxActive";


    private static final String VALUE_SCOPE_SHAREABLE = "Shareable";
    private static final String VALUE_TYPE_SQL_DATA_SOURCE = "javax.sql.DataSource";
    private static final String VALUE_CONTAINER = "Container";
    /**
     * Prepended to resourceName to form the data source text written into hibernate.cfg.xml.
     */
    private static final String VALUE_DATASOURCE_PREFIX = "java:comp/env/";

    private static final int VALUE_MAX_WAIT = -1;
    private static final int VALUE_MAX_IDLE = -1;
    private static final int VALUE_MAX_ACTIVE = 10;

    //////////////////////////////////////////////////////////////////////////////
    /// Static data members
    //////////////////////////////////////////////////////////////////////////////

    private static boolean editArchiveServerFiles = false;
    /**
     * Static state shared between steps: updateContextXml stores the final resource name here, and
     * updateServerXml, updateWebXml and updateHibernateXml read it afterwards, so run before it
     * they would write the empty string.
     */
    private static String resourceName = "";

    //////////////////////////////////////////////////////////////////////////////
    /// Runs this process, using the given handler for visible output.
    //////////////////////////////////////////////////////////////////////////////

    public void run(final AbstractUIProcessHandler aHandler, final String[] args)
    {
        // The anonymous ProcessMain only returns processMain's result and lets any exception it
        // throws leave its run method.
        AbstractProcess.run(aHandler, "Tomcat Configuration", true, new AbstractProcess.ProcessMain()
        {
            @Override public boolean run() throws Exception
            {
                return processMain(aHandler, args);
            }
        });
    }

    //////////////////////////////////////////////////////////////////////////////
    /// Verifies the input arguments and then forwards to the setupTomcat function.
    //////////////////////////////////////////////////////////////////////////////

    private boolean processMain(final AbstractUIProcessHandler aHandler, final String[] args)
    {
        // Nine leading arguments are used, in this order: Tomcat conf directory, database type,
        // database URL, user name, password, web application name, archisoftServerWEBINFPath,
        // dmsWEBINFPath and Catalina home. Any further ones are ignored, and fewer throw
        // IllegalArgumentException.
        if (null == args || args.length < 9)
            throw new IllegalArgumentException();

        // Each argument is trimmed first, so " /opt/tomcat/conf " and "/opt/tomcat/conf" lead to
        // the same paths.
        return setupTomcat(aHandler,
                args[0].trim(),
                args[1].trim(),
                args[2].trim(),
                args[3].trim(),
                args[4].trim(),
                args[5].trim(),
                args[6].trim(),
                args[7].trim(),
                args[8].trim());
    }

    //////////////////////////////////////////////////////////////////////////////
    /// Configures Apache Tomcat for the current installation
    //////////////////////////////////////////////////////////////////////////////

    private boolean setupTomcat(final AbstractUIProcessHandler aHandler, final String tomcatConfPath, String dbType, String dbUrl, String dbUserName, String dbPassword, String webappName, String archisoftServerWEBINFPath, String dmsWEBINFPath, String catalinaHome)
    {

        aHandler.logOutput(String.format("Configuration directory: %s", tomcatConfPath), false);

        // replaceAll with the regex "." replaces each character of the password with '*', so
        // "secret" is logged as "******" and only its length shows.
        aHandler.logOutput(String.format("Database: URL=%s, Username=%s, Password=%s", dbUrl, dbUserName, dbPassword.replaceAll(".", "*")), false);

        //Check the server.xml file
        final String path_serverXml = Utilities.pathToNative(String.format("%s/server.xml", tomcatConfPath));
        // The four files checked next are required: if any one is missing, setup emits an error
        // and stops before anything is backed up or changed.
        if (!Utilities.fileExists(path_serverXml))
        {
            aHandler.logOutput(String.format("Configuration file not found: %s", path_serverXml), true);
            aHandler.emitError("Tomcat Error", String.format("Required Apache Tomcat configuration file not found:\n%s", path_serverXml));
            return false;
        }

        //Check the context.xml file
        // This is the tomcatinstdir/conf, not the Catalina/localhost-directory
        final String path_contextXml = Utilities.pathToNative(String.format("%s/context.xml", tomcatConfPath));
        if (!Utilities.fileExists(path_contextXml))
        {
            aHandler.logOutput(String.format("Configuration file not found: %s", path_contextXml), true);
            aHandler.emitError("Tomcat Error", String.format("Required Apache Tomcat configuration file not found:\n%s", path_contextXml));
            return false;
        }

        //Check the ArchiSoftServer web.xml file
        final String path_webXml_ArchiSoftServer = Utilities.pathToNative(String.format("%s/web.xml", archisoftServerWEBINFPath));
        if (!Utilities.fileExists(path_webXml_ArchiSoftServer))
        {
            aHandler.logOutput(String.format("web.xml file not found: %s", path_webXml_ArchiSoftServer), true);
            aHandler.emitError("Tomcat Error", String.format("Required web.xml file not found:\n%s", path_webXml_ArchiSoftServer));
            return false;
        }

        //Check the ArchiSoftServer hibernate.cfg.xml file
        final String path_hibernate_ArchiSoftServer = Utilities.pathToNative(String.format("%s/classes/conf/archisoftserver/hibernate.cfg.xml", archisoftServerWEBINFPath));
        if (!Utilities.fileExists(path_hibernate_ArchiSoftServer))
        {
            aHandler.logOutput(String.format("hibernate.cfg.xml file not found: %s", path_hibernate_ArchiSoftServer), true);
            aHandler.emitError("Tomcat Error", String.format("Required hibenate.cfg.xml file not found:\n%s", path_hibernate_ArchiSoftServer));
            return false;
        }

        //Check the ArchiveServer web.xml file
        final String path_webXml_ArchiveServer = Utilities.pathToNative(String.format("%s/web.xml", dmsWEBINFPath));
        // The two files of the second webapp are optional: finding either one sets
        // editArchiveServerFiles, and a missing one is not an error.
        if (Utilities.fileExists(path_webXml_ArchiveServer))
        {
            editArchiveServerFiles = true;
        }

        //Check the ArchiveServer hibernate.cfg.xml file
        final String path_hibernate_ArchiveServer = Utilities.pathToNative(String.format("%s/classes/conf/dms/hibernate.cfg.xml", dmsWEBINFPath));
        if (Utilities.fileExists(path_hibernate_ArchiveServer))
        {
            editArchiveServerFiles = true;
        }

        //Copy the server.xml file as backup
        if (!createBackupCopy(aHandler, path_serverXml))
        {
            // A failed backup only warns; setup still goes on to rewrite the original file.
            aHandler.emitWarning("Tomcat Warning", String.format("Backup of original configuration file could not be created:\n%s", path_serverXml));
        }

        //Copy the context.xml file as backup
        if (!createBackupCopy(aHandler, path_contextXml))
        {
            // Only server.xml and context.xml get backups; the web.xml and hibernate.cfg.xml files
            // are rewritten without one.
            aHandler.emitWarning("Tomcat Warning", String.format("Backup of original configuration file could not be created:\n%s", path_contextXml));
        }

        // context.xml must be edited first, because updateContextXml decides resourceName, which
        // the server.xml, web.xml and hibernate.cfg.xml edits below all write into their files.
        // Source and output are the same path, so every file is rewritten in place.
        if (!updateContextXml(aHandler, path_contextXml, path_contextXml, dbType, dbUrl, dbUserName, dbPassword, webappName))
        {
            aHandler.emitError("Tomcat Error", String.format("Apache Tomcat configuration file could not be adjusted:\n%s", path_contextXml));
            return false;
        }

        // Adds a ResourceLink to server.xml under the name just chosen for the context.xml
        // Resource.
        if (!updateServerXml(aHandler, path_serverXml, path_serverXml))
        {
            aHandler.emitError("Tomcat Error", String.format("Apache Tomcat configuration file could not be adjusted:\n%s", path_serverXml));
            return false;
        }

        // web.xml is loaded and saved twice in a row: the ticket-path pass reloads the file this
        // pass has just written, so the resource-ref added here survives it.
        if (!updateWebXml(aHandler, path_webXml_ArchiSoftServer, path_webXml_ArchiSoftServer))
        {
            aHandler.emitError("Tomcat Error", String.format("web.xml file could not be adjusted:\n%s", path_webXml_ArchiSoftServer));
            return false;
        }

        if (!updateTicketPathInWebXml(aHandler, path_webXml_ArchiSoftServer, path_webXml_ArchiSoftServer, webappName))
        {
            aHandler.emitError("Tomcat Error", String.format("Ticket path in web.xml file could not be adjusted:\n%s", path_webXml_ArchiSoftServer));
            return false;
        }

        // Set when either ArchiveServer file exists; each of the web.xml and the hibernate.cfg.xml
        // of that webapp is then edited if it exists.
        if (editArchiveServerFiles && Utilities.fileExists(path_webXml_ArchiveServer))
        {
            // Only the resource-ref is added to the second webapp's web.xml; the ticket-path pass
            // runs on the first webapp's web.xml alone.
            if (!updateWebXml(aHandler, path_webXml_ArchiveServer, path_webXml_ArchiveServer))
            {
                aHandler.emitError("Tomcat Error", String.format("web.xml file could not be adjusted:\n%s", path_webXml_ArchiveServer));
                return false;
            }
        }

        // Points the first webapp's Hibernate data source at the same JNDI name as the context.xml
        // Resource.
        if (!updateHibernateXml(aHandler, path_hibernate_ArchiSoftServer, path_hibernate_ArchiSoftServer))
        {
            aHandler.emitError("Tomcat Error", String.format("hibernate.cfg.xml file could not be adjusted:\n%s", path_hibernate_ArchiSoftServer));
            return false;
        }

        if (editArchiveServerFiles && Utilities.fileExists(path_hibernate_ArchiveServer))
        {
            // Same Hibernate edit for the second webapp, done only when its own hibernate.cfg.xml
            // exists, whichever of its files set the flag.
            if (!updateHibernateXml(aHandler, path_hibernate_ArchiveServer, path_hibernate_ArchiveServer))
            {
                aHandler.emitError("Tomcat Error", String.format("hibernate.cfg.xml file could not be adjusted:\n%s", path_hibernate_ArchiveServer));
                return false;
            }
        }

        // Create Catalina directory
        File catalinaDir = new File(tomcatConfPath + File.separator + "Catalina");
        // mkdir creates a single level, which is enough because tomcatConfPath already holds
        // server.xml. An existing directory counts as success, while a regular file with the same
        // name is an error.
        boolean catalinaCreated = false;

        if (catalinaDir.isFile())
        {
            aHandler.emitError("Tomcat Error", "Cannot create directory '"
                    + tomcatConfPath + File.separator + "Catalina"
                    + "': There is already a file with this name.");
            return false;
        }
        else if (!catalinaDir.exists())
        {
            catalinaCreated = catalinaDir.mkdir();
        }
        else
        {
            // directory already exists - this is fine
            catalinaCreated = true;
        }

        if (!catalinaCreated)
        {
            aHandler.emitError("Tomcat Error", "Could not create directory '"
                    + tomcatConfPath + File.separator + "Catalina"
                    + "'.");
            return false;
        }

        // Create localhost directory
        File localhostDir = new File(
                tomcatConfPath + File.separator + "Catalina"
                        + File.separator + "localhost");
        // Same three cases for Catalina/localhost, which relies on the Catalina directory made or
        // found just above.
        boolean localhostCreated = false;

        if (localhostDir.isFile())
        {
            aHandler.emitError("Tomcat Error", "Cannot create directory '"
                    + tomcatConfPath + File.separator + "Catalina"
                    + File.separator + "localhost"
                    + "': There is already a file with this name.");
            return false;
        }
        else if (!localhostDir.exists())
        {
            localhostCreated = localhostDir.mkdir();
        }
        else
        {
            // directory already exists - this is fine
            localhostCreated = true;
        }

        if (!localhostCreated)
        {
            aHandler.emitError("Tomcat Error", "Could not create directory '"
                    + tomcatConfPath + File.separator + "Catalina"
                    + File.separator + "localhost"
                    + "'.");
            return false;
        }

        // Create catalina configuration files
        String localhostPath = tomcatConfPath + File.separator + "Catalina"
                + File.separator + "localhost";

        // Existing descriptors in Catalina/localhost are left unchanged; see
        // createCatalinaConfFiles.
        if (!createCatalinaConfFiles(localhostPath, webappName, catalinaHome))
        {
            aHandler.emitError("Tomcat Error", "Could not create catalina config files.");
            return false;
        }

        // Reached only after every edit, both directories and the descriptors have succeeded.
        return true;
    }

    //////////////////////////////////////////////////////////////////////////////
    /// General-purpose handling of an XML-file
    //////////////////////////////////////////////////////////////////////////////

    private abstract static class XmlUpdateHandler
    {
        /**
         * Changes a parsed document in memory. Returning false makes updateXmlFile emit an error
         * and skip saving, so the file on disk stays as it was.
         */
        public abstract boolean updateDoc(AbstractUIProcessHandler aHandler, Document doc);
    }

    /**
     * Load, change and save pipeline used by every update method. A failure at any stage emits an
     * error and returns false, and the file is written only after the handler has returned true.
     */
    private static boolean updateXmlFile(AbstractUIProcessHandler aHandler, String source, String output, XmlUpdateHandler updateHandler)
    {
        aHandler.logOutput(String.format("Adjusting configuration file: %s --> %s", source, output), false);

        // loadXmlDoc returns null on any parse or setup failure, after printing its stack trace.
        final Document doc = loadXmlDoc(source);
        if (null == doc)
        {
            aHandler.logOutput(String.format("Failed to read existing XML file: %s", source), true);
            aHandler.emitError("XML Error", String.format("Failed to read the existing XML file:\n%s", source));
            return false;
        }

        if (!updateHandler.updateDoc(aHandler, doc))
        {
            aHandler.emitError("XML Error", String.format("An error occurred while adjusting the XML file!"));
            return false;
        }

        // saveXmlDoc replaces the whole output file with the serialized document.
        if (!saveXmlDoc(doc, output))
        {
            aHandler.logOutput(String.format("Failed to write adjusted XML file: %s", output), true);
            aHandler.emitError("XML Error", String.format("Failed to write the adjusted XML file:\n%s", source));
            return false;
        }

        return true;
    }

    //////////////////////////////////////////////////////////////////////////////
    /// Implementation of a-posteriori adjustments to the server.xml file:
    /// - Add a global resource reference to the given database
    //////////////////////////////////////////////////////////////////////////////

    private static boolean updateServerXml(final AbstractUIProcessHandler aHandler, String source, String output)
    {
        aHandler.logOutput(String.format("Adjusting configuration file \"server.xml\", please stay tuned..."), false);

        // The anonymous handler forwards to the Document overload below, which does the actual
        // edit.
        return updateXmlFile(aHandler, source, output, new XmlUpdateHandler()
        {
            @Override public boolean updateDoc(AbstractUIProcessHandler aHandler, Document doc)
            {
                return updateServerXml(aHandler, doc);
            }
        });

    }

    /**
     * Requires Server as a direct child of the document. GlobalNamingResources is taken from the
     * first matching child of Server, or appended to Server when absent.
     */
    private static boolean updateServerXml(AbstractUIProcessHandler aHandler, Document doc)
    {
        // *** Get the server element
        Element serverElement = findElement(doc, ELEMENT_SERVER);
        if (null == serverElement)
        {
            aHandler.logOutput("Error: The <Server>-Element does not exist. Invalid configuration file!", true);
            return false;
        }

        // ** Check whether the global naming resources have been defined
        Element resourcesElement = getOrCreateElement(doc, serverElement, ELEMENT_GLOBAL_NAMING_RESOURCES);

        // A ResourceLink whose global and name attributes both equal resourceName, compared
        // ignoring case, counts as present, so running setup again does not add a second one.
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put(ATTRIBUTE_GLOBAL, resourceName);
        attributes.put(ATTRIBUTE_NAME, resourceName);

        Element resourceLinkElement = findElementWithAttributes(resourcesElement, ELEMENT_RESOURCE_LINK, attributes);
        if (null == resourceLinkElement)
        {
            // The new ResourceLink is appended as the last child of GlobalNamingResources.
            resourcesElement.appendChild(createElement(doc, ELEMENT_RESOURCE_LINK, attributes));
        }

        aHandler.logOutput("Completed.", false);
        return true;
    }

    //////////////////////////////////////////////////////////////////////////////
    /// Implementation of a-posteriori adjustments to the context.xml file:
    /// - Add a resource definition for the given database
    //////////////////////////////////////////////////////////////////////////////

    private static boolean updateContextXml(final AbstractUIProcessHandler aHandler, String source, String output, final String dbType, final String url, final String userName, final String password, final String webappName)
    {
        aHandler.logOutput(String.format("Adjusting configuration file \"context.xml\", please stay tuned..."), false);

        // The anonymous handler captures the database settings and webappName for the Document
        // overload below.
        return updateXmlFile(aHandler, source, output, new XmlUpdateHandler()
        {
            @Override public boolean updateDoc(AbstractUIProcessHandler aHandler, Document doc)
            {
                return updateContextXml(aHandler, doc, dbType, url, userName, password, webappName);
            }
        });

    }

    /**
     * Requires Context as a direct child of the document. Resources are looked up only among
     * Context's direct children.
     */
    private static boolean updateContextXml(AbstractUIProcessHandler aHandler, Document doc, String dbType, String url, String userName, String password, String webappName)
    {
        // *** Get the context element
        Element contextElement = findElement(doc, ELEMENT_CONTEXT);
        if (null == contextElement)
        {
            aHandler.logOutput("Error: The <Context>-Element does not exist. Invalid configuration file!", true);
            return false;
        }

        // ** Check whether a resource definition for the selected database exists
        resourceName = JDBC_RESOURCE_NAME_PREFIX + webappName;
        // One attribute map serves both creation branches below; the name attribute is added only
        // once the final name is known.
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put(ATTRIBUTE_SCOPE, VALUE_SCOPE_SHAREABLE);
        attributes.put(ATTRIBUTE_TYPE, VALUE_TYPE_SQL_DATA_SOURCE);
        attributes.put(ATTRIBUTE_URL, url);
        attributes.put(ATTRIBUTE_DRV_CLASS_NAME, DatabaseTypes.getDatabaseDriver(dbType));
        attributes.put(ATTRIBUTE_USER_NAME, userName);
        attributes.put(ATTRIBUTE_PASSWORD, password);
        attributes.put(ATTRIBUTE_MAX_WAIT, Integer.toString(VALUE_MAX_WAIT));
        attributes.put(ATTRIBUTE_MAX_IDLE, Integer.toString(VALUE_MAX_IDLE));
        attributes.put(ATTRIBUTE_MAX_ACTIVE, Integer.toString(VALUE_MAX_ACTIVE));

        // Three cases. A Resource with the same URL, compared ignoring case, is reused as it
        // stands, so its user, password and driver are not updated. Otherwise a new Resource is
        // added under the default name. If that default name belongs to a Resource with a
        // different URL, the new Resource gets a numbered name instead, such as prefix + "app-1"
        // for webappName "app".
        Element resourceElement = findResourceByDatabase(contextElement, url);

        if (null == resourceElement)
        {
            resourceElement = findResourceByName(contextElement, resourceName);

            if (null == resourceElement)
            {
                attributes.put(ATTRIBUTE_NAME, resourceName);
                contextElement.appendChild(createElement(doc, ELEMENT_RESOURCE, attributes));
            }
            else
            {
                // The name taken by the Resource with the other URL is kept for it, and the new
                // Resource gets the first free numbered name.
                resourceName = createUniqueResourceName(contextElement, webappName);

                attributes.put(ATTRIBUTE_NAME, resourceName);
                contextElement.appendChild(createElement(doc, ELEMENT_RESOURCE, attributes));
            }
        }
        else
        {
            // Reuse the existing JDBC resource's name
            resourceName = resourceElement.getAttribute(ATTRIBUTE_NAME);
        }

        aHandler.logOutput("Completed.", false);
        return true;
    }

    //////////////////////////////////////////////////////////////////////////////
    /// Implementation of a-posteriori adjustments to the web.xml file:
    /// - Provide context for the global naming resource
    //////////////////////////////////////////////////////////////////////////////

    private static boolean updateWebXml(final AbstractUIProcessHandler aHandler, String source, String output)
    {
        aHandler.logOutput(String.format("Adjusting configuration file \"web.xml\", please stay tuned..."), false);

        // The anonymous handler forwards to the Document overload below; this wrapper is used for
        // both webapps' web.xml.
        return updateXmlFile(aHandler, source, output, new XmlUpdateHandler()
        {
            @Override public boolean updateDoc(AbstractUIProcessHandler aHandler, Document doc)
            {
                return updateWebXml(aHandler, doc);
            }
        });

    }

    /**
     * Requires web-app as a direct child of the document; the other elements are created when
     * missing.
     */
    private static boolean updateWebXml(AbstractUIProcessHandler aHandler, Document doc)
    {
        // *** Get the web-app element
        Element webappElement = findElement(doc, ELEMENT_WEBAPP);

        if (null == webappElement)
        {
            aHandler.logOutput("Error: The <web-app>-Element does not exist. Invalid configuration file!", true);
            return false;
        }

        // Only the first resource-ref child of web-app is used: if one exists, its name, type and
        // auth texts are overwritten, and any reference it already held is replaced. Children that
        // are missing are appended in this order.
        Element resourcesRefElement = getOrCreateElement(doc, webappElement, ELEMENT_RESOURCE_REF);

        Element resRefNameElement = getOrCreateElement(doc, resourcesRefElement, ELEMENT_RESOURCE_REF_NAME);
        // Relies on updateContextXml having run, since resourceName is empty before that.
        resRefNameElement.setTextContent(resourceName);

        Element resTypeElement = getOrCreateElement(doc, resourcesRefElement, ELEMENT_RESOURCE_TYPE);
        resTypeElement.setTextContent(VALUE_TYPE_SQL_DATA_SOURCE);

        Element resAuthElement = getOrCreateElement(doc, resourcesRefElement, ELEMENT_RESOURCE_AUTH);
        resAuthElement.setTextContent(VALUE_CONTAINER);

        aHandler.logOutput("Completed.", false);
        return true;
    }

    //////////////////////////////////////////////////////////////////////////////
    /// Implementation of a-posteriori adjustments to the web.xml file:
    /// - Provide the absolute path to the ArchiSoftServer ticket directory
    //////////////////////////////////////////////////////////////////////////////

    private static boolean updateTicketPathInWebXml(final AbstractUIProcessHandler aHandler, String source, String output, final String webappName)
    {
        aHandler.logOutput(String.format("Adjusting configuration file \"web.xml\", please stay tuned..."), false);

        // The anonymous handler captures webappName so the Document overload can build the ticket
        // path from it.
        return updateXmlFile(aHandler, source, output, new XmlUpdateHandler()
        {
            @Override public boolean updateDoc(AbstractUIProcessHandler aHandler, Document doc)
            {
                return updateTicketPathInWebXml(aHandler, doc, webappName);
            }
        });

    }

    /**
     * Any exception inside the walk is swallowed, and the method reports Completed and returns
     * true in every case. When no matching servlet or parameter exists, the document is written
     * back unchanged.
     */
    private static boolean updateTicketPathInWebXml(AbstractUIProcessHandler aHandler, Document doc, String webappName)
    {
        try
        {
            NodeList list;
            Element element;

            // The document's own children include the root element and any DOCTYPE node; only
            // element nodes are examined.
            list = doc.getChildNodes();

            // The walk goes document, then web-app, then a servlet whose servlet-name is exactly
            // "DMSPluginServlet", then an init-param whose param-name is "ticket". Element
            // names are matched case-insensitively; the servlet name and "ticket" are not.
            for (int h = 0; h < list.getLength(); h++)
            {
                //Find the <web-app> element
                if (list.item(h).getNodeType() == Node.ELEMENT_NODE)
                {
                    element = (Element) list.item(h);

                    if (element.getNodeName().equalsIgnoreCase("web-app"))
                    {
                        //Find the <servlet> element
                        NodeList webappChilds = element.getChildNodes();
                        for (int i = 0; i < webappChilds.getLength(); i++)
                        {
                            if (webappChilds.item(i).getNodeType() == Node.ELEMENT_NODE)
                            {
                                Element servletElement = (Element) webappChilds.item(i);
                                if (servletElement.getNodeName().equalsIgnoreCase("servlet"))
                                {
                                    System.out.println("servlet element found");
                                    //Find the <servlet-name> element to confirm its DMSPluginServlet
                                    NodeList servletChilds = servletElement.getChildNodes();
                                    for (int j = 0; j < servletChilds.getLength(); j++)
                                    {
                                        if (servletChilds.item(j).getNodeType() == Node.ELEMENT_NODE)
                                        {
                                            Element servletNameElement = (Element) servletChilds.item(j);
                                            if (servletNameElement.getNodeName().equalsIgnoreCase("servlet-name"))
                                            {
                                                // Exact, case-sensitive text match. loadXmlDoc has
                                                // already trimmed text nodes, so whitespace around
                                                // the name in the file does not prevent a match.
                                                if (servletNameElement.getTextContent().equals("DMSPluginServlet"))
                                                {
                                                    System.out.println("DMSPluginServlet");

                                                    // Rescans every child of the same servlet, so an
                                                    // init-param is found whether it comes before or
                                                    // after servlet-name, and each init-param named
                                                    // "ticket" is set.
                                                    for (int k = 0; k < servletChilds.getLength(); k++)
                                                    {
                                                        if (servletChilds.item(k).getNodeType() != Node.ELEMENT_NODE)
                                                            continue;
                                                        Element initParamElement = (Element) servletChilds.item(k);
                                                        if (initParamElement.getNodeName().equalsIgnoreCase("init-param"))
                                                        {
                                                            // findElement takes the first direct child with each
                                                            // name, so only the first param-name and param-value
                                                            // of an init-param are considered.
                                                            Element paramName = findElement(initParamElement, "param-name");
                                                            Element paramValue = findElement(initParamElement, "param-value");
                                                            System.out.println("init-param element found: " + (paramName != null ? paramName.getTextContent() : null));
                                                            //Now get the init-param name, which should be "ticket"
                                                            if(paramName != null && paramValue != null && paramName.getTextContent().equals("ticket"))
                                                            {
                                                                // The param-value of the init-param receives the
                                                                // value. For webappName "app" it becomes
                                                                // "${catalina.home}/app;WEB-INF/classes/conf".
                                                                System.out.println("ticket parameter found");
                                                                //Set the value of the ticket path
                                                                paramValue.setTextContent("${catalina.home}/" + webappName + ";WEB-INF/classes/conf");
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
        catch(Throwable t )
        {}

        // The result does not depend on whether a ticket parameter was found.
        aHandler.logOutput("Completed.", false);
        return true;
    }

    //////////////////////////////////////////////////////////////////////////////
    /// Implementation of a-posteriori adjustments to the hibernate.cfg.xml file
    //////////////////////////////////////////////////////////////////////////////

    private static boolean updateHibernateXml(final AbstractUIProcessHandler aHandler, String source, String output)
    {
        aHandler.logOutput(String.format("Adjusting configuration file \"hibernate.cfg.xml\", please stay tuned..."), false);

        // The anonymous handler forwards to the Document overload below; it serves both webapps'
        // hibernate.cfg.xml.
        return updateXmlFile(aHandler, source, output, new XmlUpdateHandler()
        {
            @Override public boolean updateDoc(AbstractUIProcessHandler aHandler, Document doc)
            {
                return updateHibernateXml(aHandler, doc);
            }
        });

    }

    /**
     * hibernate-configuration must be a direct child of the document and session-factory a direct
     * child of it. The property is never created here, so a file without it fails this step.
     */
    private static boolean updateHibernateXml(AbstractUIProcessHandler aHandler, Document doc)
    {
        // *** Get the hibernate-configuration element
        Element hibernateConfigElement = findElement(doc, ELEMENT_HIBERNATE_CONFIG);
        if (null == hibernateConfigElement)
        {
            aHandler.logOutput("Error: The <hibernate-configuration>-Element does not exist. Invalid configuration file!", true);
            return false;
        }

        Element sessionFactoryElement = findElement(hibernateConfigElement, ELEMENT_SESSION_FACTORY);
        if (null == sessionFactoryElement)
        {
            aHandler.logOutput("Error: The <session-factory>-Element does not exist. Invalid configuration file!", true);
            return false;
        }

        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put(ATTRIBUTE_NAME, PROPERTY_DATASOURCE);

        // Matches a property whose name attribute equals "connection.datasource", ignoring case;
        // only the first match is changed.
        Element propertyElement = findElementWithAttributes(sessionFactoryElement, ELEMENT_PROPERTY, attributes);
        if (null == propertyElement)
        {
            aHandler.logOutput("Error: The property \"connection.datasource\" does not exist. Invalid configuration file!", true);
            return false;
        }

        // For a resource name R the property text becomes "java:comp/env/R", the JNDI path under
        // which the Context Resource is looked up.
        String value = VALUE_DATASOURCE_PREFIX + resourceName;

        propertyElement.setTextContent(value);

        aHandler.logOutput("Completed.", false);
        return true;
    }

    /**
     * Writes up to four context descriptors into localhostPath, each holding a single Context
     * element whose docBase lies under ${catalina.home}. The main one is always considered; the
     * -archiveserver, -tsp1 and -tsp2 ones only when that directory exists under
     * catalinaHome/webappName. An existing file is never overwritten. An IOException prints its
     * stack trace and returns false, possibly after some files have already been written.
     */
    private boolean createCatalinaConfFiles(String localhostPath, String webappName, String catalinaHome)
    {       
        try{
            // Create webappName.xml file
            String archisoftserverFilename = localhostPath + File.separator + webappName + ".xml";
            File archisoftserverFile = new File(archisoftserverFilename);
            if (!archisoftserverFile.exists())
            {
                archisoftserverFile.createNewFile();
                FileOutputStream fout = new FileOutputStream(archisoftserverFile);
                // For webappName "app" this writes app.xml containing <Context
                // docBase="${catalina.home}/app/app"></Context>. getBytes uses the platform
                // default charset.
                String content = "<Context docBase=\"${catalina.home}/" + webappName + "/" + webappName + "\"></Context>";
                fout.write(content.getBytes());
                fout.close();
            }

            // Check to see if ArchiSoft Server Plugin exists
            File archiveServerHome = new File(catalinaHome + File.separator + webappName + File.separator + webappName + "-archiveserver");
            // For "app" the directory checked is catalinaHome/app/app-archiveserver, and the
            // descriptor app-archiveserver.xml points its docBase at
            // ${catalina.home}/app/app-archiveserver.
            if (archiveServerHome.exists() && archiveServerHome.isDirectory())
            {
                // Create webappName-archiveserver.xml file
                String archiveserverFilename = localhostPath + File.separator + webappName + "-archiveserver.xml";
                File archiveserverFile = new File(archiveserverFilename);
                if (!archiveserverFile.exists())
                {
                    archiveserverFile.createNewFile();
                    FileOutputStream fout = new FileOutputStream(archiveserverFile);
                    String content = "<Context docBase=\"${catalina.home}/" + webappName + "/" + webappName + "-archiveserver\"></Context>";
                    fout.write(content.getBytes());
                    fout.close();
                }
            }

            // Check to see if TSP1 Plugin exists
            File tsp1Home = new File(catalinaHome + File.separator + webappName + File.separator + webappName + "-tsp1");
            // Same pattern with the suffix "-tsp1": for "app", the directory app/app-tsp1 leads to
            // app-tsp1.xml.
            if (tsp1Home.exists() && tsp1Home.isDirectory())
            {
                // Create webappName-tsp1.xml file
                String tsp1Filename = localhostPath + File.separator + webappName + "-tsp1.xml";
                File tsp1File = new File(tsp1Filename);
                if (!tsp1File.exists())
                {
                    tsp1File.createNewFile();
                    FileOutputStream fout = new FileOutputStream(tsp1File);
                    String content = "<Context docBase=\"${catalina.home}/" + webappName + "/" + webappName + "-tsp1\"></Context>";
                    fout.write(content.getBytes());
                    fout.close();
                }
            }

            // Check to see if TSP2 Plugin exists
            File tsp2Home = new File(catalinaHome + File.separator + webappName + File.separator + webappName + "-tsp2");
            // Same pattern with the suffix "-tsp2": for "app", the directory app/app-tsp2 leads to
            // app-tsp2.xml.
            if (tsp2Home.exists() && tsp2Home.isDirectory())
            {
                // Create webappName-tsp2.xml file
                String tsp2Filename = localhostPath + File.separator + webappName + "-tsp2.xml";
                File tsp2File = new File(tsp2Filename);
                if (!tsp2File.exists())
                {
                    tsp2File.createNewFile();
                    FileOutputStream fout = new FileOutputStream(tsp2File);
                    String content = "<Context docBase=\"${catalina.home}/" + webappName + "/" + webappName + "-tsp2\"></Context>";
                    fout.write(content.getBytes());
                    fout.close();
                }
            }
        }
        catch(IOException e)
        {
            // The stack trace goes to standard error only; setupTomcat reports a general error
            // through the handler.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    //////////////////////////////////////////////////////////////////////////////
    /// Finds a resource element for the given database URL
    //////////////////////////////////////////////////////////////////////////////

    private static Element findResourceByDatabase(Node root, String databaseURL)
    {
        // Searches only the direct children of root and returns the first Resource whose url
        // equals databaseURL ignoring case, or null. Any exception also yields null.
        try
        {
            NodeList list;
            Element element;

            list = root.getChildNodes();

            for (int i = 0; i < list.getLength(); i++)
            {
                if (list.item(i).getNodeType() == Node.ELEMENT_NODE)
                {
                    element = (Element) list.item(i);
                    if (element.getNodeName().equalsIgnoreCase(ELEMENT_RESOURCE) &&
                            element.hasAttribute(ATTRIBUTE_URL) &&
                            element.getAttribute(ATTRIBUTE_URL).equalsIgnoreCase(databaseURL))
                        return element;
                }

            }

            return null;
        }
        catch (Throwable t)
        {
            return null;
        }
    }

    private static Element findResourceByName(Node root, String resourceName)
    {
        // Like findResourceByDatabase, but compares the name attribute, again ignoring case, so
        // "A" and "a" count as the same name.
        try
        {
            NodeList list;
            Element element;

            list = root.getChildNodes();

            for (int i = 0; i < list.getLength(); i++)
            {
                if (list.item(i).getNodeType() == Node.ELEMENT_NODE)
                {
                    element = (Element) list.item(i);
                    if (element.getNodeName().equalsIgnoreCase(ELEMENT_RESOURCE) &&
                            element.hasAttribute(ATTRIBUTE_NAME) &&
                            element.getAttribute(ATTRIBUTE_NAME).equalsIgnoreCase(resourceName))
                        return element;
                }

            }

            return null;
        }
        catch (Throwable t)
        {
            return null;
        }
    }

    /**
     * Counts up from 1 and returns the first prefix + webappName + "-N" that no Resource in root
     * uses, compared ignoring case. With "-1" and "-2" taken it returns prefix + webappName +
     * "-3". The loop ends because each round tests a new name and root has only finitely many
     * children.
     */
    private static String createUniqueResourceName(Node root, String webappName)
    {
        int count = 1;
        boolean found = false;
        String uniqueResourceName = "";

        while (!found)
        {
            uniqueResourceName = JDBC_RESOURCE_NAME_PREFIX + webappName + "-" + count;

            Element resElm = findResourceByName(root, uniqueResourceName);

            if (null == resElm)
                found = true;

            ++count;
        }

        return uniqueResourceName;
    }

    //////////////////////////////////////////////////////////////////////////////
    /// Helper functions for XML handling
    //////////////////////////////////////////////////////////////////////////////

    private static Element createElement(Document doc, String name, Map<String, String> attributes)
    {
        // A null map gives an element without attributes. The element is not attached anywhere;
        // callers append it themselves.
        Element element = doc.createElement(name);
        if (attributes != null)
        {
            for (String key : attributes.keySet())
            {
                element.setAttribute(key, attributes.get(key));
            }
        }

        return element;
    }

    private static Element getOrCreateElement(Document doc, Element rootElement, String name)
    {
        // Reuses the first direct child whose name matches ignoring case; otherwise appends a new
        // empty element as the last child of rootElement.
        Element existingElement = findElement(rootElement, name);

        if (null != existingElement)
            return existingElement;

        Element newElement = doc.createElement(name);
        rootElement.appendChild(newElement);

        return newElement;
    }

    /**
     * Searches only direct children, not the whole subtree. The first element whose name equals
     * name ignoring case wins; null means no match or an exception.
     */
    public static Element findElement(Node root, String name)
    {
        try
        {
            NodeList list;
            Element element;

            list = root.getChildNodes();

            for (int i = 0; i < list.getLength(); i++)
            {
                if (list.item(i).getNodeType() == Node.ELEMENT_NODE)
                {
                    element = (Element) list.item(i);
                    if (element.getNodeName().equalsIgnoreCase(name))
                        return element;
                }

            }

            return null;
        }
        catch (Throwable t)
        {
            return null;
        }
    }

    /**
     * An element matches when it has every key in the map with a value equal ignoring case. Extra
     * attributes on the element are allowed, and an empty map matches the first element of that
     * name. A null map throws inside the loop, which is caught and gives null.
     */
    public static Element findElementWithAttributes(Node root, String name, Map<String, String> attributes)
    {
        try
        {
            NodeList list;
            Element element;

            list = root.getChildNodes();

            for (int i = 0; i < list.getLength(); i++)
            {
                if (list.item(i).getNodeType() == Node.ELEMENT_NODE)
                {
                    element = (Element) list.item(i);
                    if (element.getNodeName().equalsIgnoreCase(name))
                    {
                        boolean matches = true;

                        for (String key : attributes.keySet())
                        {
                            if (!(element.hasAttribute(key) && element.getAttribute(key).equalsIgnoreCase(attributes.get(key))))
                            {
                                matches = false;
                                break;
                            }                               
                        }
                        if (matches)
                            return element;
                    }

                }
            }

            return null;
        }
        catch (Throwable t)
        {
            return null;
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    /// XML file handling
    //////////////////////////////////////////////////////////////////////////////

    private static void cleanRecursively(Node node)
    {
        // Trims the data of every text node in the subtree, so whitespace-only text between
        // elements becomes empty and " x " becomes "x". This is what lets the exact text
        // comparisons in the ticket pass ignore surrounding whitespace.
        NodeList list;
        Text textNode;

        list = node.getChildNodes();

        // Only plain text nodes are trimmed; CDATA sections have their own node type and are left
        // as they are.
        if (node.getNodeType() == Node.TEXT_NODE)
        {
            textNode = (Text) node;
            textNode.setData(textNode.getData().trim());
        }

        for (int i = 0; i < list.getLength(); ++i)
            cleanRecursively(list.item(i));
    }

    private static Document loadXmlDoc(String filePath)
    {
        Document doc = null;

        try
        {
            // Returns the parsed and trimmed document, or null after printing the stack trace on
            // any failure. That includes a parser that rejects one of the features set below,
            // since setFeature throws for unsupported features.
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            // This setting only removes whitespace when the parser validates against a content
            // model, so cleanRecursively handles the whitespace that remains.
            docFactory.setIgnoringElementContentWhitespace(true);
            // Comments are dropped while parsing, so any comments in the configuration files are
            // gone once the file is saved.
            docFactory.setIgnoringComments(true);
            // Do not resolve external entities or load external DTDs
            docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            doc = docBuilder.parse(filePath);

            cleanRecursively(doc);

            return doc;
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            doc = null;
        }

        return doc;
    }

    private static boolean saveXmlDoc(Document doc, String filePath)
    {
        try
        {
            // Serializes the whole document to filePath as UTF-8 and replaces the file. It returns
            // false after printing the stack trace on any failure.
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();

            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // Extension property of the JDK's built-in transformer that sets two-space
            // indentation; INDENT alone does not fix the width.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");

            // An identity transform does not write a DOCTYPE on its own, so its public and system
            // ids are copied into the output properties to keep the declaration.
            DocumentType doctype = doc.getDoctype();
            if (doctype != null)
            {
                transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, doctype.getPublicId());
                transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doctype.getSystemId());
            }

            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(new File(filePath));

            transformer.transform(source, result);

            return true;
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }

        return false;
    }

    //////////////////////////////////////////////////////////////////////////////
    /// Creates a backup copy of the given file. The copy will be named *.bak or
    /// *.bakN where N is iterated to get a non-existing file name.
    //////////////////////////////////////////////////////////////////////////////

    private static boolean createBackupCopy(AbstractUIProcessHandler aHandler, String source)
    {
        File backup;
        int n = 1;

        // Tries "x.bak" first. Because n is pre-incremented, the next name is "x.bak2", then
        // "x.bak3", up to "x.bak10000"; if that one exists too, n is 10000 and the method returns
        // false.
        backup = new File(String.format("%s.bak", source));
        while (backup.exists())
        {
            if (n > 9999)
                return false;

            backup = new File(String.format("%s.bak%d", source, ++n));
        }

        try
        {
            aHandler.logOutput(String.format("Creating backup file: %s --> %s", source, backup.getAbsolutePath()), true);
            // The chosen name did not exist when it was checked; REPLACE_EXISTING still lets the
            // copy succeed if the file appears in the meantime.
            Files.copy(new File(source).toPath(), backup.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        }
        catch (IOException e)
        {
            // On failure the class and message of the IOException are logged, and the method
            // returns false so the caller can warn.
            aHandler.logOutput(String.format("ERROR: Backup could not be created --> %s: \"%s\"", e.getClass().getName(), e.getMessage()), true);
        }

        return false;
    }
}
