<%-- A new role with its permissions (PrefillCreateRoleFormAction: PERMISSIONS; CreateRoleAction). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<html:html>
<head><title>Admin tool: New role</title></head>
<body>
<jsp:include page="/jsp/admin/menu.jsp"/>
<h1>New role</h1>
<jsp:include page="/jsp/messages.jsp"/>
<html:form action="/createRole">
  <table>
    <tr><td>Role name</td><td><html:text property="roleName"/></td></tr>

    <tr><td>Permissions</td><td>
<%	java.util.List perms = (java.util.List) session.getAttribute("PERMISSIONS");
	for (int i = 0; perms != null && i < perms.size(); i++) { %>
      <input type="checkbox" name="value(perm<%= i %>)" value="<%= perms.get(i) %>"/> <%= perms.get(i) %><br/>
<%	} %>
    </td></tr>
  </table>
  <html:submit value="Create"/>
</html:form>
</body>
</html:html>
