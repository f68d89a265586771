<%-- Initial time stamping (PrefillInitTsp; posts to /initialTimestamp). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<html:html>
<head><title>Admin tool: Initial time stamping</title></head>
<body>
<jsp:include page="/jsp/admin/menu.jsp"/>
<h1>Initial time stamping</h1>
<jsp:include page="/jsp/messages.jsp"/>
<html:form action="/initialTimestamp">
  <p>Documents without an initial time stamp: <bean:write name="manualForm" property="numberOfDocsWithoutTsp" ignore="true"/></p>
  <html:submit value="Start the initial time stamping"/>
</html:form>
</body>
</html:html>
