<%-- Frame page of the admin tool (forward "indexAdminTool"): shows the page named in the session
     attribute FORWARD_KEY; without one, the start page for a logged-in administrator, else the
     admin login page. --%>
<%@ page contentType="text/html; charset=UTF-8" %><%
	String target = (String) session.getAttribute("FORWARD_KEY");
	session.removeAttribute("FORWARD_KEY");
	if (target == null) {
		target = session.getAttribute("ADMIN_KEY") != null ? "/jsp/admin/start.jsp" : "/jsp/adminNoAuth/login.jsp";
	}
%><jsp:forward page="<%= target %>"/>
