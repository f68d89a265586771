<%-- Result of CheckEMailAction (its messages). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<html:html>
<head><title>Admin tool: Test mail</title></head>
<body>
<jsp:include page="/jsp/admin/menu.jsp"/>
<h1>Test mail</h1>
<jsp:include page="/jsp/messages.jsp"/>
<p><a href="<%= request.getContextPath() %>/prefillConfig.do">Back to the configuration</a></p>
</body>
</html:html>
