<%-- Algorithm tables of one type (SelectAlgorithmTypeAction, forward showAlgorithmTable). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<html:html>
<head><title>Admin tool: Algorithms</title></head>
<body>
<jsp:include page="/jsp/admin/menu.jsp"/>
<h1>Algorithms</h1>
<jsp:include page="/jsp/messages.jsp"/>
<html:form action="/selectAlgorithmType">
  <html:select property="algorithmType">
    <html:option value="hashalgorithm">Hash algorithms</html:option>
    <html:option value="pkalgorithm">Public key algorithms</html:option>
    <html:option value="signaturescheme">Signature schemes</html:option>
  </html:select>
  <html:submit value="Show"/>
</html:form>
<%
	String[][] tables = { { "HASH_ALGORITHM_TABLE", "hashalgorithm", "deleteHashAlg" },
			{ "PK_ALGORITHM_TABLE", "pkalgorithm", "deletePKAlg" },
			{ "SIGNATURE_SCHEME_TABLE", "signaturescheme", "deleteSigScheme" } };
	for (String[] t : tables) {
		if (session.getAttribute(t[0]) == null) continue;
		pageContext.setAttribute("tableName", "sessionScope." + t[0]);
		pageContext.setAttribute("deleteColumn", t[2]);
%>
<h2><%= t[1] %></h2>
<display:table name="${tableName}" uid="alg" decorator="fraunhofer.sit.archisoft.server.web.admin.algorithmconfig.AlgorithmTableDecorator">
  <display:column property="id" title="ID"/>
  <display:column property="name" title="Name"/>
  <display:column property="oidColumn" title="OIDs"/>
  <display:column property="uriColumn" title="URIs"/>
  <display:column property="identifierColumn" title="Java identifiers"/>
  <display:column property="edit" title="Edit"/>
  <display:column property="${deleteColumn}" title="Delete"/>
</display:table>
<p><a href="<%= request.getContextPath() %>/showAlgorithm.do?type=<%= t[1] %>">New algorithm</a></p>
<%	} %>
</body>
</html:html>
