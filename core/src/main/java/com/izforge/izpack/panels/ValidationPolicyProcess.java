/*
 * Builds certificate validation policies during setup and stores them, with their trust anchors
 * and optional LDAP and OCSP services, in a database. run wraps processMain in an AbstractProcess
 * step, and processMain splits the positional argument array and, unless told to skip, calls
 * setupValidationPolicy and then closes the database session. setupValidationPolicy collects trust
 * points from certificate entries in the jar it was loaded from plus one optional certificate file
 * from the arguments. It stores their certificates in one transaction and then saves five named
 * policies that share the same trust points and stored certificates. The LDAP and OCSP service
 * records come last, so the policies are already saved if a later step throws.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.util.AbstractUIProcessHandler;

import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.persistence.HibernateUtil;
import fraunhofer.sit.certvalidation.config.storage.PKIServiceStorageDB;
import fraunhofer.sit.certvalidation.core.model.Certificate;
import fraunhofer.sit.certvalidation.core.persistence.DatabaseAccessCore;
import fraunhofer.sit.certvalidation.policy.CertificatePolicy;
import fraunhofer.sit.certvalidation.policy.EndEntityRequirements;
import fraunhofer.sit.certvalidation.policy.RevocRequirements;
import fraunhofer.sit.certvalidation.policy.TrustPoint;
import fraunhofer.sit.certvalidation.policy.ValidationPolicy;
import fraunhofer.sit.certvalidation.policy.persistence.DatabaseAccessPolicy;
import fraunhofer.sit.certvalidation.policy.storage.PolicyStorageDB;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.bouncycastle.asn1.x509.KeyPurposeId;

/**
 * Process to store the validation policies into the database.
 *
 */
public class ValidationPolicyProcess
{

    /**
     * Entry point called with the handler and the raw arguments; the actual work is deferred to
     * processMain inside the anonymous ProcessMain, so it runs when AbstractProcess.run invokes
     * it.
     */
    public void run(final AbstractUIProcessHandler aHandler, final String[] args)
    {
        AbstractProcess.run(aHandler, "Setup Validation Policy", true, new AbstractProcess.ProcessMain()
            {

                @Override
                public boolean run() throws Exception
                {
                    try
                    {
                        // Any exception from processMain, including an
                        // ArrayIndexOutOfBoundsException for a short argument array, is printed
                        // and turned into a false result rather than propagated to
                        // AbstractProcess.
                        return processMain(aHandler, args);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        return false;
                    }
                }
            });
    }

    /**
     *
     * @param aHandler
     * @param args: initializeDB, configPath, trustAnchorCertificate, explicitPolicy, policyMapping, pathLenConstraint,
     * 				inhibitAnyPolicy, certificatePolicy0 to certificatePolicy9, ldapHost, ldapPort, ldapBaseDN,
     * 				ocspHost, ocspPort, ocspProtocol and ocspPath
     * @return
     */
    public boolean processMain(AbstractUIProcessHandler aHandler, String[] args)
        throws Exception
    {
        // Ten slots, filled from args[7] through args[16]; setupValidationPolicy loops over
        // exactly these ten indexes.
        String[] certificatePolicy = new String[10];

        // args must hold at least 24 entries, since indexes up to 23 are read unconditionally
        // before any check; a shorter array throws before the database is touched.
        String initializeDB=args[0];
        String configPath=args[1];
        String trustAnchorCertificate=args[2];
        String explicitPolicy=args[3];
        String policyMapping=args[4];
        String pathLenConstraint=args[5];
        String inhibitAnyPolicy=args[6];
        // The policy strings are trimmed here, while the other arguments are trimmed at the call
        // below, so a null in any used position throws NullPointerException.
        certificatePolicy[0] = args[7].trim();
        certificatePolicy[1] = args[8].trim();
        certificatePolicy[2] = args[9].trim();
        certificatePolicy[3] = args[10].trim();
        certificatePolicy[4] = args[11].trim();
        certificatePolicy[5] = args[12].trim();
        certificatePolicy[6] = args[13].trim();
        certificatePolicy[7] = args[14].trim();
        certificatePolicy[8] = args[15].trim();
        certificatePolicy[9] = args[16].trim();
        String ldapHost=args[17];
        String ldapPort=args[18];
        String ldapBaseDN=args[19];
        String ocspHost=args[20];
        String ocspPort=args[21];
        String ocspProtocol=args[22];
        String ocspPath=args[23];

        boolean success;
        // Setup runs for every value except "false" in any letter case after trimming; for example
        // " FALSE " skips it, while "", "no" or "0" all run it.
        if (!initializeDB.trim().equalsIgnoreCase("FALSE"))
        {
            try
            {
                //Configure validation policy
                success=setupValidationPolicy(aHandler, configPath.trim(),
                										trustAnchorCertificate.trim(),
                										explicitPolicy.trim(),
                										policyMapping.trim(),
                										pathLenConstraint.trim(),
                										inhibitAnyPolicy.trim(),
                										certificatePolicy,
                										ldapHost.trim(),
                										ldapPort.trim(),
                										ldapBaseDN.trim(),
                										ocspHost.trim(),
                										ocspPort.trim(),
                										ocspProtocol.trim(),
                										ocspPath.trim());
                
            }
            finally
            {
                // The session is closed in finally so it is released whether setupValidationPolicy
                // returns true or false or throws.
                DatabaseAccess.closeSession();
            }
        }
        else
        {
            aHandler.logOutput("Nothing to do -> skipping validation policy setup!", false);
            // Skipping counts as success, so the installer step does not fail when no database
            // setup was requested.
            success=true;
        }

        return success;
    }

    /**
     * Entry-name endings that mark a jar entry as a certificate; the match is case-sensitive, so
     * an entry named "ROOT.CER" is not picked up.
     */
    private final static String[] CERT_SUFFIXES={".der", ".cer", ".crt"};


    /**
     * Configure and insert the validation policies.
     *
     * @param aHandler
     * @param configPath
     * @param trustAnchorCertificate: trust-anchor certificate file
     * @param explicitPolicy
     * @param policyMapping
     * @param pathLenConstraint
     * @param inhibitAnyPolicy
     * @param certificatePolicy
     * @param ldapHost
     * @param ldapPort
     * @param ldapBaseDN
     * @param ocspHost
     * @param ocspPort
     * @param ocspProtocol
     * @param ocspPath
     * 
     * @return
     */
    public boolean setupValidationPolicy(AbstractUIProcessHandler aHandler, String configPath,
                                    		String trustAnchorCertificate,
                                    		String explicitPolicy,
                                    		String policyMapping,
                                    		String pathLenConstraint,
                                    		String inhibitAnyPolicy,
                                    		String[] certificatePolicy,
                                    		String ldapHost,
                                    		String ldapPort,
                                    		String ldapBaseDN,
                                    		String ocspHost,
                                    		String ocspPort,
                                    		String ocspProtocol,
                                    		String ocspPath
    										)
    {
        // Stays false unless every step through the PKI service storage completes; any exception
        // leaves it false through the catch below.
        boolean success=false;
        // getFile() returns the code-source location in URL form, so characters such as spaces
        // arrive percent-encoded (e.g. "%20") and are decoded before the path is opened. Only a
        // jar file (the installer) is searched for trust anchors; classes loaded from a directory
        // bring none.
        String jarFilePath=ValidationPolicyProcess.class.getProtectionDomain().getCodeSource().getLocation().getFile();

        aHandler.logOutput("Store validation policies in database.", true);
        // Both persistence layers are pointed at the same file, configPath +
        // "/hibernate-test.cfg.xml" converted to native separators. This must happen before the
        // first database call below, or the sessions would be built without this configuration.
        HibernateUtil.setConfigurationFile(new File(Utilities.pathToNative(String.format("%s/hibernate-test.cfg.xml", configPath))));
        fraunhofer.sit.certvalidation.util.HibernateUtil.setConfigurationFile(new File(Utilities.pathToNative(String.format("%s/hibernate-test.cfg.xml", configPath))));

        try
        {
            //Initialize to read in the default trust-anchor certificates.
            jarFilePath=URLDecoder.decode(jarFilePath, "UTF-8");
            // An example decode turns "/opt/my%20dir/setup.jar" into "/opt/my dir/setup.jar",
            // which is what gets logged and opened.
            aHandler.logOutput("JarFile Path: " + jarFilePath, true);
            
            // One X.509 factory is reused for both the jar entries and the certificate file named
            // in the arguments.
            CertificateFactory fac=CertificateFactory.getInstance("X.509");

            // Holds trust points in the order they are found: jar certificates first in jar-entry
            // order, then the parameter certificate last. This order drives both the storage loop
            // and the order in which each policy receives its trust points.
            List<TrustPoint> lstTrustPoint=new ArrayList<TrustPoint>();

            //Read in all default trust-anchor certificates
            if (new File(jarFilePath).isFile())
            try(JarFile jarFile=new JarFile(jarFilePath);)
            {
                // Enumerates every entry, directories included; only names ending in one of
                // CERT_SUFFIXES are read.
                Enumeration<JarEntry> entries=jarFile.entries();
                while (entries.hasMoreElements())
                {
                    JarEntry je=entries.nextElement();
                    ZipEntry entry=je;
                    String name=entry.getName();

                    //Process all certificate files
                    for (int suffixIndex=0; suffixIndex < CERT_SUFFIXES.length; suffixIndex++)
                    {
                        // A name can end with at most one of the three suffixes, so each matching
                        // entry produces exactly one trust point.
                        if (name.endsWith(CERT_SUFFIXES[suffixIndex]))
                        {
                            try(InputStream in=jarFile.getInputStream(entry))
                            {
                                try(ByteArrayOutputStream bout=new ByteArrayOutputStream();)
                                {
                                    // The entry is copied fully into memory before parsing; read
                                    // returns -1 only at end of stream, so a zero-byte read just
                                    // continues the loop.
                                    byte[] buffer=new byte[4096];
                                    int amountRead = -1;
                                    while ((amountRead = in.read(buffer)) > -1)
                                    {
                                        bout.write(buffer, 0, amountRead);
                                    }

                                    // generateCertificate accepts DER or Base64 (PEM) encoding. An
                                    // entry that does not parse as a certificate throws
                                    // CertificateException, and the outer catch then ends the
                                    // whole setup with false.
                                    X509Certificate rootCert=(X509Certificate)fac.generateCertificate(new ByteArrayInputStream(bout.toByteArray()));

                                    // Trust points from the jar carry only the anchor certificate;
                                    // none of the policy constraints or certificate policies from
                                    // the arguments are applied to them.
                                    TrustPoint tp=new TrustPoint();
                                    tp.setTrustAnchorCertificate(rootCert);
                                    lstTrustPoint.add(tp);
                                }
                            }
                        }
                    }
                }
            }

            //Generate additional trust point from the parameters.
            if (trustAnchorCertificate != null && !trustAnchorCertificate.equals(""))
            {
                // The certificate named by the arguments becomes one extra trust point, and it is
                // the only one the constraint arguments below are attached to.
                TrustPoint tp=new TrustPoint();
                X509Certificate rootCert;
                // A relative path is resolved against the process working directory; a missing
                // file throws FileNotFoundException, which fails the whole setup.
                try (InputStream certIn=new FileInputStream(trustAnchorCertificate))
                {
                    rootCert=(X509Certificate)fac.generateCertificate(certIn);
                }
                tp.setTrustAnchorCertificate(rootCert);
                // Each constraint is set only when it is non-empty and not still the literal
                // placeholder text; for example "$explicitPolicy" leaves the setting untouched,
                // while "0" sets it to 0.
                if (explicitPolicy != null && !explicitPolicy.equals("") && !explicitPolicy.equals("$explicitPolicy"))
                {
                    // The value must parse as a decimal integer; something like "yes" throws
                    // NumberFormatException and the outer catch returns false before anything is
                    // stored.
                    tp.setRequireExplicitPolicy(new Integer(explicitPolicy));
                }
                if (policyMapping != null && !policyMapping.equals("") && !policyMapping.equals("$policyMapping"))
                {
                    tp.setInhibitPolicyMapping(new Integer(policyMapping));
                }
                if (pathLenConstraint != null && !pathLenConstraint.equals("") && !pathLenConstraint.equals("$pathLenConstraint"))
                {
                    tp.setPathLenConstraints(new Integer(pathLenConstraint));
                }
                if (inhibitAnyPolicy != null && !inhibitAnyPolicy.equals("") && !inhibitAnyPolicy.equals("$inhibitAnyPolicy"))
                {
                    tp.setInhibitAnyPolicy(new Integer(inhibitAnyPolicy));
                }

                //Set certificate policy extension requirements
                List<CertificatePolicy> lstCertPol=new ArrayList<CertificatePolicy>();

                // Example: if certificatePolicy[3] is "$certificatePolicy3" it is skipped because
                // the placeholder carries its own index, while a value "1.2.3" in slot 4 adds one
                // CertificatePolicy.
                for (int i=0; i < 10; i++)
                {
                    if (certificatePolicy[i] != null && !certificatePolicy[i].equals("") && !certificatePolicy[i].equals(String.format("$certificatePolicy%d", i)))
                    {
                        lstCertPol.add(new CertificatePolicy(certificatePolicy[i]));
                    }
                }

                // The list is set even when empty, which happens when all ten slots are blank or
                // still placeholders.
                tp.setCertificatePolicies(lstCertPol);

                // Added after the jar certificates, so it is the last trust point in every policy
                // and the last certificate stored.
                lstTrustPoint.add(tp);
            }

            //Store all certificates in the database.
            List<Certificate> lstDBCerts=new ArrayList<Certificate>();;
            // Zero-based running number used only in the two log lines below.
            int counter=0;
            // The transaction covers only the certificate storage loop; the policies and services
            // below are saved by separate storage objects after the commit.
            DatabaseAccessPolicy.beginTransaction();
            for (TrustPoint tp : lstTrustPoint)
            {
                X509Certificate cert=tp.getTrustAnchorCertificate();
                // The same line goes to the installer log and to standard output.
                aHandler.logOutput(counter + " - Store certificate in database: " + cert.getSubjectDN().getName(), true);
                System.out.println(counter + " - Store certificate in database: " + cert.getSubjectDN().getName());
                // Each certificate is stored with the profile string "SIGG", the same profile
                // every policy below is given.
                Certificate dbCert=DatabaseAccessCore.storeX509Certificate(cert, "SIGG");
                // lstDBCerts keeps the same order as lstTrustPoint and is handed unchanged to
                // every addPolicy call.
                lstDBCerts.add(dbCert);
                counter++;
            }

            //Finish transaction
            DatabaseAccessPolicy.commitTransaction();

            //Run through all validation policies
            PolicyStorageDB polStorage=new PolicyStorageDB();

            //Configure SSL validation policy
            try (ProgressPrinter p = new ProgressPrinter(aHandler, "SSL"))
            {
                // Each of the five blocks builds a fresh ValidationPolicy but adds the same
                // TrustPoint objects, so all policies share those instances.
                ValidationPolicy valPol=new ValidationPolicy();
                for (TrustPoint tp : lstTrustPoint)
                {
                    valPol.addTrustPoint(tp);
                }
                // Creation time and validity start come from two separate new Date() calls, so
                // they can differ by a few milliseconds.
                valPol.setCreationTime(new Date());
                valPol.setDescription("Validation policy for SSL authentication.");
                valPol.setName("SSL");
                valPol.setProfile("SIGG");
                valPol.setUserDefined(false);
                valPol.setValidityStart(new Date());
                valPol.setVersion("1");

                //Set revocation requirements
                valPol.setRevocationReq(new RevocRequirements(new boolean[]{true, true, false}, new boolean[]{true, true, false}));

                //Set end entity requirements
                ArrayList<EndEntityRequirements> lstEEReqs=new ArrayList<EndEntityRequirements>();

                //Set requirements for any end entity certificate
                EndEntityRequirements eeReqs=new EndEntityRequirements(
                    new boolean[]{false, false, false, false, false, false, false, false, false},
                    null,
                    null,
                    "ANY_END_ENTITY"
                    );

                // The ANY_END_ENTITY entry here has all nine flags false and no extended key
                // usage, the least restrictive of the end-entity requirements in this method.
                lstEEReqs.add(eeReqs);

                //Set OCSP requirements
                List<String> lstExtendedKeyUsage=new ArrayList<String>();
                // toString on a BouncyCastle KeyPurposeId yields the dotted OID string, which is
                // the form the requirement list stores.
                lstExtendedKeyUsage.add(KeyPurposeId.id_kp_OCSPSigning.toString());
                // The OCSP_ISSUER entry requires only the OCSP signing key purpose; this entry is
                // the same in all five policies.
                eeReqs=new EndEntityRequirements(
                    new boolean[]{false, false, false, false, false, false, false, false, false},
                    lstExtendedKeyUsage,
                    null,
                    "OCSP_ISSUER"
                    );
                lstEEReqs.add(eeReqs);

                //Set CRL issuer requirements.
                eeReqs=new EndEntityRequirements(
                    new boolean[]{false, false, false, false, false, false, true, false, false},
                    null,
                    null,
                    "CRL_ISSUER"
                    );
                lstEEReqs.add(eeReqs);
                valPol.setEEReq(lstEEReqs);

                // The policy is saved together with the certificates stored earlier, whose order
                // matches this policy's trust points.
                polStorage.addPolicy(valPol, lstDBCerts);
            }

            //Configure eRecord order document signature validation policy
            try (ProgressPrinter p = new ProgressPrinter(aHandler, "document signatures in eRecordOrder"))
            {
                // Built the same way as the SSL policy except for name, description and the first
                // flag of the ANY_END_ENTITY entry, which is true here.
                ValidationPolicy valPol=new ValidationPolicy();
                for (TrustPoint tp : lstTrustPoint)
                {
                    valPol.addTrustPoint(tp);
                }
                valPol.setCreationTime(new Date());
                valPol.setDescription("Validation policy for document signatures in ArchiSoft.");
                valPol.setName("ERecordOrder");
                valPol.setProfile("SIGG");
                valPol.setUserDefined(false);
                valPol.setValidityStart(new Date());
                valPol.setVersion("1");

                //Set revocation requirements
                valPol.setRevocationReq(new RevocRequirements(new boolean[]{true, true, false}, new boolean[]{true, true, false}));

                //Set end entity requirements
                ArrayList<EndEntityRequirements> lstEEReqs=new ArrayList<EndEntityRequirements>();

                //Set requirements for any valid end entity certificate
                EndEntityRequirements eeReqs=new EndEntityRequirements(
                    new boolean[]{true, false, false, false, false, false, false, false, false},
                    null,
                    null,
                    "ANY_END_ENTITY"
                    );

                // Added first so the end-entity list keeps the order ANY_END_ENTITY, OCSP_ISSUER,
                // CRL_ISSUER used in every policy.
                lstEEReqs.add(eeReqs);

                //Set OCSP requirements
                List<String> lstExtendedKeyUsage=new ArrayList<String>();
                lstExtendedKeyUsage.add(KeyPurposeId.id_kp_OCSPSigning.toString());
                eeReqs=new EndEntityRequirements(
                    new boolean[]{false, false, false, false, false, false, false, false, false},
                    lstExtendedKeyUsage,
                    null,
                    "OCSP_ISSUER"
                    );
                lstEEReqs.add(eeReqs);

                //Set CRL issuer requirements.
                eeReqs=new EndEntityRequirements(
                    new boolean[]{false, false, false, false, false, false, true, false, false},
                    null,
                    null,
                    "CRL_ISSUER"
                    );
                lstEEReqs.add(eeReqs);
                valPol.setEEReq(lstEEReqs);

                // Stored after the SSL policy, with the same certificate list.
                polStorage.addPolicy(valPol, lstDBCerts);
            }

            //Configure timestamp validation policy
            try (ProgressPrinter p = new ProgressPrinter(aHandler, "timestamp verification"))
            {
                // Differs from the document policies in its ANY_END_ENTITY entry, which demands
                // the time-stamping key purpose instead of any flag.
                ValidationPolicy valPol=new ValidationPolicy();
                for (TrustPoint tp : lstTrustPoint)
                {
                    valPol.addTrustPoint(tp);
                }
                valPol.setCreationTime(new Date());
                valPol.setDescription("Validation policy for issued timestamps.");
                valPol.setName("Timestamp");
                valPol.setProfile("SIGG");
                valPol.setUserDefined(false);
                valPol.setValidityStart(new Date());
                valPol.setVersion("1");

                //Set revocation requirements
                valPol.setRevocationReq(new RevocRequirements(new boolean[]{true, true, false}, new boolean[]{true, true, false}));

                //Set requirements for valid TSA certificate.
                List<String> lstExtendedKeyUsage=new ArrayList<String>();
                // Time-stamping key purpose as a dotted OID string, required of the end-entity
                // certificate in this policy.
                lstExtendedKeyUsage.add(KeyPurposeId.id_kp_timeStamping.toString());

                ArrayList<EndEntityRequirements> lstEEReqs=new ArrayList<EndEntityRequirements>();
                EndEntityRequirements eeReqs=new EndEntityRequirements(
                    new boolean[]{false, false, false, false, false, false, false, false, false},
                    lstExtendedKeyUsage,
                    null,
                    "ANY_END_ENTITY"
                    );

                lstEEReqs.add(eeReqs);
                
                //Set OCSP requirements
                lstExtendedKeyUsage=new ArrayList<String>();
                // A new list is made here instead of adding to the one the ANY_END_ENTITY entry
                // was built with, so that entry's list stays holding only the time-stamping
                // purpose.
                lstExtendedKeyUsage.add(KeyPurposeId.id_kp_OCSPSigning.toString());
                eeReqs=new EndEntityRequirements(
                    new boolean[]{false, false, false, false, false, false, false, false, false},
                    lstExtendedKeyUsage,
                    null,
                    "OCSP_ISSUER"
                    );
                lstEEReqs.add(eeReqs);

                //Set CRL issuer requirements.
                eeReqs=new EndEntityRequirements(
                    new boolean[]{false, false, false, false, false, false, true, false, false},
                    null,
                    null,
                    "CRL_ISSUER"
                    );
                lstEEReqs.add(eeReqs);
                valPol.setEEReq(lstEEReqs);


                // Third of the five stored policies.
                polStorage.addPolicy(valPol, lstDBCerts);
            }
            
            //Configure Verify Client document signature validation policy
            try (ProgressPrinter p = new ProgressPrinter(aHandler, "signatures in Verify Client"))
            {
                // Same requirements as the ERecordOrder policy, stored under a different name and
                // description.
                ValidationPolicy valPol=new ValidationPolicy();
                for (TrustPoint tp : lstTrustPoint)
                {
                    valPol.addTrustPoint(tp);
                }
                valPol.setCreationTime(new Date());
                valPol.setDescription("Validation policy for document signatures in verification process of the evidence record.");
                valPol.setName("VerifyClientDocSignature");
                valPol.setProfile("SIGG");
                valPol.setUserDefined(false);
                valPol.setValidityStart(new Date());
                valPol.setVersion("1");

                //Set revocation requirements
                valPol.setRevocationReq(new RevocRequirements(new boolean[]{true, true, false}, new boolean[]{true, true, false}));

                //Set end entity requirements
                ArrayList<EndEntityRequirements> lstEEReqs=new ArrayList<EndEntityRequirements>();

                //Set requirements for any valid end entity certificate
                EndEntityRequirements eeReqs=new EndEntityRequirements(
                    new boolean[]{true, false, false, false, false, false, false, false, false},
                    null,
                    null,
                    "ANY_END_ENTITY"
                    );

                // The first flag is true here, matching the ERecordOrder entry rather than the
                // all-false SSL entry.
                lstEEReqs.add(eeReqs);

                //Set OCSP requirements
                List<String> lstExtendedKeyUsage=new ArrayList<String>();
                lstExtendedKeyUsage.add(KeyPurposeId.id_kp_OCSPSigning.toString());
                eeReqs=new EndEntityRequirements(
                    new boolean[]{false, false, false, false, false, false, false, false, false},
                    lstExtendedKeyUsage,
                    null,
                    "OCSP_ISSUER"
                    );
                lstEEReqs.add(eeReqs);

                //Set CRL issuer requirements.
                eeReqs=new EndEntityRequirements(
                    new boolean[]{false, false, false, false, false, false, true, false, false},
                    null,
                    null,
                    "CRL_ISSUER"
                    );
                lstEEReqs.add(eeReqs);
                valPol.setEEReq(lstEEReqs);

                // Fourth stored policy, again with the shared certificate list.
                polStorage.addPolicy(valPol, lstDBCerts);
            }
            
            //Configure Verify Client timestamp validation policy
            try (ProgressPrinter p = new ProgressPrinter(aHandler, "timestamps in Verify Client"))
            {
                // Same requirements as the Timestamp policy, stored under its own name.
                ValidationPolicy valPol=new ValidationPolicy();
                for (TrustPoint tp : lstTrustPoint)
                {
                    valPol.addTrustPoint(tp);
                }
                valPol.setCreationTime(new Date());
                valPol.setDescription("Validation policy for document signatures in verification process of the evidence record.");
                valPol.setName("VerifyClientTimestamp");
                valPol.setProfile("SIGG");
                valPol.setUserDefined(false);
                valPol.setValidityStart(new Date());
                valPol.setVersion("1");

                //Set revocation requirements
                valPol.setRevocationReq(new RevocRequirements(new boolean[]{true, true, false}, new boolean[]{true, true, false}));

                //Set requirements for valid TSA certificate.
                List<String> lstExtendedKeyUsage=new ArrayList<String>();
                // The time-stamping purpose is required of the end entity, as in the Timestamp
                // policy.
                lstExtendedKeyUsage.add(KeyPurposeId.id_kp_timeStamping.toString());

                ArrayList<EndEntityRequirements> lstEEReqs=new ArrayList<EndEntityRequirements>();
                EndEntityRequirements eeReqs=new EndEntityRequirements(
                    new boolean[]{false, false, false, false, false, false, false, false, false},
                    lstExtendedKeyUsage,
                    null,
                    "ANY_END_ENTITY"
                    );

                lstEEReqs.add(eeReqs);
                
                //Set OCSP requirements
                lstExtendedKeyUsage=new ArrayList<String>();
                // Fresh list again, so the ANY_END_ENTITY list above keeps only the time-stamping
                // purpose.
                lstExtendedKeyUsage.add(KeyPurposeId.id_kp_OCSPSigning.toString());
                eeReqs=new EndEntityRequirements(
                    new boolean[]{false, false, false, false, false, false, false, false, false},
                    lstExtendedKeyUsage,
                    null,
                    "OCSP_ISSUER"
                    );
                lstEEReqs.add(eeReqs);

                //Set CRL issuer requirements.
                eeReqs=new EndEntityRequirements(
                    new boolean[]{false, false, false, false, false, false, true, false, false},
                    null,
                    null,
                    "CRL_ISSUER"
                    );
                lstEEReqs.add(eeReqs);
                valPol.setEEReq(lstEEReqs);


                // Last policy; after this the PKI services are stored outside any explicit
                // transaction in this method.
                polStorage.addPolicy(valPol, lstDBCerts);
            }

            //Configure default services
            aHandler.logOutput("Storing PKI services...", true);
            // The service records are written only after all five policies, so a failure here
            // still leaves the policies stored.
            PKIServiceStorageDB storage=new PKIServiceStorageDB();

            // No null check is needed when called from processMain, which passes trimmed non-null
            // strings; a host equal to "" or the literal "$ldapHost" skips the LDAP record
            // entirely.
            if (!ldapHost.equals("$ldapHost") && !ldapHost.equals(""))
            {
                // The port must parse as an integer, and a non-numeric value fails the setup after
                // the policies are saved. A base DN still equal to "$ldapBaseDN" is passed as
                // null, but an empty base DN is passed as "".
                storage.replaceLDAPService(null, ldapHost, new Integer(ldapPort), !ldapBaseDN.equals("$ldapBaseDN") ? ldapBaseDN : null, true);
            }

            //Store OCSP service
            if (!ocspHost.equals("$ocspHost") && !ocspHost.equals(""))
            {
                // Path "$ocspPath" becomes null, while ocspProtocol is passed exactly as given,
                // placeholder included; the port must be numeric, as for LDAP.
                storage.replaceOCSPService(null, ocspHost, new Integer(ocspPort), !ocspPath.equals("$ocspPath") ? ocspPath : null, ocspProtocol, true);
            }

            // Reached only when every step above completed without an exception.
            success=true;
        }
        catch(Exception e)
        {
            // The exception goes to standard error and, line by line, to the installer log, so it
            // is visible in both.
            e.printStackTrace();
            aHandler.logOutput("Exception:", true);
            aHandler.logOutput(e.getMessage(), true);
            StackTraceElement[] stacktrace=e.getStackTrace();
            // Each stack frame becomes its own log line, outermost frame last.
            if (stacktrace != null)
            {
                for (int i=0; i < stacktrace.length; i++)
                {
                    aHandler.logOutput(stacktrace[i].toString(), true);
                }
            }

            // A failure after the commit leaves the certificates, and any policies already saved,
            // in the database.
            success=false;
        }

        return success;
    }
    
    /**
     * Helper class to print out log messages before and after setting up the validation policies.
     *
     */
    private class ProgressPrinter implements AutoCloseable
    {
        /**
         * Label used in both the opening and the closing log line.
         */
        final String m_currentItem;
        /**
         * Logger kept so close can write without extra arguments.
         */
        final AbstractUIProcessHandler m_aHandler;
        
        /**
         * Creates a new ProgressPrinter and prints its current item.
         * 
         * @param aHandler    currently used logger
         * @param currentItem type of the validation policy being setup
         */
        ProgressPrinter(AbstractUIProcessHandler aHandler, String currentItem)
        {
            m_currentItem = currentItem;
            m_aHandler = aHandler;
            // Logged at construction, so the opening line appears as soon as the
            // try-with-resources block is entered.
            aHandler.logOutput(String.format("Setting up the validation policy for %s...", currentItem), false);
        }
        
        /**
         * Closes this ProgressPrinter and prints its current item.
         */
        @Override
        public void close() throws Exception
        {
            // close runs whether the block finishes or throws, so this line is logged in both
            // cases, before any exception reaches the outer catch.
            m_aHandler.logOutput(String.format("--> Validation policy for %s stored.", m_currentItem), false);
        }
    }
}
