package fraunhofer.sit.archisoft.server.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.catalina.Context;
import org.apache.catalina.Wrapper;
import org.apache.catalina.startup.Tomcat;
import org.apache.jasper.servlet.JasperInitializer;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.ActionServlet;
import org.apache.tomcat.util.descriptor.web.FilterDef;
import org.apache.tomcat.util.descriptor.web.FilterMap;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The user pages as Tomcat 9 serves them: the Struts ActionServlet with WEB-INF/struts-config.xml
 * and the JSPs of src/main/webapp, compiled by Jasper. A small filter of this test stands in for
 * the actions that fill the session (the request parameter "seed" names what it puts there).
 */
public class UserPagesTest {

	private static Tomcat tomcat;
	private static String base;

	/** Puts into the session what the actions would. */
	public static class SeedFilter implements Filter {
		public void init(FilterConfig filterConfig) {
		}

		public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
				throws IOException, ServletException {
			HttpServletRequest req = (HttpServletRequest) request;
			String seed = req.getParameter("seed");
			if (seed != null) {
				HttpSession session = req.getSession();
				if (seed.equals("loginError")) {
					// as LoginAction does for an unknown user
					ActionMessages messages = new ActionMessages();
					messages.add("error", new ActionMessage("login.userUnknown"));
					session.setAttribute("APP_ERROR_KEY", messages);
					session.setAttribute("FORWARD_KEY", "/jsp/login.jsp");
				} else if (seed.equals("searchResult")) {
					// as SearchAction does: a document with one more document in its group
					SearchResult result = new SearchResult();
					result.setDocID("doc-1");
					result.setFilename("contract<1>.pdf");
					result.setContentType("application/pdf");
					result.setSize("2048");
					SearchResult groupDoc = new SearchResult();
					groupDoc.setDocID("doc-2");
					groupDoc.setFilename("signature.p7s");
					result.getDocGroup().add(groupDoc);
					ArrayList<SearchResult> results = new ArrayList<SearchResult>();
					results.add(result);
					session.setAttribute("SEARCH_RESULT_KEY", results);
				}
			}
			chain.doFilter(request, response);
		}

		public void destroy() {
		}
	}

	@BeforeClass
	public static void startTomcat() throws Exception {
		File webapp = new File("src/main/webapp").getAbsoluteFile();
		tomcat = new Tomcat();
		tomcat.setBaseDir(new File("target/tomcat").getAbsolutePath());
		tomcat.setPort(0);
		// the webapp's own web.xml starts the whole server; this test needs only Struts and JSPs
		Context ctx = tomcat.addContext("/archisoft", webapp.getPath());
		ctx.addServletContainerInitializer(new JasperInitializer(), null);
		Tomcat.initWebappDefaults(ctx);

		Wrapper action = Tomcat.addServlet(ctx, "action", new ActionServlet());
		action.addInitParameter("config", "/WEB-INF/struts-config.xml,/WEB-INF/struts-config-ola.xml");
		action.setLoadOnStartup(1);
		ctx.addServletMappingDecoded("*.do", "action");

		FilterDef seed = new FilterDef();
		seed.setFilterName("seed");
		seed.setFilter(new SeedFilter());
		ctx.addFilterDef(seed);
		FilterMap seedMap = new FilterMap();
		seedMap.setFilterName("seed");
		seedMap.addURLPattern("/*");
		ctx.addFilterMap(seedMap);

		tomcat.start();
		// ActionServlet learns its mapping from web.xml; this context has none
		ctx.getServletContext().setAttribute(Globals.SERVLET_KEY, "*.do");
		base = "http://localhost:" + tomcat.getConnector().getLocalPort() + "/archisoft";
	}

	@AfterClass
	public static void stopTomcat() throws Exception {
		tomcat.stop();
		tomcat.destroy();
	}

	private static String get(String path) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(base + path).openConnection();
		int status = con.getResponseCode();
		InputStream in = status == 200 ? con.getInputStream() : con.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		assertEquals(out.toString("UTF-8"), 200, status);
		return out.toString("UTF-8");
	}

	@Test
	public void frameShowsLoginPageWithoutUser() throws Exception {
		String page = get("/jsp/index.jsp");
		assertTrue(page, page.contains("action=\"/archisoft/login.do"));
		assertTrue(page, page.contains("name=\"username\""));
		assertTrue(page, page.contains("name=\"password\""));
		assertTrue(page, page.contains("name=\"rememberMe\""));
		assertTrue(page, page.contains("action=\"/archisoft/chooseLanguage.do"));
		assertTrue(page, page.contains("User name"));
	}

	@Test
	public void frameShowsTheLoginErrorFromTheSession() throws Exception {
		String page = get("/jsp/index.jsp?seed=loginError");
		assertTrue(page, page.contains("The user name is unknown."));
		assertTrue(page, page.contains("action=\"/archisoft/login.do"));
	}

	@Test
	public void registerPagePostsTheRegisterFormFields() throws Exception {
		String page = get("/jsp/register.jsp");
		assertTrue(page, page.contains("action=\"/archisoft/register.do"));
		for (String field : new String[] { "username", "password", "passwordRepeat", "forename", "surname", "email" }) {
			assertTrue(field, page.contains("name=\"" + field + "\""));
		}
	}

	@Test
	public void documentPageShowsSearchResultsAndOrdersEvidenceRecords() throws Exception {
		String page = get("/jsp/manageDocuments.jsp?seed=searchResult");
		assertTrue(page, page.contains("action=\"/archisoft/search.do"));
		assertTrue(page, page.contains("action=\"/archisoft/eDocOrder.do"));
		// SearchtableDecorator: escaped file name, fetch and delete links, group document, checkbox
		assertTrue(page, page.contains("/archisoft/docFetch.do?docID=doc-1\">contract&lt;1&gt;.pdf</a>"));
		assertTrue(page, page.contains("/archisoft/docFetch.do?docID=doc-2\">signature.p7s</a>"));
		assertTrue(page, page.contains("name=\"selectedDoc\" value=\"doc-1\""));
		assertTrue(page, page.contains("name=\"longTermArchiving\""));
		assertTrue(page, page.contains("name=\"timestampingUntil\""));
		// column titles come from the message resources
		assertTrue(page, page.contains("Group documents"));
	}

	@Test
	public void submitPageOffersOneRowPerDocument() throws Exception {
		String page = get("/jsp/docSubmit.jsp?groupSize=2");
		assertTrue(page, page.contains("enctype=\"multipart/form-data\""));
		assertTrue(page, page.contains("name=\"groupSize\" value=\"2\""));
		assertTrue(page, page.contains("name=\"value(file2)\""));
		assertTrue(page, page.contains("name=\"value(contentType2)\""));
		assertTrue(page, page.contains("name=\"value(version2)\""));
		assertTrue(page, !page.contains("value(file3)"));
	}

	@Test
	public void verificationPagesRenderWithoutResults() throws Exception {
		assertTrue(get("/jsp/searchER.jsp").contains("action=\"/archisoft/searchEvidenceRecord.do"));
		assertTrue(get("/jsp/docIdER.jsp").contains("name=\"docid\""));
		String local = get("/jsp/localER.jsp");
		assertTrue(local, local.contains("name=\"validationData\""));
		assertTrue(local, local.contains("name=\"value(file1)\""));
		assertTrue(get("/jsp/showER.jsp").contains("Verification result"));
		assertTrue(get("/jsp/registerSuccess.jsp").contains("You have been registered."));
	}
}
