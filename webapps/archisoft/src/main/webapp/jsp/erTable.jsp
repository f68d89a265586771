<%-- Evidence record search result table (List of ERSearchBaseAction.ERSearchResult in the session
     attribute named by the parameter "key"); shared by searchER.jsp and docIdER.jsp. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<display:table name='<%= session.getAttribute(request.getParameter("key")) %>' uid="er" decorator="fraunhofer.sit.archisoft.server.web.verification.ERSearchTableDecorator">
  <display:column property="ERecordID" titleKey="searchER.erID"/>
  <display:column property="docFetchLink" titleKey="search.filename"/>
  <display:column property="groupIDs" titleKey="search.docID"/>
  <display:column property="versionField" titleKey="docSubmit.version"/>
  <display:column property="contentTypeField" titleKey="search.contentType"/>
  <display:column property="expireField" titleKey="searchER.expire"/>
  <display:column property="erecordFetchLink" titleKey="manageDocuments.edocFetch"/>
  <display:column property="verifyLink" titleKey="searchER.verify"/>
</display:table>
