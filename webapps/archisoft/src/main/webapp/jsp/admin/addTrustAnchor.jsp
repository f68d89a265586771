<%-- Trust anchors that can be added to the policy (AddTrustAnchorAction: TRUST_ANCHOR_2ADD; posts idTa2Add). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<html:html>
<head><title>Admin tool: Add a trust anchor</title></head>
<body>
<jsp:include page="/jsp/admin/menu.jsp"/>
<h1>Add a trust anchor</h1>
<jsp:include page="/jsp/messages.jsp"/>
<html:form action="/addTrustAnchor">
  <input type="hidden" name="action" value="add"/>
<logic:present name="TRUST_ANCHOR_2ADD" scope="session">
<display:table name="sessionScope.TRUST_ANCHOR_2ADD" uid="ta" decorator="fraunhofer.sit.archisoft.server.web.admin.pki.TrustAnchorTableDecorator">
  <display:column property="toAdd" title=""/>
  <display:column property="certificate" title="Certificate"/>
  <display:column property="policies" title="Policies"/>
  <display:column property="constraints" title="Constraints"/>
</display:table>
</logic:present>
  <html:submit value="Add"/>
</html:form>
</body>
</html:html>
