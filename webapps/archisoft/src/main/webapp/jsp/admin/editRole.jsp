<%-- Role search, permissions and deletion (EditRoleAction: ROLE_SEARCH_RESULT_KEY; EditRoleTableDecorator posts to /changePermission and /deleteRole). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<html:html>
<head><title>Admin tool: Roles</title></head>
<body>
<jsp:include page="/jsp/admin/menu.jsp"/>
<h1>Roles</h1>
<jsp:include page="/jsp/messages.jsp"/>
<html:form action="/editRole">
  Role name <html:text property="roleName"/> <html:submit value="Search"/>
</html:form>
<logic:present name="ROLE_SEARCH_RESULT_KEY" scope="session">
<display:table name="sessionScope.ROLE_SEARCH_RESULT_KEY" uid="role" decorator="fraunhofer.sit.archisoft.server.web.admin.user.EditRoleTableDecorator">
  <display:column property="roleName" title="Role"/>
  <display:column property="permissions" title="Permissions"/>
  <display:column property="roleDeleteLink" title="Delete"/>
</display:table>
</logic:present>
</body>
</html:html>
