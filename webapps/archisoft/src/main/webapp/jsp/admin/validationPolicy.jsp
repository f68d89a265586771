<%-- A validation policy being edited (PrefillValidationPolicyFormAction: session form editValidationPolicyForm, TRUST_ANCHOR_TABLE, EEREQ_TABLE). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<html:html>
<head><title>Admin tool: Validation policy</title></head>
<body>
<jsp:include page="/jsp/admin/menu.jsp"/>
<h1>Validation policy</h1>
<jsp:include page="/jsp/messages.jsp"/>
<html:form action="/prefillValidationPolicyForm">
  <html:hidden property="id"/>
  <input type="hidden" name="action" value=""/>
  <table>
    <tr><td>Name</td><td><html:text property="name"/></td></tr>
    <tr><td>Version</td><td><html:text property="version"/></td></tr>
    <tr><td>Description</td><td><html:text property="description"/></td></tr>

    <tr><td>Profile</td><td><html:select property="profile"><logic:present name="editValidationPolicyForm" property="profiles"><html:options property="profiles"/></logic:present></html:select></td></tr>
    <tr><td>Start date</td><td><html:text property="startDate"/></td></tr>

    <tr><td>Revocation check of CA certificates</td><td><html:checkbox property="revReqCaCrl"/> CRL <html:checkbox property="revReqCaOcsp"/> OCSP <html:checkbox property="revReqCaDeltaCrl"/> delta CRL</td></tr>
    <tr><td>Revocation check of end entity certificates</td><td><html:checkbox property="revReqEeCrl"/> CRL <html:checkbox property="revReqEeOcsp"/> OCSP <html:checkbox property="revReqEeDeltaCrl"/> delta CRL</td></tr>
  </table>
  <h2>Trust anchors</h2>
<logic:present name="TRUST_ANCHOR_TABLE" scope="session">
<display:table name="sessionScope.TRUST_ANCHOR_TABLE" uid="ta" decorator="fraunhofer.sit.archisoft.server.web.admin.pki.TrustAnchorTableDecorator">
  <display:column property="certificate" title="Certificate"/>
  <display:column property="policies" title="Policies"/>
  <display:column property="constraints" title="Constraints"/>
  <display:column property="nameConstraints" title="Name constraints"/>
  <display:column property="delete" title="Remove"/>
</display:table>
</logic:present>
  <button type="submit" onclick="this.form.action.value='1'">Add a trust anchor</button>
  <h2>End entity requirements</h2>
<logic:present name="EEREQ_TABLE" scope="session">
<display:table name="sessionScope.EEREQ_TABLE" uid="ee" decorator="fraunhofer.sit.archisoft.server.web.admin.pki.EndEntityReqTableDecorator">
  <display:column property="type" title="Certificate type"/>
  <display:column property="keyUsage" title="Key usage"/>
  <display:column property="extendedKeyUsage" title="Extended key usage"/>
  <display:column property="nameConstraints" title="Name constraints"/>
  <display:column property="edit" title="Edit"/>
  <display:column property="delete" title="Remove"/>
</display:table>
</logic:present>
  <button type="submit" onclick="this.form.action.value='3'">Add end entity requirements</button>
  <p><button type="submit" onclick="this.form.action.value='2'">Save the policy</button></p>
</html:form>
</body>
</html:html>
