<%-- Server configuration (PrefillConfigAction: request attribute configForm; posts to /config). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<html:html>
<head><title>Admin tool: Server configuration</title></head>
<body>
<jsp:include page="/jsp/admin/menu.jsp"/>
<h1>Server configuration</h1>
<jsp:include page="/jsp/messages.jsp"/>
<html:form action="/config" enctype="multipart/form-data">
  <h2>Time stamp authority and mail</h2>
  <table>
    <tr><td>TA authority</td><td><html:text property="taAuthority"/></td></tr>
    <tr><td>SMTP server</td><td><html:text property="mailServer"/></td></tr>
    <tr><td>SMTP port</td><td><html:text property="mailPort"/></td></tr>
    <tr><td>SMTP security</td><td><html:text property="mailSsl"/></td></tr>
    <tr><td>Sender address</td><td><html:text property="emailAddress"/></td></tr>
    <tr><td>SMTP user</td><td><html:text property="smtpUsername"/></td></tr>
    <tr><td>SMTP password</td><td><html:password property="smtpPassword"/></td></tr>

  </table>
  <p><a href="<%= request.getContextPath() %>/checkEMail.do">Send a test mail</a></p>
  <h2>DMS (archive store)</h2>
  <table>
    <tr><td>Host</td><td><html:text property="dmsHost"/></td></tr>
    <tr><td>Port</td><td><html:text property="dmsPort"/></td></tr>
    <tr><td>Path</td><td><html:text property="dmsPath"/></td></tr>
    <tr><td>Protocol</td><td><html:text property="dmsProtocol"/></td></tr>
    <tr><td>Server ID</td><td><html:text property="dmsAuthServerID"/></td></tr>
    <tr><td>Password</td><td><html:password property="dmsAuthPassword"/></td></tr>
    <tr><td>Password (repeat)</td><td><html:password property="dmsAuthPasswordRepeat"/></td></tr>

    <tr><td>Use DocHashFetch</td><td><html:radio property="docHashFetch" value="1"/> yes <html:radio property="docHashFetch" value="0"/> no</td></tr>
    <tr><td>TASP encoding</td><td><html:radio property="taspEncoding" value="0"/> ASN.1 <html:radio property="taspEncoding" value="1"/> XML</td></tr>
    <tr><td>Use the proxy</td><td><html:checkbox property="enableProxy"/></td></tr>
  </table>
  <h2>HTTP proxy</h2>
  <table>
    <tr><td>Host</td><td><html:text property="proxyHost"/></td></tr>
    <tr><td>Port</td><td><html:text property="proxyPort"/></td></tr>

    <tr><td>Authentication</td><td><html:select property="proxyAuthType"><html:option value="0">none</html:option><html:option value="1">basic</html:option><html:option value="2">NTLM</html:option></html:select></td></tr>
    <tr><td>User</td><td><html:text property="proxyUsername"/></td></tr>
    <tr><td>Password</td><td><html:password property="proxyPassword"/></td></tr>
    <tr><td>NTLM domain</td><td><html:text property="proxyDomain"/></td></tr>

  </table>
  <h2>Time stamp services</h2>
  <table>
    <tr><td>Number of services</td><td><html:text property="numberTimestampServices"/></td></tr>
    <tr><td>Primary redundancy</td><td><html:text property="primaryRedundance"/></td></tr>

  </table>
<%
	fraunhofer.sit.archisoft.server.web.admin.config.ConfigForm cf =
		(fraunhofer.sit.archisoft.server.web.admin.config.ConfigForm) request.getAttribute("configForm");
	int tsps = 0;
	try { tsps = Integer.parseInt(cf.getNumberTimestampServices()); } catch (Exception e) { }
	for (int i = 0; i < tsps; i++) {
%>
  <h3>Service <%= i + 1 %></h3>
  <table>
    <tr><td>Name</td><td><html:text property='<%= "value(tspname" + i + ")" %>'/></td></tr>
    <tr><td>URL</td><td><html:text property='<%= "value(tspurl" + i + ")" %>' size="60"/></td></tr>
    <tr><td>Authentication</td><td><html:select property='<%= "value(tspauthtype" + i + ")" %>'><html:option value="0">none</html:option><html:option value="1">basic</html:option><html:option value="2">signed request</html:option></html:select></td></tr>
    <tr><td>User</td><td><html:text property='<%= "value(tspauthusername" + i + ")" %>'/></td></tr>
    <tr><td>Password</td><td><html:password property='<%= "value(tspauthuserpasswd" + i + ")" %>'/></td></tr>
    <tr><td>Key store</td><td><bean:write name="configForm" property='<%= "value(tspauthksfilename" + i + ")" %>' ignore="true"/> <input type="file" name="value(tspauthksfile<%= i %>)"/></td></tr>
    <tr><td>Key store password</td><td><html:password property='<%= "value(tspauthkspasswd" + i + ")" %>'/></td></tr>
    <tr><td>Key password</td><td><html:password property='<%= "value(tspauthkeypasswd" + i + ")" %>'/></td></tr>
    <tr><td>Use the proxy</td><td><html:checkbox property='<%= "value(tspproxyenable" + i + ")" %>'/></td></tr>
    <tr><td>Check</td><td><a href="<%= request.getContextPath() %>/checkTimestampService.do?red=<%= i %>&amp;hashalg=<%= cf.getValue("tsphashalg" + i) %>">Request a time stamp</a></td></tr>
  </table>
<%	} %>
  <p>DMS user: <bean:write name="DMS_USER" scope="session" ignore="true"/>, role: <bean:write name="DMS_ROLE" scope="session" ignore="true"/></p>
  <html:submit value="Save"/>
</html:form>
</body>
</html:html>
