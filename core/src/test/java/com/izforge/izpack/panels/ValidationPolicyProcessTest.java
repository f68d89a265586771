/*
 * Runs ValidationPolicyProcess with the 24-argument vector a ProcessPanel would pass, then reads
 * the trust anchor, validation policies and PKI services back out of the database kept under a
 * temporary conf folder. The test sets up the database handle and a CA certificate file first,
 * runs the process with a RecordingHandler, and then queries the tables. Arguments that start with
 * "$" stand for variables that were never filled in, and the assertions expect them to be stored
 * as null, while literal values such as "2" are kept.
 */
package com.izforge.izpack.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ValidationPolicyProcess as the ProcessPanel runs it: the trust anchor, the five validation
 * policies and the PKI services end up in the database named by hibernate-test.cfg.xml.
 */
public class ValidationPolicyProcessTest
{
    /**
     * A fresh temporary folder for each test, so the conf directory and certificate file never
     * carry over between runs.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void storesTrustAnchorPoliciesAndServices() throws Exception
    {
        File conf = tmp.newFolder("conf");
        // Opened on the same folder that is passed as args[1], so the queries below read what the
        // process wrote.
        InstallerDatabase db = new InstallerDatabase(conf, "validationpolicy");
        File anchor = new File(tmp.getRoot(), "trustanchor.der");
        // Writes the trust anchor certificate file, whose stored IS_CA value is later expected to
        // be TRUE.
        InstallerDatabase.certificateFile(anchor, "CN=Test Root CA, O=Security, C=DE", true);

        // Argument layout: 0 is a flag, 1 the conf folder, 2 the anchor file, 3 to 6 explicit
        // policy, policy mapping, path length and inhibit-any-policy, 7 to 16 ten certificate
        // policies, 17 to 19 the LDAP host, port and base DN, and 20 to 23 the OCSP host, port,
        // request method and path.
        String[] args = new String[24];
        args[0] = "true";
        args[1] = conf.getPath();
        args[2] = anchor.getPath();
        args[3] = "$explicitPolicy";
        args[4] = "$policyMapping";
        args[5] = "2";
        args[6] = "$inhibitAnyPolicy";
        // i = 0 gives "1.2.3.4.5" in args[7], and i = 1 to 9 give "$certificatePolicy1" to
        // "$certificatePolicy9" in args[8] to args[16].
        for (int i = 0; i < 10; i++)
            args[7 + i] = i == 0 ? "1.2.3.4.5" : "$certificatePolicy" + i;
        args[17] = "ldap.localhost";
        args[18] = "389";
        args[19] = "dc=example,dc=org";
        args[20] = "ocsp.localhost";
        args[21] = "8080";
        args[22] = "http";
        args[23] = "$ocspPath";

        RecordingHandler handler = new RecordingHandler();
        new ValidationPolicyProcess().run(handler, args);

        // The whole log is the failure message, so a failing run shows why the process reported
        // errors.
        assertEquals(handler.allLog(), 0, handler.errors.size());
        assertEquals(Arrays.asList("ERecordOrder", "SSL", "Timestamp", "VerifyClientDocSignature", "VerifyClientTimestamp"),
                db.query("SELECT POLICY_NAME FROM CV_VALIDATION_POLICY ORDER BY POLICY_NAME"));
        // Only the path length "2" survives; the three "$" arguments in the same row come back as
        // null.
        assertEquals(Arrays.asList("null|null|2|null"), db.query("SELECT EXPLICIT_POLICY, POLICY_MAPPING, PATH_LENGTH_CONSTRAINT, INHIBIT_ANY_POLICY FROM CV_TRUST_POINT"));
        // each policy with its end entity, OCSP and CRL issuer requirements; the extended key usage asked of the end entity
        assertEquals(Arrays.asList("ERecordOrder|3|null", "SSL|3|null", "Timestamp|3|1.3.6.1.5.5.7.3.8", "VerifyClientDocSignature|3|null",
                "VerifyClientTimestamp|3|1.3.6.1.5.5.7.3.8"),
                db.query("SELECT P.POLICY_NAME, COUNT(*), MAX(CASE WHEN T.TYPE_DESCRIPTION = 'ANY_END_ENTITY' THEN K.OID END)"
                        + " FROM CV_VALIDATION_POLICY P JOIN CV_POLICY_EE_REQ PR ON PR.POLICY_ID = P.POLICY_ID"
                        + " JOIN CV_EE_REQ R ON R.EE_REQ_ID = PR.EE_REQ_ID JOIN CV_EE_CERT_TYPE T ON T.EE_CERT_TYPE_ID = R.EE_CERT_TYPE_ID"
                        + " LEFT JOIN CV_EE_REQ_EXT_KEY_USAGE RK ON RK.EE_REQ_ID = R.EE_REQ_ID LEFT JOIN CV_EXT_KEY_USAGE K ON K.EXT_KEY_USAGE_ID = RK.EXT_KEY_USAGE_ID"
                        + " GROUP BY P.POLICY_NAME ORDER BY P.POLICY_NAME"));
        assertEquals(Arrays.asList("TRUE"), db.query("SELECT IS_CA FROM CV_CERTIFICATE"));
        assertEquals(Arrays.asList("ldap.localhost|389|dc=example,dc=org"), db.query("SELECT LDAP_HOST, LDAP_PORT, BASE_SEARCH_DN FROM CV_LDAP_SERVICE"));
        // "$ocspPath" in args[23] ends up as a null SERVICE_PATH, while "http" from args[22] is
        // kept as the request method.
        assertEquals(Arrays.asList("ocsp.localhost|8080|null|http"), db.query("SELECT OCSP_SERVER, OCSP_PORT, SERVICE_PATH, REQUEST_METHOD FROM CV_OCSP_SERVICE"));
        // The log line for the last of the five policies, which shows the process ran to the end.
        assertTrue(handler.allLog(), handler.allLog().contains("--> Validation policy for timestamps in Verify Client stored."));
    }
}
