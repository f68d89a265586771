<%-- Validation of the stored time stamps (TimestampValidationAction). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<html:html>
<head><title>Admin tool: Time stamp validation</title></head>
<body>
<jsp:include page="/jsp/admin/menu.jsp"/>
<h1>Time stamp validation</h1>
<jsp:include page="/jsp/messages.jsp"/>
<form action="<%= request.getContextPath() %>/timestampValidation.do" method="post"><input type="submit" value="Validate the time stamps"/></form>
</body>
</html:html>
