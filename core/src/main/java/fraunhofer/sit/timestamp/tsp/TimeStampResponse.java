package fraunhofer.sit.timestamp.tsp;

import fraunhofer.sit.timestamp.tsp.asn1.PKIFailureInfo;
import fraunhofer.sit.timestamp.tsp.asn1.PKIFreeText;
import fraunhofer.sit.timestamp.tsp.asn1.PKIStatus;
import fraunhofer.sit.timestamp.tsp.asn1.PKIStatusInfo;
import fraunhofer.sit.timestamp.tsp.asn1.TimeStampResp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROutputStream;

/**
 * Kapselt TimeStampResp Strukturen des IETF RFC 3161.
<br/>
TimeStampResp ::= SEQUENCE {
    status                  PKIStatusInfo,
    timeStampToken          TimeStampToken OPTIONAL }
 *
 */
public class TimeStampResponse {

	/**
	 * Null when the response carries no token.
	 */
	private TimeStampToken timeStampToken;
	private int status;
	private String statusString[];
	private String failInfo;

	/**
	 * Erzeugt ein neues TimeStampResponse Objekt.
	 * 
	 * @param status
	 */
	public TimeStampResponse(int status){
		// 0 means granted. Other values are the PKIStatus codes from RFC 3161.
		this.status = status;
	}

	/**
	 * Liefert den Status des Zeitstempelauftrags zurück. 
	 * Bei einem Erfolg erhält man 0, alle anderen Werte bedeuten eine Fehlermeldung.
	 * 
	 * @return
	 */
	public int getStatus(){
		return status;
	}

	/**
	 * Liefert optionel einen Text zur Erläuterung des Status zurück.
	 * 
	 * @return
	 */
	public String[] getStatusString(){
		return  statusString;
	}

	/**
	 * Setzt einen Statustext.
	 * 
	 * @param statusString
	 */
	public void setStatusString(String statusString[]){
		this.statusString = statusString;
	}
	
	/**
	 * Liefert optionel ein Fehlermeldungstext zurück.
	 * 
	 * @return
	 */
	public String getFailInfo(){
		return failInfo;
	}

	/**
	 * Setzt einen Fehemeldungstext.
	 * 
	 * @param failInfo
	 */
	public void setFailInfo(String failInfo){
		this.failInfo = failInfo;
	}

	/**
	 * Liefert den Zeitstempel zurück.
	 * 
	 * @return
	 */
	public TimeStampToken getTimeStampToken(){
		 return timeStampToken;
	}
	
	/**
	 * Setzt einen Zeitstempel.
	 * 
	 * @param timeStampToken
	 */
	public void setTimeStampToken(TimeStampToken timeStampToken){
		this.timeStampToken = timeStampToken;
	}	
	/**
	 * Liest eine DER-kodierte TimeStampResp Struktur.

	 * @param encoded
	 * @return
	 * @throws IOException
	 */
	public static TimeStampResponse parseInstance(byte[] encoded) throws IOException {

		ByteArrayInputStream bin = new ByteArrayInputStream(encoded);
		ASN1InputStream derIn = new ASN1InputStream(bin);

		ASN1Primitive derObject = derIn.readObject();
	
		TimeStampResp resp = TimeStampResp.getInstance(derObject);
		
		// A null decode result is reported as an unreachable time-stamp service.
		if (resp == null){		
			throw new IOException("Zeitstempeldienst ist nicht erreichbar.");
		}
						
		PKIStatusInfo pkiStatusInfo = resp.getPKIStatusInfo();
		int status = pkiStatusInfo.getStatus().getValue().intValue();

		String[] statusText = null;
		PKIFreeText pkiFreeText = pkiStatusInfo.getOptionalStatusString();
		if (pkiFreeText != null){
			statusText = pkiFreeText.getStrings();
		}

		String failInfo= null;
		PKIFailureInfo pkiFailureInfo = pkiStatusInfo.getOptionalFailInfo();
		if (pkiFailureInfo != null){
			// The name of the failure bit; getEncoded passes that String back to PKIFailureInfo.
			failInfo = pkiFailureInfo.getName();
		}
							
		TimeStampToken tsToken = null;
		fraunhofer.sit.timestamp.tsp.asn1.TimeStampToken timeStampToken = resp.getOptionalTimeStampToken();
		if (timeStampToken != null){
			// The token is re-encoded to DER and parsed again so that the wrapper class can build
			// its own view from the bytes.
			ASN1Primitive derToken = timeStampToken.toASN1Primitive();
			
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DEROutputStream derOut = new DEROutputStream(bout);
			derOut.writeObject(derToken);
			
			tsToken = TimeStampToken.parseInstance(bout.toByteArray());			
		}

		TimeStampResponse response = new TimeStampResponse(status);
		response.setFailInfo(failInfo);
		response.setStatusString(statusText);
		response.setTimeStampToken(tsToken);
		return response;
	}

	/**
	 * Kodiert eine  TimeStampResp Struktur.
	 * 
	 * @return
	 * @throws IOException
	 */
	public byte[] getEncoded() throws IOException{

		// Optional status text and failure info are encoded only when they are set.
		PKIStatus pkiStatus = new PKIStatus(status);

		PKIFreeText pkiFreeText = null;
		if ( statusString != null ){
			pkiFreeText = new PKIFreeText();
			pkiFreeText.setText(statusString);
		}

		PKIFailureInfo pkiFailureInfo = null;
		if ( failInfo != null ){
			pkiFailureInfo = new PKIFailureInfo(failInfo);
		}
		
		PKIStatusInfo pkiStatusInfo = new PKIStatusInfo(pkiStatus, pkiFreeText, pkiFailureInfo);

		// A rejection carries no token: the response then holds the status alone.
		TimeStampResp resp = new TimeStampResp(pkiStatusInfo, timeStampToken == null ? null : timeStampToken.getASN1Object());
		ASN1Primitive derObject = resp.toASN1Primitive();
	
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DEROutputStream derOut = new DEROutputStream(bout);
		derOut.writeObject(derObject);
		
		return bout.toByteArray();
	}

}
