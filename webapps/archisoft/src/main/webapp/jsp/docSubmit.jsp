<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%
	// number of documents in the group (1..10), chosen with the small form below
	int n = 1;
	try {
		n = Integer.parseInt(request.getParameter("groupSize"));
	} catch (Exception e) {
		n = 1;
	}
	if (n < 1 || n > 10) n = 1;
%>
<html:html>
<head><title><bean:message key="docSubmit.title"/></title></head>
<body>
<jsp:include page="/jsp/menu.jsp"/>
<h1><bean:message key="docSubmit.title"/></h1>
<jsp:include page="/jsp/messages.jsp"/>
<form action="<%= request.getContextPath() %>/jsp/docSubmit.jsp" method="get">
  <bean:message key="docSubmit.groupSize"/> <input type="text" name="groupSize" size="3" value="<%= n %>"/>
  <input type="submit" value="<bean:message key="docSubmit.setGroupSize"/>"/>
</form>
<html:form action="/docSubmit" method="post" enctype="multipart/form-data">
  <input type="hidden" name="groupSize" value="<%= n %>"/>
  <table>
    <tr><th>#</th><th><bean:message key="docSubmit.file"/></th><th><bean:message key="docSubmit.contentType"/></th><th><bean:message key="docSubmit.version"/></th></tr>
<% for (int i = 1; i <= n; i++) { %>
    <tr>
      <td><%= i %></td>
      <td><input type="file" name="value(file<%= i %>)"/></td>
      <td><input type="text" name="value(contentType<%= i %>)" value="application/octet-stream"/></td>
      <td><input type="text" name="value(version<%= i %>)" value="1"/></td>
    </tr>
<% } %>
  </table>
  <table>
    <tr><td><bean:message key="docSubmit.archiveUntil"/></td><td><input type="text" name="archiveUntil"/> <bean:message key="date.format"/></td></tr>
    <tr><td><bean:message key="docSubmit.longTermArchiving"/></td>
        <%-- the form starts with longTermArchiving=true: the hidden field after the box sends false when it is not ticked --%>
        <td><input type="checkbox" name="longTermArchiving" value="true" checked="checked"/><input type="hidden" name="longTermArchiving" value="false"/></td></tr>
    <tr><td><bean:message key="docSubmit.timestampingUntil"/></td><td><input type="text" name="timestampingUntil"/> <bean:message key="date.format"/></td></tr>
  </table>
  <html:submit><bean:message key="docSubmit.submit"/></html:submit>
</html:form>
</body>
</html:html>
