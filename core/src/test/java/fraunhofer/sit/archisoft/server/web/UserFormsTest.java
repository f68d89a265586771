/*
 * Calls validate and reset directly on the Struts login, register, search and document ID search
 * forms, passing null for the mapping and request, so the rules run without a servlet container.
 * firstKey reads the message key of the first error.
 */
package fraunhofer.sit.archisoft.server.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fraunhofer.sit.archisoft.server.web.verification.SearchDocIdForm;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.junit.Test;

/**
 * The form rules that LoginAction, RegisterAction, SearchAction and SearchDocIdAction rest on:
 * with errors, each of them stops and shows its page again.
 */
public class UserFormsTest {

	/**
	 * Expects at least one error; an empty ActionErrors makes next() throw.
	 */
	private static String firstKey(ActionErrors errors) {
		return ((ActionMessage) errors.get().next()).getKey();
	}

	@Test
	public void emptyLoginIsRefusedFieldByField() {
		LoginForm form = new LoginForm();
		form.setUsername("  ");
		form.setPassword("");
		ActionErrors errors = form.validate(null, null);
		// A username of only spaces counts as missing; both errors are filed under the property
		// "error".
		assertEquals(2, errors.size("error"));

		form.setUsername("alice");
		errors = form.validate(null, null);
		assertEquals(1, errors.size());
		assertEquals("login.error.password", firstKey(errors));

		form.setPassword("secret123");
		assertTrue(form.validate(null, null).isEmpty());
	}

	@Test
	public void rememberMeIsClearedBeforeEachRequest() {
		LoginForm form = new LoginForm();
		form.setRememberMe(true);
		// reset clears the flag, so a checkbox left unticked is not kept from an earlier request.
		form.reset(null, null);
		assertFalse(form.isRememberMe());
	}

	@Test
	public void registerNeedsAUsername() {
		RegisterForm form = new RegisterForm();
		form.setPassword("longenough");
		assertEquals("login.error.username", firstKey(form.validate(null, null)));
		form.setUsername("bob");
		assertTrue(form.validate(null, null).isEmpty());
	}

	@Test
	public void searchNeedsAtLeastOneCriterion() {
		SearchForm form = new SearchForm();
		form.setFilename("");
		// Blank strings do not count as criteria; a size alone is enough.
		form.setDocID(" ");
		assertEquals("search.error.noCriteria", firstKey(form.validate(null, null)));
		form.setSize("2048");
		assertTrue(form.validate(null, null).isEmpty());
	}

	@Test
	public void docIdSearchNeedsADocId() {
		SearchDocIdForm form = new SearchDocIdForm();
		assertEquals("searchDocId.error.docid", firstKey(form.validate(null, null)));
		form.setDocid("4711");
		assertTrue(form.validate(null, null).isEmpty());
	}
}
