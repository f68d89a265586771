/*
 * Shared base for signature extractors, holding a certificate array from which the signature
 * algorithms used to sign those certificates are derived. getCertAlgorithmContainers treats the
 * array as ordered so that each certificate is followed by its issuer.
 */
package fraunhofer.sit.archisoft.verification;

import fraunhofer.sit.dssc.AlgorithmSpec;
import fraunhofer.sit.dssc.util.Utils;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public abstract class CertificateAlgorithmExtractor implements SignatureExtractor {
	 public static final String SIG_TYPE_CMS = "cms";
     public static final String SIG_TYPE_SMIME = "sMime";
     public static final String SIG_TYPE_XMLDSIG = "xmlDSig";
     public static final String SIG_TYPE_PDF = "pdf";

    /**
     * Certificates filled in by subclasses; null means none were found.
     */
    protected X509Certificate[] pCertChain;

    @Override
    public List<AlgorithmContainer> getCertAlgorithmContainers() {
        // Returns null when there is no chain, and an empty list for a single certificate.
        if (pCertChain != null) {
            List<AlgorithmContainer> algContainer = new ArrayList<AlgorithmContainer>();
            // Pairs certificate i with certificate i+1, so the last one contributes nothing.
            // Example: 3 certificates give the pairs (0, 1) and (1, 2).
            for (int i = 0; i < pCertChain.length - 1; i++) {
                String sigAlg = pCertChain[i].getSigAlgOID();
                AlgorithmSpec sigAlgConstr = Utils.createConstraints4SignatureAlgorithm(sigAlg,
                        pCertChain[i + 1]);
                sigAlgConstr.addOid(sigAlg);
                AlgorithmContainer certSigAlgCon = new AlgorithmContainer();
                certSigAlgCon.setConstraints(sigAlgConstr);

                // convert it to container type + only append them if it is not containing yet
                if (algContainer.size() == 0) {
                    algContainer.add(certSigAlgCon);
                } else {
                    boolean bContaining = false;

                    for (int in = 0; in < algContainer.size(); in++) {
                        AlgorithmContainer cont = algContainer.get(in);
                        if (cont.equals(certSigAlgCon))
                            bContaining = true;
                    }

                    if (!bContaining)
                        algContainer.add(certSigAlgCon);
                }
            }

            return algContainer;
        } else
            return null;
    }
}
