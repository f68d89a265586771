/*
 * Guards admin requests by requiring a logged-in admin in the session, or else a client
 * certificate that maps to a user holding the "adminTool" permission. The login page always passes
 * through. A request whose session already holds "ADMIN_KEY" also passes. Otherwise, on a secure
 * request, each certificate in the chain is looked up in the database. The first match with that
 * permission is stored in the session, and the request continues. Every other case redirects to
 * the login page and marks the session with "userlogin" set to true.
 */
package fraunhofer.sit.archisoft.server.web.admin;

import fraunhofer.sit.archisoft.server.model.Permission;
import fraunhofer.sit.archisoft.server.model.Role;
import fraunhofer.sit.archisoft.server.model.User;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.certvalidation.util.Util;

import java.io.IOException;
import java.math.BigInteger;
import java.security.cert.X509Certificate;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AuthenticationFilter implements Filter {

	protected Logger logger = LogManager.getLogger("server");
	
	/**
	 * Servlet path of the login page, matched exactly against the request path. It is also
	 * appended to the context path for redirects.
	 */
	private String onFailure = "/jsp/adminNoAuth/login.jsp";
	
	public void init(FilterConfig filterConfig) throws ServletException
	{
		// keep the default login page if no init parameter is configured
		String onFailureParam = filterConfig.getInitParameter("onFailure");
		if (onFailureParam != null) {
			onFailure = onFailureParam;
		}
	}
	
	public void destroy() {}
	
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,ServletException 
	{
		HttpServletRequest req = (HttpServletRequest) request;
		HttpServletResponse res = (HttpServletResponse) response;
		HttpSession session = req.getSession();
		User loggedAdmin = (User) session.getAttribute("ADMIN_KEY");
		// The login page must bypass the check, or the redirect to it would loop.
		if (req.getServletPath().equals(onFailure)) {
			chain.doFilter(request, response);
		} else if(loggedAdmin == null)
		{
			boolean isSecure = req.isSecure();
			Object o = req.getAttribute("javax.servlet.request.X509Certificate");
			// Plain HTTP, or a secure request without a client certificate, cannot authenticate
			// here and goes to the redirect branch.
			if (isSecure && o!= null)
			{
				try
				{
					X509Certificate[] certChain = (X509Certificate[]) o;
					User user = null;
					boolean bAuthenticationSuccessfull = false;
					for (X509Certificate cert : certChain)
					{
						String issuerDName = Util.canonicalizeDName(cert.getIssuerDN().getName(), false);
						BigInteger serial = cert.getSerialNumber();
						logger.debug("[AuthenticationFilter] issuerDName:" + issuerDName);
						logger.debug("[AuthenticationFilter] serialNo:"	+ serial);
						// Only the low 64 bits of the serial number reach the lookup.
						user = DatabaseAccess.getUserByCertificate(issuerDName, serial.longValue());
						if (user != null)
						{
							logger.debug("[AuthenticationFilter] User found for certificate: " + user.getUserName());
							for (Role r: user.getRole()) {
								for (Permission p: r.getPermission()) {
									if (p.getDescription().equals("adminTool")) {
										bAuthenticationSuccessfull = true;
										session.setAttribute("ADMIN_KEY", user);
										session.setAttribute("userlogin", Boolean.FALSE);
										// The rest of the chain runs inside this try block, so any
										// exception thrown downstream is logged and rethrown as an
										// authentication failure.
										chain.doFilter(request, response);
										break;
									}
								}
								if (bAuthenticationSuccessfull)
									break;
							}
						} else {
							logger.debug("[AuthenticationFilter] User NOT found for certificate.");
						}
						if (bAuthenticationSuccessfull)
							break;
					}
					// Reached when no certificate in the chain matched a user with the permission,
					// including an empty chain.
					if (!bAuthenticationSuccessfull)
					{
						res.sendRedirect(req.getContextPath() + onFailure);
						session.setAttribute("userlogin", Boolean.TRUE);
					}
						
				}
				catch (Exception e) 
				{
					logger.error("[AuthenticationFilter] Authentication failed. Error code: ", e);
					throw new ServletException("[AuthenticationFilter] Authentication failed.", e);
				}
			} else {
				res.sendRedirect(req.getContextPath() + onFailure);
				session.setAttribute("userlogin", Boolean.TRUE);
				return;
			}
		}
		else
		{
			chain.doFilter(request, response);
		}
		return;
	}
}
