<%-- Head of every user page: user, role and language choice, navigation. --%>
<%@ page contentType="text/html; charset=UTF-8" import="java.util.List" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<div class="menu">
<logic:present name="USER_KEY" scope="session">
  <bean:message key="menu.user"/> <b><bean:write name="USER_KEY" property="userName" scope="session"/></b>
  <html:form action="/chooseRole" style="display:inline">
    <bean:message key="menu.role"/>
    <select name="role" onchange="this.form.submit()">
<%
	List<?> roles = (List<?>) session.getAttribute("USER_ROLES");
	Object current = session.getAttribute("USER_CURRENT_ROLE");
	if (roles != null) {
		for (Object r : roles) {
			String role = org.apache.struts.taglib.TagUtils.getInstance().filter(String.valueOf(r));
%>      <option value="<%= role %>"<%= r.equals(current) ? " selected=\"selected\"" : "" %>><%= role %></option>
<%		}
	}
%>    </select>
    <html:submit><bean:message key="menu.choose"/></html:submit>
  </html:form>
</logic:present>
  <html:form action="/chooseLanguage" style="display:inline">
    <bean:message key="menu.language"/>
    <select name="language">
      <option value="-">-</option>
      <option value="de">Deutsch</option>
      <option value="en">English</option>
    </select>
    <html:submit><bean:message key="menu.choose"/></html:submit>
  </html:form>
<logic:present name="USER_KEY" scope="session">
  <br/>
  <html:link page="/jsp/docSubmit.jsp"><bean:message key="menu.docSubmit"/></html:link> |
  <html:link page="/jsp/manageDocuments.jsp"><bean:message key="menu.manageDocuments"/></html:link> |
  <html:link page="/jsp/searchER.jsp"><bean:message key="menu.searchER"/></html:link> |
  <html:link page="/jsp/docIdER.jsp"><bean:message key="menu.docIdER"/></html:link> |
  <html:link page="/jsp/localER.jsp"><bean:message key="menu.localER"/></html:link> |
  <html:link page="/jsp/ola/searchOla.jsp"><bean:message bundle="ola" key="menu.ola"/></html:link> |
  <html:link action="/prefillChangeUserDataForm"><bean:message key="menu.userData"/></html:link> |
  <html:link action="/logout"><bean:message key="menu.logout"/></html:link>
</logic:present>
</div>
<hr/>
