<%-- Search for expired evidence records and cleaning (SearchExpiredERecordsAction, CleanAction). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<html:html>
<head><title>Admin tool: Clean the database</title></head>
<body>
<jsp:include page="/jsp/admin/menu.jsp"/>
<h1>Clean the database</h1>
<jsp:include page="/jsp/messages.jsp"/>
<html:form action="/searchExpiredERecords">
  Evidence records expired since more than <html:text property="days" size="5"/> days
  <html:submit value="Search"/>
</html:form>
<logic:present name="expireDate">
<p>Expired before <bean:write name="expireDate"/>: evidence records: <bean:write name="expiredERecords" ignore="true"/>, time stamps: <bean:write name="expiredTimestamps" ignore="true"/></p>
</logic:present>
<html:form action="/clean">
  <html:hidden property="days"/>
  <html:submit value="Clean"/>
</html:form>
</body>
</html:html>
