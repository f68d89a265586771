/*
 * Keeps validation policies in a named Ehcache region, registered with the process-wide
 * CacheManager and keyed by policy name. getInstance creates and registers the region on first use
 * and returns the registered one after that. getValidationPolicy serves cache hits directly; on a
 * miss it loads the policy from the database for the current date and stores it through
 * putValidationPolicy. Every accessor rejects a null or empty name, logs it and does nothing.
 */
package fraunhofer.sit.archisoft.server.cache;

import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.certvalidation.policy.retrieval.PolicyRetrievalDB;

import java.util.Date;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ValidationPolicyCache extends Cache
{
	private static final String CACHE_NAME = "ValidationPolicyCache";
	private Logger                logger    = LogManager.getLogger( "server" );
	private static CacheManager   manager   = null;

	/**
	 * The manager is fetched once, at class load; if that fails it stays null, getInstance then
	 * fails inside its try block, and it returns null.
	 */
	static
	{
		try
		{
			manager = CacheManager.getInstance();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	private ValidationPolicyCache( String name, int maximumSize, boolean overflowToDisk, boolean eternal, long timeToLiveSeconds,
			long timeToIdleSeconds )
	{
		super( name, maximumSize, overflowToDisk, eternal, timeToLiveSeconds, timeToIdleSeconds );
	}

	/**
	 * Synchronized so that two first callers cannot both find no region and both add one. If a
	 * region of another class is already registered under this name, the cast fails, the exception
	 * is caught and null is returned.
	 */
	public static synchronized ValidationPolicyCache getInstance()
	{
		ValidationPolicyCache ret = null;
		try
		{
			if ( (ret = (ValidationPolicyCache) manager.getCache( CACHE_NAME )) == null )
			{
				// Holds at most 20 policies in memory and never spills to disk; Ehcache treats the
				// 0 passed for time-to-live and time-to-idle as no expiry.
				ret = new ValidationPolicyCache( CACHE_NAME, 20, false, false, 0L, 0L );
				manager.addCache( ret );
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		return ret;
	}

	public void putValidationPolicy( String name, ValidationPolicy validationPolicy )
	{
		if ( ( name == null ) || ( name.isEmpty() ) )
		{
			logger.error( "[ValidationPolicyCache] Cannot put validation policy in cache: Name is null or empty." );
			return;
		}

		if ( validationPolicy == null )
		{
			logger.error( "[ValidationPolicyCache] Cannot put validation policy in cache: Validation policy is null." );
			return;
		}

		Element newEntry = new Element( name, validationPolicy );

		this.put( newEntry );
	}

	public ValidationPolicy getValidationPolicy( String name )
	{
		if ( ( name == null ) || ( name.isEmpty() ) )
		{
			logger.error( "[ValidationPolicyCache] Cannot get validation policy from cache: Name is null or empty." );
			return null;
		}

		try
		{
			Element entry = this.get( name );

			if ( entry != null )
			{
				java.lang.Object value = entry.getValue();
				if ( value instanceof ValidationPolicy )
				{
					return (ValidationPolicy) value;
				}
				else
				{
					logger.error( "[ValidationPolicyCache] Cache object has wrong type." );
					return null;
				}
			}
			else
			{
				logger.info( "[ValidationPolicyCache] Validation policy '" + name + "' is not in cache. Retrieving validation policy from database." );
				PolicyRetrievalDB polRetr = new PolicyRetrievalDB();
				ValidationPolicy valPol;
				valPol = polRetr.getPolicy( name, new Date() );
				// putValidationPolicy refuses a null policy, so a name the database cannot resolve
				// is not cached and is queried again on every call; the null is still returned.
				putValidationPolicy( name, valPol );
				return valPol;
			}
		}
		catch ( Exception e )
		{
			logger.error( "[ValidationPolicyCache] Error while getting validation policy from cache: ", e );
			return null;
		}
	}

	public void removeValidationPolicy( String name )
	{
		if ( ( name == null ) || ( name.isEmpty() ) )
		{
			logger.error( "[ValidationPolicyCache] Cannot remove validation policy from cache: Name is null or empty." );
			return;
		}

		this.remove( name );
	}
}
