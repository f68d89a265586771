<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<html:html>
<head><title><bean:message key="register.title"/></title></head>
<body>
<jsp:include page="/jsp/menu.jsp"/>
<h1><bean:message key="register.title"/></h1>
<jsp:include page="/jsp/messages.jsp"/>
<html:form action="/register">
  <table>
    <tr><td><bean:message key="login.username"/></td><td><html:text property="username"/></td></tr>
    <tr><td><bean:message key="login.password"/></td><td><html:password property="password" redisplay="false"/></td></tr>
    <tr><td><bean:message key="register.passwordRepeat"/></td><td><html:password property="passwordRepeat" redisplay="false"/></td></tr>
    <tr><td><bean:message key="register.forename"/></td><td><html:text property="forename"/></td></tr>
    <tr><td><bean:message key="register.surname"/></td><td><html:text property="surname"/></td></tr>
    <tr><td><bean:message key="register.email"/></td><td><html:text property="email"/></td></tr>
  </table>
  <html:submit><bean:message key="register.submit"/></html:submit>
</html:form>
<p><html:link page="/jsp/login.jsp"><bean:message key="login.title"/></html:link></p>
</body>
</html:html>
