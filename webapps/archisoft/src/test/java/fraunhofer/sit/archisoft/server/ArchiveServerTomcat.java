package fraunhofer.sit.archisoft.server;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.Provider;
import java.security.Security;
import java.util.stream.Stream;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPMessage;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.jasper.servlet.JasperInitializer;
import org.apache.tomcat.util.scan.StandardJarScanner;

/**
 * The archive server webapp as Tomcat 9 runs it (target/tomcat/webapps/archisoft, web.xml and
 * sun-jaxws.xml as shipped), with the time-stamp server and the archive store (DMS) of their
 * modules in the same Tomcat, on fresh databases. Requests (TASP, SOAP 1.2) are POSTed to it, and
 * classes of the archive server are called in the webapp's class loader.
 */
public class ArchiveServerTomcat {

	private Tomcat tomcat;
	private Context archisoft;
	/** http://localhost:port of this Tomcat */
	public String base;

	/** Starts Tomcat; replace holds pairs (regex, replacement) applied to the shipped config.xml. */
	public ArchiveServerTomcat(String... replace) throws Exception {
		this(false, replace);
	}

	/**
	 * As above; with pages, the archive server's JSP pages are served too (Tomcat's default web.xml,
	 * Jasper from the test class path).
	 */
	public ArchiveServerTomcat(boolean pages, String... replace) throws Exception {
		File catalinaBase = new File("target/tomcat").getAbsoluteFile();
		File webapp = new File(catalinaBase, "webapps/archisoft");
		deleteTree(new File(catalinaBase, "work/archisoft").toPath());
		deleteTree(new File(catalinaBase, "work/dms").toPath());

		int port = freePort();
		base = "http://localhost:" + port;

		File tspserver = new File("../tspserver/target/tspserver").getAbsoluteFile();
		assertTrue("build webapps/tspserver first", tspserver.isDirectory());
		copyTree(tspserver.toPath(), new File(catalinaBase, "webapps/tspserver").toPath());
		File dms = new File("../dms/target/tomcat/webapps/dms").getAbsoluteFile();
		assertTrue("build webapps/dms first", dms.isDirectory());
		copyTree(dms.toPath(), new File(catalinaBase, "webapps/dms").toPath());

		// the services the configuration names run on this Tomcat's port
		String xml = new String(Files.readAllBytes(new File("target/classes/conf/archisoftserver/config.xml").toPath()),
				StandardCharsets.UTF_8);
		xml = xml.replaceAll("host=\"localhost\" port=\"\\d+\"", "host=\"localhost\" port=\"" + port + "\"");
		for (int i = 0; i < replace.length; i += 2) {
			xml = xml.replaceAll(replace[i], replace[i + 1]);
		}
		Files.write(new File(webapp, "WEB-INF/classes/conf/archisoftserver/config.xml").toPath(),
				xml.getBytes(StandardCharsets.UTF_8));

		tomcat = new Tomcat();
		tomcat.setBaseDir(catalinaBase.getPath());
		tomcat.setPort(port);
		tomcat.getConnector();
		tomcat.enableNaming();
		tomcat.setAddDefaultWebXmlToWebapp(pages);
		Context tsp = tomcat.addWebapp("/tspserver", new File(catalinaBase, "webapps/tspserver").getPath());
		Context store = tomcat.addWebapp("/dms", new File(catalinaBase, "webapps/dms").getPath());
		archisoft = tomcat.addWebapp("/archisoft", webapp.getPath());
		// the webapps' own WEB-INF/lib, not the test class path
		((StandardJarScanner) tsp.getJarScanner()).setScanClassPath(false);
		((StandardJarScanner) store.getJarScanner()).setScanClassPath(false);
		((StandardJarScanner) archisoft.getJarScanner()).setScanClassPath(false);
		if (pages) {
			archisoft.addServletContainerInitializer(new JasperInitializer(), null);
		}
		tomcat.start();
	}

	public void stop() throws Exception {
		tomcat.stop();
		tomcat.destroy();
		dropWebappProviders();
	}

	/**
	 * The server registers its BouncyCastle provider JVM-wide: drops the stopped webapps' ones so
	 * that later webapps in this JVM register their own.
	 */
	public static void dropWebappProviders() {
		for (Provider p : Security.getProviders()) {
			ClassLoader loader = p.getClass().getClassLoader();
			if (loader != null && loader != ClassLoader.getSystemClassLoader() && loader != ClassLoader.getSystemClassLoader().getParent())
				Security.removeProvider(p.getName());
		}
	}

	public ClassLoader classLoader() {
		return archisoft.getLoader().getClassLoader();
	}

	public Class<?> webappClass(String name) throws Exception {
		return classLoader().loadClass(name);
	}

	/** Calls a static method of a class of the archive server in the webapp's class loader. */
	public Object inWebapp(String cls, String method, Object... args) throws Exception {
		return call(webappClass("fraunhofer.sit.archisoft." + cls), null, method, args);
	}

	/** Calls a method of an object of the webapp (a static one when target is null). */
	public Object call(Class<?> cls, Object target, String method, Object... args) throws Exception {
		Thread t = Thread.currentThread();
		ClassLoader old = t.getContextClassLoader();
		t.setContextClassLoader(classLoader());
		try {
			for (Method m : cls.getMethods()) {
				if (m.getName().equals(method) && m.getParameterTypes().length == args.length && fits(m.getParameterTypes(), args)) {
					return m.invoke(target, args);
				}
			}
			throw new NoSuchMethodException(cls.getName() + "." + method);
		} finally {
			t.setContextClassLoader(old);
		}
	}

	private static boolean fits(Class<?>[] types, Object[] args) {
		for (int i = 0; i < types.length; i++) {
			if (args[i] != null && !types[i].isPrimitive() && !types[i].isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	public Object call(Object target, String method, Object... args) throws Exception {
		return call(target.getClass(), target, method, args);
	}

	/** POSTs a body to a path of the archive server webapp (e.g. "/tasp"). */
	public HttpURLConnection post(String path, String contentType, byte[] body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(base + "/archisoft" + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", contentType);
		OutputStream out = c.getOutputStream();
		out.write(body);
		out.close();
		return c;
	}

	/** POSTs a SOAP 1.2 message to an endpoint of sun-jaxws.xml and reads the answer. */
	public SOAPMessage soap(String path, byte[] message) throws Exception {
		HttpURLConnection c = post(path, "application/soap+xml; charset=utf-8", message);
		// a SOAP fault comes with HTTP status 500
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		MimeHeaders headers = new MimeHeaders();
		headers.addHeader("Content-Type", c.getContentType());
		return MessageFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL).createMessage(headers,
				new ByteArrayInputStream(read(in)));
	}

	public SOAPMessage soap(String path, SOAPMessage message) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		message.writeTo(out);
		return soap(path, out.toByteArray());
	}

	public static int freePort() throws IOException {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	public static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}

	private static void copyTree(final Path from, final Path to) throws IOException {
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	public static void deleteTree(Path dir) throws IOException {
		if (!Files.exists(dir))
			return;
		try (Stream<Path> paths = Files.walk(dir)) {
			for (Path p : (Iterable<Path>) paths.sorted((a, b) -> b.compareTo(a))::iterator) {
				Files.delete(p);
			}
		}
	}
}
