/*
 * Servlet filter that admits a request only when the session holds a logged-in User under
 * BaseAction.USER_KEY. Requests for the login page or the login action always pass through, so an
 * unauthenticated user can still log in. Any other request without a user has its servlet path
 * stored in the session under FORWARD_KEY and is redirected to the login page.
 */
package fraunhofer.sit.archisoft.server.web;

import fraunhofer.sit.archisoft.server.model.User;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class AuthenticationFilter implements Filter {

	private String onFailure = "/jsp/login.jsp";
	private String onFailureStruts = "/login.do";
	
	/**
	 * The values given in the filter configuration replace both defaults above.
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		this.onFailure = filterConfig.getInitParameter("onFailure");
		this.onFailureStruts = filterConfig.getInitParameter("onFailureStruts");
	}
	
	public void doFilter(ServletRequest request, ServletResponse response, 
			FilterChain chain) throws IOException, ServletException {
		
		HttpServletRequest req = (HttpServletRequest)request;
		HttpServletResponse res = (HttpServletResponse)response;
		
		// Check if the actual request URI forms the URL to be redirected to.
		if (req.getServletPath().equals(onFailure) || req.getServletPath().equals(onFailureStruts)) {
			// Pass request back down the filter chain
			chain.doFilter(request,response);
			return;
		} else {
			// getSession creates a session if none exists, so FORWARD_KEY can always be stored.
			HttpSession session = req.getSession(); 
			
			User loggedUser = (User)session.getAttribute(BaseAction.USER_KEY);
			if (loggedUser == null) {
				// Only the servlet path is kept, without the query string, so the login step can
				// send the user back to the requested page.
				session.setAttribute(BaseAction.FORWARD_KEY, req.getServletPath());
				// The context path is prefixed because sendRedirect needs a path from the server
				// root, not from the web application.
				res.sendRedirect(req.getContextPath() + onFailure);
			} else {
				// Pass request back down the filter chain
				chain.doFilter(request,response);
			}
			return;
		}
	}
	
	public void destroy() {}
}
