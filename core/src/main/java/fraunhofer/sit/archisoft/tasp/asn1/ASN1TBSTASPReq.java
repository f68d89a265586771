/*
 * Represents the signed-over body of a TASP request as an ASN.1 SEQUENCE and converts it in both
 * directions between BouncyCastle objects and typed fields. The sequence constructor first reads
 * four leading elements by position: version, producedAt, role and signResponse. It then sorts the
 * remaining explicitly tagged elements by tag number 0 to 5. Tag 5 wraps a second explicit tag
 * from 0 to 10, and that inner tag picks which request type TASP_ASN1ObjectFactory builds.
 * toASN1Primitive writes the same layout back, adding optional fields only when set and choosing
 * the inner tag from the request's runtime class.
 */
package fraunhofer.sit.archisoft.tasp.asn1;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.DocDeleteReq;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.DocFetchReq;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.DocHashFetchReq;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.DocIdSearchReq;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.DocSubmitReq;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.ERecordFetchReq;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.ERecordIdSearchReq;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.ERecordOrderReq;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.ERecordUpdateReq;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.ERecordVerifyReq;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.Extension;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory.GetInfoReq;

/**
 * This structure aggregates the different TASP requests and specifies nonce (optional), role and flag for signing
 * the response.
 * 
 *
 */
public class ASN1TBSTASPReq extends ASN1Object
{
    private ASN1Integer                 version;
    
    private ASN1GeneralizedTime         producedAt;
    
    private DERUTF8String               role;
    
    private ASN1Boolean                 signResponse;
    
    private AlgorithmIdentifier         hashAlgorithm;
    
    private ASN1Integer                 nonce;
    
    /**
     * Stays null when the encoding had no tag 2 element, or when the caller passed null;
     * getExtensions hides this by returning an empty list.
     */
    private List<Extension>           lstExtension;
    
    private DERUTF8String               userID;
    
    private DERUTF8String               passWord;
    
    /**
     * Holds one of the eleven factory request types; its class, not a stored number, decides the
     * inner tag used on encoding.
     */
    private ASN1Encodable               request;
    
    /**
     * Returns null for null, returns an existing instance unchanged, and parses an ASN1Sequence;
     * any other type is rejected with IllegalArgumentException.
     */
    public static ASN1TBSTASPReq getInstance(Object o)
    {
        if (o != null && !(o instanceof ASN1TBSTASPReq))
        {
            if (o instanceof ASN1Sequence)
            {
                return new ASN1TBSTASPReq((ASN1Sequence) o);
            }
            
            throw new IllegalArgumentException("unknown object in factory");
        }
        
        return (ASN1TBSTASPReq) o;
    }
    
    public ASN1TBSTASPReq(ASN1Integer version, ASN1GeneralizedTime producedAt, DERUTF8String role, ASN1Boolean signResponse, 
            AlgorithmIdentifier hashAlgorithm, ASN1Integer nonce, List<Extension> lstExtension, DERUTF8String userID,
            DERUTF8String passWord, ASN1Encodable request)
    {
        this.signResponse = ASN1Boolean.getInstance(true);
        this.version = version;
        this.producedAt = producedAt;
        this.role = role;
        this.signResponse = signResponse;
        this.hashAlgorithm = hashAlgorithm;
        this.nonce = nonce;
        this.lstExtension = lstExtension;
        this.userID = userID;
        this.passWord = passWord;
        this.request = request;
    }
    
    @SuppressWarnings("unchecked")
    public ASN1TBSTASPReq(ASN1Sequence seq)
    {
        signResponse = ASN1Boolean.getInstance(true);
        @SuppressWarnings("rawtypes")
        Enumeration e = seq.getObjects();
        
        // These four elements are read by position with no tag check, so an encoding must put them
        // first and in exactly this order.
        version = ASN1Integer.getInstance(e.nextElement());
        producedAt = ASN1GeneralizedTime.getInstance(e.nextElement());
        role = DERUTF8String.getInstance(e.nextElement());
        signResponse = ASN1Boolean.getInstance(e.nextElement());
        
        // Everything after the fixed fields is optional and may come in any order; a repeated tag
        // overwrites the value read earlier.
        while (e.hasMoreElements())
        {
            Object         o  = e.nextElement();
            
            // Untagged elements at this point fall through without any effect, so they are skipped
            // rather than rejected.
            if (o instanceof ASN1TaggedObject)
            {
                ASN1TaggedObject taggedObj = (ASN1TaggedObject)o;
                
                switch (taggedObj.getTagNo())
                {
                
                case 0:
                    // Explicit tagging is used throughout, so the tagged object wraps the complete
                    // encoding of the inner value and getInstance(taggedObj, true) unwraps it.
                    hashAlgorithm = AlgorithmIdentifier.getInstance(taggedObj , true);
                    break;
                case 1:
                    nonce = ASN1Integer.getInstance(taggedObj, true);
                    break;
                case 2:
                    // The tag 2 content is a SEQUENCE of extensions; each element goes through the
                    // factory, and a fresh list replaces any list from an earlier tag 2.
                    ASN1Sequence extSeq = DERSequence.getInstance(taggedObj, true);
                    lstExtension = new ArrayList<TASP_ASN1ObjectFactory.Extension>();
                    TASP_ASN1ObjectFactory fac = new TASP_ASN1ObjectFactory();
                    for(int i = 0; i< extSeq.size(); i++)
                    {
                        Extension ext = fac.createExtension((Object) extSeq.getObjectAt(i));
                        lstExtension.add(ext);
                    }
                    break;
                case 3: 
                    userID = DERUTF8String.getInstance(taggedObj, true);
                    break;
                case 4: 
                    passWord = DERUTF8String.getInstance(taggedObj, true);
                    break;
                case 5:

                    // Tag 5 contains a second tagged object, and its tag number selects the
                    // request type; for example [5] { [4] ... } is built by createDocFetchReq, and
                    // [5] { [9] ... } by createGetInfoReq.
                    ASN1TaggedObject taggedRequest = ASN1TaggedObject.getInstance(taggedObj, true);
                    TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();
                    switch (taggedRequest.getTagNo())
                    {
                     case 0:
                        request = factory.createDocSubmitReq(taggedRequest);
                        break;
                     case 1:
                        request = factory.createERecordOrderReq(taggedRequest);

                        break;
                    case 2:
                        request = factory.createDocIdSearchReq(taggedRequest);
                       
                        break;
                    case 3:
                        request = factory.createERecordIdSearchReq(taggedRequest);
                       
                        break;
                    case 4:
                        request = factory.createDocFetchReq(taggedRequest);
                       
                        break;
                    case 5:
                        request = factory.createDocHashFetchReq(taggedRequest);
                       
                        break;
                    case 6:
                        request = factory.createERecordFetchReq(taggedRequest);
                       
                        break;
                    case 7:
                        request = factory.createERecordUpdateReq(taggedRequest);
                       
                        break;
                    case 8:
                        request = factory.createDocDeleteReq(taggedRequest);
                       
                        break;
                    case 9:
                        request = factory.createGetInfoReq(taggedRequest);
                       
                        break;
                    case 10:
                        request = factory.createERecordVerifyReq(taggedRequest);
                       
                        break;
                    default:
                        // Inner tag numbers outside 0 to 10 abort the whole parse, so no partially
                        // read request is returned.
                        throw new IllegalArgumentException("Bad tag in TBSTASPReq: " + taggedRequest.getTagNo());
                    }
                    break;

                default:
                    // Outer tags above 5 are rejected the same way, even if every earlier element
                    // was valid.
                    throw new IllegalArgumentException("Bad tag in TBSTASPReq: " + taggedObj.getTagNo());
                }
                   
            }
            
        }
    }

    public ASN1Integer getVersion()
    {
        return version;
    }
    
    public ASN1GeneralizedTime getProducedAt()
    {
        return producedAt;
    }
    
    public DERUTF8String getRole()
    {
        return role;
    }
    
    public ASN1Integer getNonce()
    {
        return nonce;
    }
    
    public ASN1Encodable getRequest()
    {
        return request;
    }
    
    public ASN1Boolean getSignResponse()
    {
        return signResponse;
    }
    
    /**
     * When no extensions are stored, each call returns a new empty list, so adding to it changes
     * nothing. Otherwise the stored list itself is returned, so changes made to it appear in the
     * next toASN1Primitive call.
     */
    public List<Extension> getExtensions()
    {
        if(lstExtension == null)
        {
            return new ArrayList<Extension>();
        }
        return lstExtension;
    }
    
    public AlgorithmIdentifier getHashAlgorithm()
    {
        return hashAlgorithm;
    }

    public DERUTF8String getPassWord()
    {
        return passWord;
    }
    
    public DERUTF8String getUserID()
    {
        return userID;
    }
    
    /**
     * Produces the layout that the sequence constructor reads, so a value encoded here and parsed
     * again keeps the same fields.
     */
    @Override
    public ASN1Primitive toASN1Primitive()
    {
        ASN1EncodableVector v = new ASN1EncodableVector();
        // The four leading fields are added without null checks, unlike every later field, because
        // the parser expects them at fixed positions.
        v.add(version);
        v.add(producedAt);
        v.add(role);
        v.add(signResponse);
        if(hashAlgorithm != null)
        {
            v.add(new DERTaggedObject(true, 0, hashAlgorithm));
        }
        if(nonce != null)
        {
            v.add(new DERTaggedObject(true, 1, nonce));
        }
        // An empty list is treated like null and emits no tag 2 element, so after a round trip
        // lstExtension is null; getExtensions still returns an empty list in both cases.
        if(lstExtension != null && lstExtension.size() > 0)
        {
            ASN1EncodableVector vExt = new ASN1EncodableVector();
            for(int i =0; i< lstExtension.size(); i++)
            {
                vExt.add(lstExtension.get(i));
            }
            v.add(new DERTaggedObject(true, 2, new DERSequence(vExt)));
        }
        if(userID != null)
        {
            v.add(new DERTaggedObject(true, 3, userID));
        }
        if(passWord != null)
        {
            v.add(new DERTaggedObject(true, 4, passWord));
        }
        // The instanceof chain mirrors the parser's inner switch: DocSubmitReq gets inner tag 0,
        // and so on up to ERecordVerifyReq with inner tag 10. A request object of any other class
        // adds no element at all.
        if(request != null)
        {
            if(request instanceof DocSubmitReq)
            {
                // Both tag levels are explicit, giving [5] { [0] DocSubmitReq }, which the
                // constructor's case 5 and then its inner case 0 unwrap in the same order.
                v.add(new DERTaggedObject(true, 5, new DERTaggedObject(true, 0, (DocSubmitReq)request)));
            }
            else if(request instanceof ERecordOrderReq)
            {
                v.add(new DERTaggedObject(true, 5, new DERTaggedObject(true, 1, (ERecordOrderReq)request)));
            }
            else if(request instanceof DocIdSearchReq)
            {
                v.add(new DERTaggedObject(true, 5, new DERTaggedObject(true, 2, (DocIdSearchReq)request)));
            }
            else if(request instanceof ERecordIdSearchReq)
            {
                v.add(new DERTaggedObject(true, 5, new DERTaggedObject(true, 3, (ERecordIdSearchReq)request)));
            }
            else if(request instanceof DocFetchReq)
            {
                v.add(new DERTaggedObject(true, 5, new DERTaggedObject(true, 4, (DocFetchReq)request)));
            }
            else if(request instanceof DocHashFetchReq)
            {
                v.add(new DERTaggedObject(true, 5, new DERTaggedObject(true, 5, (DocHashFetchReq)request)));
            }
            else if(request instanceof ERecordFetchReq)
            {
                v.add(new DERTaggedObject(true, 5, new DERTaggedObject(true, 6, (ERecordFetchReq)request)));
            }
            else if(request instanceof ERecordUpdateReq)
            {
                v.add(new DERTaggedObject(true, 5, new DERTaggedObject(true, 7, (ERecordUpdateReq)request)));
            }
            else if(request instanceof DocDeleteReq)
            {
                v.add(new DERTaggedObject(true, 5, new DERTaggedObject(true, 8, (DocDeleteReq)request)));
            }
            else if(request instanceof GetInfoReq)
            {
                v.add(new DERTaggedObject(true, 5, new DERTaggedObject(true, 9, (GetInfoReq)request)));
            }
            else if(request instanceof ERecordVerifyReq)
            {
                v.add(new DERTaggedObject(true, 5, new DERTaggedObject(true, 10, (ERecordVerifyReq)request)));
            }
        }
        // The result is DER-encoded, so an encoding built from the same field values is always the
        // same byte sequence.
        return new DERSequence(v);
    }
    
}
