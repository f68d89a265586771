/*
 * Decodes and encodes a TASP response that returns the hashes of a document, carrying two status
 * levels. The general TASP status is handed to the base class, while a separate status code and
 * text belong to the hash fetch result. parseInstance reads the shared response header and the
 * signature, then the DocHashFetchResp body with its message imprints and its own status. The
 * header fields are version, producedAt, request imprint, server ID, password, status text, nonce
 * and TA authority. getEncoded rebuilds only the body from the status code, its text and docHash,
 * then hands it to the inherited getEncoded overload.
 */
package fraunhofer.sit.archisoft.tasp.asn1;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERUTF8String;

/**
 * General ASN1 Object to generate and receive document hash fetch response
 */
public class ASN1DocHashFetchResponse extends ASN1TASPResponse {

    /**
     * Returned hashes as message imprints, each pairing an algorithm identifier with a hash value;
     * null until setDocHash is called or a parsed body provides a list.
     */
    private List<TASP_ASN1ObjectFactory.MessageImprint> docHash;
    /**
     * Status of the hash fetch itself, separate from the general status given to the superclass
     * constructor; getEncoded unboxes it, so it must not be null.
     */
    private Integer responseStatusCode;
    /**
     * Optional text for responseStatusCode; null means no text object is built in getEncoded.
     */
    private String responseStatusText;

    /**
     * The response body must be a DocHashFetchResp, otherwise the cast below throws
     * ClassCastException. Version and both status codes go through BigInteger.intValue, which
     * keeps only the low 32 bits of a larger value.
     */
    public static ASN1DocHashFetchResponse parseInstance(byte[] encoded) throws IOException {
        ASN1TASPResp taspResp = parse(encoded);
        ASN1TBSTASPResp tbsTaspResp = taspResp.getTbsTASPResp();
        TASP_ASN1ObjectFactory.Signature signature = taspResp.getOptionalSignature();

        //Parse HashFetchResponse version
        Integer version = tbsTaspResp.getVersion().getValue().intValue();

        //Parse String --> DERGeneralizedTime --> Date
        ASN1GeneralizedTime derProducedAt = tbsTaspResp.getProducedAt();
        String producedAtString = derProducedAt.getTime();
        Date producedAt = null;
        // A date that cannot be read as a generalized time is reported as an IOException.
        try {
            producedAt = derProducedAt.getDate();
        } catch (ParseException e) {
            throw new IOException("Invalid producedAt time: " + producedAtString, e);
        }

        //Parse RequestImprint
        TASP_ASN1ObjectFactory.MessageImprint requestImprint = tbsTaspResp.getRequestImprint();
        String hashAlgorithm = null;
        byte[] hashValue = null;
        // Algorithm and hash value stay null together when the header has no request imprint, and
        // setRequestImprint is then called with both nulls.
        if (requestImprint != null) {
            hashAlgorithm = requestImprint.getAlgorithmIdentifier().getAlgorithm().getId();
            hashValue = requestImprint.getHashedMessage().getOctets();
        }

        //Parse ServerID
        DERUTF8String derServerID = tbsTaspResp.getServerID();
        String serverID = null;
        if (derServerID != null)
            serverID = derServerID.getString();

        //Parse PassWord
        DERUTF8String derPassWord = tbsTaspResp.getPassWord();
        String passWord = null;
        if (derPassWord != null)
            passWord = derPassWord.getString();

        //Parse Status
        ASN1TASPResponseStatus taspResponseStatus = tbsTaspResp.getStatus();
        // This is the text of the general TASP status, stored through setStatusText, not the text
        // of the hash fetch status read further down.
        DERUTF8String utf8String = taspResponseStatus.getOptionalText(); //Statustext

        //Parse Nonce
        ASN1Integer derNonce = tbsTaspResp.getNonce();
        byte[] nonce = null;
        // BigInteger.toByteArray keeps a sign byte when the top bit is set, so a nonce of 128
        // comes back as 0x00 0x80 rather than the single byte 0x80.
        if (derNonce != null)
            nonce = derNonce.getValue().toByteArray();

        //Parse TAAuthority
        DEROctetString derTAAuthority = tbsTaspResp.getTAAuthority();
        String taAuthority = null;
        if (derTAAuthority != null) {
            // Decoded with the platform default charset and, unlike a document ID, not trimmed.
            taAuthority = new String(derTAAuthority.getOctets());
        }

        //Parse DocHash
        ASN1Response response = tbsTaspResp.getResponse();
        TASP_ASN1ObjectFactory.DocHashFetchResp docHashFetchResp = (TASP_ASN1ObjectFactory.DocHashFetchResp) response.getResponse();
        List<TASP_ASN1ObjectFactory.MessageImprint> messageImprint = docHashFetchResp.getMessageImprint();
        ASN1RespStatusInfo responseStatus = docHashFetchResp.getResponseStatus();

        //Parse ResponseStatusText
        DERUTF8String derResponseText = responseStatus.getText();

        // The first argument is the general status for the superclass, the second the hash fetch
        // status; swapping them would mix the two levels.
        ASN1DocHashFetchResponse docHashFetchResponse = new ASN1DocHashFetchResponse(taspResponseStatus.getStatus().getValue().intValue(), responseStatus.getStatus().getValue().intValue());
        docHashFetchResponse.setTBSTASPResp(tbsTaspResp);
        docHashFetchResponse.setSignature(signature);
        docHashFetchResponse.setCerts(extractCerts(signature));
        if (utf8String != null)
            docHashFetchResponse.setStatusText(utf8String.getString());
        if (taAuthority != null)
            docHashFetchResponse.setTAAuthority(taAuthority);
        if (nonce != null)
            docHashFetchResponse.setNonce(nonce);
        // Optional values are assigned only when present, so for absent ones the setter is
        // skipped, while the setters below run even with null.
        if (messageImprint != null)
            docHashFetchResponse.setDocHash(messageImprint);
        if (derResponseText != null)
            docHashFetchResponse.setResponseStatusText(derResponseText.getString());

        docHashFetchResponse.setVersion(version);
        docHashFetchResponse.setProducedAt(producedAt);
        docHashFetchResponse.setRequestImprint(hashAlgorithm, hashValue);
        docHashFetchResponse.setServerID(serverID);
        docHashFetchResponse.setPassWord(passWord);

        return docHashFetchResponse;
    }

    /**
     * docHash and responseStatusText start as null and must be set separately to be sent by
     * getEncoded.
     */
    public ASN1DocHashFetchResponse(Integer generalStatusCode, Integer responseStatusCode) {
        super(generalStatusCode);
        this.responseStatusCode = responseStatusCode;
    }

    public List<TASP_ASN1ObjectFactory.MessageImprint> getDocHash() {
        return docHash;
    }

    public void setDocHash(List<TASP_ASN1ObjectFactory.MessageImprint> docHash) {
        this.docHash = docHash;
    }

    public Integer getResponseStatusCode() {
        return responseStatusCode;
    }

    public void setResponseStatusText(String responseStatusText) {
        this.responseStatusText = responseStatusText;
    }

    public String getResponseStatusText() {
        return responseStatusText;
    }

    @Override
    public byte[] getEncoded() throws IOException, NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();
        DERUTF8String derStatusText = null;
        if (responseStatusText != null)
            derStatusText = new DERUTF8String(responseStatusText);

        // A null text is passed on as null to ASN1RespStatusInfo.
        ASN1RespStatusInfo rs = new ASN1RespStatusInfo(new ASN1RespStatusCode(responseStatusCode.intValue()), derStatusText);
        // docHash is passed as stored, which is null when no hashes were set.
        TASP_ASN1ObjectFactory.DocHashFetchResp docHashFetchResp = factory.createDocHashFetchResp(rs, docHash);

        // The body is wrapped into a full response by the inherited overload.
        return getEncoded(docHashFetchResp);
    }
}
