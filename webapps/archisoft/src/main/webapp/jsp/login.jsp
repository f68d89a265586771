<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%
	// prefill from the "remember me" cookies that LoginAction sets (Base64)
	String cookieUser = "", cookiePassword = "";
	Cookie[] cookies = request.getCookies();
	if (cookies != null) {
		for (Cookie c : cookies) {
			try {
				if (c.getName().equals("ArchiSoftUsername"))
					cookieUser = new String(java.util.Base64.getDecoder().decode(c.getValue()), "UTF-8");
				else if (c.getName().equals("ArchiSoftPassword"))
					cookiePassword = new String(java.util.Base64.getDecoder().decode(c.getValue()), "UTF-8");
			} catch (IllegalArgumentException e) {
				// not a cookie of ours
			}
		}
	}
	org.apache.struts.taglib.TagUtils tu = org.apache.struts.taglib.TagUtils.getInstance();
%>
<html:html>
<head><title><bean:message key="login.title"/></title></head>
<body>
<jsp:include page="/jsp/menu.jsp"/>
<h1><bean:message key="login.title"/></h1>
<jsp:include page="/jsp/messages.jsp"/>
<html:form action="/login">
  <table>
    <tr><td><bean:message key="login.username"/></td><td><input type="text" name="username" value="<%= tu.filter(cookieUser) %>"/></td></tr>
    <tr><td><bean:message key="login.password"/></td><td><input type="password" name="password" value="<%= tu.filter(cookiePassword) %>"/></td></tr>
    <tr><td></td><td><input type="checkbox" name="rememberMe" value="true"<%= cookieUser.length() > 0 ? " checked=\"checked\"" : "" %>/> <bean:message key="login.rememberMe"/></td></tr>
  </table>
  <html:submit><bean:message key="login.submit"/></html:submit>
</html:form>
<p><html:link page="/jsp/register.jsp"><bean:message key="register.link"/></html:link></p>
</body>
</html:html>
