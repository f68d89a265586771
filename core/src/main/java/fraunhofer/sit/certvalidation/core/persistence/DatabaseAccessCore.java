/*
 * Stores and looks up certificates, CRLs, distinguished names and OCSP responses through Hibernate
 * queries on the session from HibernateUtil.getSession. Work is wrapped in beginTransaction and
 * then commitTransaction or rollbackTransaction, while every store method flushes at once so that
 * inserts and database errors surface inside the call. storeX509Certificate is the main write
 * path: it checks for an existing record with getCertificate, reads extensions through
 * X509CertificateParser, reuses or creates DName entities through getDName and storeDName, and
 * then saves through storeCertificate. Methods that take X509 objects, and getCertificate by
 * issuer and serial, canonicalize issuer names themselves, while the other string lookups use
 * their argument exactly as given. OCSP responses are saved first to obtain an ID and are then
 * linked to certificates by storeAssociationResponseCert.
 */
package fraunhofer.sit.certvalidation.core.persistence;

import fraunhofer.sit.certvalidation.config.model.OCSPService;
import fraunhofer.sit.certvalidation.core.X509CertificateParser;
import fraunhofer.sit.certvalidation.core.model.CRL;
import fraunhofer.sit.certvalidation.core.model.Certificate;
import fraunhofer.sit.certvalidation.core.model.DName;
import fraunhofer.sit.certvalidation.core.model.OCSPRespCert;
import fraunhofer.sit.certvalidation.core.model.OCSPResponse;
import fraunhofer.sit.certvalidation.util.ByteArrayComparator;
import fraunhofer.sit.certvalidation.util.HibernateUtil;
import fraunhofer.sit.certvalidation.util.Util;

import java.io.IOException;
import java.math.BigInteger;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bouncycastle.util.encoders.Base64;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * Static data access over the session that HibernateUtil.getSession supplies. Commit and rollback
 * both close the session afterwards.
 */
public class DatabaseAccessCore {

	public static void beginTransaction() {
		HibernateUtil.beginTransaction();
	}

	public static void commitTransaction() {
		HibernateUtil.commitTransaction();
		// closeSession runs only after commitTransaction returns, so if the commit throws, this
		// method does not close the session.
		HibernateUtil.closeSession();
	}

	public static void rollbackTransaction() {
		HibernateUtil.rollbackTransaction();
		// As with commit, an exception from the rollback call skips closeSession.
		HibernateUtil.closeSession();
	}

	@SuppressWarnings("unchecked")
	public static List<Certificate> getAllCaCertificates() {
		List<Certificate> certList = new ArrayList<Certificate>();
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("select c from Certificate c where c.isCA = :isCA or c.isCrossCert = :isCrossCert");
		query.setBoolean("isCA", true);
		query.setBoolean("isCrossCert", true);
		List<Certificate> qCertList = query.list();
		// The copy means callers never hold the list that the query returned.
		if (qCertList.isEmpty()) {
			return certList;
		} else {
			for (int i = 0; i < qCertList.size(); i++) {
				certList.add(qCertList.get(i));
			}
		}
		return certList;
	}

	@SuppressWarnings("unchecked")
	public static List<Certificate> getAllCertificates() {
		List<Certificate> certList = new ArrayList<Certificate>();
		Session session = HibernateUtil.getSession();
		Query query = session.createQuery("select c from Certificate c");
		List<Certificate> qCertList = query.list();
		if (qCertList.isEmpty()) {
			return certList;
		} else {
			for (int i = 0; i < qCertList.size(); i++) {
				certList.add(qCertList.get(i));
			}
		}
		return certList;
	}

	@SuppressWarnings("unchecked")
	public static List<Certificate> getCaCertificates(String subject) {
		List<Certificate> certList = new ArrayList<Certificate>();
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("select c from Certificate c where c.subjectDN.dname = :subjectDN and (c.isCA = :isCA or c.isCrossCert = :isCrossCert)");
		query.setString("subjectDN", subject);
		query.setBoolean("isCA", true);
		query.setBoolean("isCrossCert", true);
		List<Certificate> qCertList = query.list();
		if (qCertList.isEmpty()) {
			return certList;
		} else {
			for (int i = 0; i < qCertList.size(); i++) {
				certList.add(qCertList.get(i));
			}
		}
		return certList;
	}

	@SuppressWarnings("unchecked")
	public static List<Certificate> getCertificates(String subject) {
		List<Certificate> certList = new ArrayList<Certificate>();
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("select c from Certificate c where c.subjectDN.dname = :subjectDN");
		query.setString("subjectDN", subject);
		List<Certificate> qCertList = query.list();
		if (qCertList.isEmpty()) {
			return certList;
		} else {
			for (int i = 0; i < qCertList.size(); i++) {
				certList.add(qCertList.get(i));
			}
		}
		return certList;
	}

	@SuppressWarnings("unchecked")
	public static List<Certificate> getCertificates(byte[] aki) {
		List<Certificate> certList = new ArrayList<Certificate>();
		Session session = HibernateUtil.getSession();
		String akiString = new String(Base64.encode(aki));
		Query query = session
				.createQuery("select c from Certificate c where c.subjectKeyID = :subjectKeyId");
		query.setString("subjectKeyId", akiString);
		List<Certificate> qCertList = query.list();
		if (qCertList.isEmpty()) {
			return certList;
		} else {
			for (int i = 0; i < qCertList.size(); i++) {
				certList.add(qCertList.get(i));
			}
		}
		return certList;
	}

	public static Certificate getCertificate(String issuerDN,
			BigInteger serialNumber) {
		Certificate certificate;
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("select c from Certificate c where c.issuerDN.dname = :issuerDN and c.serialNumber = :serial");
		query.setString("issuerDN", Util.canonicalizeDName(issuerDN, false));
		query.setString("serial", serialNumber.toString());
		List certList = query.list();
		if (certList.isEmpty()) {
			return null;
		} else {
			certificate = (Certificate) certList.get(0);
		}
		return certificate;
	}

	public static Certificate getCertificate(Long certID) {
		// Query on the identifier column; returns the first row or null when no certificate has
		// this ID.
		Certificate certificate;
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("select c from Certificate c where c.certID = :certid");
		query.setLong("certid", certID);
		List certList = query.list();
		if (certList.isEmpty()) {
			return null;
		} else {
			certificate = (Certificate) certList.get(0);
		}
		return certificate;
	}

	@SuppressWarnings("unchecked")
	public static List<Certificate> searchCertificates(String searchQuery) {
		List<Certificate> certList = new ArrayList<Certificate>();
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("select c from Certificate c where c.subjectDN.dname like :subject");
		// Matches substrings. A % or _ inside searchQuery also acts as a wildcard, and an empty
		// query matches every subject.
		query.setString("subject", "%" + searchQuery + "%");
		List<Certificate> qCertList = query.list();
		if (qCertList.isEmpty()) {
			return certList;
		} else {
			for (int i = 0; i < qCertList.size(); i++) {
				certList.add(qCertList.get(i));
			}
		}
		return certList;
	}

	@SuppressWarnings("unchecked")
	public static DName getDName(String dname) {
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("select d from DName d where d.dname = :dname");
		query.setString("dname", dname);
		List<DName> dnameList = query.list();
		if (dnameList.isEmpty()) {
			return null;
		} else {
			return dnameList.get(0);
		}
	}

	public static boolean existsCRL(X509CRL x509crl) {
		if (getCRL(x509crl) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Looks for a stored CRL from the same canonical issuer whose bytes are identical to this
	 * CRL's encoding. Any exception is printed and gives null, so existsCRL then reports false.
	 */
	public static CRL getCRL(X509CRL x509crl) {
		// Only CRLs stored under the same canonical issuer are candidates, so the byte comparison
		// below runs just over that issuer's CRLs.
		List<CRL> crlList = getCRLs(Util.canonicalizeDName(x509crl
				.getIssuerDN().getName(), false));
		try {
			if (!crlList.isEmpty()) {
				for (int i = 0; i < crlList.size(); i++) {
					if (new ByteArrayComparator().compare(crlList.get(i)
							.getX509CRL(), x509crl.getEncoded()) == 0) {
						return crlList.get(i);
					}
				}
				return null;
			} else {
				return null;
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public static List<CRL> getCRLs(String issuerDN) {
		List<CRL> crlList = new ArrayList<CRL>();
		Session session = HibernateUtil.getSession();
		Query query = session
				.createQuery("select c from CRL c where c.issuerDN.dname = :issuer");
		query.setString("issuer", issuerDN);
		List<CRL> qCRLList = query.list();
		if (qCRLList.isEmpty()) {
			return crlList;
		} else {
			for (int i = 0; i < qCRLList.size(); i++) {
				crlList.add(qCRLList.get(i));
			}
		}
		return crlList;
	}

	@SuppressWarnings("unchecked")
	public static List<CRL> getCRLs(X509Certificate x509Certificate) {
		List<CRL> crlList = new ArrayList<CRL>();
		Session session = HibernateUtil.getSession();
		// CRLs whose certificates collection contains an entry with this certificate's canonical
		// issuer and decimal serial.
		Query query = session
				.createQuery("select c from CRL c, Certificate cert where cert in elements(c.certificates) and cert.issuerDN.dname = :issuer and cert.serialNumber = :serial");
		// Canonical issuer and decimal serial follow the same form storeX509Certificate uses when
		// saving a certificate, so this matches certificates stored that way.
		query.setString("issuer", Util.canonicalizeDName(x509Certificate
				.getIssuerDN().getName(), false));
		query.setString("serial", x509Certificate.getSerialNumber().toString());
		List<CRL> qCRLList = query.list();
		if (qCRLList.isEmpty()) {
			return crlList;
		} else {
			for (int i = 0; i < qCRLList.size(); i++) {
				crlList.add(qCRLList.get(i));
			}
		}
		return crlList;
	}

	public static CRL getCRL(Long crlID) {
		Session session = HibernateUtil.getSession();
		// Returns null when no row has this ID.
		return (CRL) session.get(CRL.class, crlID);
	}

	/**
	 * A null certificate is returned without touching the session. The flush makes the insert or
	 * update, and any database error, happen here.
	 */
	public static Certificate storeCertificate(Certificate certificate) {
		if (certificate != null) {
			Session session = HibernateUtil.getSession();
			session.saveOrUpdate(certificate);
			session.flush();
		}
		return certificate;
	}

	/**
	 * Keyed by issuer and serial. If a matching record exists it is returned unchanged and nothing
	 * is written. Otherwise a new record is built and saved.
	 */
	public static Certificate storeX509Certificate(X509Certificate x509Certificate,
			String type) throws CertificateEncodingException, IOException {
		X509CertificateParser parser = new X509CertificateParser(
				x509Certificate);
		Certificate tAuxCert = null;
		// getCertificate canonicalizes the issuer itself, which is why the raw name is passed
		// here.
		Certificate tExistentCert = getCertificate(x509Certificate
				.getIssuerDN().getName(), x509Certificate.getSerialNumber());
		if (tExistentCert == null) {
			Certificate tCert = new Certificate();
			// Authority DN
			String tAuthorityDName = parser.getCertIssuerFromAuthorityKeyId();
			// The authority name from the parser is used as given, without canonicalization. An
			// existing DName is reused, otherwise a new unsaved one is attached.
			if (tAuthorityDName != null) {
				DName tAuthorityDN = getDName(tAuthorityDName);
				if (tAuthorityDN == null) {
					tAuthorityDN = new DName();
					tAuthorityDN.setDname(tAuthorityDName);
				}
				tCert.setAuthorityDN(tAuthorityDN);
			}
			// Authority Key ID
			tCert.setAuthorityKeyID(parser.getKeyIdentifierFromAuthorityKeyId());
			// CA flag: certificate types 0 and 1 are CA certificates
			int tCertType = parser.getCertificateType(type);
			if (tCertType == X509CertificateParser.CERT_TYPE_CA || tCertType == X509CertificateParser.CERT_TYPE_ROOT_CA) {
				tCert.setIsCA(true);
			} else {
				tCert.setIsCA(false);
			}
			// Issuer
			if (x509Certificate.getIssuerDN() != null
					&& !x509Certificate.getIssuerDN().getName().equals("")) {
				DName tIssuer = getDName(Util.canonicalizeDName(x509Certificate.getIssuerDN().getName(), false));
				if (tIssuer == null) {
					DName tempDName = new DName();
					tempDName.setDname(Util.canonicalizeDName(x509Certificate
							.getIssuerDN().getName(), false));
					// The issuer DName is saved and read back before it is attached. The subject
					// and authority DNames are attached without being saved here.
					storeDName(tempDName);
					tIssuer = getDName(Util.canonicalizeDName(x509Certificate
							.getIssuerDN().getName(), false));
				}
				tCert.setIssuerDN(tIssuer);
			}
			// Public Key
			tCert.setPublicKey(x509Certificate.getPublicKey().getEncoded());
			// Serial Number
			tCert.setSerialNumber(x509Certificate.getSerialNumber().toString());
			// Subject
			if (x509Certificate.getSubjectDN() != null
					&& !x509Certificate.getSubjectDN().getName().equals("")) {
				DName tSubject = getDName(Util.canonicalizeDName(x509Certificate.getSubjectDN().getName(), false));
				if (tSubject == null) {
					tSubject = new DName();
					tSubject.setDname(Util.canonicalizeDName(x509Certificate
							.getSubjectDN().getName(), false));
				}
				tCert.setSubjectDN(tSubject);
			}

			// Subject Key Identifier
			tCert.setSubjectKeyID(parser.getSubjectKeyIdentifier());
			// Validity End
			tCert.setValidityEnd(x509Certificate.getNotAfter());
			// Validity Start
			tCert.setValidityStart(x509Certificate.getNotBefore());
			// X509 Certificate
			tCert.setX509Certificate(x509Certificate.getEncoded());

			// storeCertificate saves and flushes, and the object returned is the same one passed
			// in.
			tAuxCert = storeCertificate(tCert);
		} else {
			tAuxCert = tExistentCert;
		}
		return tAuxCert;
	}

	public static void storeCRL(CRL crl) {
		// saveOrUpdate inserts a CRL that has no identifier as a new row, so existsCRL is the way
		// to detect a byte-identical CRL before storing.
		Session session = HibernateUtil.getSession();
		session.saveOrUpdate(crl);
		session.flush();
	}

	public static Long storeSingleOCSPResponse(byte[] ocspResponse,
			Date producedAt, OCSPService ocspService) {
		Session session = HibernateUtil.getSession();
		OCSPResponse respSingle = new OCSPResponse();
		respSingle.setOcspResponse(ocspResponse);
		respSingle.setProducedAt(producedAt);
		respSingle.setOcspService(ocspService);
		// save returns the generated key. The flush writes the row before the key is handed back.
		Long tID = (Long) session.save(respSingle);
		session.flush();
		return (tID);
	}
	
	public static OCSPResponse getOCSPResponse(Long respID) {
		Session session = HibernateUtil.getSession();
		// Lookup by primary key, returning null when no row has this ID.
		return (OCSPResponse) session.get(OCSPResponse.class, respID);
	}

	@SuppressWarnings("unchecked")
	public static List<OCSPRespCert> getOCSPResponses(Certificate cert) {
		Session session = HibernateUtil.getSession();
		Query query = session.createQuery("from OCSPRespCert resp where resp.cert.certID = :certID");
		// cert must already have a certID, because a null ID fails when it is passed to setLong.
		query.setLong("certID", cert.getCertID());
		List<OCSPRespCert> respCertList = query.list();
		ArrayList<OCSPRespCert> aRespCertList = new ArrayList<OCSPRespCert>();
		if (!respCertList.isEmpty()) { 
			for (int i=0; i<respCertList.size(); i++) {
				aRespCertList.add(respCertList.get(i));
			}
		}
		return aRespCertList;
	}
	
	/**
	 * Links one certificate to one OCSP response with the status and the thisUpdate and nextUpdate
	 * window reported for it, and getOCSPResponses reads these rows back by the certificate's ID.
	 */
	public static void storeAssociationResponseCert(OCSPResponse respSingle, Certificate cert, Date thisUpdate, Date nextUpdate, String certStatus) {
		Session session = HibernateUtil.getSession();
		
		OCSPRespCert respCert = new OCSPRespCert();
		
		respCert.setCert(cert);
		respCert.setResp(respSingle);
		respCert.setNextUpdate(nextUpdate);
		respCert.setThisUpdate(thisUpdate);
		respCert.setCertStatus(certStatus);
		
		// No check for an existing pair, so each call adds a new association row.
		session.save(respCert);
		session.flush();
	}

	/**
	 * Called only from storeX509Certificate for a new issuer DName, and a null argument is ignored
	 * without opening the session.
	 */
	private static void storeDName(DName dName) {
		if (dName != null) {
			Session session = HibernateUtil.getSession();
			session.saveOrUpdate(dName);
			session.flush();
		}
	}

}
