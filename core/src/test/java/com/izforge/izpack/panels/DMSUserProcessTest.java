/*
 * Runs DMSUserProcess against an H2 database that InstallerDatabase configures in a temporary conf
 * folder, then reads the created rows back with SQL joins. A self-signed, non-CA certificate file
 * serves as the archive store's certificate. The process is expected to create a role with two
 * permissions, plus a user linked to that role and certificate. The user's password must be stored
 * in the form DrugStore.hashPassword produces.
 */
package com.izforge.izpack.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fraunhofer.sit.archisoft.util.DrugStore;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DMSUserProcess as the ProcessPanel runs it: the role "dms" with its permissions and the archive
 * store's user with its password and certificate.
 */
public class DMSUserProcessTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void createsTheDmsRoleAndUser() throws Exception
    {
        File conf = tmp.newFolder("conf");
        // This must run before the process, since it writes the hibernate config that the conf
        // path argument points at, naming a database private to this test.
        InstallerDatabase db = new InstallerDatabase(conf, "dmsuser");
        File dmsCert = new File(tmp.getRoot(), "dms.der");
        InstallerDatabase.certificateFile(dmsCert, "CN=Archive Store, O=Security, C=DE", false);

        RecordingHandler handler = new RecordingHandler();
        new DMSUserProcess().run(handler, new String[] { "true", conf.getPath(), "dmspass", dmsCert.getPath() });

        assertTrue(handler.allLog(), handler.allLog().contains("User data for document management system created."));
        // The rows are ordered by description, so the two permission rows always compare in the
        // same order.
        assertEquals(Arrays.asList("dms|agent", "dms|dmsPlugin"), db.query("SELECT R.ROLE_NAME, P.DESCRIPTION FROM ROLES R JOIN ROLE_PERMISSION RP ON RP.ROLE_ID = R.ROLE_ID "
                + "JOIN PERMISSION P ON P.PERMISSION_ID = RP.PERMISSION_ID ORDER BY P.DESCRIPTION"));
        // The DN is given as CN, O, C in mixed case but is expected back lower-cased, in reversed
        // order C, O, CN, and without spaces after the commas.
        assertEquals(Arrays.asList("Archiveserver|dms|c=de,o=security,cn=archive store"), db.query("SELECT U.USER_NAME, R.ROLE_NAME, D.DNAME FROM USERS U "
                + "JOIN USER_ROLE UR ON UR.USER_ID = U.USER_ID JOIN ROLES R ON R.ROLE_ID = UR.ROLE_ID "
                + "JOIN CV_CERTIFICATE C ON C.CERT_ID = U.CERTIFICATE_ID JOIN CV_DNAME D ON D.DNAME_ID = C.SUBJECT_DN_ID"));
        assertEquals(Arrays.asList(DrugStore.hashPassword("dmspass")), db.query("SELECT PASSWORD FROM USERS"));
    }
}
