<%-- One trust anchor (ShowTrustPointAction, TrustPointAction; request attribute trustPointForm, session SELECTED_*). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<html:html>
<head><title>Admin tool: Trust anchor</title></head>
<body>
<jsp:include page="/jsp/admin/menu.jsp"/>
<h1>Trust anchor</h1>
<jsp:include page="/jsp/messages.jsp"/>
<html:form action="/trustPoint" enctype="multipart/form-data">
  <html:hidden property="tpid"/>
  <input type="hidden" name="action" value=""/>
  <html:hidden property="certificateid" value='<%= session.getAttribute("SELECTED_CERT_ID") == null ? "" : String.valueOf(session.getAttribute("SELECTED_CERT_ID")) %>'/>
  <table>
    <tr><td>Certificate</td><td><bean:write name="SELECTED_CERT_SUBJECT" scope="session" ignore="true"/> (<bean:write name="SELECTED_CERT_ISSUER" scope="session" ignore="true"/>, <bean:write name="SELECTED_CERT_SERIAL" scope="session" ignore="true"/>)
      <br/>subject contains <html:text property="subject"/> <button type="submit" onclick="this.form.action.value='1'">Choose a stored certificate</button></td></tr>
    <tr><td>or upload a certificate</td><td><html:file property="cert"/></td></tr>
    <tr><td>Require explicit policy (skip certs)</td><td><html:text property="explicitPolicy"/></td></tr>
    <tr><td>Inhibit policy mapping (skip certs)</td><td><html:text property="policyMapping"/></td></tr>
    <tr><td>Path length constraint</td><td><html:text property="pathLenConstr"/></td></tr>
    <tr><td>Inhibit any policy (skip certs)</td><td><html:text property="inhibitAnyPolicy"/></td></tr>

    <tr><td>Certificate policies</td><td>
      <logic:present name="trustPointForm" property="certificatePolicies"><logic:iterate id="cp" name="trustPointForm" property="certificatePolicies"><bean:write name="cp" property="value"/> </logic:iterate></logic:present><br/>
      <html:text property="cpinput"/> <button type="submit" onclick="this.form.action.value='3'">Add</button>
      <html:text property="cplist"/> <button type="submit" onclick="this.form.action.value='4'">Remove</button><br/>
      <html:select property="cplistdb"><logic:present name="LST_CERTIFICATE_POLICIES" scope="session"><logic:iterate id="oid" name="LST_CERTIFICATE_POLICIES" scope="session"><option><bean:write name="oid"/></option></logic:iterate></logic:present></html:select>
      <button type="submit" onclick="this.form.action.value='5'">Add a known policy</button></td></tr>
    <tr><td>Name constraints</td><td>
<%	java.util.List ncs = (java.util.List) session.getAttribute("SELECTED_NAME_CONSTRAINTS");
	for (int k = 0; ncs != null && k < ncs.size(); k++) {
		fraunhofer.sit.archisoft.server.web.admin.pki.SelectedNameConstraint nc = (fraunhofer.sit.archisoft.server.web.admin.pki.SelectedNameConstraint) ncs.get(k); %>
      <input type="hidden" name="value(nc<%= k %>)" value="<%= nc.getId() %>"/><%= nc.getType() %>: <%= org.apache.struts.taglib.TagUtils.getInstance().filter(nc.getBase()) %> (<%= nc.isPermitted() ? "permitted" : "excluded" %>)<br/>
<%	} %>
      <button type="submit" onclick="this.form.action.value='2'">Choose name constraints</button></td></tr>
  </table>
  <html:submit value="Save"/>
</html:form>
</body>
</html:html>
