<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%
	// number of document files (1..10), chosen with the small form below
	int n = 1;
	try {
		n = Integer.parseInt(request.getParameter("groupSize"));
	} catch (Exception e) {
		n = 1;
	}
	if (n < 1 || n > 10) n = 1;
%>
<html:html>
<head><title><bean:message key="localER.title"/></title></head>
<body>
<jsp:include page="/jsp/menu.jsp"/>
<h1><bean:message key="localER.title"/></h1>
<jsp:include page="/jsp/messages.jsp"/>
<form action="<%= request.getContextPath() %>/jsp/localER.jsp" method="get">
  <bean:message key="localER.groupSize"/> <input type="text" name="groupSize" size="3" value="<%= n %>"/>
  <input type="submit" value="<bean:message key="docSubmit.setGroupSize"/>"/>
</form>
<html:form action="/localER" method="post" enctype="multipart/form-data">
  <input type="hidden" name="groupSize" value="<%= n %>"/>
  <table>
    <tr><td><bean:message key="localER.validationData"/></td><td><input type="file" name="validationData"/></td></tr>
<% for (int i = 1; i <= n; i++) { %>
    <tr><td><bean:message key="docSubmit.file"/> <%= i %></td><td><input type="file" name="value(file<%= i %>)"/></td></tr>
<% } %>
  </table>
  <html:submit><bean:message key="localER.submit"/></html:submit>
</html:form>
</body>
</html:html>
