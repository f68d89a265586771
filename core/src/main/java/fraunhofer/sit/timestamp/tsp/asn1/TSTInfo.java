/*
 * Models the token info of a time-stamp: version, policy, message imprint, serial number,
 * generation time, and optional accuracy, ordering, nonce, TSA name and extensions. getInstance
 * parses either a DLSequence directly or an octet string whose content decodes to one. The
 * sequence constructor reads the five required fields in order and then sorts the rest by type or
 * tag. toASN1Primitive writes all fields back in a fixed order and leaves out null optional ones.
 */
package fraunhofer.sit.timestamp.tsp.asn1;

import fraunhofer.sit.timestamp.pkix1explicit88.asn1.Extensions;

import java.util.Enumeration;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DLSequence;
import org.bouncycastle.asn1.x509.GeneralName;

public class TSTInfo extends ASN1Object {
	final private Logger logger = LogManager.getLogger("fraunhofer.sit.archisoft");
	private ASN1Integer version;
	private TSAPolicyId policy;
	private MessageImprint messageImprint;
	private ASN1Integer serialNumber;
	private ASN1GeneralizedTime genTime;
	private Accuracy optionalAccuracy;
	private ASN1Boolean optionalOrdering;
	private ASN1Integer optionalNonce;
	private GeneralName optionalTSA;
	private Extensions optionalExtensions;

	public static TSTInfo getInstance(Object obj) {
		if (obj == null || obj instanceof TSTInfo) {
			return (TSTInfo) obj;
		}
		// Only a DLSequence is accepted here; other ASN1Sequence kinds fall through to the
		// exception below.
		if (obj instanceof DLSequence) {
			return new TSTInfo((DLSequence) obj);
		}
		// An octet string is decoded as DER content. If that content is not a DLSequence, its
		// class is printed and control falls through to the IllegalArgumentException. Any
		// exception during decoding prints its stack trace and returns null.
		if (obj instanceof ASN1OctetString) {
			try {
				ASN1OctetString tstOctets = ASN1OctetString.getInstance((ASN1Encodable) obj);
				if (tstOctets == null) {
					System.out.println("    --- TSTInfo is not available [TSTInfo]");
				} else {
					ASN1InputStream asn1In = new ASN1InputStream(tstOctets.getOctets());
					ASN1Primitive _obj = asn1In.readObject();
					if (_obj instanceof DLSequence) {
						DLSequence dlSeq = (DLSequence)_obj;
						return new TSTInfo(dlSeq);
					} 
					System.out.println(_obj.getClass().getName());
					System.out.println("    --- TSTInfo is not available [TSTInfo]");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				return (TSTInfo) null;
			}
		}
		throw new IllegalArgumentException("unknown object in factory");
	}

	public TSTInfo(TSAPolicyId policy, MessageImprint messageImprint,
			ASN1Integer serialNumber, ASN1GeneralizedTime genTime,
			Accuracy optionalAccuracy, ASN1Boolean ordering,
			ASN1Integer optionalNonce, GeneralName optionalTSA,
			Extensions optionalExtensions) {
		// The version is fixed at 1 whatever the arguments are.
		this.version = new ASN1Integer(1);
		this.policy = policy;
		this.messageImprint = messageImprint;
		this.serialNumber = serialNumber;
		this.genTime = genTime;
		this.optionalAccuracy = optionalAccuracy;
		this.optionalOrdering = ordering;
		this.optionalNonce = optionalNonce;
		this.optionalTSA = optionalTSA;
		this.optionalExtensions = optionalExtensions;
	}

	public TSTInfo(DLSequence seq) {
		// Any exception while parsing is logged at info level and swallowed, including a missing
		// required element or the bad-tag exception below. The fields read so far stay set and the
		// rest stay null.
		try {
			@SuppressWarnings("rawtypes")
			Enumeration e = seq.getObjects();
			this.version = ASN1Integer.getInstance(e.nextElement());
			this.policy = TSAPolicyId.getInstance((ASN1ObjectIdentifier) e
					.nextElement());
			Object o = e.nextElement();
			this.messageImprint = MessageImprint.getInstance(o);
			this.serialNumber = ASN1Integer.getInstance(e.nextElement());
			o = e.nextElement();
			this.genTime = ASN1GeneralizedTime.getInstance(o);
			// Optional elements are matched by type rather than by position, so they may come in
			// any order. A repeated type overwrites the earlier value, and untagged elements of
			// other types are ignored.
			while (e.hasMoreElements()) {
				o = e.nextElement();
				// a parsed accuracy arrives as a plain sequence
				if (o instanceof Accuracy || o instanceof ASN1Sequence) {
					this.optionalAccuracy = Accuracy.getInstance(o);
					continue;
				}
				if (o instanceof ASN1Boolean) {
					this.optionalOrdering = ASN1Boolean.getInstance(o);
					continue;
				}
				if (o instanceof ASN1Integer) {
					this.optionalNonce = ASN1Integer.getInstance(o);
					continue;
				}
				// Tag 0 gives the TSA name and tag 1 the extensions; any other tag number throws,
				// and the catch below turns that into a log entry.
				if (o instanceof ASN1TaggedObject) {
					ASN1TaggedObject taggedObj = (ASN1TaggedObject) o;
					switch (taggedObj.getTagNo()) {
					case 0:
						this.optionalTSA = GeneralName.getInstance(taggedObj);
						break;
					case 1:
						this.optionalExtensions = Extensions
								.getInstance(taggedObj);
						break;
					default:
						throw new IllegalArgumentException(
								"Bad tag in OriginatorInfo: "
										+ taggedObj.getTagNo());
					}
				}
			}
		} catch (Exception e) {
			logger.info("Ungltige Sequence fr TSTInfo!",e);				
		}	
	}

	public ASN1Integer getVersion() {
		return this.version;
	}

	public TSAPolicyId getPolicy() {
		return this.policy;
	}

	public MessageImprint getMessageImprint() {
		return this.messageImprint;
	}

	public ASN1Integer getSerialNumber() {
		return this.serialNumber;
	}

	public ASN1GeneralizedTime getGenTime() {
		return this.genTime;
	}

	public Accuracy getOptionalAccuracy() {
		return this.optionalAccuracy;
	}

	/** optionalOrdering defaults to <b>false</b> when missing! */
	public ASN1Boolean getOrdering() {
		if (this.optionalOrdering == null) {
			return ASN1Boolean.FALSE;
		}
		return this.optionalOrdering;
	}

	public ASN1Integer getOptionalNonce() {
		return this.optionalNonce;
	}

	public GeneralName getOptionalTSA() {
		return this.optionalTSA;
	}

	public Extensions getOptionalExtensions() {
		return this.optionalExtensions;
	}

	/**
	 * Required fields are added without checks. The TSA name goes in an explicit tag 0 and the
	 * extensions in an implicit tag 1.
	 */
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(this.version);
		v.add(this.policy);
		v.add(this.messageImprint);
		v.add(this.serialNumber);
		v.add(this.genTime);
		if (this.optionalAccuracy != null) {
			v.add(this.optionalAccuracy);
		}
		if (this.optionalOrdering != null) {
			v.add(this.optionalOrdering);
		}
		if (this.optionalNonce != null) {
			v.add(this.optionalNonce);
		}
		if (this.optionalTSA != null) {
			v.add(new DERTaggedObject(true, 0, this.optionalTSA));
		}
		if (this.optionalExtensions != null) {
			v.add(new DERTaggedObject(false, 1, this.optionalExtensions));
		}
		return new DERSequence(v);
	}


}
