package fraunhofer.sit.archisoft.archiveserver;

import fraunhofer.sit.archisoft.archiveserver.model.ArchivePolicy;
import fraunhofer.sit.archisoft.archiveserver.model.Document;
import fraunhofer.sit.archisoft.archiveserver.model.Hashalgorithm;
import fraunhofer.sit.archisoft.archiveserver.model.Hashvalue;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.Order;

/**
 * Static helpers over the session from HibernateUtil; callers bracket each unit of work with
 * beginTransaction and commitTransaction or rollbackTransaction.
 */
public class DatabaseAccess {
	
	/**
	 * Open a new transaction.
	 */
	public static void beginTransaction() {
		HibernateUtil.beginTransaction();
	}
	
	/**
	 * Commit a transaction.
	 */
	public static void commitTransaction() {
		HibernateUtil.commitTransaction();
		// The session is closed right after commit, so entities loaded in this transaction are
		// detached afterwards.
		HibernateUtil.closeSession();
	}
	
	/**
	 * Rollback a previously opened transaction.
	 */
	public static void rollbackTransaction() {
		HibernateUtil.rollbackTransaction();
		// The session is closed after rollback as well, so the next call starts on a fresh
		// session.
		HibernateUtil.closeSession();
	}
	
	/**
	 * Stores a new document in the database.
	 * 
	 * @param docs The new document represented as Document object.
	 * @return the docID to the database object represented as a Long value
	 */
	public static Long setDocument(Document docs){
		try{
		   Session session = HibernateUtil.getSession();
		   // Returns the generated identifier; an exception is printed and turned into null, so
		   // the caller's transaction is left open and must still be committed or rolled back.
		   Long result = (Long) session.save(docs);
		   return result;
		}catch(Exception e){
			e.printStackTrace();
			return null;		
		}
	}

	/**
	 * This function allows to fetch document information and the document from the database.
	 * 
	 * @param docID - the docID that identifies the document object in the database.
	 * @return - the proper document as Document or null if no such document exist with the passed docID
	 */
	public static Document getDocument(Long docID) {
        Session session = HibernateUtil.getSession();
        // get returns null for an unknown ID instead of throwing.
        Document doc = (Document) session.get(Document.class, docID);
        return doc;
	}
	
	/**
	 * Get all documents in the database.
	 * 
	 * @return Return all documents.
	 */
    public static Document[] getAllDocuments() {
        // Stays null when the table is empty, so callers receive null, not an empty array.
        Document [] resultDoc = null;
        Session session = HibernateUtil.getSession();
        Query query = session.createQuery("from Document");
        List lst = query.list();
	    if (!lst.isEmpty()) {
	    	resultDoc = new Document[lst.size()];
	    	for (int i = 0; i < lst.size(); i++) {
	    		resultDoc[i] = (Document) lst.get(i);
	    	}
        }
	    return resultDoc;
    }
	
    /**
     * Get a list of documents from database from a given role. You can also use optional parameter, to limit the
     * query. All optional parameter are allowed to be null and only affect the query when they are not null.
     * 
     * @param role The role of the documents as String.
     * @param contentType The content type as String of the documents.
     * @param documentName The name of the document.
     * @param size The size of the document as Integer.
     * @param version The document version of the documents.
     * @return A list of all documents that match the given query.
     */
	public static List<Document> getDocuments(String role, String contentType,String documentName,
	Integer size, String version) {
        Session session = HibernateUtil.getSession();
        // The role condition is always present; each optional filter adds a clause here and binds
        // a parameter below, and the two null checks must match or the query fails on a missing or
        // extra parameter.
        String sQuery = "from Document d where d.role = :role ";
        if (contentType != null) sQuery += "and d.contentType = :contentType ";
        if (documentName != null) sQuery += "and d.documentName = :documentName ";
        if (size != null) sQuery += "and d.docSize = :docSize ";
        if (version != null) sQuery += "and d.version = :version ";
        Query query = session.createQuery(sQuery);
        query.setString("role", role);
        if (contentType != null) query.setString("contentType", contentType);
        if (documentName != null) query.setString("documentName", documentName);
        if (size != null) query.setInteger("docSize", size);
        if (version != null) query.setString("version", version);
        // Unchecked cast of the raw list returned by Hibernate.
        return (List<Document>)query.list();
	}

	
	/**
	 * Update a given Document.
	 * 
	 * @param doc the document that should be updated.
	 */
	public static void updateDocument(Document doc) {
        Session session = HibernateUtil.getSession();
        // saveOrUpdate inserts when the entity has no identifier yet and updates otherwise.
        session.saveOrUpdate(doc);
	}
	
	/**
	 * Delete a document from the database with the given ID.
	 * 
	 * @param docID The ID of the document that should be deleted from the database.
	 */
	public static void deleteDocument(String docID) {
        Session session = HibernateUtil.getSession();
        // The ID arrives as a String and is parsed to a Long, so non-numeric input throws
        // NumberFormatException; load returns a proxy and an unknown ID fails only when the delete
        // touches it.
        Document doc = (Document) session.load(Document.class, new Long(docID));
        session.delete(doc);
	}

	/**
	 * Get the currently used policyID from the database. The currently used policy must have the
	 * DB-attribute currentlyUsed set.
	 * 
	 * @return ID of the current policy.
	 */
	public static Long getCurrentPolicyID() {
		Session session = HibernateUtil.getSession();
		org.hibernate.Query query = session.createQuery("from ArchivePolicy p where p.currentlyUsed = :currUsed");
		query.setBoolean("currUsed",true);
		List list = query.list();
		Long polID; 
        // If several policies are flagged as currently used, the first row returned wins; with
        // none, null is returned.
        if (!list.isEmpty()) {
        	polID = ((ArchivePolicy) list.get(0)).getPolicyID();
        } else {
        	polID = null;
        }
	    return polID;
	}
	
	/**
	 * Get the OID of the policy, given by the date.
	 * 
	 * @param date The date by which the policy must have started, or null for the currently used policy.
	 * @return The OID of the policy.
	 */
	public static String getPolicyOID(Date date) {
		Session session = HibernateUtil.getSession();
		List list = null;
		if(date == null) {
			org.hibernate.Query query = session.createQuery("from ArchivePolicy p where p.currentlyUsed = :currUsed");
			query.setBoolean("currUsed",true);
			list = query.list();
		} else {
			// Every policy that started on or before the date matches, ordered by start date.
			Criteria crit = session.createCriteria(ArchivePolicy.class);			
			crit.add(Expression.le("startDate", date));
			crit.addOrder(Order.asc("startDate"));
			list = crit.list();
		}
		String polID;
		if (!list.isEmpty()) {
		   // The last row returned is taken, so with several matches the latest policy in force
		   // is chosen.
		   polID = ((ArchivePolicy) list.get(list.size()-1)).getOid();
		} else {
		   polID = null;
		}
	    return polID;
	 }
	
	/**
	 * Checks whether a currently used policy with the given OID exists.
	 * 
	 * @param policyOID The oid of the policy.
	 * @return <code>true</code> when the policy exist, <code>false</code> otherwise.
	 */
	public static boolean checkPolicy(String policyOID) {
		boolean policyExists = false;
		Session session = HibernateUtil.getSession();
		org.hibernate.Query query = session.createQuery("from ArchivePolicy p where p.oid = :policyOID and p.currentlyUsed = :currUsed");
		query.setString("policyOID", policyOID);
		query.setBoolean("currUsed", true);
		List list = query.list();
		// Both the OID and the currentlyUsed flag must match; an existing policy that is not
		// currently used yields false.
		if(! list.isEmpty()) {
			policyExists = true;
		} 
		return policyExists;
	}

	/**
	 * Creates and fills a new Document object for the database.
	 * For all parameters null can be passed. Then the corresponding attribute of the document
	 * will not set.
	 * 
	 * @param docID unique document ID.
	 * @param fileContent content of the document.
	 * @param archiveUntil The ArchiveUntil time point.
	 * @param contentType The content type (i.e. application/pdf).
	 * @param docSize The size of the document.
	 * @param docName The name of the document.
	 * @param version The document version.
	 * @param role the appropriate ArchivedObjectRole.
	 * @param archivedAt The archived at time point.
	 * @param policyID The policyID.
	 * @param isArs Is it an ARS container.
	 * @return the created document.
	 */
	public static Document createDocument(Long docID, byte[] fileContent, Date archiveUntil, String contentType,
			Integer docSize, String docName, String version, String role, Date archivedAt, Long policyID,
			Boolean isArs){
		Document docs = new Document();
		if(archiveUntil != null) {
			docs.setArchiveUntil(archiveUntil);
		}   
		if (contentType != null) {
			docs.setContentType(contentType);
		}
		if (docName != null) {
			docs.setDocumentName(docName);
		}
		if (docID != null) {
			docs.setDocID(docID);
		}
		if(archivedAt != null) {
		    docs.setArchivedAt(archivedAt);
		}
		if(version != null) {
			docs.setVersion(version);
		}
		if(policyID != null) {
			docs.setPolicyID(policyID);
		}					
		if (fileContent != null) {
			docs.setDataObject(fileContent);
			// The size is derived from the content only when no explicit size is given, e.g. 2048
			// bytes of content gives docSize 2048; an explicit docSize below always overrides it.
			if (docSize == null) {
				docs.setDocSize(fileContent.length);
			}
        }
		if (docSize != null) {
			docs.setDocSize(docSize);
		}
		if (role != null) {
			docs.setRole(role);
		}
		//Store if document is an ARS container
		if(isArs != null)
		{
			docs.setIsArs(isArs);
		} else {
			// A null isArs is stored as false, so the flag is never left unset.
			docs.setIsArs(false);
		}
		return docs;
	}

	/**
	 * Gets the first Hashalgorithm object which corresponds to the given oid or null if there is no such object.
	 * 
	 * @param oid The oid of the Hashalgorithm object<br>
	 * @return The Hashalgorithm object or null if no such object exists.
	 */
	public static Hashalgorithm getHashalgorithm(String oid)
	{
		Session session = HibernateUtil.getSession();
		// Only the first match is returned when several algorithms share an OID.
		Query query = session.createQuery("select h from Hashalgorithm h where h.oid = :oid");
		query.setString("oid", oid);
		List list = query.list();
		
		if(list.isEmpty())
		{	
			return null;
		}
		return (Hashalgorithm) list.get(0);
	}
	
	/**
	 * Returns the first Hashvalue corresponding to the given docID and oid or null if not such Hashvalue can be found.
	 * 
	 * @param docID The unique ID of a document<br>
	 * @param oid The OID of the hash algorithm
	 * @return The first Hashvalue corresponding to the given docID and oid or null if not such Hashvalue can be found
	 */
	public static Hashvalue getHashvalue(Long docID, String oid)
	{
		Session session = HibernateUtil.getSession();
	    // Joins through the document's hashValues collection, so only hash values belonging to
	    // that document and made with the algorithm of that OID are returned.
	    Query query = session.createQuery("select hv from Document d, Hashvalue hv where hv.hashAlgorithm.oid = :oid " +
	    		"and d.docID = :docID and hv in elements(d.hashValues)");
	    query.setLong("docID", docID);
	    query.setString("oid", oid);
	    List list = query.list();
	    
	    if(list.isEmpty())
		{	
			return null;
		}
	    
	    return (Hashvalue) list.get(0);
	}

}
