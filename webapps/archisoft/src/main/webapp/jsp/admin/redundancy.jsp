<%-- Redundancies (PrefillRedundancyAction: RED_SEARCH_RESULT_KEY; posts to /buildRedundancy). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<html:html>
<head><title>Admin tool: Redundancy</title></head>
<body>
<jsp:include page="/jsp/admin/menu.jsp"/>
<h1>Redundancy</h1>
<jsp:include page="/jsp/messages.jsp"/>
<logic:present name="RED_SEARCH_RESULT_KEY" scope="session">
<display:table name="sessionScope.RED_SEARCH_RESULT_KEY" uid="red" decorator="fraunhofer.sit.archisoft.server.web.admin.manual.RedundancyTableDecorator">
  <display:column property="path" title="Redundancy"/>
  <display:column property="validityImage" title="Status"/>
</display:table>
</logic:present>
<form action="<%= request.getContextPath() %>/buildRedundancy.do" method="post"><input type="submit" value="Build the redundancy"/></form>
</body>
</html:html>
