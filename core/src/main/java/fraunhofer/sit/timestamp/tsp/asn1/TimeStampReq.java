/*
 * Models a time-stamp request: version, message imprint, optional policy and nonce, a
 * certificate-request flag and optional extensions. It is built either from values or from a
 * parsed ASN.1 sequence. Both constructors leave certReq non-null, which toASN1Primitive depends
 * on when it calls isTrue. Encoding writes the fields in the schema's order and leaves out null
 * optional parts.
 */
package fraunhofer.sit.timestamp.tsp.asn1;

import fraunhofer.sit.timestamp.pkix1explicit88.asn1.Extensions;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * <pre>
 * TimeStampReq ::= SEQUENCE  {
 *    version                      INTEGER  { v1(1) },
 *    messageImprint               MessageImprint,
 *      --a hash algorithm OID and the hash value of the data to be
 *      --time-stamped
 *    reqPolicy                    TSAPolicyId  OPTIONAL,
 *    nonce                        INTEGER      OPTIONAL,
 *    certReq                      BOOLEAN      DEFAULT FALSE,
 *    extensions                   [0] IMPLICIT Extensions OPTIONAL  }
 * </pre>
 */
public class TimeStampReq extends ASN1Object {
	private ASN1Integer version;
	private MessageImprint messageImprint;
	private TSAPolicyId optionalTSAPolicyId;
	private ASN1Integer optionalNonce;
	/**
	 * Starts as FALSE so certReq is never null.
	 */
	private ASN1Boolean certReq = ASN1Boolean.getInstance(false);
	private Extensions optionalExtensions;
	
	/**
	 * Nulls and TimeStampReq instances are returned as they are; only an ASN1Sequence is parsed,
	 * and anything else throws IllegalArgumentException.
	 */
	public static TimeStampReq getInstance(Object o) {
        if(o == null || o instanceof TimeStampReq) {
            return (TimeStampReq)o;
        }
        if(o instanceof ASN1Sequence) {
            return new TimeStampReq((ASN1Sequence)o);
        }

        throw new IllegalArgumentException("unknown object in factory");
	}

	public TimeStampReq(MessageImprint messageImprint,
			TSAPolicyId optionalTSAPolicyId, ASN1Integer optionalNonce,
			ASN1Boolean certReq, Extensions optionalExtensions) {
		// Version is always 1 for requests built from values, and a null certReq argument becomes
		// FALSE.
		this.version = new ASN1Integer(1);
		this.messageImprint = messageImprint;
		this.optionalTSAPolicyId = optionalTSAPolicyId;
		this.optionalNonce = optionalNonce;
		if (certReq != null) {
			this.certReq = certReq;
		} else {
			this.certReq = ASN1Boolean.getInstance(false);
		}
		this.optionalExtensions = optionalExtensions;
	}
    
    public TimeStampReq(
            ASN1Sequence  seq)
        {
    	@SuppressWarnings("rawtypes")
		Enumeration e = seq.getObjects();
        ASN1Encodable obj;

        // Version and imprint must be the first two elements. The version is cast directly, so a
        // first element that is not an INTEGER throws ClassCastException.
        this.version = (ASN1Integer)e.nextElement();
        this.messageImprint= MessageImprint.getInstance(e.nextElement());
        // Resetting certReq here makes an absent BOOLEAN mean FALSE, matching the DEFAULT in the
        // schema.
        this.certReq = ASN1Boolean.getInstance(false);

        // Remaining elements are matched by type, not position: an OID is the policy, an INTEGER
        // the nonce, a BOOLEAN certReq and tag 0 the extensions. A repeat overwrites the earlier
        // value, and other untagged types are ignored.
        while (e.hasMoreElements())
        {
            obj = (ASN1Encodable)e.nextElement();
            if (obj instanceof ASN1ObjectIdentifier) {
            	this.optionalTSAPolicyId = TSAPolicyId.getInstance((ASN1ObjectIdentifier)obj);
            	continue;
            } else if (obj instanceof ASN1Integer) {
            	this.optionalNonce = (ASN1Integer)obj;
            	continue;
            } else if (obj instanceof ASN1Boolean) {
            	this.certReq = (ASN1Boolean)obj;
            	continue;
            } else {
            	if (obj instanceof ASN1TaggedObject) {
    				ASN1TaggedObject taggedObj = (ASN1TaggedObject)obj;
    				// Unlike in TSTInfo, a bad tag here is not caught, so the
    				// IllegalArgumentException reaches the caller.
    				switch (taggedObj.getTagNo()) {
    					case 0:
    						this.optionalExtensions = Extensions.getInstance(taggedObj);
    						break;
    					default:
    	                    throw new IllegalArgumentException("Bad tag in OriginatorInfo: " + taggedObj.getTagNo());
    	            }
    			}
            }
        }

    }


    public ASN1Integer getVersion() {
		return this.version;
	}

	public MessageImprint getMessageImprint() {
		return this.messageImprint;
	}
	
	public TSAPolicyId getOptionalTSAPolicyId() {
		return this.optionalTSAPolicyId;
	}
	
	public ASN1Integer getOptionalNonce() {
	    return this.optionalNonce;
	}
	
	public ASN1Boolean getCertReq() {
		return this.certReq;
	}
	
	public Extensions getOptionalExtensions() {
		return this.optionalExtensions;
	}
	
    /**
     * For example, a request with a nonce and certReq FALSE encodes as version, imprint and nonce
     * only, and the sequence constructor parses that back with certReq FALSE.
     */
    public ASN1Primitive toASN1Primitive()
    {
        ASN1EncodableVector  v = new ASN1EncodableVector();

        v.add(this.version);
        v.add(this.messageImprint);
        if (this.optionalTSAPolicyId != null) {
        	v.add(this.optionalTSAPolicyId);
        }
        if (this.optionalNonce != null) {
        	v.add(this.optionalNonce);
        }
        // certReq is written only when TRUE, since DER omits the DEFAULT FALSE value.
        if (this.certReq.isTrue()) {
        	v.add(this.certReq);
        }
        if (this.optionalExtensions != null) {
        	v.add(new DERTaggedObject(false, 0, this.optionalExtensions));
        }

        return new DERSequence(v);
    }
}
