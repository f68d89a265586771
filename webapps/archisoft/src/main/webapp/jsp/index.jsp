<%-- Frame page of the user UI (forward "index"): shows the page named in the session
     attribute FORWARD_KEY; without one, the document page for a logged-in user, else the login page. --%>
<%@ page contentType="text/html; charset=UTF-8" %><%
	String target = (String) session.getAttribute("FORWARD_KEY");
	session.removeAttribute("FORWARD_KEY");
	if (target == null) {
		target = session.getAttribute("USER_KEY") != null ? "/jsp/manageDocuments.jsp" : "/jsp/login.jsp";
	}
%><jsp:forward page="<%= target %>"/>
