/*
 * Describes how large a public key is, either as text or as parameters on an AlgorithmSpec. Both
 * paths list the interfaces of the key's class hierarchy with getAllInterfaces. They then test
 * each interface, and the key itself, against the RSA, DSA and EC key types of the platform and of
 * Bouncy Castle. RSA keys yield the modulus bit length, DSA keys the bit lengths of p and q, and
 * EC keys a p length of 0 with the group order's bit length as q length. The certificate overload
 * only pulls out the public key and delegates.
 */
package fraunhofer.sit.dssc.util;

import fraunhofer.sit.dssc.AlgorithmSpec;

import java.math.BigInteger;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.ECParameterSpec;
import java.util.LinkedHashSet;
import java.util.Set;

import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jce.provider.JCERSAPublicKey;
import org.bouncycastle.jce.provider.JDKDSAPublicKey;

public class Utils {

	/**
	 * Returns AlgorithmParameters as a String.
	 * @param cert
	 * @return the AlgorithmParameters as a String
	 */
	public static String getParametersAsString(X509Certificate cert) {
		// cert must not be null; the key's runtime class, not its declared type, drives the checks
		// below.
		PublicKey pk = cert.getPublicKey();	
		Class<?> pkClass = pk.getClass();
		// The interfaces declared by the key's class and by its superclasses are listed. If
		// there are none, the loop body never runs.
		Class<?>[ ] interfaces = getAllInterfaces(pkClass);

	    // Each listed interface runs through the whole branch chain in order. The Bouncy Castle
	    // instanceof tests ignore interfaces[i], so they fire on the first interface that is
	    // neither RSAPublicKey nor DSAPublicKey.
	    for(int i=0; i<interfaces.length; i++)
	    {
	    	if(interfaces[i].equals(RSAPublicKey.class))
	    	{
	    		System.out.println("interfaces[i].equals(RSAPublicKey.class)");
	    		RSAPublicKey rsaKey = (RSAPublicKey) pk;
	    		
	    		BigInteger modulus = rsaKey.getModulus();

	    		// A 2048-bit modulus gives "moduluslength=2048"; BigInteger.valueOf only wraps the
	    		// int for concatenation.
	    		return "moduluslength=" + BigInteger.valueOf(modulus.bitLength());
	    	} else if (pk instanceof JCERSAPublicKey) {
	    		System.out.println("pk instanceof JCERSAPublicKey");
	    		JCERSAPublicKey rsaPK = (JCERSAPublicKey) pk;
	    		BigInteger modulus = rsaPK.getModulus();
	    		
	    		return "moduluslength=" + BigInteger.valueOf(modulus.bitLength());
	    	} else if(interfaces[i].equals(DSAPublicKey.class)) {
	    		System.out.println("interfaces[i].equals(DSAPublicKey.class)");
	    		DSAPublicKey dsaKey = (DSAPublicKey) pk;	    		
	    		DSAParams params = dsaKey.getParams();
	    		
	    		// With a 2048-bit p and a 256-bit q this returns "plength=2048;qlength=256".
	    		return "plength=" + BigInteger.valueOf(params.getP().bitLength()) + ";"
	    			+ "qlength=" + BigInteger.valueOf(params.getQ().bitLength());
	    	} else if (pk instanceof JDKDSAPublicKey) {	
	    		System.out.println("pk instanceof JDKDSAPublicKey");
	    		JDKDSAPublicKey dsaPK = (JDKDSAPublicKey) pk;
	    		DSAParams params = dsaPK.getParams();
	    	
	    		return "plength=" + BigInteger.valueOf(params.getP().bitLength()) + ";"
    			+ "qlength=" + BigInteger.valueOf(params.getQ().bitLength());
	    	} else if (pk instanceof BCECPublicKey) {
	    		System.out.println("pk instanceof BCECPublicKey");
	    		BCECPublicKey eccPK = (BCECPublicKey) pk;
	    		
	    		ECParameterSpec params = eccPK.getParams();
	    		int bitlength = params.getOrder().bitLength();    			    		
	    		
	    		// EC keys report no p, so 0 is written; a curve whose group order has 256 bits
	    		// gives "plength=0;qlength=256".
	    		return "plength=" + 0 + ";"
	    				+ "qlength=" + bitlength;
	    					    	
	    	} else if(interfaces[i].equals(ECPublicKey.class)) {
	    		System.out.println("interfaces[i].equals(ECPublicKey.class)");
	    		ECPublicKey eccPK = (ECPublicKey) pk;
	    		
	    		ECParameterSpec params = eccPK.getParams();
	    		int bitlength = params.getOrder().bitLength();    			    		
	    		
	    		return "plength=" + 0 + ";"
	    				+ "qlength=" + bitlength;
	    	}
	    }
	    
	    // Reached when no listed interface matches and the key is none of the Bouncy Castle types,
	    // including a class with no interfaces at all.
	    return null;
	}
	
	/**
	 * Returns an AlgorithmSpec.
	 * @param algorithmName: RSASSA-PSS, ...
	 * @param pk: PublicKey
	 * @return
	 */
	public static AlgorithmSpec createConstraints4SignatureAlgorithm(String algorithmName, PublicKey pk) {
		
		// The spec is returned even when no key type matches, and then it carries only the name.
		AlgorithmSpec constraints = new AlgorithmSpec();
		constraints.setName(algorithmName);

		// pk must not be null, because getClass is called on it.
		Class<?> pkClass = pk.getClass();
		Class<?>[ ] interfaces = getAllInterfaces(pkClass);

	    // Unlike getParametersAsString, this loop does not stop at a match, so addParameter can
	    // run once per listed interface. What a repeat does depends on AlgorithmSpec.
	    for(int i=0; i<interfaces.length; i++)
	    {
	    	if(interfaces[i].equals(RSAPublicKey.class))
	    	{
	    		RSAPublicKey rsaKey = (RSAPublicKey) pk;
	    		
	    		BigInteger modulus = rsaKey.getModulus();

	    		// Same values as getParametersAsString, stored as ints under the same keys instead
	    		// of being joined into text.
	    		constraints.addParameter("moduluslength", modulus.bitLength());    			    		
	    	} else if (pk instanceof JCERSAPublicKey) {
	    		JCERSAPublicKey rsaPK = (JCERSAPublicKey) pk;
	    		BigInteger modulus = rsaPK.getModulus();

	    		constraints.addParameter("moduluslength", modulus.bitLength());
	    	} else if(interfaces[i].equals(DSAPublicKey.class)) {
	    		DSAPublicKey dsaKey = (DSAPublicKey) pk;	    		
	    		DSAParams params = dsaKey.getParams();
	    			    		
	    		constraints.addParameter("plength", params.getP().bitLength());
	    		constraints.addParameter("qlength", params.getQ().bitLength());
	    	} else if (pk instanceof JDKDSAPublicKey) {	    		
	    		JDKDSAPublicKey dsaPK = (JDKDSAPublicKey) pk;
	    		DSAParams params = dsaPK.getParams();
	    	
	    		constraints.addParameter("plength", params.getP().bitLength());
	    		constraints.addParameter("qlength", params.getQ().bitLength());
	    	} else if (pk instanceof BCECPublicKey) {
	    	
	    		BCECPublicKey eccPK = (BCECPublicKey) pk;
	    		
	    		ECParameterSpec params = eccPK.getParams();
	    		int bitlength = params.getOrder().bitLength();    			    		
	    		
	    		constraints.addParameter("plength", 0);
	    		constraints.addParameter("qlength", bitlength);    					    	
	    	} else if(interfaces[i].equals(ECPublicKey.class)) {
	    		ECPublicKey eccPK = (ECPublicKey) pk;
	    		
	    		ECParameterSpec params = eccPK.getParams();
	    		int bitlength = params.getOrder().bitLength();    			    		
	    		
	    		constraints.addParameter("plength", 0);
	    		constraints.addParameter("qlength", bitlength);    		    		
	    	}
	    }

		return constraints;
	}
	
	/**
	 * Returns an AlgorithmSpec.
	 * @param algorithmName
	 * @param cert X.509 certificate
	 * @return AlgorithmSpec
	 */
	public static AlgorithmSpec createConstraints4SignatureAlgorithm(String algorithmName, X509Certificate cert) {
			
			// Only the certificate's public key is used, not its own signature algorithm.
			PublicKey pk = cert.getPublicKey();
			
			return createConstraints4SignatureAlgorithm(algorithmName, pk);
	}

	/**
	 * Collects the interfaces declared directly by c and by each superclass, stopping when
	 * getSuperclass returns null. Interfaces reached only through other interfaces are not listed,
	 * so a key type is seen only if some class in the chain names it itself.
	 */
	private static Class<?>[ ] getAllInterfaces(Class<?> c) {
		// Drops an interface declared at several levels and keeps first-seen order, subclass
		// before superclass, which fixes the order callers test them in.
		Set<Class<?>> result = new LinkedHashSet<Class<?>>();
		for (Class<?> k = c; k != null; k = k.getSuperclass()) {
			for (Class<?> i : k.getInterfaces()) {
				result.add(i);
			}
		}
		return result.toArray(new Class<?>[result.size()]);
	}
}
