<%-- Trigger of the initial time stamping (PrefillTriggerAction: request attribute triggerForm; posts to /trigger). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<html:html>
<head><title>Admin tool: Trigger of the initial time stamping</title></head>
<body>
<jsp:include page="/jsp/admin/menu.jsp"/>
<h1>Trigger of the initial time stamping</h1>
<jsp:include page="/jsp/messages.jsp"/>
<p>Next run: <bean:write name="nextFireDate" ignore="true"/></p>
<html:form action="/trigger">
  <p><html:radio property="triggerType" value="0"/> simple trigger <html:radio property="triggerType" value="1"/> cron trigger</p>
  <h2>Simple trigger</h2>
  <table>
    <tr><td>Offset (h, min, s)</td><td><html:text property="offsetHours" size="3"/> <html:text property="offsetMinutes" size="3"/> <html:text property="offsetSeconds" size="3"/></td></tr>
    <tr><td>Interval (h, min, s)</td><td><html:text property="intervalHours" size="3"/> <html:text property="intervalMinutes" size="3"/> <html:text property="intervalSeconds" size="3"/></td></tr>
  </table>
  <h2>Cron trigger</h2>
  <table>
    <tr><td>Hours</td><td><html:text property="hours"/></td></tr>
    <tr><td>Minutes</td><td><html:text property="minutes"/></td></tr>
    <tr><td>Seconds</td><td><html:text property="seconds"/></td></tr>
    <tr><td>Day of month</td><td><html:text property="dayOfMonth"/></td></tr>
    <tr><td>Month</td><td><html:text property="month"/></td></tr>
    <tr><td>Day of week</td><td><html:text property="dayOfWeek"/></td></tr>
    <tr><td>Year</td><td><html:text property="year"/></td></tr>

  </table>
  <h2>Options</h2>
  <table>
    <tr><td>Ignore missing documents</td><td><html:checkbox property="ignoreMissingDocs"/></td></tr>
    <tr><td>Only signed documents</td><td><html:checkbox property="allowOnlySignedDocs"/></td></tr>
    <tr><td>Validate SSL certificates</td><td><html:checkbox property="ssl"/></td></tr>
    <tr><td>Validate for evidence record orders</td><td><html:checkbox property="erecordOrder"/></td></tr>
    <tr><td>Validate time stamps</td><td><html:checkbox property="timestamps"/></td></tr>
    <tr><td>Use the proxy</td><td><html:checkbox property="useProxy"/></td></tr>

  </table>
  <html:submit value="Save"/>
</html:form>
</body>
</html:html>
