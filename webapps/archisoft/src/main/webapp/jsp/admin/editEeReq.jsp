<%-- End entity requirements of the validation policy being edited (AddEndEntityReqAction; session form editValidationPolicyForm, SELECTED_NC). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<html:html>
<head><title>Admin tool: End entity requirements</title></head>
<body>
<jsp:include page="/jsp/admin/menu.jsp"/>
<h1>End entity requirements</h1>
<jsp:include page="/jsp/messages.jsp"/>
<html:form action="/addEndEntityReq">
  <input type="hidden" name="action" value=""/>
  <table>
    <tr><td>Certificate type</td><td><html:select property="selectedCertType"><logic:present name="editValidationPolicyForm" property="certTypes"><html:options property="certTypes"/></logic:present></html:select></td></tr>
    <tr><td>Key usage</td><td><html:checkbox property="addKeyUsageDigitalSignature"/> digitalSignature <html:checkbox property="addKeyUsageNonRepudiation"/> nonRepudiation <html:checkbox property="addKeyUsageKeyEncipherment"/> keyEncipherment
      <html:checkbox property="addKeyUsageDataEncipherment"/> dataEncipherment <html:checkbox property="addKeyUsageKeyAgreement"/> keyAgreement <html:checkbox property="addKeyUsageCertSign"/> keyCertSign
      <html:checkbox property="addKeyUsageCRLSign"/> cRLSign <html:checkbox property="addKeyUsageEncipherOnly"/> encipherOnly <html:checkbox property="addKeyUsageDecipherOnly"/> decipherOnly</td></tr>
    <tr><td>Extended key usage</td><td><html:checkbox property="addExtKeyUsageServerAuth"/> serverAuth <html:checkbox property="addExtKeyUsageClientAuth"/> clientAuth <html:checkbox property="addExtKeyUsageCodeSigning"/> codeSigning
      <html:checkbox property="addExtKeyUsageEmailProtection"/> emailProtection <html:checkbox property="addExtKeyUsageTimestamping"/> timeStamping <html:checkbox property="addExtKeyUsageOcspSigning"/> OCSPSigning</td></tr>
    <tr><td>Name constraints</td><td>
<%	java.util.List ncs = (java.util.List) session.getAttribute("SELECTED_NC");
	for (int k = 0; ncs != null && k < ncs.size(); k++) {
		fraunhofer.sit.archisoft.server.web.admin.pki.SelectedNameConstraint nc = (fraunhofer.sit.archisoft.server.web.admin.pki.SelectedNameConstraint) ncs.get(k); %>
      <%= nc.getType() %>: <%= org.apache.struts.taglib.TagUtils.getInstance().filter(nc.getBase()) %> (<%= nc.isPermitted() ? "permitted" : "excluded" %>)<br/>
<%	} %>
      <button type="submit" onclick="this.form.action.value='1'">Choose name constraints</button></td></tr>
  </table>
  <html:submit value="Save"/>
</html:form>
</body>
</html:html>
