<%-- Menu of the admin tool, the language choice and the scripts the table decorators call. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<script type="text/javascript">
// a table button: asks, then sends its form to url
function confirmDialog(button, text, url) {
	if (confirm(text)) { button.form.action = url; button.form.method = "post"; button.form.submit(); }
}
// table buttons in a form with a hidden field "action": the clicked row becomes the action
function setAction(value) {
	var fields = document.getElementsByName("action");
	for (var i = 0; i < fields.length; i++) fields[i].value = value;
}
function edit(id) { setAction("edit" + id); }
function del(id) { setAction("del" + id); }
function removeTA(id) { setAction("remove" + id); }
function addEeReq(id) { setAction("add" + id); }
function removeEeReq(id) { setAction("delete" + id); }
</script>
<% String c = request.getContextPath(); %>
<logic:present name="ADMIN_KEY" scope="session">
<p>
  <a href="<%= c %>/prefillConfig.do">Configuration</a> |
  <a href="<%= c %>/selectAlgorithmType.do?algorithmType=hashalgorithm">Algorithms</a> |
  <a href="<%= c %>/showDsscPolicy.do">DSSC policy</a> |
  <a href="<%= c %>/prefillManual.do">Renewal</a> |
  <a href="<%= c %>/prefillRedundancy.do">Redundancy</a> |
  <a href="<%= c %>/prefillInitTsp.do">Initial time stamping</a> |
  <a href="<%= c %>/jsp/admin/tspVal.jsp">Time stamp validation</a> |
  <a href="<%= c %>/jsp/admin/clean.jsp">Cleaning</a> |
  <a href="<%= c %>/prefillPerformance.do">Performance</a> |
  <a href="<%= c %>/prefillTrigger.do">Trigger</a>
</p>
<p>
  <a href="<%= c %>/prefillPKIServices.do">LDAP/OCSP services</a> |
  <a href="<%= c %>/prefillTrustPointTable.do">Trust anchors</a> |
  <a href="<%= c %>/showNameConstraints.do">Name constraints</a> |
  <a href="<%= c %>/showValidationPolicies.do">Validation policies</a> |
  <a href="<%= c %>/jsp/admin/searchUser.jsp">Users</a> |
  <a href="<%= c %>/prefillCreateUserForm.do">New user</a> |
  <a href="<%= c %>/jsp/admin/editRole.jsp">Roles</a> |
  <a href="<%= c %>/prefillCreateRoleForm.do">New role</a> |
  <a href="<%= c %>/adminLogout.do">Logout</a>
</p>
</logic:present>
<form action="<%= c %>/adminChooseLanguage.do" method="post">
  <select name="language"><option value="en">English</option><option value="de">Deutsch</option></select>
  <input type="submit" value="Language"/>
</form>
<hr/>
