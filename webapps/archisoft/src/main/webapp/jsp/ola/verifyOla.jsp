<%-- OLA verification of an uploaded data package (VerifyAction with VerifyForm.archiveObject). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<html:html>
<head><title><bean:message bundle="ola" key="verifyOla.title"/></title></head>
<body>
<jsp:include page="/jsp/menu.jsp"/>
<h1><bean:message bundle="ola" key="verifyOla.title"/></h1>
<jsp:include page="/jsp/messages.jsp"/>
<html:form action="/verifyARS" method="post" enctype="multipart/form-data">
  <bean:message bundle="ola" key="verifyOla.file"/> <html:file property="archiveObject"/>
  <html:submit><bean:message bundle="ola" key="searchOla.verify"/></html:submit>
</html:form>
<p><html:link page="/jsp/ola/searchOla.jsp"><bean:message bundle="ola" key="searchOla.title"/></html:link></p>
</body>
</html:html>
