<%-- Validation policies (ShowValidationPolicyAction: VAL_POL_SEARCH_RESULT_KEY, VALIDATION_POLICY). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<html:html>
<head><title>Admin tool: Validation policies</title></head>
<body>
<jsp:include page="/jsp/admin/menu.jsp"/>
<h1>Validation policies</h1>
<jsp:include page="/jsp/messages.jsp"/>
<html:form action="/prefillValidationPolicyForm">
  <input type="hidden" name="action" value=""/>
<logic:present name="VAL_POL_SEARCH_RESULT_KEY" scope="session">
<display:table name="sessionScope.VAL_POL_SEARCH_RESULT_KEY" uid="vp" decorator="fraunhofer.sit.archisoft.server.web.admin.pki.ValidationPolicyTableDecorator">
  <display:column property="toReplace" title=""/>
  <display:column property="id" title="ID"/>
  <display:column property="name" title="Name"/>
  <display:column property="description" title="Description"/>
  <display:column property="startDate" title="Start"/>
  <display:column property="endDate" title="End"/>
  <display:column property="creationDate" title="Created"/>
  <display:column property="activeText" title="Active"/>
  <display:column property="show" title="Show"/>
  <display:column property="toEdit" title="Edit"/>
  <display:column property="delete" title="Delete"/>
</display:table>
</logic:present>
  <html:submit value="New version of the chosen policy"/>
</html:form>
<logic:present name="VALIDATION_POLICY" scope="session"><pre><bean:write name="VALIDATION_POLICY" scope="session"/></pre></logic:present>
</body>
</html:html>
