<%-- Trust anchors (PrefillTrustPointTableAction: TRUST_POINT_TABLE). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<html:html>
<head><title>Admin tool: Trust anchors</title></head>
<body>
<jsp:include page="/jsp/admin/menu.jsp"/>
<h1>Trust anchors</h1>
<jsp:include page="/jsp/messages.jsp"/>
<logic:present name="TRUST_POINT_TABLE" scope="session">
<display:table name="sessionScope.TRUST_POINT_TABLE" uid="tp" decorator="fraunhofer.sit.archisoft.server.web.admin.pki.TrustPointDecorator">
  <display:column property="certificate" title="Certificate"/>
  <display:column property="policies" title="Certificate policies"/>
  <display:column property="constraints" title="Constraints"/>
  <display:column property="edit" title="Edit"/>
  <display:column property="delete" title="Delete"/>
</display:table>
</logic:present>
<p><a href="<%= request.getContextPath() %>/jsp/admin/trustPoint.jsp">New trust anchor</a></p>
</body>
</html:html>
