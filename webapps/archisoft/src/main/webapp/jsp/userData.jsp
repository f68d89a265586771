<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<html:html>
<head><title><bean:message key="userData.title"/></title></head>
<body>
<jsp:include page="/jsp/menu.jsp"/>
<h1><bean:message key="userData.title"/></h1>
<jsp:include page="/jsp/messages.jsp"/>
<%-- the form bean "userDataForm" is prefilled by PrefillChangeUserDataFormAction (request scope) --%>
<html:form action="/changeUserData">
  <table>
    <tr><td><bean:message key="login.username"/></td><td><bean:write name="USER_KEY" property="userName" scope="session"/></td></tr>
    <tr><td><bean:message key="login.password"/></td><td><html:password property="password" redisplay="false"/></td></tr>
    <tr><td><bean:message key="register.passwordRepeat"/></td><td><html:password property="passwordRepeat" redisplay="false"/></td></tr>
    <tr><td><bean:message key="register.forename"/></td><td><html:text property="forename"/></td></tr>
    <tr><td><bean:message key="register.surname"/></td><td><html:text property="surname"/></td></tr>
    <tr><td><bean:message key="register.email"/></td><td><html:text property="email"/></td></tr>
  </table>
  <html:submit><bean:message key="userData.submit"/></html:submit>
</html:form>
</body>
</html:html>
