package fraunhofer.sit.certvalidation.policy;

import fraunhofer.sit.certvalidation.core.X509CertificateParser;

import java.io.IOException;
import java.io.Serializable;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralSubtree;
import org.bouncycastle.asn1.x509.NameConstraints;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;

/**
 * Class to maintain X.509 name constraints.
 */
public class NameConstraint implements Serializable {

	private static final long serialVersionUID = 6288508571515412419L;

	public static final String GN_DNS = "dNSName";
	public static final String GN_RFC822 = "rfc822Name";
	public static final String GN_DIRECTORY = "directoryName";

	// DEBUG - LOGGER
	static Logger logger = LogManager.getLogger("certvalidation");

	/**
	 * Both lists are created by every constructor and are never null afterwards. merge installs a
	 * new permitted list object, so a reference obtained earlier from getPermittedSubtree no
	 * longer reflects this constraint.
	 */
	private List<ConstraintName> lstPermittedSubtree;
	private List<ConstraintName> lstExcludedSubtree;

	// variables to collect all names allowed and not allowed any more. If no
	// more names will be accepted, the
	// corresponding variable is set to 'false'.
	private boolean bDNSName = true;
	/**
	 * Once a flag is false, verifySubtrees rejects every name of that type. merge also ignores
	 * current and new permitted entries of that type from then on.
	 */
	private boolean bDirectoryName = true;
	private boolean bRfc822Name = true;

	/**
	 * Constructor to create a name constraint without any values.
	 */
	public NameConstraint() {
		initArrays();
	}

	/**
	 * Constructor with a given name constraint.
	 * 
	 * @param nc
	 *            name constraints extension whose subtrees are taken over
	 */
	public NameConstraint(NameConstraints nc) {
		initArrays();

		if (nc != null) {
			GeneralSubtree[] permittedSubtrees = nc.getPermittedSubtrees();
			GeneralSubtree[] excludedSubtrees = nc.getExcludedSubtrees();

			if (permittedSubtrees != null) {
				for (int i = 0; i < permittedSubtrees.length; i++) {
					GeneralName gn = permittedSubtrees[i].getBase();

					// Every base is taken over, even for unsupported types; those entries get a
					// null type name and a null base. The id is null, and the minimum and maximum
					// of the subtree are not read.
					lstPermittedSubtree.add(new ConstraintName(null, gn.getTagNo(), this.getValueOfGeneralName(gn),
							this.getBaseOfGeneralName(gn)));
				}
			}
			if (excludedSubtrees != null) {
				for (int i = 0; i < excludedSubtrees.length; i++) {
					GeneralName gn = excludedSubtrees[i].getBase();

					lstExcludedSubtree.add(new ConstraintName(null, gn.getTagNo(), this.getValueOfGeneralName(gn),
							this.getBaseOfGeneralName(gn)));
				}
			}
		}
	}

	/**
	 * Clones the name constraint.
	 * 
	 * @return the clone of the name constraint.
	 */
	@Override
	public NameConstraint clone() {
		// The copy is rebuilt through addConstraintNameWithID. That drops entries with a null base
		// and recomputes the type name from the tag, so entries of unsupported types are not
		// carried over.
		NameConstraint result = new NameConstraint();

		// - add the excluded subtree in the same way as given in the original
		// name constraint
		if (lstExcludedSubtree != null) {
			for (int i = 0; i < lstExcludedSubtree.size(); i++) {
				result.addConstraintNameWithID(lstExcludedSubtree.get(i).getId(),
						lstExcludedSubtree.get(i).getGeneralNameNumber(), lstExcludedSubtree.get(i).getBase(), false);
			}
		}
		// - add the permitted subtree in the same way as given in the original
		// name constraint
		if (lstPermittedSubtree != null) {
			for (int i = 0; i < lstPermittedSubtree.size(); i++) {
				result.addConstraintNameWithID(lstPermittedSubtree.get(i).getId(),
						lstPermittedSubtree.get(i).getGeneralNameNumber(), lstPermittedSubtree.get(i).getBase(), true);
			}
		}

		result.bDirectoryName = this.bDirectoryName;
		result.bDNSName = this.bDNSName;
		result.bRfc822Name = this.bRfc822Name;

		return result;
	}

	/**
	 * Returns the live list, so changes made by the caller affect this object until merge replaces
	 * the list.
	 */
	public List<ConstraintName> getPermittedSubtree() {
		return lstPermittedSubtree;
	}

	public List<ConstraintName> getExcludedSubtree() {
		return lstExcludedSubtree;
	}

	/**
	 * Checks, in order, the subject DN, the subject alternative names and the email addresses
	 * found in the subject DN, and returns false at the first violation. For each name the type
	 * flag is tested first, then the permitted list, then the excluded list.
	 */
	public boolean verifySubtrees(X509Certificate x509Cert)
			throws CertificateParsingException, CertificateEncodingException, IOException {
		boolean bStatus = true;
		// With no entries and every type still allowed nothing can reject, so the certificate
		// passes without being parsed.
		if (lstExcludedSubtree.isEmpty() && lstPermittedSubtree.isEmpty() && bDirectoryName && bDNSName
				&& bRfc822Name) {
			debug("No constraints exist yet. Certificate is valid.");
			return bStatus;
		}

		// ----------------------------------------------------------------------------
		// --- Verification of name constraint
		X509CertificateParser x509CertParser = new X509CertificateParser(x509Cert);
		String s = x509CertParser.getSubjectDName().toString();

		debug("Verify subject DName '" + s + "' of certificate.");

		// An empty subject DN is not checked against any constraint.
		if (s != null && s.length() != 0) {
			if (bDirectoryName == false) {
				// Names of this type are not allowed any more
				error("Error: No names of type 'directoryName' allowed. So subjectDN '" + s + "' is prohibited.");
				return false;
			}

			// A name passes only if the permitted check yields true and the excluded check yields
			// false. A list without entries of this type yields exactly that pair, so it never
			// rejects.
			if (subtreeContainDName(s, lstPermittedSubtree, true) == false)
				return false;
			if (subtreeContainDName(s, lstExcludedSubtree, false) == true)
				return false;
		}
		// Java returns each entry as a two-element list: an Integer tag followed by the value.
		// dNSName and rfc822Name values are Strings, and directoryName values are Strings in RFC
		// 2253 form.
		Collection<List<?>> sans = x509Cert.getSubjectAlternativeNames();
		if (sans != null && !sans.isEmpty()) {
			// -- get critical information about subjectAltName field
			boolean bNameProcessed = false;
			Iterator<List<?>> it = sans.iterator();
			int gnType = -1;
			String name = null;
			boolean bSubjAltNamesCritical = x509CertParser
					.checkCriticalityOfExtension(X509Extensions.SubjectAlternativeName.getId());
			while (it.hasNext()) {
				List<?> lst = it.next();

				gnType = (Integer) lst.get(0);
				// Tags 1, 2 and 4 are rfc822Name, dNSName and directoryName. Entries with any
				// other tag are skipped without a check.
				if (gnType == 4) { // --- Extract the DName (directoryName) of
									// the entity and verify it
					bNameProcessed = true;
					name = lst.get(1).toString();
					debug("SubjAltName DName to check: " + name);

					if (bDirectoryName == false) {
						// Names of this type are not allowed any more
						error("Error: No names of type 'directoryName' allowed. So subjectAltName '" + name
								+ "' is prohibited.");
						return false;
					}

					if (subtreeContainDName(name, lstPermittedSubtree, true) == false)
						return false;
					if (subtreeContainDName(name, lstExcludedSubtree, false) == true)
						return false;
				} else if (gnType == 2) { // --- Extract the URI (dNSName) and
											// verify it
					bNameProcessed = true;
					name = (String) lst.get(1);
					// ---- List :: {(Integer)2,(String)URI of the entity}
					debug("SubjAltName DNSName to check: " + name);

					if (bDNSName == false) {
						// Names of this type are not allowed any more
						error("Error: No names of type 'dNSName' allowed. So subjectAltName '" + name
								+ "' is prohibited.");
						return false;
					}

					if (subtreeContainsURI(name, lstPermittedSubtree, true) == false)
						return false;
					if (subtreeContainsURI(name, lstExcludedSubtree, false) == true)
						return false;
				} else if (gnType == 1) { // --- Extract the Email address
											// (rfc822Name) and verify it
					bNameProcessed = true;
					name = (String) lst.get(1);
					debug("SubjAltName rfc822Name to check : " + name);

					if (bRfc822Name == false) {
						// Names of this type are not allowed any more
						error("Error: No names of type 'rfc822Name' allowed. So subjectAltName '" + name
								+ "' is prohibited.");
						return false;
					}

					if (subtreeContainsEmail(name, lstPermittedSubtree, true) == false)
						return false;
					if (subtreeContainsEmail(name, lstExcludedSubtree, false) == true)
						return false;
				}
			}
			// A critical extension that holds only unsupported name types fails. A noncritical one
			// with the same content passes.
			if (bNameProcessed == false && bSubjAltNamesCritical == true) {
				// - If it is critical but no name was processed, it returns
				// false
				debug("No GeneralName in critical subject alternative names could be processed.");
				return false;
			}
		}
		// -- Check if email address is contained in DN
		try {
			List<String> lstEmail = x509CertParser.getEmailFromSubjectDN();
			if (!lstEmail.isEmpty())
				debug(lstEmail.size() + " email address(es) given in subjectDN.");

			for (int i = 0; i < lstEmail.size(); i++) {
				String name = lstEmail.get(i);

				debug("Substring of email to check '" + name + "'");
				if (subtreeContainsEmail(name, lstPermittedSubtree, true) == false)
					return false;
				if (subtreeContainsEmail(name, lstExcludedSubtree, false) == true)
					return false;
			}

		} catch (Exception e) {
			error("Error: Email addresses of subjectDN could not be verified: " + e.getMessage());
			bStatus = false;
		}
		return bStatus;
	}

	/**
	 * Checks if the name constraint is empty or not.
	 * 
	 * @return true, if the name constraint is empty.
	 */
	public boolean isEmpty() {
		// Only the two lists count. After merge has cleared a type flag, this can report empty
		// while verifySubtrees still rejects names of that type.
		if (lstPermittedSubtree.isEmpty() && lstExcludedSubtree.isEmpty())
			return true;
		else
			return false;
	}

	/**
	 * Adds a new constraint name to the name constraint object.
	 * 
	 * @param id
	 *            identifier of the subtree constraint
	 * @param tagNo
	 *            gives the type of the {@link GeneralName}
	 * @param base
	 *            contains the constraint name as plain string.
	 * @param bPermittedOrNot
	 *            determines if a constraint name is permitted or not.
	 */
	public void addConstraintNameWithID(Long id, int tagNo, String base, boolean bPermittedOrNot) {
		// Tags 0 to 8 cover every GeneralName type, from otherName to registeredID. Other tags and
		// a null base are ignored without notice.
		if (0 <= tagNo && 9 > tagNo && base != null) {
			ConstraintName cn = new ConstraintName(id, tagNo, this.getValueOfTagNo(tagNo), base);

			if (bPermittedOrNot == false)
				lstExcludedSubtree.add(cn);
			else
				lstPermittedSubtree.add(cn);
		}
	}

	/**
	 * Adds a new constraint name to the name constraint object.
	 * 
	 * @param tagNo
	 *            gives the type of the {@link GeneralName}
	 * @param base
	 *            contains the constraint name as plain string.
	 * @param bPermittedOrNot
	 *            determines if a constraint name is permitted or not.
	 */
	public void addConstraintName(int tagNo, String base, boolean bPermittedOrNot) {
		if (0 <= tagNo && 9 > tagNo && base != null) {
			ConstraintName cn = new ConstraintName(null, tagNo, this.getValueOfTagNo(tagNo), base);

			if (bPermittedOrNot == false)
				lstExcludedSubtree.add(cn);
			else
				lstPermittedSubtree.add(cn);
		}
	}

	/**
	 * Merges the given subtrees into this name constraint.
	 * 
	 * @param permitted
	 *            permitted subtree of the name constraints
	 * @param excluded
	 *            excluded subtree of the name constraints
	 */
	public void merge(List<GeneralName> permitted, List<GeneralName> excluded) {
		// Permitted subtrees are intersected per type, and only directoryName, dNSName and
		// rfc822Name are handled; permitted entries of other types are dropped. For each handled
		// type: with no current entries the new ones are taken; with no new entries the current
		// ones are kept; with both, the narrower side of every overlapping pair is kept. If no
		// pair overlaps, the type flag is cleared. The same name can be added more than once when
		// several pairs yield it.
		debug("Old name constraints: " + this.toString());

		List<ConstraintName> lstDirCurrent = new ArrayList<ConstraintName>();
		List<ConstraintName> lstDNSCurrent = new ArrayList<ConstraintName>();
		List<ConstraintName> lstEmailCurrent = new ArrayList<ConstraintName>();

		// --- Get all constraint names given previously
		for (int j = 0; j < lstPermittedSubtree.size(); j++) {
			ConstraintName cn = lstPermittedSubtree.get(j);

			if (cn.getGeneralNameNumber() == GeneralName.directoryName && bDirectoryName)
				lstDirCurrent.add(cn);
			else if (cn.getGeneralNameNumber() == GeneralName.dNSName && bDNSName)
				lstDNSCurrent.add(cn);
			else if (cn.getGeneralNameNumber() == GeneralName.rfc822Name && bRfc822Name)
				lstEmailCurrent.add(cn);
		}

		List<GeneralName> lstDirNew = new ArrayList<GeneralName>();
		List<GeneralName> lstDNSNew = new ArrayList<GeneralName>();
		List<GeneralName> lstEmailNew = new ArrayList<GeneralName>();

		// --- Get all new constraint names
		GeneralName gn = null;
		for (int i = 0; i < permitted.size(); i++) {
			gn = permitted.get(i);
			if (gn.getTagNo() == GeneralName.directoryName && bDirectoryName)
				lstDirNew.add(gn);
			else if (gn.getTagNo() == GeneralName.dNSName && bDNSName)
				lstDNSNew.add(gn);
			else if (gn.getTagNo() == GeneralName.rfc822Name && bRfc822Name)
				lstEmailNew.add(gn);
		}

		List<ConstraintName> lstNewPermitted = new ArrayList<ConstraintName>();
		if (lstDirCurrent.isEmpty()) {
			for (int i = 0; i < lstDirNew.size(); i++) {
				GeneralName gns = lstDirNew.get(i);
				lstNewPermitted.add(new ConstraintName(null, gns.getTagNo(), this.getValueOfGeneralName(gns),
						this.getBaseOfGeneralName(gns)));
			}
		} else {
			if (lstDirNew.isEmpty()) {
				for (int i = 0; i < lstPermittedSubtree.size(); i++) {
					if (lstPermittedSubtree.get(i).getGeneralNameNumber() == GeneralName.directoryName)
						lstNewPermitted.add(new ConstraintName(null, GeneralName.directoryName, NameConstraint.GN_DIRECTORY,
								lstPermittedSubtree.get(i).getBase()));
				}
			} else {
				boolean bNoSubtreeFound = true;
				for (int i = 0; i < lstDirNew.size(); i++) {
					String dnGn = getBaseOfGeneralName(lstDirNew.get(i));

					for (int j = 0; j < lstPermittedSubtree.size(); j++) {
						if (lstPermittedSubtree.get(j).getGeneralNameNumber() == GeneralName.directoryName) {
							String dnCn = lstPermittedSubtree.get(j).getBase();
							// For example, with current "c=de" and new "c=de,o=x", the new name
							// holds every attribute of the current one, so the narrower new name
							// is kept. Equal names take this branch.
							if (this.verifyDName(dnGn.toLowerCase(), dnCn.toLowerCase())) {
								// - if the old constraint name fulfills the new constraint,
								// the new name constraint is set.
								lstNewPermitted
										.add(new ConstraintName(null, GeneralName.directoryName, GN_DIRECTORY, dnGn));
								bNoSubtreeFound = false;
							} else if (this.verifyDName(dnCn.toLowerCase(), dnGn.toLowerCase())) {
								// - if the new constraint fulfills the old constraint,
								// the old name constraint is set.
								lstNewPermitted
										.add(new ConstraintName(null, GeneralName.directoryName, GN_DIRECTORY, dnCn));
								bNoSubtreeFound = false;
							}
						}
					}
				}
				// No pair overlapped, so the intersection holds no directory names. Clearing the
				// flag makes verifySubtrees reject every directory name from now on.
				if (bNoSubtreeFound == true)
					bDirectoryName = false;
			}
		}

		if (lstDNSCurrent.isEmpty()) {
			for (int i = 0; i < lstDNSNew.size(); i++) {
				GeneralName gns = lstDNSNew.get(i);
				lstNewPermitted.add(new ConstraintName(null, gns.getTagNo(), this.getValueOfGeneralName(gns),
						this.getBaseOfGeneralName(gns)));
			}
		} else {
			if (lstDNSNew.isEmpty()) {
				for (int i = 0; i < lstPermittedSubtree.size(); i++) {
					if (lstPermittedSubtree.get(i).getGeneralNameNumber() == GeneralName.dNSName)
						lstNewPermitted.add(new ConstraintName(null, GeneralName.dNSName, GN_DNS,
								lstPermittedSubtree.get(i).getBase()));
				}
			} else {
				boolean bNoSubtreeFound = true;
				for (int i = 0; i < lstDNSNew.size(); i++) {
					String dnsGn = getBaseOfGeneralName(lstDNSNew.get(i));

					for (int j = 0; j < lstPermittedSubtree.size(); j++) {
						if (lstPermittedSubtree.get(j).getGeneralNameNumber() == GeneralName.dNSName) {

							String dnsCn = lstPermittedSubtree.get(j).getBase();

							if (dnsGn.toLowerCase().endsWith(dnsCn.toLowerCase())) {
								// - if the old constraint name fulfills the new constraint,
								// the new name constraint is set.
								lstNewPermitted.add(new ConstraintName(null, GeneralName.dNSName, GN_DNS, dnsGn));
								bNoSubtreeFound = false;
							} else if (dnsCn.toLowerCase().endsWith(dnsGn.toLowerCase())) {
								// - if the new constraint fulfills the old constraint,
								// the old name constraint is set.
								lstNewPermitted.add(new ConstraintName(null, GeneralName.dNSName, GN_DNS, dnsCn));
								bNoSubtreeFound = false;
							}
						}
					}
				}
				if (bNoSubtreeFound)
					bDNSName = false;
			}
		}

		if (lstEmailCurrent.isEmpty()) {
			for (int i = 0; i < lstEmailNew.size(); i++) {
				GeneralName gns = lstEmailNew.get(i);
				lstNewPermitted.add(new ConstraintName(null, gns.getTagNo(), this.getValueOfGeneralName(gns),
						this.getBaseOfGeneralName(gns)));
			}
		} else {
			if (lstEmailNew.isEmpty()) {
				for (int i = 0; i < lstPermittedSubtree.size(); i++) {
					if (lstPermittedSubtree.get(i).getGeneralNameNumber() == GeneralName.rfc822Name)
						lstNewPermitted.add(new ConstraintName(null, GeneralName.rfc822Name, GN_RFC822,
								lstPermittedSubtree.get(i).getBase()));
				}
			} else {
				boolean bNoSubtreeFound = true;
				for (int i = 0; i < lstEmailNew.size(); i++) {
					String mailbox1 = getBaseOfGeneralName(lstEmailNew.get(i));
					// An '@' after position 0 marks a full mailbox. Position 0 or -1 means a host
					// or domain constraint.
					int i1 = mailbox1.indexOf("@");

					for (int j = 0; j < lstPermittedSubtree.size(); j++) {
						if (lstPermittedSubtree.get(j).getGeneralNameNumber() == GeneralName.rfc822Name) {
							String mailbox2 = lstPermittedSubtree.get(j).getBase();
							int i2 = mailbox2.indexOf("@");

							// --- Check for different types of rfc822Names
							// Case 1: if both are full email addresses
							if (i1 > 0 && i2 > 0) {
								if (mailbox1.toLowerCase().equals(mailbox2.toLowerCase())) {
									// - if both mailboxes are equal, the new name
									// constraint is set.
									lstNewPermitted
											.add(new ConstraintName(null, GeneralName.rfc822Name, GN_RFC822, mailbox1));
									bNoSubtreeFound = false;
									// After removal, later new entries no longer pair with this
									// current entry. The list itself is replaced after all types
									// are processed.
									lstPermittedSubtree.remove(j);
									j--;
								}
							} else if (mailbox1.toLowerCase().endsWith(mailbox2.toLowerCase())) {
								// - if the old constraint name fulfills the new constraint,
								// the new name constraint is set.
								lstNewPermitted
										.add(new ConstraintName(null, GeneralName.rfc822Name, GN_RFC822, mailbox1));
								bNoSubtreeFound = false;
							} else if (mailbox2.toLowerCase().endsWith(mailbox1.toLowerCase())) {
								// - if the new constraint fulfills the old constraint,
								// the old name constraint is set.
								lstNewPermitted
										.add(new ConstraintName(null, GeneralName.rfc822Name, GN_RFC822, mailbox2));
								bNoSubtreeFound = false;

								lstPermittedSubtree.remove(j);
								j--;
							}
						}
					}
				}
				if (bNoSubtreeFound)
					bRfc822Name = false;
			}
		}

		// From here on the permitted list holds only the three supported types.
		this.lstPermittedSubtree = lstNewPermitted;

		//
		// merge excluded subtree
		//
		// - sort the new constraint names by type
		List<GeneralName> lstExcludedDir = new ArrayList<GeneralName>();
		List<GeneralName> lstExcludedDNS = new ArrayList<GeneralName>();
		List<GeneralName> lstExcludedEmail = new ArrayList<GeneralName>();

		for (int i = 0; i < excluded.size(); i++) {
			gn = excluded.get(i);
			if (gn.getTagNo() == GeneralName.directoryName)
				lstExcludedDir.add(gn);
			else if (gn.getTagNo() == GeneralName.dNSName)
				lstExcludedDNS.add(gn);
			else if (gn.getTagNo() == GeneralName.rfc822Name)
				lstExcludedEmail.add(gn);
		}

		// When no excluded entries exist, all new ones of the three supported types are taken as
		// given. Excluded names of other types are dropped.
		if (this.lstExcludedSubtree.isEmpty()) {
			// add all new excluded name constraints to the name constraint object
			for (int i = 0; i < lstExcludedDir.size(); i++) {
				GeneralName gnt = lstExcludedDir.get(i);
				this.lstExcludedSubtree.add(new ConstraintName(null, gnt.getTagNo(), this.getValueOfGeneralName(gnt),
						this.getBaseOfGeneralName(gnt)));
			}
			for (int i = 0; i < lstExcludedDNS.size(); i++) {
				GeneralName gnt = lstExcludedDNS.get(i);
				this.lstExcludedSubtree.add(new ConstraintName(null, gnt.getTagNo(), this.getValueOfGeneralName(gnt),
						this.getBaseOfGeneralName(gnt)));
			}
			for (int i = 0; i < lstExcludedEmail.size(); i++) {
				GeneralName gnt = lstExcludedEmail.get(i);
				this.lstExcludedSubtree.add(new ConstraintName(null, gnt.getTagNo(), this.getValueOfGeneralName(gnt),
						this.getBaseOfGeneralName(gnt)));
			}
		} else {
			// --- Examine the new excluded directory name constraints
			// (new entries are appended to the current excluded subtree itself)
			List<ConstraintName> lstNewExcluded = this.lstExcludedSubtree;
			for (int i = 0; i < lstExcludedDir.size(); i++) {
				String dn = getBaseOfGeneralName(lstExcludedDir.get(i));

				for (int j = 0, n = this.lstExcludedSubtree.size(); j < n; j++) {
					if (this.lstExcludedSubtree.get(j).getGeneralNameNumber() == GeneralName.directoryName) {
						String dnCur = this.lstExcludedSubtree.get(j).getBase();
						// False means the new name lacks some attribute or value of the current
						// entry, so it lies outside that excluded subtree.
						if (this.verifyDName(dn.toLowerCase(), dnCur.toLowerCase()) == false) {
							// - if the new name isn't covered by the current constraint,
							// the new name constraint is added.
							lstNewExcluded.add(new ConstraintName(null, GeneralName.directoryName, NameConstraint.GN_DIRECTORY, dn));
						} else if (this.verifyDName(dnCur.toLowerCase(), dn.toLowerCase()) == false) {
							// - otherwise, if the current constraint isn't covered by the new name,
							// the current name constraint is added.
							lstNewExcluded.add(new ConstraintName(null, GeneralName.directoryName, NameConstraint.GN_DIRECTORY, dnCur));
						}
					}
				}
			}

			// --- Examine the new excluded dNSName constraints
			for (int i = 0; i < lstExcludedDNS.size(); i++) {
				String dnsb = getBaseOfGeneralName(lstExcludedDNS.get(i));

				for (int j = 0, n = this.lstExcludedSubtree.size(); j < n; j++) {
					if (this.lstExcludedSubtree.get(j).getGeneralNameNumber() == GeneralName.dNSName) {
						String dnsc = this.lstExcludedSubtree.get(j).getBase();

						if (dnsb.toLowerCase().endsWith(dnsc.toLowerCase()) == false) {
							// - if the new name doesn't end with the current constraint,
							// the new name constraint is added.
							lstNewExcluded.add(new ConstraintName(null, GeneralName.dNSName, GN_DNS, dnsb));
						} else if (dnsc.toLowerCase().endsWith(dnsb.toLowerCase()) == false) {
							// - otherwise, if the current constraint doesn't end with the new name,
							// the current name constraint is added.
							lstNewExcluded.add(new ConstraintName(null, GeneralName.dNSName, GN_DNS, dnsc));
						}
					}
				}
			}

			// --- Examine the new excluded rfc822Name constraints
			for (int i = 0; i < lstExcludedEmail.size(); i++) {
				String mra = getBaseOfGeneralName(lstExcludedEmail.get(i));
				int i1 = mra.indexOf("@");

				for (int j = 0; j < this.lstExcludedSubtree.size(); j++) {
					if (this.lstExcludedSubtree.get(j).getGeneralNameNumber() == GeneralName.rfc822Name) {
						String mrac = this.lstExcludedSubtree.get(j).getBase();
						int i2 = mrac.indexOf("@");

						if (i1 > 0 && i2 > 0) {
							if (mra.toLowerCase().equals(mrac.toLowerCase()) == false) {
								// - if the old and the new constraint names aren't equal,
								// the current name constraint is moved to the end.
								lstNewExcluded.add(new ConstraintName(null, GeneralName.rfc822Name, NameConstraint.GN_RFC822, mrac));
								this.lstExcludedSubtree.remove(j);
							}
						} else if (mra.toLowerCase().endsWith(mrac.toLowerCase()) == false) {
							// - if the new name doesn't end with the current constraint,
							// the new name constraint is added.
							lstNewExcluded.add(new ConstraintName(null, GeneralName.rfc822Name, NameConstraint.GN_RFC822, mra));
						} else if (mrac.toLowerCase().endsWith(mra.toLowerCase()) == false) {
							// - otherwise, if the current constraint doesn't end with the new name,
							// the current name constraint is moved to the end.
							lstNewExcluded.add(new ConstraintName(null, GeneralName.rfc822Name, NameConstraint.GN_RFC822, mrac));

							this.lstExcludedSubtree.remove(j);
						}
					}
				}
			}

			this.lstExcludedSubtree = lstNewExcluded;
		}
		debug("New name constraints after merging: " + this.toString());
	}

	/**
	 * Returns the name constraint as string.
	 */
	@Override
	public String toString() {
		String strReturn = "";

		// The cleared type flags are listed only when the permitted list is non-empty.
		if (lstPermittedSubtree.isEmpty() && lstExcludedSubtree.isEmpty())
			strReturn = "No name constraint set.";

		if (!lstPermittedSubtree.isEmpty()) {
			strReturn += "Name constraint:";

			strReturn += "\n-- Permitted subtree:";

			if (bDirectoryName == false)
				strReturn += "\n No names of type 'directoryName' is allowed any more.";
			if (bDNSName == false)
				strReturn += "\n No names of type 'dNSName' is allowed any more.";
			if (bRfc822Name == false)
				strReturn += "\n No names of type 'rfc822Name' is allowed any more.";

			for (int i = 0; i < lstPermittedSubtree.size(); i++) {
				strReturn += "\n-- -- Type number: '"
						+ getString4GeneralNameType(lstPermittedSubtree.get(i).getGeneralNameNumber()) + "'";
				strReturn += "\n-- -- Value: '" + lstPermittedSubtree.get(i).getBase() + "'";
			}
		}
		if (!lstExcludedSubtree.isEmpty()) {
			strReturn += "\n-- Excluded subtree:";

			for (int i = 0; i < lstExcludedSubtree.size(); i++) {
				strReturn += "\n-- -- Type number: '"
						+ getString4GeneralNameType(lstExcludedSubtree.get(i).getGeneralNameNumber()) + "'";
				strReturn += "\n-- -- Value: '" + lstExcludedSubtree.get(i).getBase() + "'";
			}
		}
		return strReturn;
	}

	// --------------------------------------------------------------------------------
	// ------------- INTERNAL METHODS -------------------------------
	// --------------------------------------------------------------------------------

	/**
	 * Method to initialize the permitted and excluded subtree.
	 */
	private void initArrays() {
		lstPermittedSubtree = new ArrayList<ConstraintName>();
		lstExcludedSubtree = new ArrayList<ConstraintName>();
	}

	/**
	 * Checks if an DName is part of a given subtree.
	 * 
	 * @param dName
	 *            certificate subject
	 * @param subTree
	 *            list of subtrees given by permitted or excluded name
	 *            constraints
	 * @param bPermittedOrNot
	 *            states if the name constraints exclude or permit the given DName.
	 * @return true, if the DName matches a directoryName of the subtree.<br/>
	 *         If the subtree has no directoryName constraints, the value of
	 *         bPermittedOrNot is returned.
	 */
	private boolean subtreeContainDName(String dName, List<ConstraintName> subTree, boolean bPermittedOrNot) {
		List<String> lstDNames = new ArrayList<String>();

		for (int i = 0; i < subTree.size(); i++) {
			if (subTree.get(i).getGeneralNameNumber() == GeneralName.directoryName) {
				debug("Subtree has constraint of type directoryName '" + subTree.get(i).getBase() + "'");

				lstDNames.add(subTree.get(i).getBase());
			}
		}

		// Returning bPermittedOrNot lets an absent constraint pass both checks: true for the
		// permitted list and false for the excluded list.
		if (lstDNames.isEmpty()) {
			if (bPermittedOrNot == false)
				debug("OK: No constraints given for DNames in excluded subtree.");
			else
				debug("OK: No constraints given for DNames in permitted subtree.");

			return bPermittedOrNot;
		}

		for (int i = 0; i < lstDNames.size(); i++) {
			// Both sides are lowercased, so attribute values compare without regard to case.
			if (this.verifyDName(dName.toLowerCase(), lstDNames.get(i).toLowerCase()) == true) {
				if (bPermittedOrNot == false)
					error("Error: DName '" + dName + "' is matching in excluded subtree.");
				else
					debug("OK: DName '" + dName + "' is matching in permitted subtree.");

				return true;
			}
		}

		if (bPermittedOrNot == false)
			debug("OK: DName '" + dName + "' doesn't match in excluded subtree.");
		else
			error("Error: DName '" + dName + "' doesn't match in permitted subtree.");

		return false;
	}

	/**
	 * Checks if a domain name is part of a given subtree.
	 * 
	 * @param dnsName
	 *            Name of the subject in URI form
	 * @param subTree
	 *            list of subtrees given by permitted or excluded name
	 *            constraints
	 * @param bPermittedOrNot
	 *            states if the name constraints exclude or permit the given name.
	 * @return true, if the domain name matches a dNSName of the subtree.<br/>
	 *         If the subtree has no dNSName constraints, the value of
	 *         bPermittedOrNot is returned.
	 */
	private boolean subtreeContainsURI(String dnsName, List<ConstraintName> subTree, boolean bPermittedOrNot) {
		List<String> lstDNSNames = new ArrayList<String>();
		boolean bReturn = false;

		for (int i = 0; i < subTree.size(); i++) {
			if (subTree.get(i).getGeneralNameNumber() == GeneralName.dNSName) {
				lstDNSNames.add(subTree.get(i).getBase());
			}
		}

		if (lstDNSNames.isEmpty()) {
			if (bPermittedOrNot == false)
				debug("OK: No constraints given in excluded subtree for domain name services.");
			else
				debug("OK: No constraints given in submitted subtree for domain name services.");

			return bPermittedOrNot;
		}
		for (int i = 0; i < lstDNSNames.size(); i++) {
			String dominName = lstDNSNames.get(i).toLowerCase();
			debug("Domain name service '" + dominName + "' permits '" + dnsName.toLowerCase() + "'?");
			
			// A base of "." matches every dNS name.
			if (dominName.equals(".")) {
				bReturn = true;
				break;
			}
			String dnsLower = dnsName.toLowerCase();
			if (dnsLower.endsWith(dominName)) {
				String sResult = dnsLower.substring(0, dnsLower.length() - dominName.length());
				if (sResult.length() <= 0 || sResult.endsWith(".")) {
					// A valid subdomain
					bReturn = true;
					break;
				}
			}
		}
		if (bPermittedOrNot == false) {
			// - If this is a constraint list of a name constraint of an excluded subtree,
			if (bReturn == true)
				error("Error: Domain name service '" + dnsName + "' is found in the excluded subtree and is not permitted.");
			else
				debug("OK: Domain name service '" + dnsName + "' is not found in the excluded subtree.");
		} else {
			// - If this is a permitted subtree
			if (bReturn == true)
				debug("OK: Domain name service '" + dnsName + "' permitted.");
			else
				error("Error: Domain name service '" + dnsName + "' is not found in the permitted subtree and does not match.");
		}
		return bReturn;
	}

	/**
	 * Checks if email addresses are part of a given subtree.
	 * 
	 * @param email
	 *            email address as substring
	 * @param subTree
	 *            list of subtrees given by permitted or excluded name
	 *            constraints
	 * @param bPermittedOrNot
	 *            states if the name constraints exclude or permit the given address.
	 * @return true, if the email address matches an rfc822Name of the subtree.<br/>
	 *         If the subtree has no rfc822Name constraints, the value of
	 *         bPermittedOrNot is returned.
	 */
	private boolean subtreeContainsEmail(String email, List<ConstraintName> subTree, boolean bPermittedOrNot) {
		List<String> lstEmails = new ArrayList<String>();

		for (int i = 0; i < subTree.size(); i++) {
			if (subTree.get(i).getGeneralNameNumber() == GeneralName.rfc822Name) {
				lstEmails.add(subTree.get(i).getBase());
			}
		}

		if (lstEmails.isEmpty()) {
			if (bPermittedOrNot == false) {
				debug("OK: No constraints given in excluded subtree for email names.");
			} else {
				debug("OK: No constraints given in permitted subtree for email names.");
			}
			return bPermittedOrNot;
		}
		debug("Email to check (method subtreeConstainsEmail): " + email);

		// - Check if this email address is a mail address (includes '@')
		int i1 = email.indexOf("@");
		// Without '@' the result is false for both lists. Such a string fails a permitted list
		// that has rfc822Name entries and never matches an excluded one.
		if (i1 < 0) {
			debug("Email address is not a mailbox (no @).");
			return false;
		}

		// - convert inputs into lower case letters
		String e = email.toLowerCase();
		boolean b = false;
		for (int i = 0; i < lstEmails.size(); i++) {
			String ce = lstEmails.get(i).toLowerCase();
			if (ce.indexOf("@") > 0) {
				// - if it's a full mailbox check if they are equal
				b = e.equals(ce);
			} else {
				if (ce.charAt(0) != '.') {
					// - if it's a host, the part after '@' must be exactly this host
					b = e.regionMatches(i1+1, ce, 0, ce.length());
					if(b){
						b = e.length()-i1-1 == ce.length();
						debug("Lengths matched: "+b);
					}
				} else {
					//- if it's a subdomain
					b = e.endsWith(ce);
				}
			}
			//- if constraint is fulfilled break the loop
			if (b)
				break;
		}
		debug(email + (b ? "" : " not") + " contained.");

		if (bPermittedOrNot == false) {
			// - If this is a constraint list of a name constraint of an excluded subtree
			if (b == true)
				error("Error: Email '" + email + "' is found in the excluded subtree and is not permitted.");
			else
				debug("OK: Email '" + email + "' is not found in the excluded subtree.");
		} else {
			// - If this is a permitted subtree
			if (b == true)
				debug("OK: Email '" + email + "' matches.");
			else
				error("Error: Email '" + email + "' is not found in the permitted subtree and does not match.");
		}
		return b;
	}

	/**
	 * Checks if every attribute of the given DName occurs with the same value
	 * in the checking DName.
	 */
	private boolean verifyDName(String checkingDName, String givenDName) {
		// Attribute order does not matter, and values are compared as exact strings. For example,
		// given "o=x,c=de" and checking "cn=a,o=x,c=de" yields true; with the arguments swapped it
		// yields false. An empty given DN yields true.
		X509Name givenX509Name = new X509Name(givenDName);
		X509Name checkingX509Name = new X509Name(checkingDName);
		Vector<?> givenOIDs = givenX509Name.getOIDs();
		Vector<?> givenValues = givenX509Name.getValues();

		Vector<?> checkingOIDs = checkingX509Name.getOIDs();
		Vector<?> checkingValues = checkingX509Name.getValues();

		for (int i = 0; i < givenOIDs.size(); i++) {
			if (!checkingOIDs.contains(givenOIDs.get(i))) {
				debug("'" + givenOIDs.get(i) + "' is not included in checking DName.");
				return false;
			} else {
				int ii = checkingOIDs.indexOf(givenOIDs.get(i));
				debug("Check '" + checkingValues.get(ii).toString() + "' = '" + givenValues.get(i).toString() + "'");

				if (checkingValues.get(ii).toString().equals(givenValues.get(i).toString())) {
					// Removing the matched pair means a repeated attribute in the given DN must be
					// matched by a separate occurrence in the checking DN. OIDs and values are
					// removed together so their indexes stay aligned.
					checkingOIDs.remove(ii);
					checkingValues.remove(ii);
				} else {
					debug("'" + givenValues.get(i) + "' is not included in checking DName.");
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns base of {@link GeneralName} object, which is given as string.
	 * 
	 * @param name
	 *            {@link GeneralName} object to convert
	 * @return String object with the value of the base attribute.
	 */
	private String getBaseOfGeneralName(GeneralName name) {
		// Returns null for every tag except 1, 2 and 4. The casts require the dNSName and
		// rfc822Name values to be IA5 strings.
		String sReturn = null;

		int i = name.getTagNo();
		if (i == 4) {
			X509Name x5Nm = X509Name.getInstance(name.getName());

			debug("GeneralName.directoryName: " + x5Nm);
			sReturn = x5Nm.toString();
		} else if (i == 2) {
			sReturn = ((DERIA5String) (name.getName())).getString();
			debug("GeneralName.dNSName: " + sReturn);
		} else if (i == 1) {
			sReturn = ((DERIA5String) (name.getName())).getString();
			debug("GeneralName.rfc822Name: " + sReturn);
		} else if (i == 7) {
			debug("[NameConstraint] GeneralName.iPAddress is not supported.");
		} else if (i == 0) {
			debug("[NameConstraint] GeneralName.otherName is not supported.");
		} else if (i == 6) {
			debug("[NameConstraint] GeneralName.uniformResourceIdentifier is not supported.");
		} else if (i == 8) {
			debug("[NameConstraint] GeneralName.registeredID is not supported.");
		} else if (i == 5) {
			debug("[NameConstraint] GeneralName.ediPartyName is not supported.");
		} else if (i == 3) {
			debug("[NameConstraint] GeneralName.x400Address is not supported.");
		}
		return sReturn;
	}

	/**
	 * Returns the tag number of the given {@link GeneralName} object as string.
	 * 
	 * @param name
	 *            {@link GeneralName} object to examine.
	 * @return the string representation of the tag number
	 */
	private String getValueOfGeneralName(GeneralName name) {
		// Returns null for any type other than the three supported ones.
		String result = null;

		int i = name.getTagNo();
		if (i == GeneralName.directoryName)
			result = NameConstraint.GN_DIRECTORY;
		else if (i == GeneralName.dNSName)
			result = NameConstraint.GN_DNS;
		else if (i == GeneralName.rfc822Name)
			result = NameConstraint.GN_RFC822;

		return result;
	}

	private String getValueOfTagNo(int tagNo) {
		String result = null;

		int i = tagNo;
		if (i == GeneralName.directoryName)
			result = NameConstraint.GN_DIRECTORY;
		else if (i == GeneralName.dNSName)
			result = NameConstraint.GN_DNS;
		else if (i == GeneralName.rfc822Name)
			result = NameConstraint.GN_RFC822;

		return result;
	}

	/**
	 * Returns null for tags outside 0 to 8.
	 */
	private String getString4GeneralNameType(int tagNo) {
		String strReturn = null;

		if (tagNo == GeneralName.directoryName) {
			strReturn = "GeneralName.directoryName";
		} else if (tagNo == GeneralName.dNSName) {
			strReturn = "GeneralName.dNSName";
		} else if (tagNo == GeneralName.iPAddress) {
			strReturn = "GeneralName.iPAddress";
		} else if (tagNo == GeneralName.otherName) {
			strReturn = "GeneralName.otherName";
		} else if (tagNo == GeneralName.rfc822Name) {
			strReturn = "GeneralName.rfc822Name";
		} else if (tagNo == GeneralName.uniformResourceIdentifier) {
			strReturn = "GeneralName.uniformResourceIdentifier";
		} else if (tagNo == GeneralName.registeredID) {
			strReturn = "GeneralName.registeredID";
		} else if (tagNo == GeneralName.ediPartyName) {
			strReturn = "GeneralName.ediPartyName";
		} else if (tagNo == GeneralName.x400Address) {
			strReturn = "GeneralName.x400Address";
		}
		return strReturn;

	}

	// --------------------------------------------------------------------------------
	// ------------- OTHER METHODS -------------------------------
	// --------------------------------------------------------------------------------

	// --- DEBUG ---
	private void debug(String s) {
		logger.debug("[NameConstraint] " + s);
	}

	// --- ERROR ---
	private void error(String s) {
		logger.error("[NameConstraint] " + s);
	}
}
