<%-- One user to edit (PrefillEditUserFormAction: request attribute form2EditUser; EditUserAction). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<html:html>
<head><title>Admin tool: Edit user</title></head>
<body>
<jsp:include page="/jsp/admin/menu.jsp"/>
<h1>Edit user</h1>
<jsp:include page="/jsp/messages.jsp"/>
<html:form action="/editUser" enctype="multipart/form-data">
  <table>
    <tr><td>User name</td><td><html:text property="username" readonly="true"/></td></tr>
    <tr><td>Password</td><td><html:password property="password"/></td></tr>
    <tr><td>E-mail</td><td><html:text property="email"/></td></tr>
    <tr><td>Forename</td><td><html:text property="forename"/></td></tr>
    <tr><td>Surname</td><td><html:text property="surname"/></td></tr>

    <tr><td>Client certificate</td><td><html:file property="cert"/></td></tr>
    <tr><td>Roles</td><td><html:select property="selectedRoles" multiple="true"><logic:present name="form2EditUser" property="roles"><html:options name="form2EditUser" property="roles"/></logic:present></html:select></td></tr>

    <tr><td>Certificate subject</td><td><bean:write name="form2EditUser" property="subject" ignore="true"/></td></tr>
    <tr><td>Certificate issuer</td><td><bean:write name="form2EditUser" property="issuer" ignore="true"/></td></tr>
    <tr><td>Certificate serial number</td><td><bean:write name="form2EditUser" property="serial" ignore="true"/></td></tr>
  </table>
  <html:submit value="Save"/>
</html:form>
</body>
</html:html>
