package fraunhofer.sit.archisoft.tasp.asn1;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;

import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.MessageImprint;

/**
 * This structure aggregates the different TASP responses and defines a nonce (optional). 
 * 
 *
 */
public class ASN1TBSTASPResp extends ASN1Object
{
    /**
     * Always encoded as the first untagged element.
     */
    private ASN1Integer version;
    
    private ASN1TASPResponseStatus generalStatus;
    
    private ASN1GeneralizedTime producedAt;
    
    private ASN1Integer nonce;
    
    private DEROctetString taAuthority;
    
    private MessageImprint requestImprint;
    
    private ASN1Response response;
    
    
    private DERUTF8String serverID;
    
    private DERUTF8String passWord;
    
    /**
     * Gets ASN1TBSTASPResp object from given ASN1TBSTASPResp or ASN1Sequence.
     * 
     * @param o
     *            This object is either of type ASN1TBSTASPResp, or of type
     *            ASN1Sequence.
     * 
     * @return ASN1TBSTASPResp instance, or null if o is null.
     * 
     */
    public static ASN1TBSTASPResp getInstance(Object o)
    {
        // Returns the argument unchanged when it is null or already an ASN1TBSTASPResp. An
        // ASN1Sequence is parsed, and any other type throws.
        if (o != null && !(o instanceof ASN1TBSTASPResp))
        {
            if (o instanceof ASN1Sequence)
            {
                return new ASN1TBSTASPResp((ASN1Sequence) o);
            }

            throw new IllegalArgumentException("unknown object in factory");
        }

        return (ASN1TBSTASPResp) o;
    }

    /**
     * Constructor from a given nonce plus the requestImprint and response.
     * 
     * @param version
     *            TASP version.
     * @param generalStatus 
     *            a TASPResponseStatus, holding information if request was successful            
     * @param producedAt
     *            time when TASPResponse was produced.
     * @param nonce 
     *            nonce from the TASPReq            
     * @param taAuthority 
     *            TA authority data
     * @param requestImprint
     *            message imprint from all fields of a TASPReq.
     * @param response
     *            ASN1Response object.
     * @param serverID
     *            server identifier (optional).
     * @param passWord
     *            password (optional).
     */
    public ASN1TBSTASPResp(ASN1Integer version, ASN1TASPResponseStatus generalStatus, 
            ASN1GeneralizedTime producedAt, ASN1Integer nonce, DEROctetString taAuthority,
            MessageImprint requestImprint, ASN1Response response, DERUTF8String serverID, DERUTF8String passWord)
    {
        this.version = version;
        this.generalStatus = generalStatus;
        this.producedAt = producedAt;
        this.nonce = nonce;
        this.taAuthority = taAuthority;
        this.requestImprint = requestImprint;
        this.response = response;
        this.serverID = serverID;
        this.passWord = passWord;

    }

    /**
     * Constructor from a given ASN.1 Sequence. This is normally used internally
     * to provide ASN.1 sequence handling, but can also be used directly.
     * 
     * @param seq
     *            The base ASN.1 sequence.
     */
    public ASN1TBSTASPResp(ASN1Sequence seq)
    {
        // Version, generalStatus and producedAt are read positionally and must come first. The
        // remaining elements are explicit tags [0] to [5], in any order.
        TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();
        @SuppressWarnings("rawtypes")
        Enumeration e = seq.getObjects();

        version = ASN1Integer.getInstance(e.nextElement());
        generalStatus = ASN1TASPResponseStatus.getInstance(e.nextElement());
        producedAt = ASN1GeneralizedTime.getInstance(e.nextElement());
        while (e.hasMoreElements())
        {
            Object o = e.nextElement();
            
            // Unlike the request parser, an untagged trailing element is not skipped: the cast
            // throws ClassCastException.
            ASN1TaggedObject taggedObj = (ASN1TaggedObject)o;
            
            switch (taggedObj.getTagNo())
            {
            
            case 0:
                nonce = ASN1Integer.getInstance(taggedObj, true);
                break;
            case 1:
                // Explicit tag [1]. The cast requires the decoded octet string to be DER-encoded.
                taAuthority = (DEROctetString) DEROctetString.getInstance(taggedObj, true);
                break;
            case 2: 
                requestImprint = factory.createMessageImprint(taggedObj);
                break;
            case 3: 
                // Passes the tagged object's content straight to ASN1Response.getInstance, so it
                // depends on that method accepting the inner object. The encoder wraps the
                // response as explicit [3].
                response = ASN1Response.getInstance(taggedObj.getObject()); 
                break;
            case 4:
                serverID = DERUTF8String.getInstance(taggedObj, true);
                break;
            case 5:
                passWord = DERUTF8String.getInstance(taggedObj, true);
                break;
            default:
                // Any tag above 5 is rejected.
                throw new IllegalArgumentException("Bad tag in OriginatorInfo: " + taggedObj.getTagNo());
            }
            
        }
    }

    public ASN1Integer getVersion()
    {
        return version;
    }
    
    public DEROctetString getTAAuthority()
    {
        return taAuthority;
    }
    
    public ASN1GeneralizedTime getProducedAt()
    {
        return producedAt;
    }
    
    public ASN1Integer getNonce()
    {
        return nonce;
    }
    
    public ASN1TASPResponseStatus getStatus()
    {
        return generalStatus;
    }
    
    public ASN1Response getResponse()
    {
        return response;
    }
    
    public DERUTF8String getPassWord()
    {
        return passWord;
    }
    
    public MessageImprint getRequestImprint()
    {
        return requestImprint;
    }
    
    public DERUTF8String getServerID()
    {
        return serverID;
    }
    
    
    /**
     * The resulting object, ASN1TBSTASPResp to be encoded in a TASPResponse
     * 
     * @return The ASN.1 sequence representation.
     */
    @Override
    public ASN1Primitive toASN1Primitive()
    {
        // Optional fields are appended in ascending tag order to match DER ordering. Null fields
        // are omitted, and a null mandatory field is still added as-is.
        ASN1EncodableVector v = new ASN1EncodableVector();

        v.add(version);
        v.add(generalStatus);
        v.add(producedAt);
        if(nonce != null)
        {
            v.add(new DERTaggedObject(true,0,nonce));
        }
        if(taAuthority != null)
        {
            v.add(new DERTaggedObject(true,1,taAuthority));
        }
        if(requestImprint != null)
        {
            v.add(new DERTaggedObject(true,2,requestImprint));
        }
        if(response != null)
        {
            v.add(new DERTaggedObject(true,3,response));
        }
        if(serverID != null)
        {
            v.add(new DERTaggedObject(true,4,serverID));
        }
        if(passWord != null)
        {
            v.add(new DERTaggedObject(true,5,passWord));
        }
        
        return new DERSequence(v);
    }
}
