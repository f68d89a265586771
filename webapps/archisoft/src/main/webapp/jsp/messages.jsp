<%-- Messages the actions store: errors (login errors in the session, all others in the request),
     internal errors and success messages. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<html:messages id="msg" name="APP_ERROR_KEY"><p class="error"><bean:write name="msg"/></p></html:messages>
<html:messages id="msg" name="APP_INTERNAL_ERROR_KEY"><p class="error"><bean:write name="msg"/></p></html:messages>
<html:messages id="msg" name="APP_MSG_KEY"><p class="ok"><bean:write name="msg"/></p></html:messages>
