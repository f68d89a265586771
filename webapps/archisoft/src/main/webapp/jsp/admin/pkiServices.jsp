<%-- LDAP and OCSP services of the certificate validation (PrefillPKIServiceTables; LDAPServiceAction, OCSPServiceAction). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<html:html>
<head><title>Admin tool: LDAP and OCSP services</title></head>
<body>
<jsp:include page="/jsp/admin/menu.jsp"/>
<h1>LDAP and OCSP services</h1>
<jsp:include page="/jsp/messages.jsp"/>
<h2>LDAP services</h2>
<logic:present name="LDAP_SERVICE_TABLE" scope="session">
<display:table name="sessionScope.LDAP_SERVICE_TABLE" uid="ldap" decorator="fraunhofer.sit.archisoft.server.web.admin.pki.PKIServiceTableDecorator">
  <display:column property="ldapId" title="ID"/>
  <display:column property="ldapHost" title="Host"/>
  <display:column property="ldapPort" title="Port"/>
  <display:column property="ldapBaseSearch" title="Base DN"/>
  <display:column property="ldapActive" title="Active"/>
  <display:column property="ldapEdit" title="Edit"/>
  <display:column property="ldapDelete" title="Delete"/>
</display:table>
</logic:present>
<html:form action="/editLDAPService">
  <html:hidden property="serviceid"/>
  <table>
    <tr><td>Host</td><td><html:text property="host"/></td></tr>
    <tr><td>Port</td><td><html:text property="port"/></td></tr>
    <tr><td>Base DN</td><td><html:text property="basedn"/></td></tr>
    <tr><td>Active</td><td><html:checkbox property="active"/></td></tr>

  </table>
  <html:submit value="Save the LDAP service"/>
</html:form>
<h2>OCSP services</h2>
<logic:present name="OCSP_SERVICE_TABLE" scope="session">
<display:table name="sessionScope.OCSP_SERVICE_TABLE" uid="ocsp" decorator="fraunhofer.sit.archisoft.server.web.admin.pki.PKIServiceTableDecorator">
  <display:column property="ocspId" title="ID"/>
  <display:column property="ocspHost" title="Host"/>
  <display:column property="ocspPort" title="Port"/>
  <display:column property="ocspPath" title="Path"/>
  <display:column property="ocspProtocol" title="Protocol"/>
  <display:column property="ocspActive" title="Active"/>
  <display:column property="ocspEdit" title="Edit"/>
  <display:column property="ocspDelete" title="Delete"/>
</display:table>
</logic:present>
<html:form action="/editOCSPService">
  <html:hidden property="serviceid"/>
  <table>
    <tr><td>Host</td><td><html:text property="host"/></td></tr>
    <tr><td>Port</td><td><html:text property="port"/></td></tr>
    <tr><td>Path</td><td><html:text property="path"/></td></tr>
    <tr><td>Protocol</td><td><html:text property="protocol"/></td></tr>
    <tr><td>Active</td><td><html:checkbox property="active"/></td></tr>

  </table>
  <html:submit value="Save the OCSP service"/>
</html:form>
</body>
</html:html>
