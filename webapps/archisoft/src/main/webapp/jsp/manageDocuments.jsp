<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<html:html>
<head><title><bean:message key="manageDocuments.title"/></title></head>
<body>
<jsp:include page="/jsp/menu.jsp"/>
<h1><bean:message key="manageDocuments.title"/></h1>
<jsp:include page="/jsp/messages.jsp"/>
<html:form action="/search">
  <table>
    <tr><td><bean:message key="search.filename"/></td><td><html:text property="filename"/></td></tr>
    <tr><td><bean:message key="search.docID"/></td><td><html:text property="docID"/></td></tr>
    <tr><td><bean:message key="search.contentType"/></td><td><html:text property="contentType"/></td></tr>
    <tr><td><bean:message key="search.size"/></td><td><html:text property="size"/></td></tr>
  </table>
  <html:submit><bean:message key="search.submit"/></html:submit>
</html:form>
<logic:present name="SEARCH_RESULT_KEY" scope="session">
<h2><bean:message key="manageDocuments.result"/></h2>
<html:form action="/eDocOrder">
  <display:table name="sessionScope.SEARCH_RESULT_KEY" uid="doc" decorator="fraunhofer.sit.archisoft.server.web.SearchtableDecorator">
    <display:column property="checkbox" titleKey="manageDocuments.select"/>
    <display:column property="docFetchLink" titleKey="search.filename"/>
    <display:column property="docID" titleKey="search.docID"/>
    <display:column property="groupIDs" titleKey="manageDocuments.groupIDs"/>
    <display:column property="versionField" titleKey="docSubmit.version"/>
    <display:column property="contentTypeField" titleKey="search.contentType"/>
    <display:column property="size" titleKey="search.size"/>
    <display:column property="edocFetchLink" titleKey="manageDocuments.edocFetch"/>
    <display:column property="docDeleteLink" titleKey="manageDocuments.delete"/>
  </display:table>
  <table>
    <tr><td><bean:message key="docSubmit.longTermArchiving"/></td><td><input type="checkbox" name="longTermArchiving" value="true" checked="checked"/></td></tr>
    <tr><td><bean:message key="docSubmit.timestampingUntil"/></td><td><input type="text" name="timestampingUntil"/> <bean:message key="date.format"/></td></tr>
  </table>
  <html:submit><bean:message key="manageDocuments.order"/></html:submit>
</html:form>
</logic:present>
</body>
</html:html>
