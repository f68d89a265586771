package com.izforge.izpack.panels;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * What the database processes read, made for a test: the installer's hibernate-test.cfg.xml filled
 * in for an H2 database of the test's own, and certificates in files.
 */
class InstallerDatabase
{
    final String url;

    /**
     * Writes configDir/hibernate-test.cfg.xml for an in-memory H2 database of this name, as the
     * installer fills in its variables.
     */
    InstallerDatabase(File configDir, String name) throws Exception
    {
        // a session that an earlier test left open on this thread would still reach its database
        fraunhofer.sit.archisoft.server.persistence.HibernateUtil.rollbackTransaction();
        fraunhofer.sit.certvalidation.util.HibernateUtil.rollbackTransaction();
        fraunhofer.sit.certvalidation.util.HibernateUtil.closeSession();
        url = "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:fraunhofer/sit/archisoft/server/model/permissions.sql'";
        String cfg = new String(Files.readAllBytes(new File("../installer/src/izpack/conf/hibernate-test.cfg.xml").toPath()), StandardCharsets.UTF_8);
        cfg = cfg.replace("$dbURL", url.replace("'", "&apos;")).replace("$dbUser", "sa").replace("$dbPassword", "");
        Files.write(new File(configDir, "hibernate-test.cfg.xml").toPath(), cfg.getBytes(StandardCharsets.UTF_8));
    }

    /** The rows of a query, each row's columns joined by "|". */
    List<String> query(String sql) throws SQLException
    {
        List<String> rows = new ArrayList<String>();
        try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql))
        {
            int n = rs.getMetaData().getColumnCount();
            while (rs.next())
            {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= n; i++)
                    row.append(i > 1 ? "|" : "").append(rs.getString(i));
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /**
     * A self-signed certificate (a CA's when ca is set) with key identifiers, as keytool makes them,
     * DER-encoded into a file.
     */
    static X509Certificate certificateFile(File file, String dn, boolean ca) throws Exception
    {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair keys = gen.generateKeyPair();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(dn), BigInteger.valueOf(System.nanoTime()),
                new Date(System.currentTimeMillis() - 60000L), new Date(System.currentTimeMillis() + 86400000L), new X500Name(dn), keys.getPublic());
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
        JcaX509ExtensionUtils ids = new JcaX509ExtensionUtils();
        builder.addExtension(Extension.subjectKeyIdentifier, false, ids.createSubjectKeyIdentifier(keys.getPublic()));
        builder.addExtension(Extension.authorityKeyIdentifier, false, ids.createAuthorityKeyIdentifier(keys.getPublic()));
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        try (FileOutputStream out = new FileOutputStream(file))
        {
            out.write(cert.getEncoded());
        }
        return cert;
    }
}
