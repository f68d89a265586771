<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<%
	Integer blockStart = (Integer) session.getAttribute("ER_SEARCH_BLOCK_START");
	Integer maxResults = (Integer) session.getAttribute("ER_SEARCH_MAX_RESULTS");
	// the block shown: blockStart + its rows are fewer than maxResults when more follow
	java.util.List<?> shown = (java.util.List<?>) session.getAttribute("ER_SEARCH_RESULT_KEY");
	int pageSize = shown == null ? 0 : shown.size();
%>
<html:html>
<head><title><bean:message key="searchER.title"/></title></head>
<body>
<jsp:include page="/jsp/menu.jsp"/>
<h1><bean:message key="searchER.title"/></h1>
<jsp:include page="/jsp/messages.jsp"/>
<html:form action="/searchEvidenceRecord">
  <table>
    <tr><td><bean:message key="searchER.erID"/></td><td><html:text property="erID"/></td></tr>
    <tr><td><bean:message key="searchER.expireUntil"/></td><td><html:text property="expireUntil"/> <bean:message key="date.format"/></td></tr>
  </table>
  <html:submit><bean:message key="search.submit"/></html:submit>
</html:form>
<logic:present name="ER_SEARCH_RESULT_KEY" scope="session">
<h2><bean:message key="searchER.result"/></h2>
<jsp:include page="/jsp/erTable.jsp"><jsp:param name="key" value="ER_SEARCH_RESULT_KEY"/></jsp:include>
<p>
<% if (blockStart != null && blockStart.intValue() > 0) { %>
  <html:link action="/erSearchBack"><bean:message key="search.back"/></html:link>
<% } %>
<% if (blockStart != null && maxResults != null && blockStart.intValue() + pageSize < maxResults.intValue()) { %>
  <html:link action="/erSearchForward"><bean:message key="search.forward"/></html:link>
<% } %>
</p>
</logic:present>
</body>
</html:html>
