<%-- Upload of a DSSC policy (dssc.ImportAction). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<html:html>
<head><title>Admin tool: Import a DSSC policy</title></head>
<body>
<jsp:include page="/jsp/admin/menu.jsp"/>
<h1>Import a DSSC policy</h1>
<jsp:include page="/jsp/messages.jsp"/>
<html:form action="/uploadPolicies" enctype="multipart/form-data">
  <table>
    <tr><td>Policy file</td><td><html:file property="dsscFile"/></td></tr>
    <tr><td>Format</td><td><html:radio property="datatype" value="0"/> XML <html:radio property="datatype" value="1"/> ASN.1</td></tr>
    <tr><td>Verify the signature</td><td><html:checkbox property="verifySignature"/></td></tr>
  </table>
  <html:submit value="Import"/>
</html:form>
</body>
</html:html>
