/*
 * When the servlet initializes, it resolves the "propfile" init parameter against the web
 * application's real root path, logs that path, and points the Log4j core LoggerContext at the
 * file so that logging is reconfigured from it.
 */
package fraunhofer.sit.archisoft.server;

import java.io.File;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;

public class LogServlet extends HttpServlet{

	private static final long serialVersionUID = -4543470312963844628L;

	public void init() throws ServletException{
		
		String path;
		path = this.getServletContext().getRealPath("/");
		String propfile = path + this.getInitParameter("propfile");
		this.log(propfile);

		LoggerContext loggerContext = (LoggerContext) LogManager.getContext(false);
		File file = new File(propfile);
		loggerContext.setConfigLocation(file.toURI());
	}
	
}
