<%-- Stored certificates to choose from (PrefillCertificateTableAction: CERTIFICATE_TABLE; posts certid to /chooseCertificate). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<html:html>
<head><title>Admin tool: Choose a certificate</title></head>
<body>
<jsp:include page="/jsp/admin/menu.jsp"/>
<h1>Choose a certificate</h1>
<jsp:include page="/jsp/messages.jsp"/>
<html:form action="/chooseCertificate">
  <html:hidden property="tpid"/>
<logic:present name="CERTIFICATE_TABLE" scope="session">
<display:table name="sessionScope.CERTIFICATE_TABLE" uid="cert" decorator="fraunhofer.sit.archisoft.server.web.admin.pki.CertificateDecorator">
  <display:column property="select" title=""/>
  <display:column property="subject" title="Subject"/>
  <display:column property="issuer" title="Issuer"/>
  <display:column property="serial" title="Serial number"/>
</display:table>
</logic:present>
  <html:submit value="Choose"/>
</html:form>
</body>
</html:html>
