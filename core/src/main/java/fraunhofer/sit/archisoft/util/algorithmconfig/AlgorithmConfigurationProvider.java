package fraunhofer.sit.archisoft.util.algorithmconfig;

import fraunhofer.sit.archisoft.util.algorithmconfig.xml.AlgorithmConfiguration;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.AlgorithmConfiguration.HashAlgorithm;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.AlgorithmConfiguration.PKAlgorithm;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.AlgorithmConfiguration.SignatureScheme;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.AlgorithmConfiguration.SignatureScheme.References;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.JavaIdentifier;

import java.util.List;

/**
 * Answers lookups over one AlgorithmConfiguration, keyed by OID, URI or JCE name. Every
 * cross-category lookup tries hash algorithms first, then public key algorithms, then signature
 * schemes, and stops at the first hit. So a key listed in more than one category always resolves
 * to the hash or public key entry, never to the later one.
 */
public class AlgorithmConfigurationProvider {

	/**
	 * Returned by the getAlgorithmType methods when no category matches. The three TYPE_ values
	 * follow the fixed search order, and callers may compare against them, so the numbers should
	 * not be reassigned.
	 */
	public static final int ALGORITHM_UNKNOWN      = 0;
	public static final int TYPE_HASH_ALGORITHM    = 1;
	public static final int TYPE_PK_ALGORITHM      = 2;
	public static final int TYPE_SIGNATURE_SCHEME  = 3;
	
	/**
	 * Every lookup dereferences this field without a check. A provider built with null throws
	 * NullPointerException on its first query, not at construction.
	 */
	private AlgorithmConfiguration algorithmConfiguration = null;
	
	/**
	 * Keeps instances from being made without a configuration; the field would stay null and every
	 * lookup would fail.
	 */
	private AlgorithmConfigurationProvider()
	{
		
	}
	
	public AlgorithmConfigurationProvider(AlgorithmConfiguration algorithmConfiguration)
	{
		// The configuration is held by reference, not copied. Changes made to its lists later are
		// seen by all following lookups.
		this.algorithmConfiguration = algorithmConfiguration;
	}
	
	/**
	 * 
	 * @param oid the OID to be searched for
	 * @return the URIs of the algorithm found or null
	 */
	public String[] getAlgorithmURIByOID(String oid)
	{
		/* try to get an algorithm - maybe it is a hash algorithm */
		HashAlgorithm hashAlgorithm = getHashAlgorithmByOID(oid);
		// Returning inside each branch is what enforces the hash, public key, signature scheme
		// priority. Merging the three checks into one pass would change which entry wins when a
		// key is shared.
		if (hashAlgorithm != null)
		{
			List<String> lstUri = hashAlgorithm.getURI();
			// The array is sized to the list, so toArray fills it in place and no new array is
			// allocated. An entry with no URIs yields an empty array, not null, so null still
			// means only that nothing matched.
			String uris[] = new String[lstUri.size()];
			uris = lstUri.toArray(uris);
			return uris;
		}
		
		/* try to get a public key algorithm */
		PKAlgorithm pkAlgorithm = getPKAlgorithmByOID(oid);
		if (pkAlgorithm != null)
		{
			List<String> lstUri = pkAlgorithm.getURI();
			String uris[] = new String[lstUri.size()];
			uris = lstUri.toArray(uris);			
			return uris;
		}
		
		/* try to get a signature scheme */
		SignatureScheme signatureScheme = getSignatureSchemeByOID(oid);
		if (signatureScheme != null)
		{
			List<String> lstUri = signatureScheme.getURI();
			String uris[] = new String[lstUri.size()];
			uris = lstUri.toArray(uris);	
			return uris; 
		}
		
		/* nothing was found like that */
		return null;
	}

	/**
	 * 
	 * @param javaIdentifier the Java identifier to be searched for
	 * @return the URIs of the algorithm found or null
	 */
	public String[] getAlgorithmURIByJavaIdentifer(String javaIdentifier)
	{
		/* try to get an algorithm - maybe it is a hash algorithm */
		HashAlgorithm hashAlgorithm = getHashAlgorithmByJavaIdentifier(javaIdentifier);
		// Same search order as the OID variant. Matching is on the JCE name of each JavaIdentifier
		// only, and is exact and case-sensitive through String.equals.
		if (hashAlgorithm != null)
		{
			List<String> lstUri = hashAlgorithm.getURI();
			String uris[] = new String[lstUri.size()];
			uris = lstUri.toArray(uris);
			return uris;
		}
		
		/* try to get a public key algorithm */
		PKAlgorithm pkAlgorithm = getPKAlgorithmByJavaIdentifier(javaIdentifier);
		if (pkAlgorithm != null)
		{
			List<String> lstUri = pkAlgorithm.getURI();
			String uris[] = new String[lstUri.size()];
			uris = lstUri.toArray(uris);			
			return uris;
		}
		
		/* try to get a signature scheme */
		SignatureScheme signatureScheme = getSignatureSchemeByJavaIdentifier(javaIdentifier);
		if (signatureScheme != null)
		{
			List<String> lstUri = signatureScheme.getURI();
			String uris[] = new String[lstUri.size()];
			uris = lstUri.toArray(uris);	
			return uris; 
		}
		
		/* nothing was found like that */
		return null;
	}
	
	
	/**
	 * 
	 * @param uri the URI to be searched for
	 * @return the OIDs of the algorithm found or null
	 */
	public String[] getAlgorithmOIDByURI(String uri)
	{
		/* try to get an algorithm - maybe it is a hash algorithm */
		HashAlgorithm hashAlgorithm = getHashAlgorithmByURI(uri);
		// An algorithm found by URI may carry several OIDs; all of them are returned in
		// configuration order.
		if (hashAlgorithm != null)
		{
			List<String> lstOid = hashAlgorithm.getOID();
			String oids[] = new String[lstOid.size()];
			oids = lstOid.toArray(oids);
			return oids;
		}
		
		/* try to get a public key algorithm */
		PKAlgorithm pkAlgorithm = getPKAlgorithmByURI(uri);
		if (pkAlgorithm != null)
		{
			List<String> lstOid = pkAlgorithm.getOID();
			String oids[] = new String[lstOid.size()];
			oids = lstOid.toArray(oids);
			return oids;
		}
		
		/* try to get a signature scheme */
		SignatureScheme signatureScheme = getSignatureSchemeByURI(uri);
		if (signatureScheme != null)
		{
			List<String> lstOid = signatureScheme.getOID();
			String oids[] = new String[lstOid.size()];
			oids = lstOid.toArray(oids);
			return oids; 
		}
		
		/* nothing was found like that */
		return null;
	}
	
	/**
	 * 
	 * @param javaIdentifier the Java identifier to be searched for
	 * @return the OIDs of the algorithm found or null
	 */
	public String[] getAlgorithmOIDByJavaIdentifier(String javaIdentifier)
	{
		/* try to get an algorithm - maybe it is a hash algorithm */
		HashAlgorithm hashAlgorithm = getHashAlgorithmByJavaIdentifier(javaIdentifier);
		if (hashAlgorithm != null)
		{
			List<String> lstOid = hashAlgorithm.getOID();
			String oids[] = new String[lstOid.size()];
			oids = lstOid.toArray(oids);
			return oids;
		}
		
		/* try to get a public key algorithm */
		PKAlgorithm pkAlgorithm = getPKAlgorithmByJavaIdentifier(javaIdentifier);
		if (pkAlgorithm != null)
		{
			List<String> lstOid = pkAlgorithm.getOID();
			String oids[] = new String[lstOid.size()];
			oids = lstOid.toArray(oids);
			return oids;
		}
		
		/* try to get a signature scheme */
		SignatureScheme signatureScheme = getSignatureSchemeByJavaIdentifier(javaIdentifier);
		if (signatureScheme != null)
		{
			List<String> lstOid = signatureScheme.getOID();
			String oids[] = new String[lstOid.size()];
			oids = lstOid.toArray(oids);
			return oids; 
		}
		
		/* nothing was found like that */
		return null;
	}
	
	
	
	/**
	 * @param oid the OID to be searched for
	 * @return all the Java identifiers or null
	 */
	public JavaIdentifier[] getJavaIdentifiersByOID(String oid)
	{
		/* try to get an algorithm - maybe it is a hash algorithm */
		HashAlgorithm hashAlgorithm = getHashAlgorithmByOID(oid);
		if (hashAlgorithm != null)
		{
			// The returned array holds the same JavaIdentifier objects as the configuration.
			// Changing one changes the configuration.
			List<JavaIdentifier> identifier = hashAlgorithm.getJavaIdentifier();
			JavaIdentifier[] javaIdentifier = new JavaIdentifier[identifier.size()];
			javaIdentifier = identifier.toArray(javaIdentifier);
			return javaIdentifier;
		}
		
		/* try to get a public key algorithm */
		PKAlgorithm pkAlgorithm = getPKAlgorithmByOID(oid);
		if (pkAlgorithm != null)
		{
			List<JavaIdentifier> identifier = pkAlgorithm.getJavaIdentifier();
			JavaIdentifier[] javaIdentifier = new JavaIdentifier[identifier.size()];
			javaIdentifier = identifier.toArray(javaIdentifier);
			return javaIdentifier;			
		}
		
		/* try to get a signature scheme */
		SignatureScheme signatureScheme = getSignatureSchemeByOID(oid);
		if (signatureScheme != null)
		{
			List<JavaIdentifier> identifier = signatureScheme.getJavaIdentifier();
			JavaIdentifier[] javaIdentifier = new JavaIdentifier[identifier.size()];
			javaIdentifier = identifier.toArray(javaIdentifier);
			return javaIdentifier; 
		}
		
		/* nothing was found like that */
		return null;
		
	}

	/**
	 * @param uri the URI to be searched for
	 * @return all the Java identifiers or null
	 */
	public JavaIdentifier[] getJavaIdentifiersByURI(String uri)
	{
		/* try to get an algorithm - maybe it is a hash algorithm */
		HashAlgorithm hashAlgorithm = getHashAlgorithmByURI(uri);
		if (hashAlgorithm != null)
		{
			List<JavaIdentifier> identifier = hashAlgorithm.getJavaIdentifier();
			JavaIdentifier[] javaIdentifier = new JavaIdentifier[identifier.size()];
			javaIdentifier = identifier.toArray(javaIdentifier);
			return javaIdentifier;
		}
		
		/* try to get a public key algorithm */
		PKAlgorithm pkAlgorithm = getPKAlgorithmByURI(uri);
		if (pkAlgorithm != null)
		{
			List<JavaIdentifier> identifier = pkAlgorithm.getJavaIdentifier();
			JavaIdentifier[] javaIdentifier = new JavaIdentifier[identifier.size()];
			javaIdentifier = identifier.toArray(javaIdentifier);
			return javaIdentifier;			
		}
		
		/* try to get a signature scheme */
		SignatureScheme signatureScheme = getSignatureSchemeByURI(uri);
		if (signatureScheme != null)
		{
			List<JavaIdentifier> identifier = signatureScheme.getJavaIdentifier();
			JavaIdentifier[] javaIdentifier = new JavaIdentifier[identifier.size()];
			javaIdentifier = identifier.toArray(javaIdentifier);
			return javaIdentifier; 
		}
		
		/* nothing was found like that */
		return null;
		
	
	}
	
	
	/**
	 * @param oid the OID to be searched for
	 * @return the description of the search result or <code>null</code>
	 */
	public String getDescriptionByOID(String oid)
	{
		/* try to get an algorithm - maybe it is a hash algorithm */
		HashAlgorithm hashAlgorithm = getHashAlgorithmByOID(oid);
		if (hashAlgorithm != null)
		{
			// The description of the first matching entry is returned as stored and may itself be
			// null. In that case a null result cannot tell "found without description" from "not
			// found".
			return hashAlgorithm.getDescription();
		}
		
		/* try to get a public key algorithm */
		PKAlgorithm pkAlgorithm = getPKAlgorithmByOID(oid);
		if (pkAlgorithm != null)
		{
			return pkAlgorithm.getDescription();			
		}
		
		/* try to get a signature scheme */
		SignatureScheme signatureScheme = getSignatureSchemeByOID(oid);
		if (signatureScheme != null)
		{
			return signatureScheme.getDescription();
		}
		
		/* nothing was found like that */
		return null;
		
	}

	/**
	 * @param uri the URI to be searched for
	 * @return the description of the search result or <code>null</code>
	 */
	public String getDescriptionByURI(String uri)
	{
		/* try to get an algorithm - maybe it is a hash algorithm */
		HashAlgorithm hashAlgorithm = getHashAlgorithmByURI(uri);
		if (hashAlgorithm != null)
		{
			return hashAlgorithm.getDescription();
		}
		
		/* try to get a public key algorithm */
		PKAlgorithm pkAlgorithm = getPKAlgorithmByURI(uri);
		if (pkAlgorithm != null)
		{
			return pkAlgorithm.getDescription();			
		}
		
		/* try to get a signature scheme */
		SignatureScheme signatureScheme = getSignatureSchemeByURI(uri);
		if (signatureScheme != null)
		{
			return signatureScheme.getDescription();
		}
		
		/* nothing was found like that */
		return null;
		
	}
	
	/**
	 * 
	 * @param javaIdentifier the Java identifier to be searched for
	 * @return the description of the search result or <code>null</code>
	 */
	public String getDescriptionByJavaIdentifier(String javaIdentifier)
	{
		/* try to get an algorithm - maybe it is a hash algorithm */
		HashAlgorithm hashAlgorithm = getHashAlgorithmByJavaIdentifier(javaIdentifier);
		if (hashAlgorithm != null)
		{
			return hashAlgorithm.getDescription();
		}
		
		/* try to get a public key algorithm */
		PKAlgorithm pkAlgorithm = getPKAlgorithmByJavaIdentifier(javaIdentifier);
		if (pkAlgorithm != null)
		{
			return pkAlgorithm.getDescription();			
		}
		
		/* try to get a signature scheme */
		SignatureScheme signatureScheme = getSignatureSchemeByJavaIdentifier(javaIdentifier);
		if (signatureScheme != null)
		{
			return signatureScheme.getDescription();
		}
		
		/* nothing was found like that */
		return null;
		
	}
	
	
	/**
	 * @param oid the OID to be searched for
	 * @return the name of the search result or <code>null</code>
	 */
	public String getNameByOID(String oid)
	{
		/* try to get an algorithm - maybe it is a hash algorithm */
		HashAlgorithm hashAlgorithm = getHashAlgorithmByOID(oid);
		if (hashAlgorithm != null)
		{
			// As with descriptions, a stored null name is indistinguishable from no match.
			return hashAlgorithm.getName();
		}
		
		/* try to get a public key algorithm */
		PKAlgorithm pkAlgorithm = getPKAlgorithmByOID(oid);
		if (pkAlgorithm != null)
		{
			return pkAlgorithm.getName();			
		}
		
		/* try to get a signature scheme */
		SignatureScheme signatureScheme = getSignatureSchemeByOID(oid);
		if (signatureScheme != null)
		{
			return signatureScheme.getName();
		}
		
		/* nothing was found like that */
		return null;
		
	}

	/**
	 * @param uri the URI to be searched for
	 * @return the name of the search result or <code>null</code>
	 */
	public String getNameByURI(String uri)
	{
		/* try to get an algorithm - maybe it is a hash algorithm */
		HashAlgorithm hashAlgorithm = getHashAlgorithmByURI(uri);
		if (hashAlgorithm != null)
		{
			return hashAlgorithm.getName();
		}
		
		/* try to get a public key algorithm */
		PKAlgorithm pkAlgorithm = getPKAlgorithmByURI(uri);
		if (pkAlgorithm != null)
		{
			return pkAlgorithm.getName();			
		}
		
		/* try to get a signature scheme */
		SignatureScheme signatureScheme = getSignatureSchemeByURI(uri);
		if (signatureScheme != null)
		{
			return signatureScheme.getName();
		}
		
		/* nothing was found like that */
		return null;
		
	}
	
	
	/**
	 * @param javaIdentifier the Java identifier to be searched for
	 * @return the name of the search result or <code>null</code>
	 */
	public String getNameByJavaIdentifier(String javaIdentifier)
	{
		/* try to get an algorithm - maybe it is a hash algorithm */
		HashAlgorithm hashAlgorithm = getHashAlgorithmByJavaIdentifier(javaIdentifier);
		if (hashAlgorithm != null)
		{
			return hashAlgorithm.getName();
		}
		
		/* try to get a public key algorithm */
		PKAlgorithm pkAlgorithm = getPKAlgorithmByJavaIdentifier(javaIdentifier);
		if (pkAlgorithm != null)
		{
			return pkAlgorithm.getName();			
		}
		
		/* try to get a signature scheme */
		SignatureScheme signatureScheme = getSignatureSchemeByJavaIdentifier(javaIdentifier);
		if (signatureScheme != null)
		{
			return signatureScheme.getName();
		}
		
		/* nothing was found like that */
		return null;
		
	}
	
	
	/**
	 * @param oid the OID to be searched for
	 * @return an integer showing the algorithm type or ALGORITHM_UNKNOWN
	 */
	public int getAlgorithmTypeByOID(String oid)
	{
		/* try to get an algorithm - maybe it is a hash algorithm */
		HashAlgorithm hashAlgorithm = getHashAlgorithmByOID(oid);
		// Only the category of the first match is reported. An OID present in both hash and
		// signature lists reports TYPE_HASH_ALGORITHM.
		if (hashAlgorithm != null)
		{
			return TYPE_HASH_ALGORITHM;
		}
		
		/* try to get a public key algorithm */
		PKAlgorithm pkAlgorithm = getPKAlgorithmByOID(oid);
		if (pkAlgorithm != null)
		{
			return TYPE_PK_ALGORITHM;
		}
		
		/* try to get a signature scheme */
		SignatureScheme signatureScheme = getSignatureSchemeByOID(oid);
		if (signatureScheme != null)
		{
			return TYPE_SIGNATURE_SCHEME;
		}
		
		/* nothing was found like that */
		return ALGORITHM_UNKNOWN;
				
	}

	/**
	 * @param uri the URI to be searched for
	 * @return an integer showing the algorithm type or ALGORITHM_UNKNOWN
	 */
	public int getAlgorithmTypeByURI(String uri)
	{
		/* try to get an algorithm - maybe it is a hash algorithm */
		HashAlgorithm hashAlgorithm = getHashAlgorithmByURI(uri);
		if (hashAlgorithm != null)
		{
			return TYPE_HASH_ALGORITHM;
		}
		
		/* try to get a public key algorithm */
		PKAlgorithm pkAlgorithm = getPKAlgorithmByURI(uri);
		if (pkAlgorithm != null)
		{
			return TYPE_PK_ALGORITHM;
		}
		
		/* try to get a signature scheme */
		SignatureScheme signatureScheme = getSignatureSchemeByURI(uri);
		if (signatureScheme != null)
		{
			return TYPE_SIGNATURE_SCHEME;
		}
		
		/* nothing was found like that */
		return ALGORITHM_UNKNOWN;
				
	}
	
	/**
	 * @param javaIdentifier the Java identifier to be searched for
	 * @return an integer showing the algorithm type or ALGORITHM_UNKNOWN
	 */
	public int getAlgorithmTypeByJavaIdentifier(String javaIdentifier)
	{
		/* try to get an algorithm - maybe it is a hash algorithm */
		HashAlgorithm hashAlgorithm = getHashAlgorithmByJavaIdentifier(javaIdentifier);
		if (hashAlgorithm != null)
		{
			return TYPE_HASH_ALGORITHM;
		}
		
		/* try to get a public key algorithm */
		PKAlgorithm pkAlgorithm = getPKAlgorithmByJavaIdentifier(javaIdentifier);
		if (pkAlgorithm != null)
		{
			return TYPE_PK_ALGORITHM;
		}
		
		/* try to get a signature scheme */
		SignatureScheme signatureScheme = getSignatureSchemeByJavaIdentifier(javaIdentifier);
		if (signatureScheme != null)
		{
			return TYPE_SIGNATURE_SCHEME;
		}
		
		/* nothing was found like that */
		return ALGORITHM_UNKNOWN;
				
	}
	
    /**
     * This method searches a signature scheme based on the oid of the references
     * hash algorithm and pk algorithm.
     * 
     * @param hashAlgOID The OID of the hash algorithm part of the searched signature scheme
     * @param pkAlgOID The OID of the pk algorithm part of the searched signature scheme
     * @return the signature scheme constructed from the given oids or null, if no signature scheme
     * matches these parameters
     */
    public SignatureScheme searchSignatureScheme(String hashAlgOID, String pkAlgOID)
    {
    	// A linear scan over all schemes; the first scheme in configuration order whose referenced
    	// pair matches both OIDs is returned.
    	List<SignatureScheme> signatureSchemes = getAllSignatureSchemes();
    	
    	for (int i=0; i<signatureSchemes.size(); i++)
    	{
    		SignatureScheme signatureScheme = signatureSchemes.get(i);
    		References references = signatureScheme.getReferences();
    		// Schemes without References cannot be matched by component and are skipped. If
    		// References exists, both getHashAlgorithm() and getPKAlgorithm() are dereferenced
    		// directly, so each must be present.
    		if (references != null)
    		{
	    		String hashAlgID = references.getHashAlgorithm().getId();
	    		String pkAlgID = references.getPKAlgorithm().getId();
	    		
	    		// References point to algorithms by id, not by OID. Each id must be resolved to
	    		// its configured entry before its OID list can be compared.
	    		HashAlgorithm hashAlgorithm = getHashAlgorithmByID(hashAlgID);
	    		PKAlgorithm pkAlgorithm = getPKAlgorithmByID(pkAlgID);
	    		
	    		// A reference whose id names no configured algorithm makes that scheme unmatchable
	    		// instead of failing the search.
	    		if ((hashAlgorithm != null) && (pkAlgorithm != null))
	    		{
	    			// Both OIDs must appear in the resolved algorithms' OID lists. For example, a
	    			// scheme referencing ids whose entries list OIDs [a, b] and [c] matches (b, c)
	    			// but not (b, d).
	    			if (hashAlgorithm.getOID().contains(hashAlgOID) && (pkAlgorithm.getOID().contains(pkAlgOID)))
	    				return signatureScheme;
	    				
	    		}
    		}
    		
    	}
 
    	return null;
    }
	
	
	/**
	 * Returns a list with all hash algorithms
	 * 
	 * @return all configured hash algorithms
	 */
	public List<HashAlgorithm> getAllHashalgorithms()
	{
		// Returns the configuration's live list, not a copy. Adding or removing entries through it
		// changes later lookups.
		return algorithmConfiguration.getHashAlgorithm();
	}

	/**
	 * Returns a list with all public key algorithms
	 * 
	 * @return all configured public key algorithms
	 */
	public List<PKAlgorithm> getAllPKAlgorithms()
	{
		return algorithmConfiguration.getPKAlgorithm();		
	}

	/**
	 * Returns a list with all signature schemes
	 * 
	 * @return all configured signature schemes
	 */
	public List<SignatureScheme> getAllSignatureSchemes()
	{
		return algorithmConfiguration.getSignatureScheme();
	}
	
	
	/**
	 * Searches for a hash algorithm based on the given OID
     *
	 * @param oid the OID to be searched for
	 * @return the algorithm found or null
	 */
	public HashAlgorithm getHashAlgorithmByOID(String oid)
	{
		// The first algorithm in list order with a matching OID wins; duplicates further down are
		// never reached.
		List<HashAlgorithm> algorithms = algorithmConfiguration.getHashAlgorithm();
		
		for (int i=0; i<algorithms.size(); i++)
		{
			HashAlgorithm algorithm = algorithms.get(i);
			List<String> lstOids = algorithm.getOID();
			for (int k=0; k<lstOids.size(); k++)
			{
				// The comparison is called on the stored OID, so a null oid argument simply
				// matches nothing. A null entry inside the list throws NullPointerException.
				if (lstOids.get(k).equals(oid)) return algorithm;
			}
		}
		
		return null;
	}

	/**
	 * Searches for a public key algorithm based on the given OID
     *
	 * @param oid the OID to be searched for
	 * @return the algorithm found or null
	 */
	public PKAlgorithm getPKAlgorithmByOID(String oid)
	{
		List<PKAlgorithm> algorithms = algorithmConfiguration.getPKAlgorithm();
		
		for (int i=0; i<algorithms.size(); i++)
		{
			PKAlgorithm algorithm = algorithms.get(i);
			List<String> lstOids = algorithm.getOID();
			for (int k=0; k<lstOids.size(); k++)
			{
				if (lstOids.get(k).equals(oid)) return algorithm;
			}
		}
		
		return null;		
	}
	
	/**
	 * Searches for a signature scheme based on the given OID
	 * 
	 * @param oid The OID to be searched for
	 * @return The signature scheme found or null
	 */
	public SignatureScheme getSignatureSchemeByOID(String oid)
	{
		List<SignatureScheme> algorithms = algorithmConfiguration.getSignatureScheme();
		
		for (int i=0; i<algorithms.size(); i++)
		{
			SignatureScheme algorithm = algorithms.get(i);
			List<String> lstOids = algorithm.getOID();
			for (int k=0; k<lstOids.size(); k++)
			{
				if (lstOids.get(k).equals(oid)) return algorithm;
			}
		}
		
		return null;
	}	
	

	/**
	 * Searches for a hash algorithm based on the given URI
     *
	 * @param uri the URI to be searched for
	 * @return the algorithm found or null
	 */
	public HashAlgorithm getHashAlgorithmByURI(String uri)
	{
		List<HashAlgorithm> algorithms = algorithmConfiguration.getHashAlgorithm();
		
		for (int i=0; i<algorithms.size(); i++)
		{
			HashAlgorithm algorithm = algorithms.get(i);
			List<String> lstUris = algorithm.getURI();
			for (int k=0; k<lstUris.size(); k++)
			{
				// Exact string match: URIs differing only in case or a trailing slash do not
				// match.
				if (lstUris.get(k).equals(uri)) return algorithm;
			}
		}
		
		return null;
	}

	/**
	 * Searches for a public key algorithm based on the given URI
     *
	 * @param uri the URI to be searched for
	 * @return the algorithm found or null
	 */
	public PKAlgorithm getPKAlgorithmByURI(String uri)
	{
		List<PKAlgorithm> algorithms = algorithmConfiguration.getPKAlgorithm();
		
		for (int i=0; i<algorithms.size(); i++)
		{
			PKAlgorithm algorithm = algorithms.get(i);
			List<String> lstUris = algorithm.getURI();
			for (int k=0; k<lstUris.size(); k++)
			{
				if (lstUris.get(k).equals(uri)) return algorithm;
			}
		}
		
		return null;		
	}
	
	/**
	 * Searches for a signature scheme based on the given URI
	 * 
	 * @param uri The URI to be searched for
	 * @return The signature scheme found or null
	 */
	public SignatureScheme getSignatureSchemeByURI(String uri)
	{
		List<SignatureScheme> algorithms = algorithmConfiguration.getSignatureScheme();
		
		for (int i=0; i<algorithms.size(); i++)
		{
			SignatureScheme algorithm = algorithms.get(i);
			List<String> lstUris = algorithm.getURI();
			for (int k=0; k<lstUris.size(); k++)
			{
				if (lstUris.get(k).equals(uri)) return algorithm;
			}
		}
		
		return null;
	}


	/**
	 * Searches for a hash algorithm based on the given JCE name
     *
	 * @param javaIdentifier the JCE name to be searched for
	 * @return the algorithm found or null
	 */
	public HashAlgorithm getHashAlgorithmByJavaIdentifier(String javaIdentifier)
	{
		List<HashAlgorithm> algorithms = algorithmConfiguration.getHashAlgorithm();
		
		for (int i=0; i<algorithms.size(); i++)
		{
			HashAlgorithm algorithm = algorithms.get(i);
			List<JavaIdentifier> javaIdents = algorithm.getJavaIdentifier();
			for (int k=0; k<javaIdents.size(); k++)
			{
				JavaIdentifier javaIdent = javaIdents.get(k);
				// The comparison is called on getJCEName(), so an identifier without a JCE name
				// throws NullPointerException. A null argument just finds nothing.
				if (javaIdent.getJCEName().equals(javaIdentifier)) return algorithm;
			}
		}
		
		return null;
	}

	/**
	 * Searches for a public key algorithm based on the given JCE name
     *
	 * @param javaIdentifier the JCE name to be searched for
	 * @return the algorithm found or null
	 */
	public PKAlgorithm getPKAlgorithmByJavaIdentifier(String javaIdentifier)
	{
		List<PKAlgorithm> algorithms = algorithmConfiguration.getPKAlgorithm();
		
		for (int i=0; i<algorithms.size(); i++)
		{
			PKAlgorithm algorithm = algorithms.get(i);
			List<JavaIdentifier> javaIdents = algorithm.getJavaIdentifier();
			for (int k=0; k<javaIdents.size(); k++)
			{
				JavaIdentifier javaIdent = javaIdents.get(k);
				if (javaIdent.getJCEName().equals(javaIdentifier)) return algorithm;
			}
		}
		
		return null;		
	}
	
	/**
	 * Searches for a signature scheme based on the given JCE name
	 * 
	 * @param javaIdentifier The JCE name to be searched for
	 * @return The signature scheme found or null
	 */
	public SignatureScheme getSignatureSchemeByJavaIdentifier(String javaIdentifier)
	{
		List<SignatureScheme> algorithms = algorithmConfiguration.getSignatureScheme();
		
		for (int i=0; i<algorithms.size(); i++)
		{
			SignatureScheme algorithm = algorithms.get(i);
			List<JavaIdentifier> javaIdents = algorithm.getJavaIdentifier();
			for (int k=0; k<javaIdents.size(); k++)
			{
				JavaIdentifier javaIdent = javaIdents.get(k);
				if (javaIdent.getJCEName().equals(javaIdentifier)) return algorithm;
			}
		}
		
		return null;
	}		
	
	/**
	 * Resolves the ids used in signature scheme References; only searchSignatureScheme calls it.
	 * getId() is dereferenced, so every hash algorithm must have an id.
	 */
	private HashAlgorithm getHashAlgorithmByID(String id)
	{
		List<HashAlgorithm> algorithms = algorithmConfiguration.getHashAlgorithm();
		
		for (int i=0; i<algorithms.size(); i++)
		{
			HashAlgorithm algorithm = algorithms.get(i);
			// With duplicate ids, the first entry in list order is used.
			if (algorithm.getId().equals(id))
				return algorithm;
		}
		
		return null;
	}
	
	/**
	 * Counterpart of getHashAlgorithmByID for public key algorithms, with the same first-match
	 * rule and the same need for a non-null id on every entry.
	 */
	private PKAlgorithm getPKAlgorithmByID(String id)
	{
		List<PKAlgorithm> algorithms = algorithmConfiguration.getPKAlgorithm();
		
		for (int i=0; i<algorithms.size(); i++)
		{
			PKAlgorithm algorithm = algorithms.get(i);
			if (algorithm.getId().equals(id))
				return algorithm;
		}
		
		return null;
	}	
}
