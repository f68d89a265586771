<%-- OLA verification result (forward ola_showER of VerifyAction): the data package's documents and
     signatures (DocTableDecorator: content view /showContent, signature download
     /downloadSignature) and its archive time stamp; /showARS shows the whole package. --%>
<%@ page contentType="text/html; charset=UTF-8" import="org.apache.struts.taglib.TagUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<%!
	private String text(PageContext pc, String key) throws JspException {
		return TagUtils.getInstance().message(pc, "ola", null, key);
	}
%>
<html:html>
<head><title><bean:message bundle="ola" key="showOlaER.title"/></title></head>
<body>
<jsp:include page="/jsp/menu.jsp"/>
<h1><bean:message bundle="ola" key="showOlaER.title"/></h1>
<jsp:include page="/jsp/messages.jsp"/>
<logic:present name="ARCHIVE_OBJECT" scope="session">
<p><html:link action="/showARS" target="_blank"><bean:message bundle="ola" key="showOlaER.showARS"/></html:link></p>
</logic:present>
<logic:present name="OLA_DOCUMENT_TABLE" scope="session">
<h2><bean:message bundle="ola" key="showOlaER.documents"/></h2>
<display:table name="sessionScope.OLA_DOCUMENT_TABLE" uid="document" decorator="fraunhofer.sit.archisoft.ola.web.DocTableDecorator">
  <display:column property="name" title='<%= text(pageContext, "showOlaER.name") %>'/>
  <display:column property="size" title='<%= text(pageContext, "showOlaER.size") %>'/>
  <display:column property="sigType" title='<%= text(pageContext, "showOlaER.sigType") %>'/>
  <display:column property="isInteger" title='<%= text(pageContext, "showOlaER.isInteger") %>'/>
  <display:column property="isAuthentic" title='<%= text(pageContext, "showOlaER.isAuthentic") %>'/>
  <display:column property="isValid" title='<%= text(pageContext, "showOlaER.isValid") %>'/>
</display:table>
</logic:present>
<logic:present name="OLA_ARCHIVE_TIMESTAMP_TABLE" scope="session">
<h2><bean:message bundle="ola" key="showOlaER.timestamp"/></h2>
<display:table name="sessionScope.OLA_ARCHIVE_TIMESTAMP_TABLE" uid="timestamp" decorator="fraunhofer.sit.archisoft.ola.web.TimestampTableDecorator">
  <display:column property="time" title='<%= text(pageContext, "showOlaER.time") %>'/>
  <display:column property="tspIntegrity" title='<%= text(pageContext, "showOlaER.isInteger") %>'/>
  <display:column property="tspAuthenticity" title='<%= text(pageContext, "showOlaER.isAuthentic") %>'/>
  <display:column property="tspValidity" title='<%= text(pageContext, "showOlaER.isValid") %>'/>
</display:table>
</logic:present>
<p><html:link page="/jsp/ola/searchOla.jsp"><bean:message bundle="ola" key="searchOla.title"/></html:link></p>
</body>
</html:html>
