/*
 * Supplies client certificates and private keys for TLS from one KeyStore, using one password for
 * every key entry. When the peer names acceptable issuers, client alias selection walks the
 * store's aliases and keeps those whose chain contains a certificate issued under a matching DN.
 * DNs are compared as order-insensitive lists of comma-separated parts. With no issuers, any alias
 * that has a chain qualifies. Both server-side methods return null, so this manager never offers a
 * server certificate.
 */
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

public class BasicKeyManager implements X509KeyManager {
  /**
   * Log4j returns the same logger for the same name, so this output goes wherever the "server"
   * logger is configured.
   */
  private Logger logger = LogManager.getLogger("server");
  private KeyStore keystore;
  /**
   * getPrivateKey passes this same password to getKey for every alias.
   */
  private char[] password;

  public BasicKeyManager(KeyStore keystore, char[] password) {
    this.keystore = keystore;
    this.password = password;
  }

  /**
   * Returns the first qualifying alias in the keystore's enumeration order. keyType is only logged
   * and socket is unused, so a key of any algorithm may be chosen.
   */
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
    try {
      Enumeration enumeration = this.keystore.aliases();
      while (enumeration.hasMoreElements()) {
        String alias = (String) enumeration.nextElement();

        logger.debug("Alias: " + alias);
        if ((issuers != null) && (issuers.length != 0)) {
          X509Certificate[] chain = convertChain(this.keystore
                  .getCertificateChain(alias));
          if (isCertificateMatching(chain, issuers))
            return alias;
        } else {
          // getCertificateChain returns null for a trusted-certificate entry or an unknown alias,
          // so this branch skips aliases that hold no chain.
          X509Certificate[] chain = convertChain(this.keystore
                  .getCertificateChain(alias));
          if (chain != null)
            return alias;
        }
      }
      return null;
    } catch (KeyStoreException e) {
      e.printStackTrace();
    }
    return null;
  }

  public X509Certificate[] getCertificateChain(String alias) {
    try {
      return convertChain(this.keystore.getCertificateChain(alias));
    } catch (KeyStoreException e) {
    }
    return null;
  }

  public PrivateKey getPrivateKey(String alias) {
    try {
      // The broad catch also covers a wrong password and a key that is not a PrivateKey, which
      // fails the cast; all of these give null.
      PrivateKey pk = (PrivateKey) this.keystore.getKey(alias, this.password);
      return pk;
    } catch (Exception e) {
      e.printStackTrace(System.out);
    }
    return null;
  }

  public String chooseServerAlias(String keyType, Principal[] issuers,
          Socket socket) {
    return null;
  }

  /**
   * Returns an empty array when nothing qualifies and null only on KeyStoreException. Unlike
   * chooseClientAlias, this method also lists aliases without a chain when no issuers are given.
   */
  public String[] getClientAliases(String keyType, Principal[] issuers) {
    try {
      ArrayList<String> aliasList = new ArrayList<String>();

      Enumeration enumeration = this.keystore.aliases();
      while (enumeration.hasMoreElements()) {
        String alias = (String) enumeration.nextElement();

        X509Certificate[] chain = convertChain(this.keystore
                .getCertificateChain(alias));

        if ((issuers != null) && (issuers.length != 0)) {
          if (isCertificateMatching(chain, issuers))
            aliasList.add(alias);
        } else {
          aliasList.add(alias);
        }
      }

      String[] aliases = new String[aliasList.size()];
      aliases = aliasList.toArray(aliases);
      return aliases;
    } catch (KeyStoreException e) {
      e.printStackTrace(System.out);
    }
    return null;
  }

  public String[] getServerAliases(String keyType, Principal[] issuers) {
    return null;
  }

  /**
   * A null chain stays null so that callers can treat it as "no chain". A certificate that is not
   * X.509 makes the cast throw ClassCastException.
   */
  private X509Certificate[] convertChain(Certificate[] chain) {
    if (chain != null) {
      X509Certificate[] x509Chain = new X509Certificate[chain.length];
      for (int i = 0; i < chain.length; ++i)
        x509Chain[i] = ((X509Certificate) chain[i]);
      return x509Chain;
    }
    return null;
  }

  /**
   * Checks the issuer of every certificate in the chain, not just the leaf. So a chain of leaf and
   * intermediate matches if the intermediate's issuer is accepted.
   */
  private boolean isCertificateMatching(X509Certificate[] chain, Principal[] issuers) {
    if (chain == null)
      return false;
    for (int i = 0; i < chain.length; ++i) {
      for (int k = 0; k < issuers.length; ++k) {
        logger.debug("issuer - chain "+i+": "+chain[i].getIssuerDN().getName());
        logger.debug("issuer "+k+": "+issuers[k].getName());
        if (compareIssuerDN(chain[i].getIssuerDN().getName(), issuers[k].getName())) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Splits both DNs on commas and trims each part, then requires equal part counts and an exact,
   * case-sensitive match somewhere in dn2 for each part of dn1; for example, "CN=A, O=X" matches
   * "O=X,CN=A".
   */
  private boolean compareIssuerDN(String dn1, String dn2) {
    ArrayList<String> dnParts1 = new ArrayList<>();

    StringTokenizer st = new StringTokenizer(dn1, ",");
    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      dnParts1.add(token.trim());
    }
    ArrayList<String> dnParts2 = new ArrayList<>();

    st = new StringTokenizer(dn2, ",");
    while (st.hasMoreTokens()) {
      String token = st.nextToken().trim();
      dnParts2.add(token);
    }
    
    if(dnParts1.size()!=dnParts2.size())
      return false;

    for (int i = 0; i < dnParts1.size(); i++) {
      boolean found=false;
      String part1 = dnParts1.get(i);
      for (int k = 0; k < dnParts2.size(); k++) {
        String part2=dnParts2.get(k);
        if(part1.equals(part2)){
          found=true;
          break;
        }
      }
      if(!found)
        return false;
    }
    return true;
  }
}
