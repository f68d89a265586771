<%-- Start page of the admin tool after the login. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<html:html>
<head><title>Admin tool</title></head>
<body>
<jsp:include page="/jsp/admin/menu.jsp"/>
<h1>Admin tool</h1>
<jsp:include page="/jsp/messages.jsp"/>
<p>Logged in as <bean:write name="ADMIN_KEY" scope="session" property="userName" ignore="true"/>.</p>
</body>
</html:html>
