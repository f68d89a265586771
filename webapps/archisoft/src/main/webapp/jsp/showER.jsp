<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<%
	Boolean result = (Boolean) session.getAttribute("VERIFICATION_RESULT");
	Integer chainSize = (Integer) session.getAttribute("CHAIN_SIZE");
%>
<html:html>
<head><title><bean:message key="showEvidenceRecord.title"/></title></head>
<body>
<jsp:include page="/jsp/menu.jsp"/>
<h1><bean:message key="showEvidenceRecord.title"/></h1>
<jsp:include page="/jsp/messages.jsp"/>
<% if (result != null) { %>
<p class="<%= result.booleanValue() ? "ok" : "error" %>">
  <bean:message key="showEvidenceRecord.result"/>
  <b><% if (result.booleanValue()) { %><bean:message key="showEvidenceRecord.passed"/><% } else { %><bean:message key="showEvidenceRecord.failed"/><% } %></b>
</p>
<% } %>
<logic:present name="DOC_SIZE" scope="session">
<p><bean:message key="showEvidenceRecord.docSize"/> <bean:write name="DOC_SIZE" scope="session"/></p>
</logic:present>
<logic:present name="DOCUMENT_TABLE" scope="session">
<h2><bean:message key="showEvidenceRecord.documents"/></h2>
<display:table name="sessionScope.DOCUMENT_TABLE" uid="document" decorator="fraunhofer.sit.archisoft.server.web.verification.DocTableDecorator">
  <display:column property="name" titleKey="showEvidenceRecord.name"/>
  <display:column property="size" titleKey="search.size"/>
  <display:column property="isIncluded" titleKey="showEvidenceRecord.isIncluded"/>
  <display:column property="sigType" titleKey="showEvidenceRecord.sigType"/>
  <display:column property="isInteger" titleKey="showEvidenceRecord.isInteger"/>
  <display:column property="isAuthentic" titleKey="showEvidenceRecord.isAuthentic"/>
  <display:column property="isValid" titleKey="showEvidenceRecord.isValid"/>
</display:table>
</logic:present>
<% if (chainSize != null) {
	for (int i = 0; i < chainSize.intValue(); i++) { %>
<h2><bean:message key="showEvidenceRecord.chain"/> <%= i + 1 %></h2>
<display:table name='<%= session.getAttribute("CHAIN_TABLE" + i) %>' uid='<%= "chain" + i %>' decorator="fraunhofer.sit.archisoft.server.web.verification.ChainTableDecorator">
  <display:column property="algNameAndOID" titleKey="showEvidenceRecord.hashAlg"/>
  <display:column property="end" titleKey="showEvidenceRecord.endOfSuit"/>
  <display:column property="validity" titleKey="showEvidenceRecord.isValid"/>
</display:table>
<h3><bean:message key="showEvidenceRecord.timestamps"/></h3>
<display:table name='<%= session.getAttribute("TIMESTAMP_TABLE" + i) %>' uid='<%= "timestamp" + i %>' decorator="fraunhofer.sit.archisoft.server.web.verification.TimestampTableDecorator">
  <display:column property="nr" titleKey="showEvidenceRecord.nr"/>
  <display:column property="time" titleKey="showEvidenceRecord.time"/>
  <display:column property="sigAlg" titleKey="showEvidenceRecord.sigAlg"/>
  <display:column property="hashAlg" titleKey="showEvidenceRecord.hashAlg"/>
  <display:column property="endOfSuit" titleKey="showEvidenceRecord.endOfSuit"/>
  <display:column property="tspIntegrity" titleKey="showEvidenceRecord.isInteger"/>
  <display:column property="tspAuthenticity" titleKey="showEvidenceRecord.isAuthentic"/>
  <display:column property="tspValidity" titleKey="showEvidenceRecord.isValid"/>
  <display:column property="hashVerify" titleKey="showEvidenceRecord.hashVerify"/>
</display:table>
<%	}
   } %>
<logic:present name="REPORT" scope="session">
<h2><bean:message key="showEvidenceRecord.report"/></h2>
<p><html:link action="/pdfMaker"><bean:message key="showEvidenceRecord.pdf"/></html:link></p>
<%-- the report is HTML made by the XSLT verificationReport_html.xslt --%>
<div class="report"><%= session.getAttribute("REPORT") %></div>
</logic:present>
</body>
</html:html>
