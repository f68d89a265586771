/*
 * Looks for a valid licence by checking ticket XML files in the given directories. Each ticket
 * must pass the XML signature integrity check. The first certificate of its first signer must then
 * equal a certificate decrypted from an encrypted key file, found either inside the running jar or
 * next to the ticket. An expired ticket is rejected; one without an expiration is not. validate
 * must run first, because it fills the ticket and signer certificate that getTicket,
 * getLicenseType and getSignerCert read; decryptCert derives its cipher key from SKM through
 * normalize.
 */
package fraunhofer.sit.archisoft.util;

import fraunhofer.sit.archisoft.ticket.xml.Ticket;
import fraunhofer.sit.archisoft.verification.SignerContainer;
import fraunhofer.sit.archisoft.verification.XMLSignatureExtractor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class that handles the licensing process.
 * The licensing process involves the ticket and signature verification process.
 * 
 */
public class TicketValidator
{
    /**
     * Standard ticket, neither volume nor amount is given.
     */
    public final static int LICENSE_TYPE_STANDARD = 0;
    
    /**
     * A ticket that has a volume set.
     */
    public final static int LICENSE_TYPE_VOLUME = 1;
    
    /**
     * A ticket that has an amount set.
     */
    public final static int LICENSE_TYPE_AMOUNT = 2;
    
    //the suffixes that will accepted and recognized as licence key files
    private static final String[] CERT_SUFFIXES = new String[] {".der.encrypted", ".cer.encrypted", ".crt.encrypted"};
    
    //the only suffix that will be accepted as ticket
    private static final String TICKET_SUFFIX = ".ticket.xml";
    
    /**
     * Logs go to the logger named "server", not to one named after this class.
     */
    private Logger logger = LogManager.getLogger("server");
    
    /**
     * Null until validate parses a ticket, and overwritten by every ticket that passes the
     * integrity check. After a false result it can therefore still hold the last ticket parsed.
     */
    private Ticket ticket;
    
    /**
     * Set from the most recent ticket that has signer info. Every decrypted key certificate is
     * compared against it.
     */
    private X509Certificate signerCert;
   
    //encoded key material the certificate cipher key is derived from
    private static final int[] SKM = new int[]  {0, 0};

    /**
     * Initiates the ticket verification procedure.
     * 
     * @param lstTicketDirs list of directories that contain tickets and encrypted certificates
     * @return <code>true</code> if a valid ticket was found, <code>false</code> otherwise.
     */
    public boolean validate(List<File> lstTicketDirs)
    {
        // A null list skips the search entirely and ends in the "no valid licence" result.
        if(lstTicketDirs != null)
        {
            for(int i=0; i<lstTicketDirs.size(); i++)
            {
            	logger.debug("[TicketValidator] Check directory " + lstTicketDirs.get(i).toString());
                // listFiles returns null when the entry is not a readable directory. The filters
                // match case-sensitive name suffixes only.
                File[] ticketFiles = lstTicketDirs.get(i).listFiles(new TicketFilenameFilter());
                File[] certFiles = lstTicketDirs.get(i).listFiles(new EncCertFilenameFilter());
                // Guards against a null listing; an empty array simply runs the loop zero times.
                if(ticketFiles != null) //must contain at least 1 ticket
                {
                    for(int k=0; k < ticketFiles.length; k++)
                    {
                        try
                        {
                            // The whole file is read in one call, sized by available().
                            FileInputStream fin = new FileInputStream(ticketFiles[k]);
                            byte[] byt = new byte[fin.available()];
                            fin.read(byt);
                            fin.close();
                            XMLSignatureExtractor xmlExtr = new XMLSignatureExtractor(byt);
                            // A nonzero result means the signature integrity check failed, so the
                            // file is skipped before any parsing.
                            if(xmlExtr.getResultOfIntegrityCheck() != 0)
                            {
                                continue; //only tickets that passed the integrity check are considered
                            }
                            // The ticket is parsed and stored before the signer is checked, so a
                            // rejected ticket still replaces the field.
                            this.ticket = parseTicket(byt);
                            List<SignerContainer> lstSigCon = xmlExtr.getSignerInfo();
                            if(lstSigCon != null && lstSigCon.size() > 0)
                            {
                                // Only the first signer is used, and below only the first
                                // certificate of that signer's path.
                                SignerContainer signer = lstSigCon.get(0);
                                List<X509Certificate> lstCerts = signer.getCertPathOfSigner();
                                if(lstCerts != null && lstCerts.size() > 0)
                                {
                                    this.signerCert = lstCerts.get(0);
                                    // even in jar file scan for licenses
                                    try{
    			                    	// When the class runs from a jar, this is the jar's path.
    			                    	// From a class directory, the JarFile constructor throws,
    			                    	// the error is logged at the catch below, and the
    			                    	// directory key files are still checked.
    			                    	String jarFilePath = TicketValidator.class.getProtectionDomain().getCodeSource().getLocation().getFile();
    			                    	// Only %20 escapes are turned back into spaces; any other
    			                    	// percent escapes in the path remain.
    			                    	jarFilePath = jarFilePath.replaceAll("%20", " ");
    			                    	try(JarFile jarFile = new JarFile(jarFilePath)){
    			                    		
    			                    		for(Enumeration<JarEntry> entries = jarFile.entries();entries.hasMoreElements();) {
    				                			ZipEntry entry = entries.nextElement(); 
    				                			String name = entry.getName();
    				                			
    				            				// Applies the same suffix rule as
    				            				// EncCertFilenameFilter, but to jar entry names.
    				            				for(int l=0; l < CERT_SUFFIXES.length; l++)
    				            				{
    				            				    if(name.endsWith(CERT_SUFFIXES[l]))
    				            				    {
    				            				        //extract cert and decrypt
    				            				        //open jar input stream
    				            		                InputStream in = jarFile.getInputStream(entry);
    				            		                
    				            		                // Read the entry from the jar file into memory
    				            		                ByteArrayOutputStream bout = new ByteArrayOutputStream();
    				            		                byte buffer[] = new byte[4096];
    				            		                int amountRead = -1;
    				            		                // Copies the entry in 4096-byte chunks until read
    				            		                // returns -1.
    				            		                while ((amountRead = in.read(buffer)) > -1)
    				            		                    bout.write(buffer, 0, amountRead);
    				            		                byte[] encryptedCert = bout.toByteArray();
    				            		                 
    				            					    in.close();
    				            		                bout.close();
    				            		                
    				            		                // If decrypting or parsing any jar entry throws, the
    				            		                // whole jar scan ends at the catch below, and
    				            		                // control moves on to the directory key files.
    				            		                X509Certificate decryptedCert = decryptCert(encryptedCert);
    				            		                if(signerCert.equals(decryptedCert))
    				            		                {
    				            		                    //if valid, check date also (if ticket is limited)
    				            		                    XMLGregorianCalendar xmlCal = this.ticket.getExpiration();
    				            		                    // A ticket without an expiration is accepted as soon
    				            		                    // as its signer certificate matches.
    				            		                    if(xmlCal == null)
    				            		                    {
    				            		                    	logger.info("[TicketValidator] Valid licence key found.");
    				            		                        return true; //ticket has no expiration date, always valid
    				            		                    }
    				            		                    else
    				            		                    {
    				            		                        Date expiration = xmlCal.toGregorianCalendar().getTime();
    				            		                        // The expiration moment itself still counts as
    				            		                        // valid. For example, an expiration equal to the
    				            		                        // current time is not before it, so the method
    				            		                        // returns true.
    				            		                        if(!expiration.before(new Date()))
    				            		                        {
    				            		                            //its not expired yet
    				            		                        	logger.info("[TicketValidator] Valid licence key found.");
    				            		                            return true;
    				            		                        }
    				            		                    }
    				            		                }
    				            				    }
    				            				}
    			                			}
    			                    	}
                                    }catch(Exception e2)
                                    {
                                        // Only the message is logged, and the method continues
                                        // with the key files from the directory.
                                        logger.error("[TicketValidator] " + e2.getMessage());
                                    }
                                    if(certFiles != null) //must contain at least 1 cert
                                    {
                                        for(int l=0; l < certFiles.length; l++)
                                        {
                                            // An exception on any key file, such as a decryption
                                            // failure, jumps to the outer catch. The remaining key
                                            // files for this ticket are then skipped and the next
                                            // ticket is tried.
                                            FileInputStream certIn = new FileInputStream(certFiles[l]);
                                            byte[] encryptedCert = new byte[certIn.available()];
                                            certIn.read(encryptedCert);
                                            certIn.close();
                                            
                                            X509Certificate decryptedCert = decryptCert(encryptedCert);
                                            if(signerCert.equals(decryptedCert))
                                            {
                                                //if valid, check date also
                                                XMLGregorianCalendar xmlCal = this.ticket.getExpiration();
                                                if(xmlCal == null)
                                                {
                                                	logger.info("[TicketValidator] Valid licence key found.");
                                                    return true; //ticket has no expiration date
                                                }
                                                else
                                                {
                                                    Date expiration = xmlCal.toGregorianCalendar().getTime();
                                                    if(!expiration.before(new Date()))
                                                    {
                                                        //its not expired yet
                                                    	logger.info("[TicketValidator] Valid licence key found.");
                                                        return true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        catch(Exception e)
                        {
                            // Errors for one ticket file are logged with the stack trace, and the
                            // loop continues with the next ticket.
                            logger.error("[TicketValidator]", e);
                        }
                    }
                }
            }
        }
        // Reached only when no ticket, key certificate and date combination was accepted in any
        // directory.
        logger.error("[TicketValidator] No valid licence key found!");
        return false;
    }
    
    
    /**
     * Return the ticket, maybe used for analysing the content.
     * 
     * @return the <code>Ticket</code> object that has been created out of the file found while ticket validate.
     */
    public Ticket getTicket()
    {
        return this.ticket;
    }
    
    /**
     * Determines the license type of the ticket.
     *      
     * @return The type of the ticket(, see the constants of this class).
     */
    public int getLicenseType()
    {
        // Without a parsed ticket, the type cannot be determined and the method throws instead.
        if(this.ticket != null)
        {
            // Volume takes precedence when both are set. For example, amount 5 with volume 10
            // yields LICENSE_TYPE_VOLUME.
            if(this.ticket.getAmount() == null && this.ticket.getVolume() == null) //this means its a standard licence
            {
                return LICENSE_TYPE_STANDARD;
            }
            else if(this.ticket.getVolume() != null) //volume licence
            {
                return LICENSE_TYPE_VOLUME;
            }
            else if(this.ticket.getAmount() != null) //amount licence
            {
                return LICENSE_TYPE_AMOUNT;
            }
            //never reached
            return LICENSE_TYPE_STANDARD;
        }
        throw new IllegalStateException("ArchiSoft ticket not loaded yet! Is the ticket/license file installed?");
    }

    //the certificate the ticket is signed with
    public X509Certificate getSignerCert() {
    	// Null until validate finds a ticket with signer info.
    	return this.signerCert;
    }
    
    private Ticket parseTicket(byte[] data) throws Exception 
    {
        Ticket ret = null;
        // A new JAXB context is built for the ticket package on every call.
        JAXBContext jc = JAXBContext.newInstance("fraunhofer.sit.archisoft.ticket.xml");
        Unmarshaller unmarshal = jc.createUnmarshaller();
        // If the XML root does not unmarshal to Ticket, the cast throws, and validate's catch
        // skips the file.
        ret = (Ticket) unmarshal.unmarshal(new ByteArrayInputStream(data));
        return ret;
    }
    
    /**
     * The key is the SHA-256 hash of the string built by normalize from SKM. DESedeKeySpec takes
     * the first 24 of its 32 bytes. The data is then decrypted with DESede in ECB mode with PKCS5
     * padding and parsed as an X.509 certificate. A wrong key or wrong data surfaces as an
     * exception to the caller.
     */
    private X509Certificate decryptCert(byte[] data) throws Exception
    {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // getBytes() uses the platform default charset, so for characters above 127 the hashed
        // bytes depend on that charset.
        byte[] hash = md.digest(normalize(SKM).getBytes());
        SecretKeyFactory skf = SecretKeyFactory.getInstance("DESede", "SunJCE");
        DESedeKeySpec spex = new DESedeKeySpec(hash);
        SecretKey secretKey = skf.generateSecret(spex);
        //use the derived key to decrypt the certificate
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        // decrypt the certificate data
        byte[] encoded_cert = cipher.doFinal(data);
        CertificateFactory certfac = CertificateFactory.getInstance("X.509");
        X509Certificate cert = (X509Certificate) certfac.generateCertificate(new ByteArrayInputStream(encoded_cert));
        return cert;
    }

    /**
     * A Random seeded with encoded[0] gives a fixed sequence. The string length is encoded[1] XOR
     * the first random int, and a negative length gives no characters. Character i takes byte i%4
     * of word encoded[2 + i/4], counting from the most significant byte, XORs it with the next
     * random int and keeps the low 8 bits. For example, i=5 reads word 3 shifted right by 16,
     * which is its second-highest byte.
     */
    private String normalize(int[] encoded) 
    {
      StringBuffer buffer = new StringBuffer();
      Random rnd = new Random(encoded[0] & 0xffffffff);
      int length = (encoded[1] ^ rnd.nextInt()) & 0xffffffff;
      for (int i = 0; i < length; i++) 
      {
        buffer.append((char) ((rnd.nextInt() ^ (encoded[(i >> 2) + 2] >> 24 - (i % 4 << 3))) & 0xff));
      }
      return buffer.toString();
    }
    
    
    /**
     * Accepts only names ending exactly in TICKET_SUFFIX; case matters.
     */
    private class TicketFilenameFilter implements FilenameFilter
    {
        @Override
        public boolean accept(File dir, String name)
        {
            if(name.endsWith(TICKET_SUFFIX))
            {
                return true;
            }
            return false;
        }
    }
    
    /**
     * Accepts a name ending in any of the CERT_SUFFIXES; case matters.
     */
    private class EncCertFilenameFilter implements FilenameFilter
    {
        @Override
        public boolean accept(File dir, String name)
        {
            for(int i=0; i<CERT_SUFFIXES.length; i++)
            {
                if(name.endsWith(CERT_SUFFIXES[i]))
                {
                    return true;
                }
            }
            return false;
        }
    }
}
