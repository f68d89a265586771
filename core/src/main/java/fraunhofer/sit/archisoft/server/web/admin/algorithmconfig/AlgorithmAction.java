/*
 * Handles an admin form that edits an existing entry or creates a new one in the algorithm
 * configuration held by the ComponentConfigurator singleton. There are three entry kinds: hash
 * algorithms, public-key algorithms and signature schemes. The form's algorithm type chooses the
 * kind, and a non-empty algorithm ID chooses editing over creating. The code then rewrites the
 * entry's name, description, OIDs, URIs and Java identifiers from the form. It rebuilds a display
 * table for that kind into the session and persists the whole configuration through
 * writeAlgorithmConfiguration. The session holds one table attribute per kind, and each successful
 * path stores one and removes the other two.
 */
package fraunhofer.sit.archisoft.server.web.admin.algorithmconfig;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.AlgorithmConfiguration;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.JavaIdentifier;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.ObjectFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Struts action with no fields of its own, so a single instance holds no per-request state between
 * calls; all working data lives in locals, the form and the HTTP session.
 */
public class AlgorithmAction extends BaseAction {
	/**
	 * Returns to the form's input page when the ticket check or validation fails, or when no
	 * branch matches. An unknown algorithm type, or an ID that matches no entry of its kind, also
	 * returns there without writing anything. Only the successful edit and create paths go through
	 * writeAlgorithmConfiguration.
	 */
	@Override
	public ActionForward execute(ActionMapping mapping,
			ActionForm form, HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		HttpSession httpSession = req.getSession();

		// Any non-empty message collection from checkTicket stops the request before the
		// configuration is touched.
		ActionMessages msg = checkTicket(req);
		if (msg != null && !msg.isEmpty())
			return new ActionForward(mapping.getInput());

		ComponentConfigurator cc = ComponentConfigurator.getInstance();
		AlgorithmConfigurationProvider acp = cc
				.getAlgorithmConfigurationProvider();

		AlgorithmForm algorithmForm = (AlgorithmForm) form;

		// Validation errors are saved under APP_ERROR_KEY before the emptiness check, so the save
		// call runs even when there are no errors.
		ActionErrors errors = algorithmForm.validate(mapping, req);
		saveAppMessages(req, errors, "APP_ERROR_KEY");

		if (!errors.isEmpty())
			return new ActionForward(mapping.getInput());

		// A null or zero-length algorithm ID means a new entry is created (else branch). Any other
		// value means an existing entry with that exact ID is edited.
		if (algorithmForm.getAlgorithmID() != null
				&& algorithmForm.getAlgorithmID().length() != 0) {
			// The algorithm type is compared case-sensitively against the three literal kind
			// names.
			if (algorithmForm.getAlgorithmType().equals("hashalgorithm")) {
				List<AlgorithmConfiguration.HashAlgorithm> lstHashAlgs = acp
						.getAllHashalgorithms();
				for (int i = 0; i < lstHashAlgs.size(); i++) {
					AlgorithmConfiguration.HashAlgorithm hashAlg = lstHashAlgs.get(i);
					// Only the first entry whose ID equals the form's ID is changed, because the
					// branch returns inside the loop. If no entry matches, control falls through
					// to the final return.
					if (hashAlg.getId().equals(algorithmForm.getAlgorithmID())) {
						hashAlg.setName(algorithmForm.getName());
						hashAlg.setDescription(algorithmForm.getDescription());

						// The three lists are cleared before being refilled, so an edit replaces
						// all OIDs, URIs and Java identifiers rather than merging. An empty
						// identifier map therefore leaves all three lists empty.
						List<String> lstOids = hashAlg.getOID();
						lstOids.clear();
						List<String> lstUris = hashAlg.getURI();
						lstUris.clear();
						List<JavaIdentifier> lstIdenifier = hashAlg
								.getJavaIdentifier();
						lstIdenifier.clear();

						// Each map key is routed by its prefix: keys starting with "oid" feed the
						// OID list, "uri" the URI list and "identifier" the Java identifier list.
						// Keys with any other prefix are ignored. Entries are appended in the
						// map's own key iteration order.
						Map<?, ?> idents = algorithmForm.getIdentifier();
						Set<?> keySet = idents.keySet();
						Iterator<?> it = keySet.iterator();
						while (it.hasNext()) {
							String key = (String) it.next();
							String value = (String) idents.get(key);
							if (key.startsWith("oid")) {
								lstOids.add(value);
							} else if (key.startsWith("uri")) {
								lstUris.add(value);
							} else if (key.startsWith("identifier")) {
								JavaIdentifier javaId = new JavaIdentifier();
								javaId.setJCEName(value);
								// Every Java identifier created here gets the fixed provider ID
								// "BC", whatever the form contains. Only the JCE name comes from
								// the form value.
								javaId.setProviderID("BC");
								lstIdenifier.add(javaId);
							}
						}

						// The table is rebuilt from every hash algorithm in the list, not just the
						// edited one, so the edited row shows its new values. Java identifiers are
						// reduced to their JCE names for display.
						List<AlgorithmTableRow> lstTable = new ArrayList<AlgorithmTableRow>();
						for (int k = 0; k < lstHashAlgs.size(); k++) {
							AlgorithmConfiguration.HashAlgorithm hashAlgType = lstHashAlgs.get(k);
							AlgorithmTableRow tableRow = new AlgorithmTableRow();
							tableRow.setName(hashAlgType.getName());
							List<JavaIdentifier> lstJavaIds = hashAlgType
									.getJavaIdentifier();
							List<String> lstJavaString = new ArrayList<String>();
							for (JavaIdentifier id : lstJavaIds) {
								lstJavaString.add(id.getJCEName());
							}
							tableRow.setIdentifier(lstJavaString);
							tableRow.setOids(hashAlgType.getOID());
							tableRow.setUris(hashAlgType.getURI());
							tableRow.setId(hashAlgType.getId());
							lstTable.add(tableRow);
						}
						// Leaving only the hash table in the session makes the table view show the
						// kind that was just saved.
						httpSession.setAttribute("HASH_ALGORITHM_TABLE",
								lstTable);
						httpSession.removeAttribute("PK_ALGORITHM_TABLE");
						httpSession.removeAttribute("SIGNATURE_SCHEME_TABLE");
						// The edit has already been applied to the in-memory objects before this
						// call, so a failed write leaves those changes in memory.
						return writeAlgorithmConfiguration(mapping, req,
								"showAlgorithmTable");
					}
				}
			} else if (algorithmForm.getAlgorithmType().equals("pkalgorithm")) {
				List<AlgorithmConfiguration.PKAlgorithm> lstPKAlgs = acp
						.getAllPKAlgorithms();
				for (int i = 0; i < lstPKAlgs.size(); i++) {
					AlgorithmConfiguration.PKAlgorithm pkAlg = lstPKAlgs.get(i);
					// Same edit flow as the hash branch, applied to public-key algorithms, with
					// the result stored under PK_ALGORITHM_TABLE.
					if (pkAlg.getId().equals(algorithmForm.getAlgorithmID())) {
						pkAlg.setName(algorithmForm.getName());
						pkAlg.setDescription(algorithmForm.getDescription());

						List<String> lstOids = pkAlg.getOID();
						lstOids.clear();
						List<String> lstUris = pkAlg.getURI();
						lstUris.clear();
						List<JavaIdentifier> lstIdenifier = pkAlg
								.getJavaIdentifier();
						lstIdenifier.clear();

						Map<?, ?> idents = algorithmForm.getIdentifier();
						Set<?> keySet = idents.keySet();
						Iterator<?> it = keySet.iterator();
						while (it.hasNext()) {
							String key = (String) it.next();
							String value = (String) idents.get(key);
							if (key.startsWith("oid")) {
								lstOids.add(value);
							} else if (key.startsWith("uri")) {
								lstUris.add(value);
							} else if (key.startsWith("identifier")) {
								JavaIdentifier javaId = new JavaIdentifier();
								javaId.setJCEName(value);
								javaId.setProviderID("BC");
								lstIdenifier.add(javaId);
							}
						}

						List<AlgorithmTableRow> lstTable = new ArrayList<AlgorithmTableRow>();
						for (int k = 0; k < lstPKAlgs.size(); k++) {
							AlgorithmConfiguration.PKAlgorithm pkAlgType = lstPKAlgs.get(k);
							AlgorithmTableRow tableRow = new AlgorithmTableRow();
							tableRow.setName(pkAlgType.getName());
							List<JavaIdentifier> lstJavaIds = pkAlgType
									.getJavaIdentifier();
							List<String> lstJavaString = new ArrayList<String>();
							for (JavaIdentifier id : lstJavaIds) {
								lstJavaString.add(id.getJCEName());
							}
							tableRow.setIdentifier(lstJavaString);
							tableRow.setOids(pkAlgType.getOID());
							tableRow.setUris(pkAlgType.getURI());
							tableRow.setId(pkAlgType.getId());
							lstTable.add(tableRow);
						}
						httpSession.setAttribute("PK_ALGORITHM_TABLE",
								lstTable);
						httpSession.removeAttribute("HASH_ALGORITHM_TABLE");
						httpSession.removeAttribute("SIGNATURE_SCHEME_TABLE");
						return writeAlgorithmConfiguration(mapping, req,
								"showAlgorithmTable");
					}
				}
			} else if (algorithmForm.getAlgorithmType().equals(
					"signaturescheme")) {
				List<AlgorithmConfiguration.SignatureScheme> lstSigSchemes = acp
						.getAllSignatureSchemes();
				for (int i = 0; i < lstSigSchemes.size(); i++) {
					AlgorithmConfiguration.SignatureScheme sigScheme = lstSigSchemes.get(i);
					// Same edit flow again for signature schemes, with one addition: the scheme's
					// references are replaced as well.
					if (sigScheme.getId().equals(algorithmForm.getAlgorithmID())) {
						sigScheme.setName(algorithmForm.getName());
						sigScheme.setDescription(algorithmForm.getDescription());

						List<String> lstOids = sigScheme.getOID();
						lstOids.clear();
						List<String> lstUris = sigScheme.getURI();
						lstUris.clear();
						List<JavaIdentifier> lstIdenifier = sigScheme
								.getJavaIdentifier();
						lstIdenifier.clear();

						Map<?, ?> idents = algorithmForm.getIdentifier();
						Set<?> keySet = idents.keySet();
						Iterator<?> it = keySet.iterator();
						while (it.hasNext()) {
							String key = (String) it.next();
							String value = (String) idents.get(key);
							if (key.startsWith("oid")) {
								lstOids.add(value);
							} else if (key.startsWith("uri")) {
								lstUris.add(value);
							} else if (key.startsWith("identifier")) {
								JavaIdentifier javaId = new JavaIdentifier();
								javaId.setJCEName(value);
								javaId.setProviderID("BC");
								lstIdenifier.add(javaId);
							}
						}

						// A new References object is built each time and set on the scheme,
						// replacing any previous hash and public-key references. The IDs are taken
						// from the form as given and not checked against the existing entries.
						ObjectFactory factory = new ObjectFactory();
						AlgorithmConfiguration.SignatureScheme.References refType = factory
								.createAlgorithmConfigurationSignatureSchemeReferences();

						AlgorithmConfiguration.SignatureScheme.References.HashAlgorithm hashAlgType = factory
								.createAlgorithmConfigurationSignatureSchemeReferencesHashAlgorithm();
						hashAlgType.setId(algorithmForm.getHashAlgID());

						refType.setHashAlgorithm(hashAlgType);

						AlgorithmConfiguration.SignatureScheme.References.PKAlgorithm pkAlgType = factory
								.createAlgorithmConfigurationSignatureSchemeReferencesPKAlgorithm();
						pkAlgType.setId(algorithmForm.getPkAlgID());

						refType.setPKAlgorithm(pkAlgType);

						sigScheme.setReferences(refType);

						// Signature scheme rows carry the same columns as the other kinds; the
						// hash and public-key references are not shown in the table.
						List<AlgorithmTableRow> lstTable = new ArrayList<AlgorithmTableRow>();
						for (int k = 0; k < lstSigSchemes.size(); k++) {
							AlgorithmConfiguration.SignatureScheme sigSchemeType = lstSigSchemes
									.get(k);
							AlgorithmTableRow tableRow = new AlgorithmTableRow();
							tableRow.setName(sigSchemeType.getName());
							List<JavaIdentifier> lstJavaIds = sigSchemeType
									.getJavaIdentifier();
							List<String> lstJavaString = new ArrayList<String>();
							for (JavaIdentifier id : lstJavaIds) {
								lstJavaString.add(id.getJCEName());
							}
							tableRow.setIdentifier(lstJavaString);
							tableRow.setOids(sigSchemeType.getOID());
							tableRow.setUris(sigSchemeType.getURI());
							tableRow.setId(sigSchemeType.getId());
							lstTable.add(tableRow);
						}
						// The signature scheme table replaces the other two session tables, so
						// only the edited kind remains visible.
						httpSession.setAttribute("SIGNATURE_SCHEME_TABLE",
								lstTable);
						httpSession.removeAttribute("HASH_ALGORITHM_TABLE");
						httpSession.removeAttribute("PK_ALGORITHM_TABLE");

						return writeAlgorithmConfiguration(mapping, req,
								"showAlgorithmTable");
					}
				}
			}
		} else {
			// Creation path: a new entry of the chosen kind is built, given the next free ID and
			// appended to the list the provider returned.
			if (algorithmForm.getAlgorithmType().equals("hashalgorithm")) {
				List<AlgorithmConfiguration.HashAlgorithm> lstHashAlgs = acp
						.getAllHashalgorithms();
				// The new ID number is one more than the largest numeric suffix among existing
				// IDs. For example, IDs "h0", "h3" and "h1" give a maximum of 3, so the new ID is
				// "h4". An empty list keeps -1 and yields "h0".
				int index = -1;
				for (int i = 0; i < lstHashAlgs.size(); i++) {
					AlgorithmConfiguration.HashAlgorithm hashAlg = lstHashAlgs.get(i);
					String id = hashAlg.getId();
					// IDs of one character or less have no suffix and are skipped. A suffix that
					// is not a decimal integer makes the Integer constructor throw
					// NumberFormatException out of execute.
					if (id.length() > 1) {
						int currentIndex = new Integer(id.substring(1));
						if (currentIndex > index)
							index = currentIndex;
					}
				}
				// Applied after the scan, so the sentinel -1 becomes 0 when no numbered IDs exist.
				index++;
				ObjectFactory factory = new ObjectFactory();
				AlgorithmConfiguration.HashAlgorithm hashAlg = factory
						.createAlgorithmConfigurationHashAlgorithm();
				// The prefix letter ("h" here, "p" and "s" in the other branches) is not part of
				// the number scan. The scan looks at every ID's suffix regardless of its first
				// character.
				hashAlg.setId("h" + index);
				hashAlg.setName(algorithmForm.getName());
				hashAlg.setDescription(algorithmForm.getDescription());
				List<String> lstOids = hashAlg.getOID();
				lstOids.clear();
				List<String> lstUris = hashAlg.getURI();
				lstUris.clear();
				List<JavaIdentifier> lstIdenifier = hashAlg
						.getJavaIdentifier();
				lstIdenifier.clear();
				Map<?, ?> idents = algorithmForm.getIdentifier();
				Set<?> keySet = idents.keySet();
				Iterator<?> it = keySet.iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					String value = (String) idents.get(key);
					if (key.startsWith("oid")) {
						lstOids.add(value);
					} else if (key.startsWith("uri")) {
						lstUris.add(value);
					} else if (key.startsWith("identifier")) {
						JavaIdentifier javaId = new JavaIdentifier();
						javaId.setJCEName(value);
						javaId.setProviderID("BC");
						lstIdenifier.add(javaId);
					}
				}

				// The new entry is appended before the table is built, so it appears as the last
				// row.
				lstHashAlgs.add(hashAlg);
				List<AlgorithmTableRow> lstTable = new ArrayList<AlgorithmTableRow>();
				for (int k = 0; k < lstHashAlgs.size(); k++) {
					AlgorithmConfiguration.HashAlgorithm hashAlgType = lstHashAlgs.get(k);
					AlgorithmTableRow tableRow = new AlgorithmTableRow();
					tableRow.setName(hashAlgType.getName());
					List<JavaIdentifier> lstJavaIds = hashAlgType
							.getJavaIdentifier();
					List<String> lstJavaString = new ArrayList<String>();
					for (JavaIdentifier id : lstJavaIds) {
						lstJavaString.add(id.getJCEName());
					}
					tableRow.setIdentifier(lstJavaString);
					tableRow.setOids(hashAlgType.getOID());
					tableRow.setUris(hashAlgType.getURI());
					tableRow.setId(hashAlgType.getId());
					lstTable.add(tableRow);
				}
				// As in the edit path, only the table for the kind just changed is left in the
				// session.
				httpSession.setAttribute("HASH_ALGORITHM_TABLE", lstTable);
				httpSession.removeAttribute("PK_ALGORITHM_TABLE");
				httpSession.removeAttribute("SIGNATURE_SCHEME_TABLE");
				return writeAlgorithmConfiguration(mapping, req,
						"showAlgorithmTable");
			} else if (algorithmForm.getAlgorithmType().equals("pkalgorithm")) {
				List<AlgorithmConfiguration.PKAlgorithm> lstPKAlgs = acp
						.getAllPKAlgorithms();
				int index = -1;
				for (int i = 0; i < lstPKAlgs.size(); i++) {
					AlgorithmConfiguration.PKAlgorithm pkAlg = lstPKAlgs.get(i);
					String id = pkAlg.getId();
					if (id.length() > 1) {
						// The same max-suffix-plus-one numbering as the hash branch; for example,
						// existing "p0" and "p2" produce "p3".
						int currentIndex = new Integer(id.substring(1));
						if (currentIndex > index)
							index = currentIndex;
					}
				}
				index++;
				ObjectFactory factory = new ObjectFactory();
				AlgorithmConfiguration.PKAlgorithm pkAlg = factory
						.createAlgorithmConfigurationPKAlgorithm();
				// New public-key entries take the "p" prefix.
				pkAlg.setId("p" + index);
				pkAlg.setName(algorithmForm.getName());
				pkAlg.setDescription(algorithmForm.getDescription());
				List<String> lstOids = pkAlg.getOID();
				lstOids.clear();
				List<String> lstUris = pkAlg.getURI();
				lstUris.clear();
				List<JavaIdentifier> lstIdenifier = pkAlg
						.getJavaIdentifier();
				lstIdenifier.clear();
				Map<?, ?> idents = algorithmForm.getIdentifier();
				Set<?> keySet = idents.keySet();
				Iterator<?> it = keySet.iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					String value = (String) idents.get(key);
					if (key.startsWith("oid")) {
						lstOids.add(value);
					} else if (key.startsWith("uri")) {
						lstUris.add(value);
					} else if (key.startsWith("identifier")) {
						JavaIdentifier javaId = new JavaIdentifier();
						javaId.setJCEName(value);
						javaId.setProviderID("BC");
						lstIdenifier.add(javaId);
					}
				}

				lstPKAlgs.add(pkAlg);
				List<AlgorithmTableRow> lstTable = new ArrayList<AlgorithmTableRow>();
				for (int k = 0; k < lstPKAlgs.size(); k++) {
					AlgorithmConfiguration.PKAlgorithm pkAlgType = lstPKAlgs.get(k);
					AlgorithmTableRow tableRow = new AlgorithmTableRow();
					tableRow.setName(pkAlgType.getName());
					List<JavaIdentifier> lstJavaIds = pkAlgType
							.getJavaIdentifier();
					List<String> lstJavaString = new ArrayList<String>();
					for (JavaIdentifier id : lstJavaIds) {
						lstJavaString.add(id.getJCEName());
					}
					tableRow.setIdentifier(lstJavaString);
					tableRow.setOids(pkAlgType.getOID());
					tableRow.setUris(pkAlgType.getURI());
					tableRow.setId(pkAlgType.getId());
					lstTable.add(tableRow);
				}
				httpSession.setAttribute("PK_ALGORITHM_TABLE", lstTable);
				httpSession.removeAttribute("HASH_ALGORITHM_TABLE");
				httpSession.removeAttribute("SIGNATURE_SCHEME_TABLE");
				return writeAlgorithmConfiguration(mapping, req,
						"showAlgorithmTable");
			} else if (algorithmForm.getAlgorithmType().equals(
					"signaturescheme")) {
				// Creating a signature scheme follows the hash creation steps, and also attaches
				// references to a hash algorithm and a public-key algorithm.
				List<AlgorithmConfiguration.SignatureScheme> lstSigSchemes = acp
						.getAllSignatureSchemes();
				int index = -1;
				for (int i = 0; i < lstSigSchemes.size(); i++) {
					AlgorithmConfiguration.SignatureScheme sigScheme = lstSigSchemes.get(i);
					String id = sigScheme.getId();
					if (id.length() > 1) {
						int currentIndex = new Integer(id.substring(1));
						if (currentIndex > index)
							index = currentIndex;
					}
				}
				index++;
				ObjectFactory factory = new ObjectFactory();
				AlgorithmConfiguration.SignatureScheme sigScheme = factory
						.createAlgorithmConfigurationSignatureScheme();
				// New signature schemes take the "s" prefix, numbered from the highest existing
				// suffix plus one.
				sigScheme.setId("s" + index);
				sigScheme.setName(algorithmForm.getName());
				sigScheme.setDescription(algorithmForm.getDescription());
				List<String> lstOids = sigScheme.getOID();
				lstOids.clear();
				List<String> lstUris = sigScheme.getURI();
				lstUris.clear();
				List<JavaIdentifier> lstIdenifier = sigScheme
						.getJavaIdentifier();
				lstIdenifier.clear();
				Map<?, ?> idents = algorithmForm.getIdentifier();
				Set<?> keySet = idents.keySet();
				Iterator<?> it = keySet.iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					String value = (String) idents.get(key);
					if (key.startsWith("oid")) {
						lstOids.add(value);
					} else if (key.startsWith("uri")) {
						lstUris.add(value);
					} else if (key.startsWith("identifier")) {
						JavaIdentifier javaId = new JavaIdentifier();
						javaId.setJCEName(value);
						javaId.setProviderID("BC");
						lstIdenifier.add(javaId);
					}

				}

				// The references are built from the form's hash and public-key algorithm IDs
				// before the scheme is added to the list.
				AlgorithmConfiguration.SignatureScheme.References refType = factory
						.createAlgorithmConfigurationSignatureSchemeReferences();

				AlgorithmConfiguration.SignatureScheme.References.HashAlgorithm hashAlgType = factory
						.createAlgorithmConfigurationSignatureSchemeReferencesHashAlgorithm();
				hashAlgType.setId(algorithmForm.getHashAlgID());

				refType.setHashAlgorithm(hashAlgType);

				AlgorithmConfiguration.SignatureScheme.References.PKAlgorithm pkAlgType = factory
						.createAlgorithmConfigurationSignatureSchemeReferencesPKAlgorithm();
				pkAlgType.setId(algorithmForm.getPkAlgID());

				refType.setPKAlgorithm(pkAlgType);

				sigScheme.setReferences(refType);

				// The scheme is appended only after its references are set, so the table and the
				// written configuration see a complete entry.
				lstSigSchemes.add(sigScheme);

				List<AlgorithmTableRow> lstTable = new ArrayList<AlgorithmTableRow>();
				for (int k = 0; k < lstSigSchemes.size(); k++) {
					AlgorithmConfiguration.SignatureScheme sigSchemeType = lstSigSchemes
							.get(k);
					AlgorithmTableRow tableRow = new AlgorithmTableRow();
					tableRow.setName(sigSchemeType.getName());
					List<JavaIdentifier> lstJavaIds = sigSchemeType
							.getJavaIdentifier();
					List<String> lstJavaString = new ArrayList<String>();
					for (JavaIdentifier id : lstJavaIds) {
						lstJavaString.add(id.getJCEName());
					}
					tableRow.setIdentifier(lstJavaString);
					tableRow.setOids(sigSchemeType.getOID());
					tableRow.setUris(sigSchemeType.getURI());
					tableRow.setId(sigSchemeType.getId());
					lstTable.add(tableRow);
				}
				httpSession.setAttribute("SIGNATURE_SCHEME_TABLE", lstTable);
				httpSession.removeAttribute("HASH_ALGORITHM_TABLE");
				httpSession.removeAttribute("PK_ALGORITHM_TABLE");

				return writeAlgorithmConfiguration(mapping, req,
						"showAlgorithmTable");
			}
		}
		// Reached for an unrecognised algorithm type, or when editing and no entry has the given
		// ID. Nothing is persisted and no success message is saved.
		return new ActionForward(mapping.getInput());
	}

	/**
	 * Persists the configuration and records the outcome for the page. On success it saves the
	 * newAlgorithm.ok message under APP_MSG_KEY and returns the named forward. On failure it saves
	 * newAlgorithm.error under APP_INTERNAL_ERROR_KEY and returns the input page.
	 */
	private ActionForward writeAlgorithmConfiguration(ActionMapping mapping,
			HttpServletRequest req, String forward) {
		try {
			ComponentConfigurator cc = ComponentConfigurator.getInstance();
			// Marshalling goes through the configurator's configuration factory rather than the
			// provider that execute edited. Both are obtained from the same ComponentConfigurator
			// instance.
			cc.getAlgorithmConfigurationFactory().marshall();
			ActionMessages messages = new ActionMessages();
			ActionMessage actionMsg = new ActionMessage("newAlgorithm.ok");
			messages.add("ok", actionMsg);
			saveAppMessages(req, messages, "APP_MSG_KEY");
			// The forward is looked up by name in the action mapping; every caller in this class
			// passes "showAlgorithmTable".
			return mapping.findForward(forward);
		} catch (Exception e) {
			ActionMessages messages = new ActionMessages();
			ActionMessage actionMsg = new ActionMessage("newAlgorithm.error");
			messages.add("error", actionMsg);
			saveAppMessages(req, messages, "APP_INTERNAL_ERROR_KEY");
			return new ActionForward(mapping.getInput());
		}
	}
}
