<%-- One algorithm to edit or create (ShowAlgorithmAction: request attribute newAlgorithm; posts to /algorithm). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<html:html>
<head><title>Admin tool: Algorithm</title></head>
<body>
<jsp:include page="/jsp/admin/menu.jsp"/>
<h1>Algorithm</h1>
<jsp:include page="/jsp/messages.jsp"/>
<%
	fraunhofer.sit.archisoft.server.web.admin.algorithmconfig.AlgorithmForm alg =
		(fraunhofer.sit.archisoft.server.web.admin.algorithmconfig.AlgorithmForm) request.getAttribute("newAlgorithm");
	// the action numbers the OIDs, URIs and Java identifiers from 0 each; one more empty row for a new one
	int n = 0;
	while (alg != null && (alg.getValue("oid" + n) != null || alg.getValue("uri" + n) != null || alg.getValue("identifier" + n) != null)) n++;
%>
<html:form action="/algorithm">
  <html:hidden property="algorithmID"/>
  <html:hidden property="algorithmType"/>
  <table>
    <tr><td>Type</td><td><bean:write name="newAlgorithm" property="algorithmType" ignore="true"/></td></tr>
    <tr><td>Name</td><td><html:text property="name"/></td></tr>
    <tr><td>Description</td><td><html:text property="description"/></td></tr>

<%	for (int k = 0; k <= n; k++) { %>
    <tr><td>OID <%= k %></td><td><html:text property='<%= "value(oid" + k + ")" %>'/></td></tr>
    <tr><td>URI <%= k %></td><td><html:text property='<%= "value(uri" + k + ")" %>'/></td></tr>
    <tr><td>Java identifier <%= k %></td><td><html:text property='<%= "value(identifier" + k + ")" %>'/></td></tr>
<%	} %>
    <tr><td>Hash algorithm (signature schemes)</td><td><html:text property="hashAlgID"/></td></tr>
    <tr><td>Public key algorithm (signature schemes)</td><td><html:text property="pkAlgID"/></td></tr>
  </table>
  <html:submit value="Save"/>
</html:form>
</body>
</html:html>
