/*
 * Creates the document management system's user record in the database during installation. run
 * wraps processMain in AbstractProcess.run. processMain skips the work when the first argument
 * says false; otherwise it calls setupDmsConfig and always closes the DatabaseAccess session
 * afterwards. setupDmsConfig points both persistence layers at the configuration directory,
 * creates a role with two permissions and optionally stores an X.509 certificate. It commits
 * those, then creates the user holding the role, password hash and certificate in a second
 * transaction.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.util.AbstractUIProcessHandler;

import fraunhofer.sit.archisoft.server.model.Role;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.persistence.HibernateUtil;
import fraunhofer.sit.archisoft.util.DrugStore;
import fraunhofer.sit.certvalidation.core.model.Certificate;
import fraunhofer.sit.certvalidation.core.persistence.DatabaseAccessCore;
import fraunhofer.sit.certvalidation.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashSet;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class DMSUserProcess
{
    public void run(final AbstractUIProcessHandler aHandler, final String[] args) {
        AbstractProcess.run(aHandler, "Setup DMS Configuration", true, new AbstractProcess.ProcessMain() {
            @Override
            public boolean run() throws Exception {
                return DMSUserProcess.this.processMain(aHandler, args);
            }
        });
    }


    /**
     * Arguments are positional: the init flag, the directory holding the Hibernate configuration,
     * the plain password and the certificate path.
     */
    public boolean processMain(AbstractUIProcessHandler aHandler, String[] args) throws Exception {
        final String initializeDB = args[0];
        final String configPath = args[1];
        final String dmsPassword = args[2];
        final String dmsCertPath = args[3];
        
        boolean success;
        // Only the text false, ignoring letter case and surrounding spaces, skips setup. Any other
        // value, including an empty string, runs it.
        if (!initializeDB.trim().equalsIgnoreCase("FALSE")) {
            try {
                success = setupDmsConfig(aHandler, configPath.trim(), dmsPassword, dmsCertPath.trim());
            } finally {
                // closeSession runs even when setupDmsConfig throws, so the session is released on
                // every path through this branch.
                DatabaseAccess.closeSession();
            }
        } else {
            aHandler.logOutput("Nothing to do -> skipping DMS configuration!", false);
            success = true;
        }

        return success;
    }
    
    public boolean setupDmsConfig(AbstractUIProcessHandler aHandler, String configPath, String dmsPassword, String dmsCertPath) {
        
        boolean success = false;
        try {

            // BouncyCastle is registered only if no provider named BC is installed yet.
            if (Security.getProvider("BC") == null) {
                Security.addProvider(new BouncyCastleProvider());
            }
            String hashedPassword;
            // A null or empty password leads to a null hash rather than a hash of the empty
            // string.
            if (dmsPassword != null && !dmsPassword.equals("")) {
                hashedPassword = DrugStore.hashPassword(dmsPassword);
            }
            else {
                hashedPassword = null;
            }
  
            // Both persistence layers read the same hibernate-test.cfg.xml from configPath; they
            // need it before the transactions begin.
            HibernateUtil.setConfigurationFile(new File(Utilities.pathToNative(String.format("%s/hibernate-test.cfg.xml", configPath))));
            fraunhofer.sit.certvalidation.util.HibernateUtil.setConfigurationFile(new File(Utilities.pathToNative(String.format("%s/hibernate-test.cfg.xml", configPath))));

            DatabaseAccess.beginTransaction();
            DatabaseAccessCore.beginTransaction();
            
            aHandler.logOutput("Create user data for document management system.", true);


            Role roleDMS;

            // setRole returns the id of the role it stores, and that id is then used to read the
            // role entity back. The println calls only trace these values to standard output.
            Long id = DatabaseAccess.setRole("dms");
            if (id == null) {
                System.out.println("id is null");
            }
            else {
                System.out.println("id: " + id);
            }

            roleDMS = DatabaseAccess.getRoleByID(id);
            if (roleDMS == null) {
                System.out.println("roleDMS is null");
            }
            else {
                System.out.println("roleDMS: " + roleDMS.getRoleName());
            }

            // Each addPermission2Role call returns the updated role, which replaces roleDMS, so
            // the second call and the role set both see the latest state. A null role at this
            // point throws and ends in the catch block below.
            roleDMS = DatabaseAccess.addPermission2Role(roleDMS.getRoleName(),"dmsPlugin");
            roleDMS = DatabaseAccess.addPermission2Role(roleDMS.getRoleName(), "agent");

            HashSet<Role> setOfRoles = new HashSet<>();
            setOfRoles.add(roleDMS);

            // only report whether a password hash is set, never the hash itself
            System.out.println("hashedPassword: " + (hashedPassword != null ? "****" : null));

            Certificate certDMS = null;
            // With a certificate path, the file is parsed as X.509 and stored. It is then looked
            // up again by canonical issuer name and serial number, so certDMS is the model
            // Certificate that setUser expects.
            if (dmsCertPath != null && !dmsCertPath.equals("")) {
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                try (FileInputStream fip = new FileInputStream(dmsCertPath)) {
                    X509Certificate x509Cert = (X509Certificate) certFactory.generateCertificate(fip);
                    DatabaseAccessCore.storeX509Certificate(x509Cert, null);
                    certDMS = DatabaseAccessCore.getCertificate(
                            Util.canonicalizeDName(x509Cert.getIssuerDN().getName(), false),
                            x509Cert.getSerialNumber());
                }
            }
            System.out.println("commit...");

            // Both transactions are committed before the user is written, and a fresh
            // DatabaseAccess transaction is opened for setUser, so the role and certificate it
            // references are already stored.
            DatabaseAccessCore.commitTransaction();
            DatabaseAccess.commitTransaction();
            DatabaseAccess.beginTransaction();

            // The user gets a fixed name, the role set, the hash and the certificate, either of
            // which may be null, and null for the remaining five parameters.
            DatabaseAccess.setUser(
                    "Archiveserver",
                    setOfRoles,
                    hashedPassword,
                    certDMS,
                    null,
                    null,
                    null,
                    null,
                    null);
            
            DatabaseAccess.commitTransaction();
            
            aHandler.logOutput("User data for document management system created.", true);
            
            success=true;
        } catch (Exception e) {
            aHandler.logOutput("Error while creating DMS user: " + e.getMessage(), true);
            success=false;
            // Only the DatabaseAccess transaction is rolled back here. The session itself is
            // closed later by the finally block in processMain.
            DatabaseAccess.rollbackTransaction();
        }
        return success;
    }
}
