/*
 * Reconfigures Log4j when the servlet starts: the file named by the propfile init parameter,
 * appended to the web application's real root path, becomes the configuration location of the
 * current LoggerContext.
 */
package fraunhofer.sit.archisoft.archiveserver;

import java.io.File;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;

public class LogServlet extends HttpServlet {

	private static final long serialVersionUID = 1742968309253082728L;
	
	@Override
	public void init() throws ServletException {
	    String path = getServletContext().getRealPath("/");
	    String propfile = path + getInitParameter("propfile");
	    log(propfile);
	    final org.apache.logging.log4j.core.LoggerContext ctx =(LoggerContext) LogManager.getContext(false);
	    final File file = new File(propfile);
	    ctx.setConfigLocation(file.toURI());
	}

}
