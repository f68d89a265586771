<%-- Evaluations of one algorithm of the DSSC policy (ShowEvaluationAction: session EVALUATION). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<html:html>
<head><title>Admin tool: Evaluation</title></head>
<body>
<jsp:include page="/jsp/admin/menu.jsp"/>
<h1>Evaluation</h1>
<jsp:include page="/jsp/messages.jsp"/>
<logic:present name="EVALUATION" scope="session">
<h2><bean:write name="EVALUATION" scope="session" property="name"/></h2>
<table border="1">
  <tr><th>Start</th><th>End</th><th>Parameters</th></tr>
  <logic:iterate id="ev" name="EVALUATION" scope="session" property="evaluations">
  <tr><td><bean:write name="ev" property="start" ignore="true"/></td><td><bean:write name="ev" property="end" ignore="true"/></td>
    <td><logic:iterate id="p" name="ev" property="parameters"><bean:write name="p" property="name"/> [<bean:write name="p" property="min" ignore="true"/>, <bean:write name="p" property="max" ignore="true"/>] </logic:iterate></td></tr>
  </logic:iterate>
</table>
</logic:present>
<p><a href="<%= request.getContextPath() %>/showDsscPolicy.do">Back</a></p>
</body>
</html:html>
