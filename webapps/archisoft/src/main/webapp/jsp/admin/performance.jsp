<%-- Performance settings (PrefillPerformanceOptimizationAction: request attribute performanceForm; posts to /performance). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<html:html>
<head><title>Admin tool: Performance</title></head>
<body>
<jsp:include page="/jsp/admin/menu.jsp"/>
<h1>Performance</h1>
<jsp:include page="/jsp/messages.jsp"/>
<html:form action="/performance">
  <table>
    <tr><td>Maximal thread pool size</td><td><html:text property="maxPoolSize"/></td></tr>
    <tr><td>Core thread pool size</td><td><html:text property="corePoolSize"/></td></tr>
    <tr><td>Keep-alive time</td><td><html:text property="keepAliveTime"/></td></tr>
    <tr><td>Maximal hash tree size</td><td><html:text property="maxHashtreeSize"/></td></tr>
    <tr><td>Maximal database objects in memory</td><td><html:text property="maxDatabaseObjectsInMemory"/></td></tr>
    <tr><td>Maximal size of the certificate validation cache</td><td><html:text property="maxSizeCache"/></td></tr>
    <tr><td>Maximal caching time</td><td><html:text property="maxCachingTime"/></td></tr>

    <tr><td>Clear the cache</td><td><html:checkbox property="clearCache"/></td></tr>
  </table>
  <html:submit value="Save"/>
</html:form>
</body>
</html:html>
