package fraunhofer.sit.archisoft.ssl;

import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.net.ssl.X509KeyManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * If SSL connections have to contain client authentication, then it
 * is necessary to implement the interface javax.net.ssl.X509KeyManager.<br>
 * The methods provided by this interface are used to choose
 * the client certificate that has to be used in the client
 * authentication process.<br>
 * The approach used by this class for choosing the client certificate is
 * quite simple: the first certificate whose chain matches one of the
 * given issuers is taken.
 */
public class BasicKeyManager implements X509KeyManager {

    // ***********************************************************************
    // Data
    // ***********************************************************************

    // logger
    private Logger logger = LogManager.getLogger("server");

    // the keystore that contains the client certificate
    // and the client private key
    private KeyStore keystore;
    // the password for recovering the client private key
    // provided through the keystore
    private char [] password;

    // ***********************************************************************
    // Methods
    // ***********************************************************************

    // constructor defines the used keystore
    // and the password for recovering the private
    // key
    public BasicKeyManager (KeyStore keystore, char [] password) {
        this.keystore = keystore;
        this.password = password;
    }

    /**
     * This methods handles the selection process of the client certificate.
     *
     * @return alias of a certificate or null if there is no applicable certificate
     */
    @Override
    public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
        logger.debug("[BasicKeyManager] chooseClientAlias");
        if (issuers != null) {
            for (Principal issuer : issuers) {
                logger.debug(issuer.toString());
            }
        }
        for (String kt : keyType) {
            logger.debug(kt);
        }


        // try to find an applicable certificate
        try {
            Enumeration enumeration = keystore.aliases();
            while(enumeration.hasMoreElements()) {
                String alias = (String)enumeration.nextElement();
                logger.debug("Alias: " + alias);
                // With no issuer restriction, any alias that has a certificate chain is taken.
                // Aliases with a key but no chain are skipped.
                if( issuers == null || issuers.length == 0 ) {
                    // in this case take any certificate (with complete chain)
                    X509Certificate[] chain = convertChain( keystore.getCertificateChain (alias) );
                    if (chain != null) {
                        return alias;
                    }
                } else {
                    X509Certificate[] chain = convertChain( keystore.getCertificateChain (alias) );

                    if( isCertificateMatching( chain, issuers ) ) {
                        return alias;
                    }
                }
            }
        } catch (KeyStoreException e) {
            e.printStackTrace();
            return null;
        }

        return null;
    }


    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        try {
            return convertChain( keystore.getCertificateChain(alias) );
        } catch (KeyStoreException e) {
            return null;
        }
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        try {
            // A null password or a wrong password leads to an exception, which is logged, and null
            // is returned. The cast assumes the entry is a private key.
            PrivateKey pk = (PrivateKey)keystore.getKey(alias, password);
            return pk;
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        return null;
    }


    @Override
    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        // Server-side selection is not supported; this manager only serves the client role.
        return null;
    }


    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        try {
            // collect all applicable aliases
            ArrayList<String> aliasList = new ArrayList<String>();
            Enumeration enumeration = keystore.aliases();
            while(enumeration.hasMoreElements()) {
                String alias = (String)enumeration.nextElement();
                X509Certificate[] chain =
                        convertChain( keystore.getCertificateChain (alias) );

                // Without issuers, every alias is listed, even one that has no chain, unlike
                // chooseClientAlias. keyType is not taken into account.
                if( issuers == null || issuers.length == 0 ) {
                    aliasList.add (alias);
                    continue;
                } else {
                    if( isCertificateMatching( chain, issuers ) ) {
                        aliasList.add(alias);
                    }
                }
            }
            String [] aliases = new String [aliasList.size()];
            aliases = (String [])aliasList.toArray (aliases);
            return aliases;
        } catch (KeyStoreException e) {
            e.printStackTrace (System.out);
            return null;
        }
    }

    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers) {
        return null;
    }


    // converts from array of java.security.cert.Certificate to
    // array java.security.cert.X509Certificate.
    // returns null if inputpara null.
    private X509Certificate [] convertChain (Certificate [] chain) {
        // Each entry is cast, so any certificate that is not X.509 throws ClassCastException.
        if (chain != null) {
            X509Certificate carray[] = new X509Certificate[chain.length];

            for (int i=0;i<chain.length;i++) {
                carray[i] = (X509Certificate)chain[i];
            }

            return carray;
        } else {
            return null;
        }
    }


    // checks if there are issuers that match with
    // the certificates chain
    private boolean isCertificateMatching (X509Certificate [] chain, Principal [] issuers) {
        if (chain == null) {
            return false;
        }

        // iterate through certificate chain
        for (int i=0; i<chain.length; i++) {
            // iterate through issuers
            for (int k=0; k<issuers.length; k++) {
                // compare Name strings
                logger.debug("issuer - chain " + i + ": " + chain[i].getIssuerDN().getName());
                logger.debug("issuer " + k + ": " + issuers[k].getName());
                if (compareIssuerDN(chain[i].getIssuerDN().getName(),
                        issuers[k].getName())) {
                    // issuers match
                    return true;
                }
            }
        }

        return false;
    }


    // compares two distinguished names
    private boolean compareIssuerDN (String dn1, String dn2) {
        // split dn into single parts
        ArrayList<String> dnParts1 = new ArrayList<String>();
        StringTokenizer st = new StringTokenizer(dn1, ",");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            dnParts1.add(token.trim());
        }

        ArrayList<String> dnParts2 = new ArrayList<String>();
        st = new StringTokenizer(dn2, ",");
        while (st.hasMoreTokens()) {
            String token = st.nextToken().trim();
            dnParts2.add(token);
        }

        // compare the two distinguished names
        if (dnParts1.size() != dnParts2.size()) {
            // distinguished names does not match
            return false;
        } else {
            for (int i=0; i<dnParts1.size(); i++) {
                boolean found = false;
                String part1 = dnParts1.get(i);
                for (int k=0; k<dnParts2.size(); k++) {
                    String part2 = dnParts2.get(k);
                    if (part1.equals(part2)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return false;
                }
            }
        }

        return true;
    }

}
