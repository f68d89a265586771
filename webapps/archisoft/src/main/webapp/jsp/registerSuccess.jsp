<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<html:html>
<head><title><bean:message key="register.title"/></title></head>
<body>
<jsp:include page="/jsp/menu.jsp"/>
<h1><bean:message key="register.title"/></h1>
<p class="ok"><bean:message key="register.success"/></p>
<p><html:link page="/jsp/login.jsp"><bean:message key="login.title"/></html:link></p>
</body>
</html:html>
