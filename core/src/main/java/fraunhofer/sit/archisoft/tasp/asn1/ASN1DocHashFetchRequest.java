/*
 * Decodes and encodes a TASP request asking for the hashes of one stored document. parseInstance
 * runs the inherited parse on the bytes and copies the shared header values, the signature and its
 * certificates onto a new instance: version, producedAt, extensions, hash algorithm, user,
 * password, signResponse, role and nonce. It then reads the document ID and the requested hash
 * algorithm OIDs from the request body. getEncoded goes the other way: it rebuilds only the body
 * from docId and the OID list and hands it to the inherited getEncoded overload that takes a
 * request body.
 */
package fraunhofer.sit.archisoft.tasp.asn1;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * General ASN1 Object to generate and receive document hash fetch request
 */
public class ASN1DocHashFetchRequest extends ASN1TASPRequest {

    /**
     * Document ID as text; parseInstance fills it from the body's octets, and getEncoded turns it
     * back into bytes through ASN1DocID.
     */
    private String docId;
    /**
     * Hash algorithms as dotted OID strings, kept in the order they appear in the encoded
     * sequence; getEncoded writes them back in list order.
     */
    private List<String> lstDocHashAlgorithms;

    /**
     * The request body must be a DocHashFetchReq, otherwise the cast further down throws
     * ClassCastException rather than IOException. Version goes through BigInteger.intValue, which
     * keeps only the low 32 bits of a larger value.
     */
    public static ASN1DocHashFetchRequest parseInstance(byte[] encoded) throws IOException {
        ASN1TASPReq taspReq = parse(encoded);
        ASN1TBSTASPReq tbsTaspReq = taspReq.getTBSTASPReq();
        TASP_ASN1ObjectFactory.Signature signature = taspReq.getOptionalSignature();

        //Parse Versionparameter
        Integer version = tbsTaspReq.getVersion().getValue().intValue();

        //Parse String --> DERGeneralizedTime --> Date
        String producedAtString = tbsTaspReq.getProducedAt().getTime();
        Date producedAt = null;
        // A date that cannot be parsed makes parsing of the whole request fail with an
        // IOException.
        try {
            producedAt = tbsTaspReq.getProducedAt().getDate();
        } catch (ParseException e) {
            throw new IOException("Invalid producedAt time: " + producedAtString, e);
        }

        //Parse extension
        List<TASP_ASN1ObjectFactory.Extension> lstExtension = tbsTaspReq.getExtensions();

        //Parse HashAlgorithm
        AlgorithmIdentifier derHashAlgorithm = tbsTaspReq.getHashAlgorithm();
        String hashAlgorithm = null;
        if (derHashAlgorithm != null)
            hashAlgorithm = derHashAlgorithm.getAlgorithm().getId();

        //Parse UserID
        DERUTF8String derUserID = tbsTaspReq.getUserID();
        String userID = null;
        if (derUserID != null)
            userID = derUserID.getString();

        //Parse PassWord
        DERUTF8String derPassWord = tbsTaspReq.getPassWord();
        String passWord = null;
        if (derPassWord != null)
            passWord = derPassWord.getString();

        //Parse SignResponse
        Boolean signResponse = tbsTaspReq.getSignResponse().isTrue();

        //Parse Role
        DERUTF8String derRole = tbsTaspReq.getRole();
        String role = null;
        if (derRole != null)
            role = derRole.getString();

        //Parse Nonce
        ASN1Integer derNonce = tbsTaspReq.getNonce();
        byte[] nonce = null;
        // BigInteger.toByteArray gives minimal two's-complement big-endian bytes, so a nonce of
        // 255 becomes the two bytes 0x00 0xFF and a nonce of 1 the single byte 0x01.
        if (derNonce != null)
            nonce = derNonce.getValue().toByteArray();

        //Parse DocID and hashAlgorithms
        TASP_ASN1ObjectFactory.DocHashFetchReq docHashFetchReq = (TASP_ASN1ObjectFactory.DocHashFetchReq) tbsTaspReq.getRequest();
        ASN1DocID id = docHashFetchReq.getDocID();
        // The octets are decoded with the platform default charset and trimmed, so octets spelling
        // "doc-7 " give "doc-7"; leading or trailing spaces and control characters in an ID are
        // lost.
        String docID = new String(id.getOctets()).trim();
        List<String> docHashAlgorithms = new ArrayList<String>();
        // Each element is read as an AlgorithmIdentifier and only its OID is kept, so any
        // parameters are dropped; an empty sequence yields an empty list.
        ASN1Sequence seqHashAlgs = docHashFetchReq.getHashAlgorithms();
        for (int i = 0; i < seqHashAlgs.size(); i++) {
            AlgorithmIdentifier algId = AlgorithmIdentifier.getInstance(seqHashAlgs.getObjectAt(i));
            docHashAlgorithms.add(algId.getAlgorithm().getId());
        }


        ASN1DocHashFetchRequest docHashFetchRequest = new ASN1DocHashFetchRequest(docID, docHashAlgorithms);
        docHashFetchRequest.setTBSTASPReq(tbsTaspReq);
        docHashFetchRequest.setSignature(signature);
        docHashFetchRequest.setCerts(extractCerts(signature));
        // Role and nonce are set only when present, whereas the setters below are called even with
        // null values.
        if (role != null)
            docHashFetchRequest.setRole(role);
        if (nonce != null)
            docHashFetchRequest.setNonce(nonce);

        docHashFetchRequest.setVersion(version);
        docHashFetchRequest.setProducedAt(producedAt);
        docHashFetchRequest.signResponse(signResponse);
        docHashFetchRequest.setExtension(lstExtension);
        docHashFetchRequest.setHashAlgorithm(hashAlgorithm);
        docHashFetchRequest.setUserID(userID);
        docHashFetchRequest.setPassWord(passWord);

        return docHashFetchRequest;
    }

    /**
     * The list is stored as given, not copied, so later changes by the caller show through
     * getDocHashAlgorithms and getEncoded.
     */
    public ASN1DocHashFetchRequest(String docId, List<String> lstDocHashAlgorithms) {
        this.docId = docId;
        this.lstDocHashAlgorithms = lstDocHashAlgorithms;
    }

    public String getDocID() {
        return docId;
    }

    public List<String> getDocHashAlgorithms() {
        return lstDocHashAlgorithms;
    }

    public byte[] getEncoded() throws IOException, SignatureException, InvalidKeyException, NoSuchAlgorithmException {
        TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();
        ASN1EncodableVector v = new ASN1EncodableVector();
        for (int i = 0; i < lstDocHashAlgorithms.size(); i++) {
            // Each string must be a valid dotted OID, or ASN1ObjectIdentifier throws
            // IllegalArgumentException; identifiers are written without parameters.
            v.add(new AlgorithmIdentifier(new ASN1ObjectIdentifier(lstDocHashAlgorithms.get(i))));
        }
        TASP_ASN1ObjectFactory.DocHashFetchReq docHashFetchReq = factory.createDocHashFetchReq(new ASN1DocID(docId), new DERSequence(v));

        // The body is wrapped into a full request by the inherited overload, whose
        // signature-related exceptions are passed on here.
        return getEncoded(docHashFetchReq);
    }

}
