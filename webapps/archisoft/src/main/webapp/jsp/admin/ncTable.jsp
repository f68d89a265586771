<%-- Name constraints (ShowNameConstraintsAction: NC_SEARCH_RESULT_KEY; EditNameConstraintsAction). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<html:html>
<head><title>Admin tool: Name constraints</title></head>
<body>
<jsp:include page="/jsp/admin/menu.jsp"/>
<h1>Name constraints</h1>
<jsp:include page="/jsp/messages.jsp"/>
<logic:present name="NC_SEARCH_RESULT_KEY" scope="session">
<display:table name="sessionScope.NC_SEARCH_RESULT_KEY" uid="nc" decorator="fraunhofer.sit.archisoft.server.web.admin.pki.NameConstraintsTableDecorator">
  <display:column property="id" title="ID"/>
  <display:column property="type" title="Type"/>
  <display:column property="base" title="Base"/>
  <display:column property="permittedBox" title="Permitted"/>
  <display:column property="editLink" title="Edit"/>
  <display:column property="deleteLink" title="Delete"/>
</display:table>
</logic:present>
<html:form action="/editNameConstraints">
  <html:hidden property="id"/>
  <table>
    <tr><td>Type</td><td><html:select property="selectedType"><logic:present name="nameConstraintsForm" property="types"><html:options property="types"/></logic:present></html:select></td></tr>
    <tr><td>Base</td><td><html:text property="base"/></td></tr>

    <tr><td>Permitted</td><td><html:radio property="isPermitted" value="true"/> permitted <html:radio property="isPermitted" value="false"/> excluded</td></tr>
  </table>
  <html:submit value="Save"/>
</html:form>
</body>
</html:html>
