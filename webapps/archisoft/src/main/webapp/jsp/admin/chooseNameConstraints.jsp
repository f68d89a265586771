<%-- Name constraints to choose for a trust anchor (PrefillNameConstraintsTableAction: NC_TABLE). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<html:html>
<head><title>Admin tool: Choose name constraints</title></head>
<body>
<jsp:include page="/jsp/admin/menu.jsp"/>
<h1>Choose name constraints</h1>
<jsp:include page="/jsp/messages.jsp"/>
<html:form action="/chooseNameConstraints">
  <html:hidden property="tpid"/>
<logic:present name="NC_TABLE" scope="session">
<display:table name="sessionScope.NC_TABLE" uid="nc" decorator="fraunhofer.sit.archisoft.server.web.admin.pki.NameConstraintsTableDecorator">
  <display:column property="select" title=""/>
  <display:column property="type" title="Type"/>
  <display:column property="base" title="Base"/>
  <display:column property="permittedBox" title="Permitted"/>
</display:table>
</logic:present>
  <html:submit value="Choose"/>
</html:form>
</body>
</html:html>
