/*
 * Parses request bytes first as a plain TimeStampRequest and, if that throws, as a
 * TimeStampRequestSigned. Whichever parse succeeds is flattened into the seven-slot array that
 * TSPServlet reads by position. Slot 0 is 0 or 1 for the form parsed. The remaining slots hold, in
 * order, the version, hash algorithm OID, hashed message, requested policy OID, nonce and certReq
 * flag.
 */
package fraunhofer.sit.tspserver;

import fraunhofer.sit.timestamp.tsp.TimeStampRequest;
import fraunhofer.sit.timestamp.tsp.TimeStampRequestSigned;

import java.security.Principal;
import java.security.cert.X509Certificate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TimeStampRequestDecoder implements ObjectDecoder
{
	private Logger logger = LogManager.getLogger("fraunhofer.sit.tad.impl");
	
	public Object[] objectToParameters(Object object) throws ObjectDecodingException
	{
		
		// 0 = einfacher Request, 1 = signierter Request
		int requestType = 0;
		// The cast sits outside the try, so a non-byte[] argument escapes as a ClassCastException
		// rather than an ObjectDecodingException.
		byte[] objectByte = (byte[]) object;
		Object[] responseObjectArray = null;
		
		try 
		{
			TimeStampRequest request = TimeStampRequest.parseInstance(objectByte);
			requestType = 0;
			responseObjectArray = new Object[7];
			responseObjectArray[0] = new Integer(requestType);
			responseObjectArray[1] = new Integer(request.getVersion());
			responseObjectArray[2] = request.getHashAlgorithmOID();
			responseObjectArray[3] = request.getHashedMessage();
			responseObjectArray[4] = request.getReqPolicyOID();
			responseObjectArray[5] = request.getNonce();
			responseObjectArray[6] = new Boolean(request.getCertReq());
		} 
		catch (Exception e1) 
		{
			// The plain-parse failure is logged at error level even when the signed parse then
			// succeeds.
			logger.error("e1: ", e1);
			try 
			{
				TimeStampRequestSigned request = TimeStampRequestSigned.parseInstance(objectByte);
				requestType = 1;
				responseObjectArray = new Object[7];
				responseObjectArray[0] = new Integer(requestType);
				responseObjectArray[1] = new Integer(request.getVersion());
				responseObjectArray[2] = request.getHashAlgorithmOID();
				responseObjectArray[3] = request.getHashedMessage();
				responseObjectArray[4] = request.getReqPolicyOID();
				responseObjectArray[5] = request.getNonce();
				responseObjectArray[6] = new Boolean(request.getCertReq());
			} 
			catch (Exception e6) 
			{
				logger.error("Fehler beim Parsen des TimestampRequests: ", e6);
				// The caller sees an exception only when both parses fail. It wraps the second
				// error.
				throw new ObjectDecodingException("Fehler beim Parsen des TimestampRequests: ", e6);
			}
		}
		return responseObjectArray;
	}
	
	/**
	 * Returns null for any certificate and object.
	 */
	public Principal extractCheckDName(X509Certificate certificate, Object object) {
		return null;
	}
}
