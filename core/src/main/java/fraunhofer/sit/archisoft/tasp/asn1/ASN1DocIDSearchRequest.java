/*
 * Decodes and encodes a TASP request that searches for document IDs. The search goes either by one
 * document ID or by a list of document attributes, with optional block size and block start
 * values. parseInstance copies the shared request header and the signature into a new instance. It
 * then reads the DocIdSearchReq body: the two block integers when present, and the search
 * criteria, whose choice value decides whether docId or the attribute list is filled. getEncoded
 * builds the body back from those fields and passes it to the inherited getEncoded overload.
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

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * General ASN1 Object to generate and receive documentIDSearch request
 */
public class ASN1DocIDSearchRequest extends ASN1TASPRequest {

    /**
     * Set only when the criteria choice is a document ID; getEncoded prefers it over lstAttributes
     * when both are set.
     */
    private String docId;
    /**
     * Attribute criteria; stays null when the search is by ID, and getAttributes hides that null
     * behind an empty list.
     */
    private List<TASP_ASN1ObjectFactory.DocumentAttribute> lstAttributes;
    /**
     * Optional; null means the value is left out of the encoded body, and parsing stores only the
     * low 32 bits of the ASN.1 integer.
     */
    private Integer blockSize;
    private Integer blockStart;


    /**
     * The request body must be a DocIdSearchReq, otherwise the cast further down throws
     * ClassCastException; only an unreadable producedAt is turned into an IOException here.
     */
    public static ASN1DocIDSearchRequest parseInstance(byte[] encoded) throws IOException {
        ASN1TASPReq taspReq = parse(encoded);
        ASN1TBSTASPReq tbsTaspReq = taspReq.getTBSTASPReq();
        TASP_ASN1ObjectFactory.Signature signature = taspReq.getOptionalSignature();

        //Parse Versionparameter
        Integer version = tbsTaspReq.getVersion().getValue().intValue();

        //Parse String --> DERGeneralizedTime --> Date
        String producedAtString = tbsTaspReq.getProducedAt().getTime();
        Date producedAt = null;
        // A date that cannot be read as a generalized time is rejected with an IOException.
        try {
            producedAt = tbsTaspReq.getProducedAt().getDate();
        } catch (ParseException e) {
            throw new IOException("Cannot parse producedAt: " + producedAtString, e);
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
        if (derNonce != null)
            nonce = derNonce.getValue().toByteArray();

        // Built with the implicit no-argument constructor. Role and nonce are set only when
        // present, unlike userID and password, which are set further down even when null.
        ASN1DocIDSearchRequest docIdSearchRequest = new ASN1DocIDSearchRequest();
        docIdSearchRequest.setTBSTASPReq(tbsTaspReq);
        docIdSearchRequest.setSignature(signature);
        docIdSearchRequest.setCerts(extractCerts(signature));
        docIdSearchRequest.setVersion(version);
        docIdSearchRequest.setProducedAt(producedAt);
        docIdSearchRequest.signResponse(signResponse);
        if (nonce != null)
            docIdSearchRequest.setNonce(nonce);
        if (role != null)
            docIdSearchRequest.setRole(role);

        TASP_ASN1ObjectFactory.DocIdSearchReq docIdSearchReq = (TASP_ASN1ObjectFactory.DocIdSearchReq) tbsTaspReq.getRequest();
        ASN1Integer derBlockSize = docIdSearchReq.getBlockSize();
        ASN1Integer derBlockStart = docIdSearchReq.getBlockStart();
        TASP_ASN1ObjectFactory.DocIdSearchCriteria searchCriteria = docIdSearchReq.getSearchCriteria();
        // BigInteger.intValue keeps only the low 32 bits, so an encoded block size above
        // Integer.MAX_VALUE arrives as a different, possibly negative number.
        if (derBlockSize != null)
            docIdSearchRequest.setBlockSize(derBlockSize.getValue().intValue());
        if (derBlockStart != null)
            docIdSearchRequest.setBlockStart(derBlockStart.getValue().intValue());

        String docId = null;
        // A document ID fills docId, document attributes fill the list, and any other choice value
        // or missing criteria leaves both null. Callers therefore cannot tell these cases apart
        // from getDocID and getAttributes.
        if (searchCriteria != null) {
            Object choiceData = searchCriteria.getChoiceData();
            if (choiceData instanceof ASN1DocID) {
                ASN1DocID id = (ASN1DocID) choiceData;
                // Decoded with the platform default charset and trimmed, so spaces around the ID
                // are dropped.
                docId = new String(id.getOctets()).trim();
                docIdSearchRequest.setDocID(docId);
            } else if (choiceData instanceof TASP_ASN1ObjectFactory.DocumentAttributes) {
                TASP_ASN1ObjectFactory.DocumentAttributes attrs = (TASP_ASN1ObjectFactory.DocumentAttributes) choiceData;
                docIdSearchRequest.setAttributes(attrs.getAttributes());
            }
        }

        docIdSearchRequest.setExtension(lstExtension);
        docIdSearchRequest.setHashAlgorithm(hashAlgorithm);
        docIdSearchRequest.setUserID(userID);
        docIdSearchRequest.setPassWord(passWord);

        return docIdSearchRequest;
    }

    public void setDocID(String docId) {
        this.docId = docId;
    }

    public String getDocID() {
        return docId;
    }

    public void setAttributes(List<TASP_ASN1ObjectFactory.DocumentAttribute> attributes) {
        this.lstAttributes = attributes;
    }

    public List<TASP_ASN1ObjectFactory.DocumentAttribute> getAttributes() {
        // A fresh empty list is returned on each call while the field is null, so items added to
        // it are not kept and never reach getEncoded.
        if (lstAttributes == null) {
            return new ArrayList<TASP_ASN1ObjectFactory.DocumentAttribute>();
        } else {
            return lstAttributes;
        }
    }

    public void setBlockSize(Integer blockSize) {
        this.blockSize = blockSize;
    }

    public Integer getBlockStart() {
        return blockStart;
    }

    public void setBlockStart(Integer blockStart) {
        this.blockStart = blockStart;
    }

    public Integer getBlockSize() {
        return blockSize;
    }

    public byte[] getEncoded() throws IOException, SignatureException, InvalidKeyException, NoSuchAlgorithmException {
        TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();

        TASP_ASN1ObjectFactory.DocIdSearchReq docIdSearchReq = null;
        TASP_ASN1ObjectFactory.DocIdSearchCriteria searchCriteria = null;

        // docId wins if both criteria are set; if neither is set, a null criteria is passed to
        // createDocIdSearchReq.
        if (docId != null) {
            searchCriteria = factory.createDocIdSearchCriteriaByCriteria(new ASN1DocID(docId));
        } else if (lstAttributes != null) {
            TASP_ASN1ObjectFactory.DocumentAttributes attrs = factory.createDocumentAttributes(lstAttributes);
            searchCriteria = factory.createDocIdSearchCriteriaByCriteria(attrs);
        }
        ASN1Integer derBlockSize = null;
        // A null block value stays null in the body instead of becoming 0.
        if (blockSize != null)
            derBlockSize = new ASN1Integer(blockSize.intValue());
        ASN1Integer derBlockStart = null;
        if (blockStart != null)
            derBlockStart = new ASN1Integer(blockStart.intValue());

        docIdSearchReq = factory.createDocIdSearchReq(searchCriteria, derBlockSize, derBlockStart);

        // The body is wrapped into a full request by the inherited overload, whose
        // signature-related exceptions are passed on here.
        return getEncoded(docIdSearchReq);
    }
}
