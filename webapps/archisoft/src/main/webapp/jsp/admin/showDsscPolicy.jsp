<%-- The DSSC policy in use (dssc.ShowAlgorithmsAction: SECURITY_SUITABILITIES, POLICY_*). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<html:html>
<head><title>Admin tool: DSSC policy</title></head>
<body>
<jsp:include page="/jsp/admin/menu.jsp"/>
<h1>DSSC policy</h1>
<jsp:include page="/jsp/messages.jsp"/>
<table>
  <tr><td>Name</td><td><bean:write name="POLICY_NAME" scope="session" ignore="true"/></td></tr>
  <tr><td>Publisher</td><td><bean:write name="POLICY_PUBLISHER" scope="session" ignore="true"/></td></tr>
  <tr><td>Issue date</td><td><bean:write name="POLICY_ISSUE_DATE" scope="session" ignore="true"/></td></tr>
</table>
<logic:present name="SECURITY_SUITABILITIES" scope="session">
<display:table name="sessionScope.SECURITY_SUITABILITIES" uid="alg" decorator="fraunhofer.sit.archisoft.server.web.admin.dssc.AlgorithmTableDecorator">
  <display:column property="name" title="Algorithm"/>
  <display:column property="oids" title="OIDs"/>
  <display:column property="uris" title="URIs"/>
  <display:column property="evaluation" titleKey="showDsscPolicy.evaluation"/>
</display:table>
</logic:present>
<p><a href="<%= request.getContextPath() %>/jsp/admin/uploadPolicies.jsp">Import a policy</a></p>
</body>
</html:html>
