<%-- User search (SearchUserAction: USER_SEARCH_RESULT_KEY; edit and delete links of SearchUserTableDecorator). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<html:html>
<head><title>Admin tool: Users</title></head>
<body>
<jsp:include page="/jsp/admin/menu.jsp"/>
<h1>Users</h1>
<jsp:include page="/jsp/messages.jsp"/>
<html:form action="/searchUser">
  <table>
    <tr><td>User name</td><td><html:text property="username"/></td></tr>
    <tr><td>E-mail</td><td><html:text property="email"/></td></tr>
    <tr><td>Forename</td><td><html:text property="forename"/></td></tr>
    <tr><td>Surname</td><td><html:text property="surname"/></td></tr>

  </table>
  <html:submit value="Search"/>
</html:form>
<logic:present name="USER_SEARCH_RESULT_KEY" scope="session">
<display:table name="sessionScope.USER_SEARCH_RESULT_KEY" uid="user" decorator="fraunhofer.sit.archisoft.server.web.admin.user.SearchUserTableDecorator">
  <display:column property="userName" title="User name"/>
  <display:column property="mail" title="E-mail"/>
  <display:column property="name" title="Name"/>
  <display:column property="roles" title="Roles"/>
  <display:column property="subject" title="Certificate subject"/>
  <display:column property="issuer" title="Certificate issuer"/>
  <display:column property="serialnumber" title="Serial number"/>
  <display:column property="userEditLink" title="Edit"/>
  <display:column property="userDeleteLink" title="Delete"/>
</display:table>
</logic:present>
</body>
</html:html>
