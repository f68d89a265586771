<%-- OLA search: archived data packages by document ID or expiry date (SearchArchiveObjectsAction),
     paged by BaseAction.MAX_ER_SEARCH_RESULTS; each row links to the download (/fetchARS) and the
     verification (/verifyARSByIDs). --%>
<%@ page contentType="text/html; charset=UTF-8" import="org.apache.struts.taglib.TagUtils, fraunhofer.sit.archisoft.server.web.BaseAction" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<%!
	private String text(PageContext pc, String key) throws JspException {
		return TagUtils.getInstance().message(pc, "ola", null, key);
	}
%>
<%
	Integer blockStart = (Integer) session.getAttribute("ARS_SEARCH_BLOCK_START");
	Integer maxResults = (Integer) session.getAttribute("ARS_SEARCH_MAX_RESULTS");
%>
<html:html>
<head><title><bean:message bundle="ola" key="searchOla.title"/></title></head>
<body>
<jsp:include page="/jsp/menu.jsp"/>
<h1><bean:message bundle="ola" key="searchOla.title"/></h1>
<jsp:include page="/jsp/messages.jsp"/>
<html:form action="/searchOla">
  <table>
    <tr><td><bean:message bundle="ola" key="searchOla.docID"/></td><td><html:text property="docID"/></td></tr>
    <tr><td><bean:message bundle="ola" key="searchOla.expireUntil"/></td><td><html:text property="expireUntil"/> <bean:message bundle="ola" key="searchOla.dateFormat"/></td></tr>
  </table>
  <html:submit><bean:message bundle="ola" key="searchOla.submit"/></html:submit>
</html:form>
<p><html:link page="/jsp/ola/verifyOla.jsp"><bean:message bundle="ola" key="verifyOla.title"/></html:link></p>
<logic:present name="ARS_SEARCH_RESULT_KEY" scope="session">
<display:table name="sessionScope.ARS_SEARCH_RESULT_KEY" uid="ars" decorator="fraunhofer.sit.archisoft.ola.web.SearchTableDecorator">
  <display:column property="docID" title='<%= text(pageContext, "searchOla.docID") %>'/>
  <display:column property="expireField" title='<%= text(pageContext, "searchOla.expire") %>'/>
  <display:column property="docFetchLink" title='<%= text(pageContext, "searchOla.download") %>'/>
  <display:column property="verifyLink" title='<%= text(pageContext, "searchOla.verify") %>'/>
</display:table>
<p>
<% if (blockStart != null && blockStart.intValue() > 0) { %>
  <html:link action="/searchOlaBack"><bean:message bundle="ola" key="searchOla.back"/></html:link>
<% } %>
<% if (blockStart != null && maxResults != null && blockStart.intValue() + BaseAction.MAX_ER_SEARCH_RESULTS.intValue() < maxResults.intValue()) { %>
  <html:link action="/searchOlaForward"><bean:message bundle="ola" key="searchOla.forward"/></html:link>
<% } %>
</p>
</logic:present>
</body>
</html:html>
