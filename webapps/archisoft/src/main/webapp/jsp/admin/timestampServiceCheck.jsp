<%-- Result of CheckTimestampServiceAction (session attributes TIMESTAMP_*). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<html:html>
<head><title>Admin tool: Time stamp service check</title></head>
<body>
<jsp:include page="/jsp/admin/menu.jsp"/>
<h1>Time stamp service check</h1>
<jsp:include page="/jsp/messages.jsp"/>
<table>
<%	String[] keys = { "TIMESTAMP_URL", "TIMESTAMP_HASHALG", "TIMESTAMP_HASHALG_OID", "CONNECTION_ERROR", "HTTP_RESPONSE_CODE",
			"HTTP_RESPONSE_MSG", "TIMESTAMP_STATUS", "TIMESTAMP_STATUS_MSG", "TIMESTAMP_STATUS_TEXT", "TIMESTAMP_FAIL_INFO" };
	for (String k : keys) { Object v = session.getAttribute(k); if (v == null) continue; %>
  <tr><td><%= k %></td><td><%= org.apache.struts.taglib.TagUtils.getInstance().filter(String.valueOf(v)) %></td></tr>
<%	} %>
</table>
<p><a href="<%= request.getContextPath() %>/prefillConfig.do">Back to the configuration</a></p>
</body>
</html:html>
