<%-- Login of the admin tool: user name and password of a user whose role has the permission
     adminTool (LoginAction). Over HTTPS a client certificate stored for such a user logs in
     without this page (admin AuthenticationFilter). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%
	// prefill from the "remember me" cookies that LoginAction sets (Base64)
	String cookieUser = "", cookiePassword = "";
	Cookie[] cookies = request.getCookies();
	if (cookies != null) {
		for (Cookie ck : cookies) {
			try {
				if (ck.getName().equals("ArchiSoftAdminUsername"))
					cookieUser = new String(java.util.Base64.getDecoder().decode(ck.getValue()), "UTF-8");
				else if (ck.getName().equals("ArchiSoftAdminPassword"))
					cookiePassword = new String(java.util.Base64.getDecoder().decode(ck.getValue()), "UTF-8");
			} catch (IllegalArgumentException e) {
				// not a cookie of ours
			}
		}
	}
	org.apache.struts.taglib.TagUtils tu = org.apache.struts.taglib.TagUtils.getInstance();
%>
<html:html>
<head><title>Admin tool: <bean:message key="login.title"/></title></head>
<body>
<jsp:include page="/jsp/admin/menu.jsp"/>
<h1>Admin tool: <bean:message key="login.title"/></h1>
<jsp:include page="/jsp/messages.jsp"/>
<html:form action="/adminLogin">
  <table>
    <tr><td><bean:message key="login.username"/></td><td><input type="text" name="username" value="<%= tu.filter(cookieUser) %>"/></td></tr>
    <tr><td><bean:message key="login.password"/></td><td><input type="password" name="password" value="<%= tu.filter(cookiePassword) %>"/></td></tr>
    <tr><td></td><td><input type="checkbox" name="rememberMe" value="true"<%= cookieUser.length() > 0 ? " checked=\"checked\"" : "" %>/> <bean:message key="login.rememberMe"/></td></tr>
  </table>
  <html:submit><bean:message key="login.submit"/></html:submit>
</html:form>
</body>
</html:html>
