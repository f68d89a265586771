<%-- Hash tree and time stamp renewal per redundancy (PrefillManualAction; posts to /refresh). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<html:html>
<head><title>Admin tool: Renewal</title></head>
<body>
<jsp:include page="/jsp/admin/menu.jsp"/>
<h1>Renewal</h1>
<jsp:include page="/jsp/messages.jsp"/>
<%
	Integer nRed = (Integer) session.getAttribute("NUMBER_RED");
	java.util.List tsps = (java.util.List) session.getAttribute("TSP_SERVICES");
	for (int i = 0; nRed != null && i < nRed.intValue(); i++) {
		pageContext.setAttribute("hashTable", "sessionScope.HASH_SEARCH_RESULT_KEY" + i);
		pageContext.setAttribute("tspTable", "sessionScope.TSP_SEARCH_RESULT_KEY" + i);
%>
<h2>Redundancy <%= i %><%= tsps != null && i < tsps.size() ? ": " + tsps.get(i) : "" %></h2>
<p>Current hash algorithm: <%= request.getAttribute("currentHashAlg" + i) %>; earliest renewal: <%= request.getAttribute("minDate" + i) %>; validity: <%= session.getAttribute("VALIDITY_KEY" + i) %></p>
<% if (session.getAttribute("HASH_SEARCH_RESULT_KEY" + i) != null) { %>
<html:form action="/refresh">
  <input type="hidden" name="renewalType" value="2"/>
  <input type="hidden" name="path" value="<%= i %>"/>
  <display:table name="${hashTable}" uid="hash" decorator="fraunhofer.sit.archisoft.server.web.admin.manual.HashTableDecorator">
    <display:column property="redundancy" title="Redundancy"/>
    <display:column property="algorithm" title="Hash algorithm"/>
    <display:column property="endDate" title="Suitable until"/>
    <display:column property="validityImage" title="Status"/>
    <display:column property="hashAlgorithms" title="New hash algorithm"/>
  </display:table>
  <html:submit value="Renew the hash trees"/>
</html:form>
<% } %>
<% if (session.getAttribute("TSP_SEARCH_RESULT_KEY" + i) != null) { %>
<html:form action="/refresh">
  <input type="hidden" name="renewalType" value="1"/>
  <input type="hidden" name="path" value="<%= i %>"/>
  <display:table name="${tspTable}" uid="tsp" decorator="fraunhofer.sit.archisoft.server.web.admin.manual.TimestampTableDecorator">
    <display:column property="algorithm" title="Signature algorithm"/>
    <display:column property="endDate" title="Suitable until"/>
    <display:column property="validityImage" title="Status"/>
  </display:table>
  <html:submit value="Renew the time stamps"/>
</html:form>
<% } %>
<%	} %>
<p>Next run of the trigger: <%= request.getAttribute("stringTriggerDate") %></p>
</body>
</html:html>
