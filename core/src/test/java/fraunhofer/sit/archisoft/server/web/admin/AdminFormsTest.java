/*
 * Checks the validate and reset rules of the admin forms directly with null mapping and request,
 * and reads the key of the first error through firstKey.
 */
package fraunhofer.sit.archisoft.server.web.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fraunhofer.sit.archisoft.server.web.admin.manual.CleanForm;
import fraunhofer.sit.archisoft.server.web.admin.pki.LDAPServiceForm;
import fraunhofer.sit.archisoft.server.web.admin.pki.NameConstraintsForm;
import fraunhofer.sit.archisoft.server.web.admin.pki.OCSPServiceForm;
import fraunhofer.sit.archisoft.server.web.admin.user.CreateUserForm;
import fraunhofer.sit.archisoft.server.web.admin.user.EditUserForm;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.junit.Test;

/**
 * The form rules the admin actions rest on: with errors, SearchExpiredERecordsAction,
 * EditNameConstraintsAction, LDAPServiceAction/OCSPServiceAction, CreateUserAction and
 * EditUserAction store nothing (a bad day count or port would otherwise end in a
 * NumberFormatException).
 */
public class AdminFormsTest {

	/**
	 * Expects at least one error, since next() throws on an empty ActionErrors.
	 */
	private static String firstKey(ActionErrors errors) {
		return ((ActionMessage) errors.get().next()).getKey();
	}

	@Test
	public void cleanDaysMustBeAWholeNumberOfZeroOrMore() {
		CleanForm form = new CleanForm();
		// null, empty, non-numeric, negative and fractional day counts all give the same key; the
		// value is the failure message, so a failure names the input.
		for (String bad : new String[] { null, "", "ten", "-1", "1.5" }) {
			form.setDays(bad);
			assertEquals(bad, "admin.clean.error.days", firstKey(form.validate(null, null)));
		}
		form.setDays("30");
		assertTrue(form.validate(null, null).isEmpty());
	}

	@Test
	public void pkiServiceNeedsHostAndNumericPort() {
		LDAPServiceForm ldap = new LDAPServiceForm();
		ldap.setPort("389x");
		ActionErrors errors = ldap.validate(null, null);
		// A missing host and the non-numeric port "389x" give one error each.
		assertEquals(2, errors.size());
		ldap.setHost("ldap.example.org");
		// An empty port is accepted; only a non-empty, non-numeric port is refused.
		ldap.setPort("");
		assertTrue(ldap.validate(null, null).isEmpty());

		OCSPServiceForm ocsp = new OCSPServiceForm();
		ocsp.setHost("localhost");
		ocsp.setPort("http");
		assertEquals("admin.pki.services.error.port", firstKey(ocsp.validate(null, null)));
	}

	@Test
	public void nameConstraintNeedsTypeAndBaseAndResetEmptiesTheForm() {
		NameConstraintsForm form = new NameConstraintsForm();
		form.setSelectedType("dNSName");
		assertEquals("admin.pki.nc.error.base", firstKey(form.validate(null, null)));
		form.setBase(".example.org");
		form.setId("7");
		form.setTypes(new String[] { "dNSName" });
		assertTrue(form.validate(null, null).isEmpty());
		// The reset with no arguments clears the id, base and types.
		form.reset();
		assertNull(form.getId());
		assertNull(form.getBase());
		assertNull(form.getTypes());
	}

	@Test
	public void newUserNeedsPasswordEditedUserKeepsOld() {
		CreateUserForm create = new CreateUserForm();
		create.setUsername("carol");
		assertEquals("login.error.password", firstKey(create.validate(null, null)));

		EditUserForm edit = new EditUserForm();
		edit.setUsername("carol");
		// Without a password the edit form is still valid, while the create form above refuses it.
		assertTrue(edit.validate(null, null).isEmpty());

		create.setRoles(new String[] { "admin", "user" });
		create.setSelectedRoles(new String[] { "user" });
		// reset clears the username and the selected roles but keeps the roles array, which still
		// holds 2 entries.
		create.reset(null, null);
		assertNull(create.getUsername());
		assertNull(create.getSelectedRoles());
		assertEquals(2, create.getRoles().length);
	}
}
