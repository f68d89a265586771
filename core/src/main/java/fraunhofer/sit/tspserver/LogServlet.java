/*
 * Points the running log4j context at a configuration file once, at servlet init. The file path is
 * the webapp root path joined to the propfile init parameter.
 */
package fraunhofer.sit.tspserver;

import java.io.File;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;

public class LogServlet extends HttpServlet{

	private static final long serialVersionUID = -8129825292221070205L;
	public void init() throws ServletException {
		String path = getServletContext().getRealPath("/");
		String propfile = path + getInitParameter("propfile");
		log(propfile);
		// Calling setConfigLocation on the returned context makes log4j reconfigure from the file
		// URI.
		LoggerContext loggerContext = (LoggerContext)LogManager.getContext(false);
		File file = new File(propfile);
		loggerContext.setConfigLocation(file.toURI());
	}
}
