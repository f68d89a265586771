/*
 * Builds, parses and encodes the ASN.1 messages of a document archive protocol: document
 * submission, fetch, deletion, hash fetch and ID search; evidence record order, fetch, update,
 * search and verification; and info and extension messages. Each message is a non-static inner
 * class extending ASN1Object, so its instances belong to a factory object, and several parsing
 * constructors call the enclosing factory's create methods to decode nested parts. Each type
 * offers a field constructor, a constructor that reads an ASN1Sequence, and toASN1Primitive. Most
 * types encode as a DERSequence with optional fields under explicit context tags, while the two
 * search-criteria CHOICE types encode as a single tagged value. The factory itself holds no state.
 */
package fraunhofer.sit.archisoft.tasp.asn1;

import fraunhofer.sit.archisoft.ers.asn1.EvidenceRec;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.ocsp.BasicOCSPResponse;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.CertificateList;

/**
 * The create methods that take an Object share one dispatch. Null and an instance of the target
 * type come back unchanged, an ASN1Sequence is parsed, and a DERTaggedObject has its inner object
 * cast to ASN1Sequence and parsed. Anything else raises IllegalArgumentException. Some types
 * accept only the tagged form, so a bare sequence passed to them as Object is rejected.
 */
public class TASP_ASN1ObjectFactory 
{
	/**
	 * There are no fields to set; a factory object is needed only as the enclosing instance for
	 * the message classes, which must be created through it, for example with factory.new
	 * DocDeleteReq(...).
	 */
	public TASP_ASN1ObjectFactory() {}
	
	/**
	 * Accepts only the tagged form: a bare ASN1Sequence is neither a DERTaggedObject nor an
	 * ERecordFetchReq, so it reaches the exception.
	 */
	public ERecordFetchReq createERecordFetchReq(Object o)
	{
		if (o == null || o instanceof ERecordFetchReq)
		{
			return (ERecordFetchReq)o;
		}
		
		if (o instanceof DERTaggedObject)
		{
			// The tag's inner object must be a sequence; a tag wrapping any other value fails with
			// ClassCastException before the constructor runs.
			return new ERecordFetchReq((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		throw new IllegalArgumentException("unknown object in factory");
	}
	
	/**
	 * Passing null for eRecordInfoOnly replaces the field's default, but the encoder then writes
	 * false in that position anyway.
	 */
	public ERecordFetchReq createERecordFetchReq(ASN1ERecordID eRecordID, ASN1Boolean eRecordInfoOnly)
	{
		return new ERecordFetchReq(eRecordID, eRecordInfoOnly);
	}
	
	/**
	 * Accepts the bare sequence as well as the tagged one, which is what ERecordFetchResp needs
	 * when it arrives untagged at the top of a message.
	 */
	public ERecordFetchResp createERecordFetchResp(Object o)
	{
		if (o == null || o instanceof ERecordFetchResp)
		{
			return (ERecordFetchResp)o;
		}
		if (o instanceof ASN1Sequence)
		{
			return new ERecordFetchResp((ASN1Sequence)o);
		}
		if (o instanceof DERTaggedObject)
		{
			return new ERecordFetchResp((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		throw new IllegalArgumentException("unknown object in factory");
	}
	
	public ERecordFetchResp createERecordFetchResp(ASN1RespStatusInfo respStatus, ArchiveValidationData archiveValidationData)
	{
		return new ERecordFetchResp(respStatus, archiveValidationData);
	}
	
	/**
	 * Reads the tagged object's content as a sequence, explicitly or implicitly as the flag says,
	 * then hands it to the Object overload, whose sequence branch parses it.
	 */
	public Signature createSignature(ASN1TaggedObject obj, boolean explicit) {
		return createSignature(ASN1Sequence.getInstance(obj, explicit));
	}
	
	/**
	 * Unlike most create methods here, this one rejects a tagged object passed as Object; a caller
	 * holding a tagged signature uses the overload above, which unwraps the tag first.
	 */
	public Signature createSignature(Object obj)
	{
		if (obj == null || obj instanceof Signature)
		{
			return (Signature)obj;
		}
		
		if (obj instanceof ASN1Sequence)
		{
			return new Signature((ASN1Sequence) obj);
		}
		
		throw new IllegalArgumentException("unknown object in factory");
	}
	
	/**
	 * certs may be null, in which case the encoding holds only the algorithm and the signature
	 * value.
	 */
	public Signature createSignature(AlgorithmIdentifier signatureAlgorithm, DEROctetString signature, ASN1Sequence certs) {
		return new Signature(signatureAlgorithm, signature, certs);
	}
	
	/**
	 * Accepts an existing request, a bare sequence, or a tagged sequence; other inputs raise
	 * IllegalArgumentException.
	 */
	public DocDeleteReq createDocDeleteReq(Object o)
	{
		if (o == null || o instanceof DocDeleteReq)
		{
			return (DocDeleteReq)o;
		}
		if (o instanceof ASN1Sequence)
		{
			return new DocDeleteReq((ASN1Sequence)o);
		}
		if (o instanceof DERTaggedObject)
		{
			DERTaggedObject taggedObj = (DERTaggedObject)o;
			// Reads the tag's content explicitly, so the tag must wrap a complete sequence; the
			// other create methods reach the same result by casting getObject.
			ASN1Sequence seq = ASN1Sequence.getInstance(taggedObj, true);
			return new DocDeleteReq(seq);
		}
		throw new IllegalArgumentException("unknown object in factory");
	}
	
	/**
	 * Wraps a single document ID; the encoding is a one-element sequence holding only that ID.
	 */
	public DocDeleteReq createDocDeleteReq(ASN1DocID docID) 
	{
		return new DocDeleteReq(docID);
	}
	
	/**
	 * Overload resolution picks this method over the Object one whenever the argument's static
	 * type is ASN1Sequence, so it parses without the instanceof dispatch.
	 */
	public DocDeleteReq createDocDeleteReq(ASN1Sequence seq) 
	{
		return new DocDeleteReq(seq);
	}
	
	/**
	 * Accepts a bare or a tagged sequence; an existing response or null is returned unchanged.
	 */
	public DocDeleteResp createDocDeleteResp(Object o)
	{
		if (o == null || o instanceof DocDeleteResp)
		{
			return (DocDeleteResp)o;
		}
		if (o instanceof ASN1Sequence)
		{
			return new DocDeleteResp((ASN1Sequence)o);
		}
		if (o instanceof DERTaggedObject)
		{
			return new DocDeleteResp((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		throw new IllegalArgumentException("unknown object in factory");
	}
	
	/**
	 * The response holds nothing but the status, so this is the whole field form.
	 */
	public DocDeleteResp createDocDeleteResp(ASN1RespStatusInfo respStatus) 
	{
		return new DocDeleteResp(respStatus);
	}
	
	public DocDeleteResp createDocDeleteResp(ASN1Sequence seq) 
	{
		return new DocDeleteResp(seq);
	}
	
	/**
	 * Dispatches through the same three cases as the other create methods; the explicit else only
	 * repeats the final throw.
	 */
	public DocHashFetchReq createDocHashFetchReq(Object o)
	{
		if (o == null || o instanceof DocHashFetchReq)
		{
			return (DocHashFetchReq)o;
		}
		
		if (o instanceof ASN1Sequence)
		{
			return new DocHashFetchReq((ASN1Sequence)o);	
		}
		
		if (o instanceof DERTaggedObject)
		{
			return new DocHashFetchReq((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		else
		{
			throw new IllegalArgumentException("unknown object in factory");
		}
	}
	
	/**
	 * Both arguments are written unconditionally and are required positionally when the message is
	 * parsed back.
	 */
	public DocHashFetchReq createDocHashFetchReq(ASN1DocID docID, ASN1Sequence hashAlgorithms)
	{
		return new DocHashFetchReq(docID, hashAlgorithms);
	}
	
	public DocHashFetchReq createDocHashFetchReq(ASN1Sequence seq)
	{
		return new DocHashFetchReq(seq);
	}
	
	/**
	 * Accepts a bare or a tagged sequence; an existing response or null is returned unchanged.
	 */
	public DocHashFetchResp createDocHashFetchResp(Object o)
	{
		if (o == null || o instanceof DocHashFetchResp)
		{
			return (DocHashFetchResp)o;
		}
		if (o instanceof ASN1Sequence)
		{
			return new DocHashFetchResp((ASN1Sequence)o);
		}
		if (o instanceof DERTaggedObject)
		{
			return new DocHashFetchResp((ASN1Sequence)((DERTaggedObject)o).getObject());
		}
		throw new IllegalArgumentException("unknown object in factory");
	}
	
	/**
	 * A null or empty imprint list is not encoded at all, so the parsed response then has a null
	 * list rather than an empty one.
	 */
	public DocHashFetchResp createDocHashFetchResp(ASN1RespStatusInfo respStatus, List<MessageImprint> messageImprint)
	{
		return new DocHashFetchResp(respStatus, messageImprint);
	}
	
	public DocHashFetchResp createDocHashFetchResp(ASN1Sequence seq)
	{
		return new DocHashFetchResp(seq);
	}
	
	/**
	 * Accepts a bare or a tagged sequence; other types raise IllegalArgumentException.
	 */
	public DocFetchReq createDocFetchReq(Object o)
	{
		if (o == null || o instanceof DocFetchReq)
		{
			return (DocFetchReq)o;
		}
		
		if (o instanceof ASN1Sequence)
		{
			return new DocFetchReq((ASN1Sequence)o);
		}
		else if (o instanceof DERTaggedObject)
		{
			return new DocFetchReq((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		else
		{
			throw new IllegalArgumentException("unknown object in factory");
		}
	}
	
	/**
	 * A null attributesOnly is written as false, keeping the two positions the parser needs.
	 */
	public DocFetchReq createDocFetchReq(ASN1DocID docID, ASN1Boolean attributesOnly)
	{
		return new DocFetchReq(docID, attributesOnly);
	}
	
	public DocFetchReq createDocFetchReq(ASN1Sequence seq)
	{
		return new DocFetchReq(seq);
	}
	
	/**
	 * Accepts a bare or a tagged sequence; an existing response or null is returned unchanged.
	 */
	public DocFetchResp createDocFetchResp(Object o)
	{
		if (o == null || o instanceof DocFetchResp)
		{
			return (DocFetchResp)o;
		}
		if (o instanceof ASN1Sequence)
		{
			return new DocFetchResp((ASN1Sequence)o);
		}
		if (o instanceof DERTaggedObject)
		{
			return new DocFetchResp((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		throw new IllegalArgumentException("unknown object in factory");
	}
	
	/**
	 * Each optional argument left null is omitted from the encoding, so its explicit tag number is
	 * simply absent from the sequence.
	 */
	public DocFetchResp createDocFetchResp(ASN1RespStatusInfo respStatus, DEROctetString optionalDataObject, DocumentAttributes optionalAttributes, ASN1ObjectIdentifier optionalArchivePolicy, ASN1GeneralizedTime optionalExpireDate)
	{
		return new DocFetchResp(respStatus, optionalDataObject, optionalAttributes, optionalArchivePolicy, optionalExpireDate);
	}
	
	public DocFetchResp createDocFetchResp(ASN1Sequence seq)
	{
		return new DocFetchResp(seq);
	}

	/**
	 * Accepts only the tagged form. The tag's content is expected to be the CHOICE's own tagged
	 * alternative; for example, [0]{[1]OCTET STRING}, as DocIdSearchReq writes it, yields criteria
	 * holding that data object.
	 */
	public DocIdSearchCriteria createDocIdSearchCriteria(Object o)
	{
		if (o == null || o instanceof DocIdSearchCriteria)
		{
			return (DocIdSearchCriteria)o;
		}
		if (o instanceof DERTaggedObject)
		{
			DERTaggedObject taggedObj = (DERTaggedObject)o;
			return new DocIdSearchCriteria(taggedObj.getObject());
		}
		throw new IllegalArgumentException("unknown object in factory");
	}
	
	/**
	 * Hands the object straight to the constructor, which picks the alternative by its type. An
	 * existing criteria object is not passed through here; it matches none of the constructor's
	 * cases and throws.
	 */
	public DocIdSearchCriteria createDocIdSearchCriteriaByCriteria(Object data)
	{
		return new DocIdSearchCriteria(data);
	}
	
	/**
	 * Accepts only the tagged form, so a bare sequence passed as Object raises
	 * IllegalArgumentException; the ASN1Sequence overload parses one directly.
	 */
	public DocIdSearchReq createDocIdSearchReq(Object o)
	{
		if (o == null || o instanceof DocIdSearchReq)
		{
			return (DocIdSearchReq)o;
		}	
		else if (o instanceof DERTaggedObject)
		{
			return new DocIdSearchReq((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		else
		{
			throw new IllegalArgumentException("unknown object in factory");
		}
	}
	
	/**
	 * All three arguments may be null, but a null block start is still encoded as 0, so the
	 * request parses back with a start of 0.
	 */
	public DocIdSearchReq createDocIdSearchReq(DocIdSearchCriteria optionalSearchCriteria, ASN1Integer optionalBlockSize, ASN1Integer optionalBlockStart)
	{
		return new DocIdSearchReq(optionalSearchCriteria, optionalBlockSize, optionalBlockStart);
	}
	
	public DocIdSearchReq createDocIdSearchReq(ASN1Sequence seq)
	{
		return new DocIdSearchReq(seq);
	}
	
	/**
	 * Accepts a bare or a tagged sequence; other types raise IllegalArgumentException.
	 */
	public DocIdSearchResp createDocIdSearchResp(Object o)
	{
		if (o == null || o instanceof DocIdSearchResp)
		{
			return (DocIdSearchResp)o;
		}
		if (o instanceof ASN1Sequence)
		{
			return new DocIdSearchResp((ASN1Sequence)o);
		}
		if (o instanceof DERTaggedObject)
		{
			return new DocIdSearchResp((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		throw new IllegalArgumentException("unknown object in factory");
	}
	
	/**
	 * optionalDocIDs must be a DERSequence here, although the parser stores whatever ASN1Sequence
	 * the tag holds.
	 */
	public DocIdSearchResp createDocIdSearchResp(ASN1RespStatusInfo respStatus, DERSequence optionalDocIDs, ASN1Integer optionalMaxResultsExceeded)
	{
		return new DocIdSearchResp(respStatus, optionalDocIDs, optionalMaxResultsExceeded);
	}
	
	public DocIdSearchResp createDocIdSearchResp(ASN1Sequence seq)
	{
		return new DocIdSearchResp(seq);
	}
	
	/**
	 * Accepts only the tagged form; a bare sequence must go through the ASN1Sequence overload.
	 */
	public DocSubmitReq createDocSubmitReq(Object o)
	{
		if (o == null || o instanceof DocSubmitReq)
		{
			return (DocSubmitReq)o;
		}	
		else if (o instanceof DERTaggedObject)
		{
			return new DocSubmitReq((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		else
		{
			throw new IllegalArgumentException("unknown object in factory");
		}
	}
	
	/**
	 * dataObject is written unconditionally as the first element; each other argument left null is
	 * omitted with its tag.
	 */
	public DocSubmitReq createDocSubmitReq(DEROctetString dataObject, ASN1GeneralizedTime archiveUntil, ASN1ObjectIdentifier optionalArchivePolicy, DocumentAttributes optionalAttributes)
	{
		return new DocSubmitReq(dataObject, archiveUntil, optionalArchivePolicy, optionalAttributes);
	}
	
	public DocSubmitReq createDocSubmitReq(ASN1Sequence seq)
	{
		return new DocSubmitReq(seq);
	}
	
	/**
	 * Accepts a bare or a tagged sequence; an existing response or null is returned unchanged.
	 */
	public DocSubmitResp createDocSubmitResp(Object o)
	{
		if (o == null || o instanceof DocSubmitResp)
		{
			return (DocSubmitResp)o;
		}
		if (o instanceof ASN1Sequence)
		{
			return new DocSubmitResp((ASN1Sequence)o);
		}
		if (o instanceof DERTaggedObject)
		{
			return new DocSubmitResp((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		else
		{
			throw new IllegalArgumentException("unknown object in factory");
		}
	}
	
	public DocSubmitResp createDocSubmitResp(ASN1RespStatusInfo respStatus, ASN1DocID optionalDocID, ASN1ObjectIdentifier archivePolicy)
	{
		return new DocSubmitResp(respStatus, optionalDocID, archivePolicy);
	}
	
	public DocSubmitResp createDocSubmitResp(ASN1Sequence seq)
	{
		return new DocSubmitResp(seq);
	}
	
	/**
	 * Accepts only a bare sequence or an existing attribute, which is what the elements of a
	 * DocumentAttributes sequence are.
	 */
	public DocumentAttribute createDocumentAttribute(Object o)
	{
		if (o == null || o instanceof DocumentAttribute)
		{
			return (DocumentAttribute)o;
		}
		
		if (o instanceof ASN1Sequence)
		{
			return new DocumentAttribute((ASN1Sequence)o);
		}
		
		throw new IllegalArgumentException("unknown object in factory");
	}
	
	public DocumentAttribute createDocumentAttribute(DERUTF8String attrID, DERUTF8String value)
	{
		return new DocumentAttribute(attrID, value);
	}
	
	public DocumentAttribute createDocumentAttribute(ASN1Sequence seq)
	{
		return new DocumentAttribute(seq);
	}
	
	/**
	 * Chooses a reading from the tag's explicit flag. When the tag is explicit, its content must
	 * already be the attributes sequence. When it is implicit and the object is a DERTaggedObject,
	 * the content is wrapped in a new sequence first.
	 */
	public DocumentAttributes createDocumentAttributes(ASN1TaggedObject obj)
	{
		if (!obj.isExplicit())
		{
			if (obj instanceof DERTaggedObject)
			{
				// An implicit tag has replaced the SEQUENCE header, so the inner object is wrapped
				// in a new one-element sequence. The resulting attributes therefore hold exactly
				// one element, which must itself parse as a DocumentAttribute.
				ASN1Sequence seq = new DERSequence(obj.getObject());
				return new DocumentAttributes(seq);
			}
		}
		else
		{
			// The explicit content is used only if it is a sequence; any other content falls
			// through to the exception.
			if (obj.getObject() instanceof ASN1Sequence)
			{
				return new DocumentAttributes((ASN1Sequence)obj.getObject());	
			}
		}
		
        // Reached when an implicit tag is not a DERTaggedObject or an explicit tag wraps something
        // other than a sequence.
        throw new IllegalArgumentException("unknown object in getInstanceFromTagged");
	}
	
	/**
	 * A null list gives empty attributes, because setAttributes skips null.
	 */
	public DocumentAttributes createDocumentAttributes(List<DocumentAttribute> attrs)
	{
		return new DocumentAttributes(attrs);
	}
	
	public DocumentAttributes createDocumentAttributes(ASN1Sequence seq)
	{
		return new DocumentAttributes(seq);
	}
	
	/**
	 * Accepts only the tagged form; the tag's content is the criteria's own tagged CHOICE
	 * alternative, just as in createDocIdSearchCriteria.
	 */
	public ERecordIdSearchCriteria createERecordIdSearchCriteria(Object o)
	{
		if (o == null || o instanceof ERecordIdSearchCriteria)
		{
			return (ERecordIdSearchCriteria)o;
		}
		if (o instanceof DERTaggedObject)
		{
			DERTaggedObject taggedObj = (DERTaggedObject)o;
			return new ERecordIdSearchCriteria(taggedObj.getObject());
		}
		throw new IllegalArgumentException("unknown object in factory");
	}
	
	/**
	 * Hands any object to the constructor, which selects the alternative by type; an existing
	 * criteria object matches none of its cases and throws.
	 */
	public ERecordIdSearchCriteria createERecordIdSearchCriteriaByCriteria(Object data)
	{
		return new ERecordIdSearchCriteria(data);
	}
	
	/**
	 * Accepts only the tagged form; a bare sequence goes through the ASN1Sequence overload.
	 */
	public ERecordIdSearchReq createERecordIdSearchReq(Object o)
	{
		if (o == null || o instanceof ERecordIdSearchReq)
		{
			return (ERecordIdSearchReq)o;
		}	
		
		if (o instanceof DERTaggedObject)
		{
			return new ERecordIdSearchReq((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		
		throw new IllegalArgumentException("unknown object in factory");
	}
	
	/**
	 * Block size and start are optional. Unlike DocIdSearchReq, a null start is simply omitted
	 * from this encoding.
	 */
	public ERecordIdSearchReq createERecordIdSearchReq(ERecordIdSearchCriteria eRecordIDSearchCriteria, ASN1Integer optionalBlockSize, ASN1Integer optionalBlockStart)
	{
		return new ERecordIdSearchReq(eRecordIDSearchCriteria, optionalBlockSize, optionalBlockStart);
	}
	
	public ERecordIdSearchReq createERecordIdSearchReq(ASN1Sequence seq)
	{
		return new ERecordIdSearchReq(seq);
	}
	
	/**
	 * Accepts a bare or a tagged sequence; the explicit else only repeats the final throw.
	 */
	public ERecordIdSearchResp createERecordIdSearchResp(Object o)
	{
		if (o == null || o instanceof ERecordIdSearchResp)
		{
			return (ERecordIdSearchResp)o;
		}
		if (o instanceof ASN1Sequence)
		{
			return new ERecordIdSearchResp((ASN1Sequence)o);
		}
		if (o instanceof DERTaggedObject)
		{
			return new ERecordIdSearchResp((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		else
		{
			throw new IllegalArgumentException("unknown object in factory");
		}
	}
	
	/**
	 * optionalERecordIDs must be a DERSequence here, while the parser accepts any sequence under
	 * tag 0.
	 */
	public ERecordIdSearchResp createERecordIdSearchResp(ASN1RespStatusInfo respStatus, DERSequence optionalERecordIDs, ASN1Integer optionalMaxResultsExceeded)
	{
		return new ERecordIdSearchResp(respStatus, optionalERecordIDs, optionalMaxResultsExceeded);
	}
	
	public ERecordIdSearchResp createERecordIdSearchResp(ASN1Sequence seq)
	{
		return new ERecordIdSearchResp(seq);
	}
	
	/**
	 * Accepts a bare or a tagged sequence; other types raise IllegalArgumentException.
	 */
	public ERecordOrderReq createERecordOrderReq(Object o)
	{
		if (o == null || o instanceof ERecordOrderReq)
		{
			return (ERecordOrderReq)o;
		}
		
		if (o instanceof ASN1Sequence)
		{
			return new ERecordOrderReq((ASN1Sequence)o);
		}
		else if (o instanceof DERTaggedObject)
		{
			return new ERecordOrderReq((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		else
		{
			throw new IllegalArgumentException("unknown object in factory");
		}
	}
	
	/**
	 * A null checkSignature is written as true, so the second position is always present for the
	 * parser.
	 */
	public ERecordOrderReq createERecordOrderReq(DERSequence docGroup, ASN1Boolean checkSignature, ASN1GeneralizedTime firstTimestampUntil, ASN1GeneralizedTime archiveUntil, ASN1ObjectIdentifier optionalEvidencePolicy)
	{
		return new ERecordOrderReq(docGroup, checkSignature, firstTimestampUntil, archiveUntil, optionalEvidencePolicy);
	}
	
	/**
	 * Accepts a bare or a tagged sequence; an existing response or null is returned unchanged.
	 */
	public ERecordOrderResp createERecordOrderResp(Object o)
	{
		if (o == null || o instanceof ERecordOrderResp)
		{
			return (ERecordOrderResp)o;
		}
		
		if (o instanceof ASN1Sequence)
		{
			return new ERecordOrderResp((ASN1Sequence)o);
		}
		else if (o instanceof DERTaggedObject)
		{
			return new ERecordOrderResp((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		else
		{
			throw new IllegalArgumentException("unknown object in factory");
		}
	}
	
	/**
	 * A null optionalERecordID or evidencePolicy is omitted with its tag.
	 */
	public ERecordOrderResp createERecordOrderResp(ASN1RespStatusInfo respStatus, ASN1ERecordID optionalERecordID, ASN1ObjectIdentifier evidencePolicy)
	{
		return new ERecordOrderResp(respStatus, optionalERecordID, evidencePolicy);
	}
	
	public ERecordOrderResp createERecordOrderResp(ASN1Sequence seq)
	{
		return new ERecordOrderResp(seq);
	}
	
	/**
	 * Accepts a bare or a tagged sequence; an existing request or null is returned unchanged.
	 */
	public ERecordUpdateReq createERecordUpdateReq(Object o)
	{
		if (o == null || o instanceof ERecordUpdateReq)
		{
			return (ERecordUpdateReq)o;
		}
		
		if (o instanceof ASN1Sequence)
		{
			return new ERecordUpdateReq((ASN1Sequence)o);
		}
		else if (o instanceof DERTaggedObject)
		{
			return new ERecordUpdateReq((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		else
		{
			throw new IllegalArgumentException("unknown object in factory");
		}
	}
	
	/**
	 * A null optionalArchiveUntil is omitted, leaving a one-element sequence that the parser also
	 * accepts.
	 */
	public ERecordUpdateReq createERecordUpdateReq(ASN1ERecordID eRecordID, ASN1GeneralizedTime optionalArchiveUntil)
	{
		return new ERecordUpdateReq(eRecordID, optionalArchiveUntil);
	}
	
	public ERecordUpdateReq createERecordUpdateReq(ASN1Sequence seq)
	{
		return new ERecordUpdateReq(seq);
	}
	
	/**
	 * Accepts a bare or a tagged sequence; other types raise IllegalArgumentException.
	 */
	public ERecordUpdateResp createERecordUpdateResp(Object o)
	{
		if (o == null || o instanceof ERecordUpdateResp)
		{
			return (ERecordUpdateResp)o;
		}
		
		if (o instanceof ASN1Sequence)
		{
			return new ERecordUpdateResp((ASN1Sequence)o);
		}
		else if (o instanceof DERTaggedObject)
		{
			return new ERecordUpdateResp((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		else
		{
			throw new IllegalArgumentException("unknown object in factory");
		}
	}
	
	public ERecordUpdateResp createERecordUpdateResp(ASN1RespStatusInfo respStatus)
	{
		return new ERecordUpdateResp(respStatus);
	}
	
	public ERecordUpdateResp createERecordUpdateResp(ASN1Sequence seq)
	{
		return new ERecordUpdateResp(seq);
	}
	
	/**
	 * Accepts a bare or a tagged sequence; an existing request or null is returned unchanged.
	 */
	public ERecordVerifyReq createERecordVerifyReq(Object o)
	{
		if (o == null || o instanceof ERecordVerifyReq)
		{
			return (ERecordVerifyReq)o;
		}
		
		if (o instanceof ASN1Sequence)
		{
			return new ERecordVerifyReq((ASN1Sequence)o);
		}
		else if (o instanceof DERTaggedObject)
		{
			return new ERecordVerifyReq((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		else
		{
			throw new IllegalArgumentException("unknown object in factory");
		}
	}
	
	/**
	 * Both alternatives may be given, but the encoding writes only eRecordByID when it is
	 * non-null, so eRecordByContent is lost on a round trip.
	 */
	public ERecordVerifyReq createERecordVerifyReq(ERecordByID eRecordByID, ERecordByContent eRecordByContent, DERUTF8String mimeType)
	{
		return new ERecordVerifyReq(eRecordByID, eRecordByContent, mimeType);
	}
	
	public ERecordVerifyReq createERecordVerifyReq(ASN1Sequence seq)
	{
		return new ERecordVerifyReq(seq);
	}
	
	/**
	 * Accepts a bare or a tagged sequence; an existing response or null is returned unchanged.
	 */
	public ERecordVerifyResp createERecordVerifyResp(Object o)
	{
		if (o == null || o instanceof ERecordVerifyResp)
		{
			return (ERecordVerifyResp)o;
		}
		
		if (o instanceof ASN1Sequence)
		{
			return new ERecordVerifyResp((ASN1Sequence)o);
		}
		else if (o instanceof DERTaggedObject)
		{
			return new ERecordVerifyResp((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		else
		{
			throw new IllegalArgumentException("unknown object in factory");
		}
	}
	
	/**
	 * The report and MIME type are encoded only as a pair; if either is null, both are left out of
	 * the encoding.
	 */
	public ERecordVerifyResp createERecordVerifyResp(ASN1RespStatusInfo respStatus, ASN1Boolean optionalVerificationResult, DEROctetString optionalReport, DERUTF8String optionalMimeType)
	{
		return new ERecordVerifyResp(respStatus, optionalVerificationResult, optionalReport, optionalMimeType);
	}
	
	public ERecordVerifyResp createERecordVerifyResp(ASN1Sequence seq)
	{
		return new ERecordVerifyResp(seq);
	}
	
	/**
	 * Accepts a bare or a tagged sequence; other types raise IllegalArgumentException.
	 */
	public GetInfoReq createGetInfoReq(Object o)
	{
		if (o == null || o instanceof GetInfoReq)
		{
			return (GetInfoReq)o;
		}
		
		if (o instanceof ASN1Sequence)
		{
			return new GetInfoReq((ASN1Sequence)o);
		}
		else if (o instanceof DERTaggedObject)
		{
			return new GetInfoReq((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		else
		{
			throw new IllegalArgumentException("unknown object in factory");
		}
	}
	
	/**
	 * A null policyDate encodes as an empty sequence, which parses back with a null date.
	 */
	public GetInfoReq createGetInfoReq(ASN1GeneralizedTime policyDate)
	{
		return new GetInfoReq(policyDate);
	}
	
	public GetInfoReq createGetInfoReq(ASN1Sequence seq)
	{
		return new GetInfoReq(seq);
	}
	
	/**
	 * Accepts a bare or a tagged sequence; an existing response or null is returned unchanged.
	 */
	public GetInfoResp createGetInfoResp(Object o)
	{
		if (o == null || o instanceof GetInfoResp)
		{
			return (GetInfoResp)o;
		}
		
		if (o instanceof ASN1Sequence)
		{
			return new GetInfoResp((ASN1Sequence)o);
		}
		else if (o instanceof DERTaggedObject)
		{
			return new GetInfoResp((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		else
		{
			throw new IllegalArgumentException("unknown object in factory");
		}
	}
	
	public GetInfoResp createGetInfoResp(ASN1RespStatusInfo respStatus, ASN1Sequence hashAlgorithms, ASN1ObjectIdentifier evidencePolicy)
	{
		return new GetInfoResp(respStatus, hashAlgorithms, evidencePolicy);
	}
	
	public GetInfoResp createGetInfoResp(ASN1Sequence seq)
	{
		return new GetInfoResp(seq);
	}
	
	/**
	 * Accepts a bare or a tagged sequence holding the three positional extension fields.
	 */
	public Extension createExtension(Object o)
	{
		if (o == null || o instanceof Extension)
		{
			return (Extension)o;
		}
		
		if (o instanceof ASN1Sequence)
		{
			return new Extension((ASN1Sequence)o);
		}
		else if (o instanceof DERTaggedObject)
		{
			return new Extension((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		else
		{
			throw new IllegalArgumentException("unknown object in factory");
		}
	}
	
	/**
	 * All three values are written by position with no optional handling, so the parser expects
	 * exactly this order.
	 */
	public Extension createExtension(ASN1ObjectIdentifier extensionType, ASN1Boolean extensionCriticality, ASN1OctetString extensionValue)
	{
		return new Extension(extensionType, extensionCriticality, extensionValue);
	}
	
	public Extension createExtension(ASN1Sequence seq)
	{
		return new Extension(seq);
	}
	
	
	/**
	 * Accepts a bare or a tagged sequence; parsing is order-free and tolerant of unknown tags.
	 */
	public SigID createSigID(Object o)
	{
		if (o == null || o instanceof SigID)
		{
			return (SigID)o;
		}
		
		if (o instanceof ASN1Sequence)
		{
			return new SigID((ASN1Sequence)o);
		}
		else if (o instanceof DERTaggedObject)
		{
			return new SigID((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		else
		{
			throw new IllegalArgumentException("unknown object in factory");
		}
	}
	
	/**
	 * If both format arguments are set, the encoding writes only the enumerated one.
	 */
	public SigID createSigID(ASN1DocID docID, ASN1Sequence docHash, Certificate signerCertificate, ASN1Enumerated optionalDefinedFormat, DERUTF8String optionalAlternativeSignatureFormat, ASN1Integer optionalSize)
	{
		return new SigID(docID, docHash, signerCertificate, optionalDefinedFormat, optionalAlternativeSignatureFormat, optionalSize);
	}
	
	public SigID createSigID(ASN1Sequence seq)
	{
		return new SigID(seq);
	}
	
	/**
	 * Accepts a bare or a tagged sequence; other types raise IllegalArgumentException.
	 */
	public Document createDocument(Object o)
	{
		if (o == null || o instanceof Document)
		{
			return (Document)o;
		}
		
		if (o instanceof ASN1Sequence)
		{
			return new Document((ASN1Sequence)o);
		}
		else if (o instanceof DERTaggedObject)
		{
			return new Document((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		else
		{
			throw new IllegalArgumentException("unknown object in factory");
		}
	}
	
	/**
	 * docID is written unconditionally as the untagged first element; the other values are tagged
	 * and omitted when null.
	 */
	public Document createDocument(ASN1DocID docID, ASN1Sequence docHash, ASN1Sequence sigIDs, ASN1Boolean nestedSignature, ASN1Integer optionalSize)
	{
		return new Document(docID, docHash, sigIDs, nestedSignature, optionalSize);
	}
	
	/**
	 * Accepts a bare or a tagged sequence; the constructor reads either an untagged or a tagged
	 * layout.
	 */
	public ExtendedReq createExtendedReq(Object o)
	{
		if (o == null || o instanceof ExtendedReq)
		{
			return (ExtendedReq)o;
		}
		
		if (o instanceof ASN1Sequence)
		{
			return new ExtendedReq((ASN1Sequence)o);
		}
		else if (o instanceof DERTaggedObject)
		{
			return new ExtendedReq((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		else
		{
			throw new IllegalArgumentException("unknown object in factory");
		}
	}
	
	/**
	 * requestValue may be any encodable value; it is stored as given and wrapped under explicit
	 * tag 1 when encoded.
	 */
	public ExtendedReq createExtendedReq(ASN1ObjectIdentifier requestName, ASN1Encodable requestValue)
	{
		return new ExtendedReq(requestName, requestValue);
	}
	
	public ExtendedReq createExtendedReq(ASN1Sequence seq)
	{
		return new ExtendedReq(seq);
	}
	
	/**
	 * Accepts a bare or a tagged sequence; the constructor reads either layout.
	 */
	public ExtendedResp createExtendedResp(Object o)
	{
		if (o == null || o instanceof ExtendedResp)
		{
			return (ExtendedResp)o;
		}
		
		if (o instanceof ASN1Sequence)
		{
			return new ExtendedResp((ASN1Sequence)o);
		}
		else if (o instanceof DERTaggedObject)
		{
			return new ExtendedResp((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		else
		{
			throw new IllegalArgumentException("unknown object in factory");
		}
	}
	
	/**
	 * The two arguments become the response name and value.
	 */
	public ExtendedResp createExtendedResp(ASN1ObjectIdentifier requestName, ASN1Encodable requestValue)
	{
		return new ExtendedResp(requestName, requestValue);
	}
	
	public ExtendedResp createExtendedResp(ASN1Sequence seq)
	{
		return new ExtendedResp(seq);
	}
	
	/**
	 * Accepts a bare or a tagged sequence; an existing imprint or null is returned unchanged.
	 */
	public MessageImprint createMessageImprint(Object o)
	{
		if (o == null || o instanceof MessageImprint)
		{
			return (MessageImprint)o;
		}
		
		if (o instanceof ASN1Sequence)
		{
			return new MessageImprint((ASN1Sequence)o);
		}
		else if (o instanceof DERTaggedObject)
		{
			return new MessageImprint((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		else
		{
			throw new IllegalArgumentException("unknown object in factory");
		}
	}
	
	/**
	 * Both values are positional and always written, algorithm first, then the hash bytes.
	 */
	public MessageImprint createMessageImprint(AlgorithmIdentifier algorithmIdentifier, DEROctetString hashedMessage)
	{
		return new MessageImprint(algorithmIdentifier, hashedMessage);
	}
	
	public MessageImprint createMessageImprint(ASN1Sequence seq)
	{
		return new MessageImprint(seq);
	}
	
	/**
	 * Turns a sequence of imprints into a new mutable list, keeping element order.
	 */
	public List<MessageImprint> createMessageImprintList(ASN1Sequence seq)
	{
		ArrayList<MessageImprint> lstMsgImprints = new ArrayList<MessageImprint>();
		
		// Null input yields an empty list, so callers never receive null from this method.
		if (seq == null)
		{
			return lstMsgImprints;
		}
		
		// The null check guards the enumeration before the loop; the loop then reads each element
		// once.
		Enumeration<?> enumeration = seq.getObjects();
		if (enumeration != null)
		{
			while (enumeration.hasMoreElements())
			{
				Object o = enumeration.nextElement();
				// Elements that are already MessageImprint objects are kept as they are, without
				// re-parsing.
				if (o instanceof MessageImprint)
				{
					lstMsgImprints.add((MessageImprint)o);
				}
				else
				{
					// Any other element is cast to ASN1Sequence, so a non-sequence element throws
					// ClassCastException. For example, a sequence of two imprint sequences yields
					// a list of two MessageImprint objects.
					lstMsgImprints.add(createMessageImprint((ASN1Sequence)o));
				}
			}
		}
		return lstMsgImprints;
	}
	
	/**
	 * Accepts a bare or a tagged sequence; ERecordVerifyReq passes the tagged form.
	 */
	public ERecordByID createERecordByID(Object o)
	{
		if (o == null || o instanceof ERecordByID)
		{
			return (ERecordByID)o;
		}
		
		if (o instanceof ASN1Sequence)
		{
			return new ERecordByID((ASN1Sequence)o);
		}
		else if (o instanceof DERTaggedObject)
		{
			return new ERecordByID((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		else
		{
			throw new IllegalArgumentException("unknown object in factory");
		}
	}
	
	public ERecordByID createERecordByID(ASN1Sequence seq)
	{
		return new ERecordByID(seq);
	}
	
	/**
	 * A null optionalCheckDocument is omitted from the encoding, and the parser then sets FALSE.
	 */
	public ERecordByID createERecordByID(ASN1ERecordID eRecordID, ASN1Boolean optionalCheckDocument)
	{
		return new ERecordByID(eRecordID, optionalCheckDocument);
	}
	
	/**
	 * Accepts a bare or a tagged sequence; ERecordVerifyReq passes the tagged form.
	 */
	public ERecordByContent createERecordByContent(Object o)
	{
		if (o == null || o instanceof ERecordByContent)
		{
			return (ERecordByContent)o;
		}
		
		if (o instanceof ASN1Sequence)
		{
			return new ERecordByContent((ASN1Sequence)o);
		}
		else if (o instanceof DERTaggedObject)
		{
			return new ERecordByContent((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		else
		{
			throw new IllegalArgumentException("unknown object in factory");
		}
	}
	
	public ERecordByContent createERecordByContent(ASN1Sequence seq)
	{
		return new ERecordByContent(seq);
	}
	
	/**
	 * optionalDocGroup left null is omitted, and the parsed object then has a null group.
	 */
	public ERecordByContent createERecordByContent(ArchiveValidationData archiveValidationData, ASN1Sequence optionalDocGroup)
	{
		return new ERecordByContent(archiveValidationData, optionalDocGroup);
	}
	
	/**
	 * Accepts a bare or a tagged sequence; other types raise IllegalArgumentException.
	 */
	public DocumentContent createDocumentContent(Object o)
	{
		if (o == null || o instanceof DocumentContent)
		{
			return (DocumentContent)o;
		}
		
		if (o instanceof ASN1Sequence)
		{
			return new DocumentContent((ASN1Sequence)o);
		}
		else if (o instanceof DERTaggedObject)
		{
			return new DocumentContent((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		else
		{
			throw new IllegalArgumentException("unknown object in factory");
		}
	}
	
	/**
	 * dataObject and docID are written unconditionally; the filename is appended only when given.
	 */
	public DocumentContent createDocumentContent(ASN1OctetString dataObject, ASN1DocID docID, DERUTF8String optionalFilename)
	{
		return new DocumentContent(dataObject, docID, optionalFilename);
	}
	
	/**
	 * Accepts a bare or a tagged sequence; AVD_Signature passes the content of its tag 0.
	 */
	public AVD_Reference createAVD_Reference(Object o)
	{
		if (o == null || o instanceof AVD_Reference)
		{
			return (AVD_Reference)o;
		}
		
		if (o instanceof ASN1Sequence)
		{
			return new AVD_Reference((ASN1Sequence)o);
		}
		else if (o instanceof DERTaggedObject)
		{
			return new AVD_Reference((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		else
		{
			throw new IllegalArgumentException("unknown object in factory");
		}
	}
	
	/**
	 * Both parts are written positionally and required when parsing.
	 */
	public AVD_Reference createAVD_Reference(ASN1DocID docID, MessageImprint messageImprint)
	{
		return new AVD_Reference(docID, messageImprint);
	}
	
	public AVD_Reference createAVD_Reference(ASN1Sequence seq)
	{
		return new AVD_Reference(seq);
	}
	
	/**
	 * Accepts a bare or a tagged sequence; the certificate leads, optional revocation data follows
	 * under tags.
	 */
	public AVD_ValidationInformation createAVD_ValidationInformation(Object o)
	{
		if (o == null || o instanceof AVD_ValidationInformation)
		{
			return (AVD_ValidationInformation)o;
		}
		
		if (o instanceof ASN1Sequence)
		{
			return new AVD_ValidationInformation((ASN1Sequence)o);
		}
		else if (o instanceof DERTaggedObject)
		{
			return new AVD_ValidationInformation((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		else
		{
			throw new IllegalArgumentException("unknown object in factory");
		}
	}
	
	/**
	 * The OCSP response and the CRL may each be null and are then omitted with their tags.
	 */
	public AVD_ValidationInformation createAVD_ValidationInformation(Certificate certificate, BasicOCSPResponse basicOCSPResponse, CertificateList certificateList)
	{
		return new AVD_ValidationInformation(certificate, basicOCSPResponse, certificateList);
	}
	
	public AVD_ValidationInformation createAVD_ValidationInformation(ASN1Sequence seq)
	{
		return new AVD_ValidationInformation(seq);
	}
	
	/**
	 * Accepts a bare or a tagged sequence; the constructor separates the untagged format from the
	 * tagged parts.
	 */
	public AVD_Signature createAVD_Signature(Object o)
	{
		if (o == null || o instanceof AVD_Signature)
		{
			return (AVD_Signature)o;
		}
		
		if (o instanceof ASN1Sequence)
		{
			return new AVD_Signature((ASN1Sequence)o);
		}
		else if (o instanceof DERTaggedObject)
		{
			return new AVD_Signature((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		else
		{
			throw new IllegalArgumentException("unknown object in factory");
		}
	}
	
	/**
	 * Both format arguments may be null; when both are set, only definedFormat is encoded.
	 */
	public AVD_Signature createAVD_Signature(ASN1Enumerated definedFormat, DERUTF8String alternativeFormat, AVD_Reference reference, ASN1Sequence optionalValidationInfos)
	{
		return new AVD_Signature(definedFormat, alternativeFormat, reference, optionalValidationInfos);
	}
	
	public AVD_Signature createAVD_Signature(ASN1Sequence seq)
	{
		return new AVD_Signature(seq);
	}
	
	/**
	 * Accepts a bare or a tagged sequence; the reference leads, the tagged parts follow.
	 */
	public AVD_Document createAVD_Document(Object o)
	{
		if (o == null || o instanceof AVD_Document)
		{
			return (AVD_Document)o;
		}
		
		if (o instanceof ASN1Sequence)
		{
			return new AVD_Document((ASN1Sequence)o);
		}
		else if (o instanceof DERTaggedObject)
		{
			return new AVD_Document((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		else
		{
			throw new IllegalArgumentException("unknown object in factory");
		}
	}
	
	public AVD_Document createAVD_Document(AVD_Reference reference, ASN1Sequence signatures, ASN1Boolean nestedSignature)
	{
		return new AVD_Document(reference, signatures, nestedSignature);
	}
	
	public AVD_Document createAVD_Document(ASN1Sequence seq)
	{
		return new AVD_Document(seq);
	}
	
	/**
	 * Accepts a bare or a tagged sequence; ArchiveValidationData passes untagged elements.
	 */
	public AVD_EvidenceRecord createAVD_EvidenceRecord(Object o)
	{
		if (o == null || o instanceof AVD_EvidenceRecord)
		{
			return (AVD_EvidenceRecord)o;
		}
		
		if (o instanceof ASN1Sequence)
		{
			return new AVD_EvidenceRecord((ASN1Sequence)o);
		}
		else if (o instanceof DERTaggedObject)
		{
			return new AVD_EvidenceRecord((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		else
		{
			throw new IllegalArgumentException("unknown object in factory");
		}
	}
	
	/**
	 * Only eRecordID is required; each other argument left null is omitted with its tag.
	 */
	public AVD_EvidenceRecord createAVD_EvidenceRecord(ASN1ERecordID eRecordID, EvidenceRec optionalEvidenceRecord, ASN1Boolean optionalEvidenceRecordExists, ASN1GeneralizedTime optionalExpireDate, ASN1ObjectIdentifier optionalEvidencePolicy)
	{
		return new AVD_EvidenceRecord(eRecordID, optionalEvidenceRecord, optionalEvidenceRecordExists, optionalExpireDate, optionalEvidencePolicy);
	}
	
	public AVD_EvidenceRecord createAVD_EvidenceRecord(ASN1Sequence seq)
	{
		return new AVD_EvidenceRecord(seq);
	}
	
	/**
	 * Accepts a bare or a tagged sequence; ERecordFetchResp passes its untagged second element.
	 */
	public ArchiveValidationData createArchiveValidationData(Object o)
	{
		if (o == null || o instanceof ArchiveValidationData)
		{
			return (ArchiveValidationData)o;
		}
		
		if (o instanceof ASN1Sequence)
		{
			return new ArchiveValidationData((ASN1Sequence)o);
		}
		else if (o instanceof DERTaggedObject)
		{
			return new ArchiveValidationData((ASN1Sequence) ((DERTaggedObject)o).getObject());
		}
		else
		{
			throw new IllegalArgumentException("unknown object in factory");
		}
	}
	
	/**
	 * optionalValidationDataERS may be null and is then left out as the third element.
	 */
	public ArchiveValidationData createArchiveValidationData(ASN1Sequence docGroup, AVD_EvidenceRecord docGroupERS, AVD_EvidenceRecord optionalValidationDataERS)
	{
		return new ArchiveValidationData(docGroup, docGroupERS, optionalValidationDataERS);
	}
	
	public ArchiveValidationData createArchiveValidationData(ASN1Sequence seq)
	{
		return new ArchiveValidationData(seq);
	}
	
	/**
	 * A fetch request for one evidence record: a record ID followed by an info-only boolean, both
	 * untagged and positional.
	 */
	public class ERecordFetchReq extends ASN1Object
	{
		private ASN1ERecordID eRecordID;
		private ASN1Boolean eRecordInfoOnly = ASN1Boolean.getInstance(false);
		
		public ERecordFetchReq(ASN1ERecordID eRecordID, ASN1Boolean eRecordInfoOnly)
		{
			this.eRecordID = eRecordID;
			this.eRecordInfoOnly = eRecordInfoOnly;
		}
		
		/**
		 * Needs at least two elements, an octet string for the ID and then a boolean; with only
		 * one element the second nextElement call throws.
		 */
		public ERecordFetchReq(ASN1Sequence seq)
		{
			Enumeration<?> enumeration = seq.getObjects();
			
			this.eRecordID = ASN1ERecordID.getInstance((DEROctetString)enumeration.nextElement());
			this.eRecordInfoOnly = ASN1Boolean.getInstance(enumeration.nextElement());
		}
		
		public ASN1ERecordID getERecordID()
		{
			return eRecordID;
		}
		
		public ASN1Boolean getERecordInfoOnly()
		{
			return eRecordInfoOnly;
		}
		
		public ASN1Primitive toASN1Primitive()
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(eRecordID);
			// Null is replaced by false so the boolean position is never empty, which the parsing
			// constructor relies on.
			if (eRecordInfoOnly != null)
			{
				v.add(eRecordInfoOnly);
			}
			else
			{
				v.add(ASN1Boolean.getInstance(false));
			}
			return new DERSequence(v);
		}
	}
	
	/**
	 * A fetch response: the status, optionally followed by the archive validation data, both
	 * untagged.
	 */
	public class ERecordFetchResp extends ASN1Object
	{
		private ASN1RespStatusInfo respStatus;
		private ArchiveValidationData archiveValidationData;
		
		public ERecordFetchResp(ASN1RespStatusInfo respStatus, ArchiveValidationData archiveValidationData)
		{
			this.archiveValidationData = archiveValidationData;
			this.respStatus = respStatus;
		}
		
		public ERecordFetchResp(ASN1Sequence seq)
		{
			Enumeration<?> enumeration = seq.getObjects();
			
			this.respStatus = ASN1RespStatusInfo.getInstance(enumeration.nextElement());
			
			// Validation data is optional; with only a status element the field stays null and is
			// not encoded.
			if (enumeration.hasMoreElements())
			{
				// Goes through the factory, so the element may be a sequence or a tagged sequence.
				this.archiveValidationData = createArchiveValidationData(enumeration.nextElement());
			}
		}
		
		public ArchiveValidationData getArchiveValidationData()
		{
			return archiveValidationData;
		}

		public ASN1RespStatusInfo getResponseStatus()
		{
			return respStatus;
		}

		public ASN1Primitive toASN1Primitive()
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(respStatus);
			if (archiveValidationData != null)
			{
				v.add(archiveValidationData);
			}
			return new DERSequence(v);
		}
	}
	
	/**
	 * Untagged positions: the document group sequence, its evidence record, and an optional second
	 * evidence record for validation data.
	 */
	public class ArchiveValidationData extends ASN1Object
	{
		private ASN1Sequence docGroup;
		private AVD_EvidenceRecord docGroupERS;
		private AVD_EvidenceRecord validationDataERS;
	
		public ArchiveValidationData(ASN1Sequence docGroup, AVD_EvidenceRecord docGroupERS, AVD_EvidenceRecord validationDataERS)
		{
			this.docGroup = docGroup;
			this.docGroupERS = docGroupERS;
			this.validationDataERS = validationDataERS;
		}
		
		public ArchiveValidationData(ASN1Sequence seq)
		{
			Enumeration<?> enumeration = seq.getObjects();
			// The first element must be a sequence; the second element is required and the third
			// optional.
			this.docGroup = DERSequence.getInstance(enumeration.nextElement());
			
			// createAVD_EvidenceRecord accepts a plain sequence, matching the untagged form this
			// class writes.
			docGroupERS = createAVD_EvidenceRecord(enumeration.nextElement());
			if (enumeration.hasMoreElements())
			{
				validationDataERS = createAVD_EvidenceRecord(enumeration.nextElement());
			}
		}

		public ASN1Sequence getDocGroup()
		{
			return docGroup;
		}

		public AVD_EvidenceRecord getDocGroupERS()
		{
			return docGroupERS;
		}

		public AVD_EvidenceRecord getValidationDataERS()
		{
			return validationDataERS;
		}

		public ASN1Primitive toASN1Primitive()
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
			// The group and its evidence record are added without null checks; only the third
			// element is optional.
			v.add(docGroup);
			v.add(docGroupERS);
			if (validationDataERS != null)
			{
				v.add(validationDataERS);
			}
			return new DERSequence(v);
		}
	}
	
	/**
	 * A reference to one document: its ID and a message imprint, both positional and required.
	 */
	public class AVD_Reference extends ASN1Object
	{
		private ASN1DocID docID;
		private MessageImprint messageImprint;
		
		public AVD_Reference(ASN1DocID docID, MessageImprint messageImprint)
		{
			this.docID = docID;
			this.messageImprint = messageImprint;
		}
		
		public AVD_Reference(ASN1Sequence seq)
		{
			Enumeration<?> enumeration = seq.getObjects();
			
			// The cast requires the first element to be a DEROctetString; any other type throws
			// ClassCastException.
			docID = ASN1DocID.getInstance((DEROctetString)enumeration.nextElement());
			// Parsed through the factory, so the imprint may be a sequence or a tagged sequence.
			messageImprint = createMessageImprint(enumeration.nextElement());
		}
		
		public ASN1DocID getDocID()
		{
			return docID;
		}
		
		public MessageImprint getMessageImprint()
		{
			return messageImprint;
		}
		
		public ASN1Primitive toASN1Primitive()
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(docID);
			v.add(messageImprint);
			return new DERSequence(v);
		}
	}
	
	/**
	 * Certificate validation material: a certificate, optionally followed by an OCSP response
	 * under tag 0 and a CRL under tag 1.
	 */
	public class AVD_ValidationInformation extends ASN1Object
	{
		private Certificate certificate;
		private BasicOCSPResponse basicOCSPResponse;
		private CertificateList certificateList;
	
		public AVD_ValidationInformation(Certificate certificate, BasicOCSPResponse optionalBasicOCSPResponse, CertificateList optionalCertificateList)
		{
			this.certificate = certificate;
			this.basicOCSPResponse = optionalBasicOCSPResponse;
			this.certificateList = optionalCertificateList;
		}
		
		public AVD_ValidationInformation(ASN1Sequence seq)
		{
			Enumeration<?> enumeration = seq.getObjects();
			// The first element is always read as the certificate, with no tag.
			this.certificate = Certificate.getInstance(enumeration.nextElement());
			
			// The remaining elements may come in either order; a repeated tag overwrites the
			// earlier value.
			while(enumeration.hasMoreElements())
			{
				// Every element after the certificate must be tagged; an untagged one throws
				// ClassCastException.
				ASN1TaggedObject taggedObj = (ASN1TaggedObject)enumeration.nextElement();
				switch (taggedObj.getTagNo())
				{
					case 0:
						// Both tagged values are read explicitly, matching the explicit tags the
						// encoder writes.
						basicOCSPResponse = BasicOCSPResponse.getInstance(taggedObj, true);
						break;
					case 1:
						certificateList = CertificateList.getInstance(taggedObj, true);
						break;
					default :
						throw new IllegalArgumentException("Bad tag in AVD_ValidationInformation: " + taggedObj.getTagNo());
				}
			}
		}
		
		public Certificate getCertificate()
		{
			return certificate;
		}
		
		public BasicOCSPResponse getBasicOCSPResponse()
		{
			return basicOCSPResponse;
		}
		
		public CertificateList getCertificateList()
		{
			return certificateList;
		}
		
		public ASN1Primitive toASN1Primitive()
		{
			// Example: a certificate plus a CRL encodes as SEQUENCE {cert, [1]{crl}}, which parses
			// back with the CRL set and the OCSP response null.
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(certificate);
			if (basicOCSPResponse != null)
			{
				v.add(new DERTaggedObject(true, 0, basicOCSPResponse));
			}
			if (certificateList != null)
			{
				v.add(new DERTaggedObject(true, 1, certificateList));
			}
			return new DERSequence(v);
		}
	}
	
	/**
	 * Signature data for archive validation: an untagged format choice, then an optional reference
	 * under tag 0 and validation infos under tag 1.
	 */
	public class AVD_Signature extends ASN1Object
	{
		private ASN1Enumerated definedFormat;
		private DERUTF8String alternativeSignatureFormat;
		private AVD_Reference reference;
		private ASN1Sequence validationInfos;
		
		public AVD_Signature(ASN1Enumerated optionalDefinedFormat, DERUTF8String optionalAlternativeSignatureFormat, AVD_Reference reference, ASN1Sequence optionalValidationInfos)
		{
			this.definedFormat = optionalDefinedFormat;
			this.alternativeSignatureFormat = optionalAlternativeSignatureFormat;
			this.reference = reference;
			this.validationInfos = optionalValidationInfos;
		}
		
		/**
		 * The first element selects the format: an enumerated value sets definedFormat, a UTF8
		 * string sets alternativeSignatureFormat. A tagged first element is left to the loop; any
		 * other type consumes the element without setting either, and the loop then expects only
		 * tagged objects.
		 */
		public AVD_Signature(ASN1Sequence seq)
		{
			Enumeration<?> enumeration = seq.getObjects();
			
			// The first element is consumed unconditionally, so an empty sequence fails here.
			Object o = enumeration.nextElement();
			if (o instanceof ASN1Enumerated)
			{
				definedFormat = (ASN1Enumerated)o;
			}
			else if (o instanceof DERUTF8String)
			{
				alternativeSignatureFormat = DERUTF8String.getInstance(o);
			}
			// Example: for {[0]ref}, pending is true, the loop's first pass reuses o, and the loop
			// then ends because no elements remain, giving a reference with neither format set.
			boolean pending = o instanceof ASN1TaggedObject;
			
			while(pending || enumeration.hasMoreElements())
			{
				ASN1TaggedObject taggedObj = (ASN1TaggedObject)(pending ? o : enumeration.nextElement());
				// Cleared at once so later passes pull fresh elements from the enumeration.
				pending = false;
				switch (taggedObj.getTagNo())
				{
					case 0:
						// The reference is the tag's inner object parsed through the factory, so
						// it must be a sequence.
						reference = createAVD_Reference(taggedObj.getObject());
						break;
					case 1:
						// The validation infos are read explicitly as a sequence; their elements
						// are not parsed further here.
						validationInfos = DERSequence.getInstance(taggedObj, true);
						break;
					default :
						throw new IllegalArgumentException("Bad tag in AVD_Signature: " + taggedObj.getTagNo());
				}
			}
		}
		
		public ASN1Enumerated getDefinedFormat()
		{
			return definedFormat;
		}
		
		public DERUTF8String getAlternativeSignatureFormat()
		{
			return alternativeSignatureFormat;
		}
		
		public AVD_Reference getReference()
		{
			return reference;
		}
		
		public ASN1Sequence getValidationInfos()
		{
			return validationInfos;
		}
		
		public ASN1Primitive toASN1Primitive()
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
			// Only one format is written; the enumerated one takes precedence and the string is
			// then dropped.
			if (definedFormat != null)
			{
				v.add(definedFormat);
			}
			else if (alternativeSignatureFormat != null)
			{
				v.add(alternativeSignatureFormat);
			}
			if (reference != null)
			{
				v.add(new DERTaggedObject(true, 0, reference));
			}
			if (validationInfos != null)
			{
				v.add(new DERTaggedObject(true, 1, validationInfos));
			}
			
			return new DERSequence(v);
		}
	}
	
	/**
	 * A document entry: an untagged reference, then optional signatures under tag 0 and a
	 * nested-signature flag under tag 1.
	 */
	public class AVD_Document extends ASN1Object
	{
		private AVD_Reference reference;
		private ASN1Sequence signatures;
		private ASN1Boolean nestedSignature;
		
		public AVD_Document(AVD_Reference reference, ASN1Sequence signatures, ASN1Boolean optionalNestedSignature)
		{
			this.reference = reference;
			this.signatures = signatures;
			this.nestedSignature = optionalNestedSignature;
		}
		
		public AVD_Document(ASN1Sequence seq)
		{
			Enumeration<?> enumeration = seq.getObjects();
			
			// The reference is required and always first, parsed through the factory.
			reference = createAVD_Reference(enumeration.nextElement());
			
			while(enumeration.hasMoreElements())
			{
				// Elements after the reference must be tagged; the tags may come in any order and
				// a repeat overwrites.
				ASN1TaggedObject taggedObj = (ASN1TaggedObject)enumeration.nextElement();
				switch (taggedObj.getTagNo())
				{
					case 0:
						signatures = DERSequence.getInstance(taggedObj, true);
						break;
					case 1:
						nestedSignature = ASN1Boolean.getInstance(taggedObj, true);
						break;
					default :
						throw new IllegalArgumentException("Bad tag in AVD_Document: " + taggedObj.getTagNo());
				}
			}
		}

		public AVD_Reference getReference()
		{
			return reference;
		}
		
		public ASN1Sequence getSignatures()
		{
			return signatures;
		}
		
		public ASN1Boolean getNestedSignature()
		{
			return nestedSignature;
		}

		public ASN1Primitive toASN1Primitive()
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
			// The reference is added without a null check, since the parser requires it as the
			// first element.
			v.add(reference);
			if (signatures != null)
			{
				v.add(new DERTaggedObject(true, 0, signatures));
			}
			if (nestedSignature != null)
			{
				v.add(new DERTaggedObject(true, 1, nestedSignature));
			}
			
			return new DERSequence(v);
		}
	}
	
	/**
	 * Evidence record data: an untagged record ID, then up to four optional values under tags 0 to
	 * 3.
	 */
	public class AVD_EvidenceRecord extends ASN1Object
	{
		private ASN1ERecordID eRecordID;
		private EvidenceRec evidenceRec;
		private ASN1Boolean evidenceRecExists;
		private ASN1GeneralizedTime expireDate;
		private ASN1ObjectIdentifier evidencePolicy;

		public AVD_EvidenceRecord(ASN1ERecordID eRecordID, EvidenceRec optionalEvidenceRecord, ASN1Boolean optionalEvidenceRecordExists, ASN1GeneralizedTime optionalExpireDate, ASN1ObjectIdentifier optionalEvidencePolicy)
		{
			this.eRecordID = eRecordID;
			this.evidenceRec = optionalEvidenceRecord;
			this.evidenceRecExists = optionalEvidenceRecordExists;
			this.expireDate = optionalExpireDate;
			this.evidencePolicy = optionalEvidencePolicy;
		}
		
		public AVD_EvidenceRecord(ASN1Sequence seq)
		{
			Enumeration<?> enumeration = seq.getObjects();
			
			// The record ID must be a DEROctetString; the cast throws for any other type.
			eRecordID = ASN1ERecordID.getInstance((DEROctetString)enumeration.nextElement());
			
			while(enumeration.hasMoreElements())
			{
				ASN1TaggedObject taggedObj = (ASN1TaggedObject)enumeration.nextElement();
				switch (taggedObj.getTagNo())
				{
					case 0:
						// The evidence record is built from the tag's inner object, matching the
						// explicit tag 0 the encoder writes.
						evidenceRec = EvidenceRec.getInstance(taggedObj.getObject());
						break;
					case 1:
						evidenceRecExists = ASN1Boolean.getInstance(taggedObj, true);
						break;
					case 2:
						expireDate = ASN1GeneralizedTime.getInstance(taggedObj, true);
						break;
					case 3:
						evidencePolicy = ASN1ObjectIdentifier.getInstance(taggedObj, true);
						break;
					default :
						// Tags above 3 throw, so new optional fields need a case here and a
						// matching write in toASN1Primitive.
						throw new IllegalArgumentException("Bad tag in AVD_EvidenceRecord: " + taggedObj.getTagNo());
				}
			}
		}
		
		public ASN1ERecordID getERecordID()
		{
			return eRecordID;
		}
		
		public EvidenceRec getEvidenceRecord()
		{
			return evidenceRec;
		}
		
		public ASN1Boolean getEvidenceRecordExists()
		{
			return evidenceRecExists;
		}
		
		public ASN1GeneralizedTime getExpireDate()
		{
			return expireDate;
		}
		
		public ASN1ObjectIdentifier getEvidencePolicy()
		{
			return evidencePolicy;
		}
		
		public ASN1Primitive toASN1Primitive()
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
			// Example: an ID with only an expire date encodes as SEQUENCE {id, [2]{time}}.
			v.add(eRecordID);
			if (evidenceRec != null)
			{
				v.add(new DERTaggedObject(true, 0, evidenceRec));
			}
			if (evidenceRecExists != null)
			{
				v.add(new DERTaggedObject(true, 1, evidenceRecExists));
			}
			if (expireDate != null)
			{
				v.add(new DERTaggedObject(true, 2, expireDate));
			}
			if (evidencePolicy != null)
			{
				v.add(new DERTaggedObject(true, 3, evidencePolicy));
			}
			
			return new DERSequence(v);
		}
	}
	
	/**
	 * A signature block: an algorithm identifier, the signature value, and optional certificates
	 * under tag 0.
	 */
	public class Signature extends ASN1Object {
		AlgorithmIdentifier signatureAlgorithm;
		DEROctetString signature;
		ASN1Sequence certs;

		/**
		 * Leaves certs null, so the encoding holds only two elements.
		 */
		public Signature(AlgorithmIdentifier signatureAlgorithm, DEROctetString signature) {
			this.signatureAlgorithm = signatureAlgorithm;
			this.signature = signature;
		}

		public Signature(AlgorithmIdentifier signatureAlgorithm, DEROctetString signature, ASN1Sequence certs) {
			this.signatureAlgorithm = signatureAlgorithm;
			this.signature = signature;
			this.certs = certs;
		}

		public Signature(ASN1Sequence seq) {
			// Reads by position, so the sequence needs at least two elements: the algorithm first,
			// then the value.
			signatureAlgorithm = AlgorithmIdentifier.getInstance(seq.getObjectAt(0));
			// The cast requires the value to be a DEROctetString; another octet string type
			// throws.
			signature = (DEROctetString) seq.getObjectAt(1);

			// Certificates are read only when the size is exactly three. The third element's tag
			// number is not checked, and a longer sequence leaves certs null.
			if (seq.size() == 3) {
				certs = ASN1Sequence.getInstance((ASN1TaggedObject) seq.getObjectAt(2), true);
			}
		}

		public AlgorithmIdentifier getSignatureAlgorithm() {
			return signatureAlgorithm;
		}
		
		public DEROctetString getSignature(){
			return signature;
		}

		public ASN1Sequence getCerts() {
			return certs;
		}

		public ASN1Primitive toASN1Primitive() {
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(signatureAlgorithm);
			v.add(signature);
			if (certs != null) {
				// Written under an explicit tag so the parser's explicit read of the third element
				// gets the sequence back.
				v.add(new DERTaggedObject(true, 0, certs));
			}
			return new DERSequence(v);
		}

	}
	
	/**
	 * A delete request carrying one document ID as the only element.
	 */
	public class DocDeleteReq extends ASN1Object
	{
		private ASN1DocID docID;
		
		public DocDeleteReq(ASN1DocID docID)
		{
			this.docID = docID;
		}
		
		public DocDeleteReq(ASN1Sequence seq)
		{
			// Only the first element is read; any further elements are ignored.
			ASN1Encodable obj = seq.getObjectAt(0);		  
			docID = ASN1DocID.getInstance((DEROctetString)obj);
		}
		
		public ASN1DocID getDocID()
		{
			return docID;
		}
		
		public ASN1Primitive toASN1Primitive()
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(docID);
			return new DERSequence(v);
		}
	}
	
	/**
	 * A delete response holding only the status.
	 */
	public class DocDeleteResp extends ASN1Object
	{
		private ASN1RespStatusInfo respStatus;
		
		public DocDeleteResp(ASN1RespStatusInfo respStatus)
		{
			this.respStatus = respStatus;
		}
		
		public DocDeleteResp(ASN1Sequence seq)
		{
			// Only the first element is read as the status; later elements are ignored.
			ASN1Encodable obj = seq.getObjectAt(0);
			respStatus = ASN1RespStatusInfo.getInstance(obj);
		}

		public ASN1RespStatusInfo getResponseStatus()
		{
			return respStatus;
		}
		
		public ASN1Primitive toASN1Primitive()
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(respStatus);
			return new DERSequence(v);
		}
	}
	
	/**
	 * A document fetch request: a document ID and an attributes-only boolean, both positional.
	 */
	public class DocFetchReq extends ASN1Object
	{
		private ASN1DocID docID;
		private ASN1Boolean attributesOnly = ASN1Boolean.getInstance(false);
		
		public DocFetchReq(ASN1DocID docID, ASN1Boolean attributesOnly)
		{
			this.docID = docID;
			this.attributesOnly = attributesOnly;
		}
		
		public DocFetchReq(ASN1Sequence seq)
		{
			Enumeration<?> enumeration = seq.getObjects();
			
			// Needs two elements, an octet string then a boolean; a missing boolean makes the
			// second nextElement call throw.
			this.docID = ASN1DocID.getInstance((DEROctetString)enumeration.nextElement());
			this.attributesOnly = ASN1Boolean.getInstance(enumeration.nextElement());
		}
		
		public ASN1DocID getDocID()
		{
			return docID;
		}
		
		public ASN1Boolean getAttributesOnly()
		{
			return attributesOnly;
		}
		
		public ASN1Primitive toASN1Primitive()
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(docID);
			// Null is replaced by false so the parser always finds its second element.
			if (attributesOnly != null)
			{
				v.add(attributesOnly);
			}
			else
			{
				v.add(ASN1Boolean.getInstance(false));
			}
			return new DERSequence(v);
		}
	}
	
	/**
	 * A document fetch response: a status, then optional data, attributes, policy and expire date
	 * under tags 0 to 3.
	 */
	public class DocFetchResp extends ASN1Object
	{
		private ASN1RespStatusInfo respStatus;
		private DEROctetString dataObject;
		private DocumentAttributes attributes;
		private ASN1ObjectIdentifier archivePolicy;
		private ASN1GeneralizedTime expireDate;
		
		public DocFetchResp(ASN1RespStatusInfo respStatus, DEROctetString optionalDataObject, DocumentAttributes optionalAttributes, ASN1ObjectIdentifier archivePolicy, ASN1GeneralizedTime expireDate)
		{
			this.dataObject = optionalDataObject;
			this.attributes = optionalAttributes;
			this.respStatus = respStatus;
			this.archivePolicy = archivePolicy;
			this.expireDate = expireDate;
		}
		
		public DocFetchResp(ASN1Sequence seq)
		{
			Enumeration<?> enumeration = seq.getObjects();
			
			// The status is required as the first element; the other elements are optional and
			// unordered.
			this.respStatus = ASN1RespStatusInfo.getInstance(enumeration.nextElement());
			
			while(enumeration.hasMoreElements())
			{
				// Elements after the status must be tagged; an untagged one throws
				// ClassCastException.
				ASN1TaggedObject taggedObj = (ASN1TaggedObject)enumeration.nextElement();
				switch (taggedObj.getTagNo())
				{
					case 0:
						// The explicit read returns an ASN1OctetString, which the cast narrows to
						// the field's DER type.
						dataObject = (DEROctetString)DEROctetString.getInstance(taggedObj, true);
						break;
					case 1:
						// Passes the whole tagged object so createDocumentAttributes can choose
						// its explicit or implicit reading.
						attributes = createDocumentAttributes(taggedObj);
						break;
					case 2:
						archivePolicy = ASN1ObjectIdentifier.getInstance(taggedObj, true);
						break;
					case 3:
						// The date is the tag's inner object, matching the explicit tag 3 the
						// encoder writes.
						expireDate = ASN1GeneralizedTime.getInstance(taggedObj.getObject());
						break;
					default :
						throw new IllegalArgumentException("Bad tag in OriginatorInfo: " + taggedObj.getTagNo());
				}
			}
		}
		
		public DEROctetString getDataObject()
		{
			return dataObject;
		}
		
		public DocumentAttributes getAttributes()
		{
			return attributes;
		}
		
		public ASN1ObjectIdentifier getArchivePolicy()
		{
			return archivePolicy;
		}
		
		public ASN1GeneralizedTime getExpireDate()
		{
			return expireDate;
		}

		public ASN1RespStatusInfo getResponseStatus()
		{
			return respStatus;
		}

		public ASN1Primitive toASN1Primitive()
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
			// Example: a status plus attributes only encodes as SEQUENCE {status,
			// [1]{attributes}}.
			v.add(respStatus);
			if (dataObject != null)
			{
				v.add(new DERTaggedObject(true, 0, dataObject));
			}
			if (attributes != null)
			{
				v.add(new DERTaggedObject(true, 1, attributes));
			}
			if (archivePolicy != null)
			{
				v.add(new DERTaggedObject(true, 2, archivePolicy));
			}
			if (expireDate != null)
			{
				v.add(new DERTaggedObject(true, 3, expireDate));
			}
			
			return new DERSequence(v);
		}
	}
	
	/**
	 * A hash fetch request: a document ID and a sequence of hash algorithms, both positional and
	 * required.
	 */
	public class DocHashFetchReq extends ASN1Object
	{
		private ASN1DocID docID;
		private ASN1Sequence hashAlgorithms;
		
		public DocHashFetchReq(ASN1DocID docID, ASN1Sequence hashAlgorithms)
		{
			this.docID = docID;
			this.hashAlgorithms = hashAlgorithms;
		}
		
		public DocHashFetchReq(ASN1Sequence seq)
		{
			Enumeration<?> enumeration = seq.getObjects();
			
			this.docID = ASN1DocID.getInstance((DEROctetString)enumeration.nextElement());
			// The algorithm sequence is stored as given; its entries are not decoded here.
			this.hashAlgorithms = ASN1Sequence.getInstance(enumeration.nextElement());
		}
		
		public ASN1DocID getDocID()
		{
			return docID;
		}
		
		public ASN1Sequence getHashAlgorithms()
		{
			return hashAlgorithms;
		}
		
		public ASN1Primitive toASN1Primitive()
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(docID);
			v.add(hashAlgorithms);
			return new DERSequence(v);
		}
	}
	
	/**
	 * A hash fetch response: a status, then the document's message imprints under tag 0.
	 */
	public class DocHashFetchResp extends ASN1Object
	{
		private ASN1RespStatusInfo respStatus;
		private List<MessageImprint> messageImprint;
		
		public DocHashFetchResp(ASN1RespStatusInfo respStatus, List<MessageImprint> messageImprint)
		{
			this.respStatus = respStatus;
			this.messageImprint = messageImprint;
		}
		
		public DocHashFetchResp(ASN1Sequence seq)
		{
			Enumeration<?> enumeration = seq.getObjects();
			
			this.respStatus = ASN1RespStatusInfo.getInstance(enumeration.nextElement());
			
			while(enumeration.hasMoreElements())
			{
				// Elements after the status must be tagged, and only tag 0 is known; any other tag
				// throws.
				ASN1TaggedObject taggedObj = (ASN1TaggedObject)enumeration.nextElement();
				switch (taggedObj.getTagNo())
				{
					case 0:
						// The tag's content must be a sequence of imprints; each entry goes
						// through the factory, so plain and tagged sequences both parse.
						ASN1Sequence docHash = ASN1Sequence.getInstance(taggedObj.getObject());
						// A new list replaces any earlier one if tag 0 repeats.
						messageImprint = new ArrayList<MessageImprint>();
						for(int i = 0; i < docHash.size(); i++)
						{
							messageImprint.add(createMessageImprint(docHash.getObjectAt(i)));
						}
						break;
					default :
						throw new IllegalArgumentException("Bad tag in OriginatorInfo: " + taggedObj.getTagNo());
				}
			}
		}
		
		public List<MessageImprint> getMessageImprint()
		{
			return messageImprint;
		}

		public ASN1RespStatusInfo getResponseStatus()
		{
			return respStatus;
		}

		public ASN1Primitive toASN1Primitive()
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(respStatus);
			// An empty list is not encoded. Example: two imprints give SEQUENCE {status,
			// [0]{SEQUENCE {mi1, mi2}}}, while zero imprints give SEQUENCE {status}, which parses
			// back with a null list.
			if ((messageImprint != null) && (messageImprint.size() > 0))
			{
				ASN1EncodableVector docHashVec = new ASN1EncodableVector();
				for(int i = 0; i < messageImprint.size(); i++)
				{
					docHashVec.add(messageImprint.get(i));
				}
				v.add(new DERTaggedObject(true, 0, new DERSequence(docHashVec)));
			}
			
			return new DERSequence(v);
		}
	}
	
	/**
	 * A CHOICE of search criteria: after construction exactly one of the three fields is set and
	 * the other two are null.
	 */
	public class DocIdSearchCriteria extends ASN1Object
	{
		private ASN1DocID docID;
		private DEROctetString dataObject;
		private DocumentAttributes attributes;
		
		public DocIdSearchCriteria(Object data)
		{
			// Plain values select the alternative by Java type; each branch clears the other two
			// fields.
			if (data instanceof ASN1DocID)
			{
				this.docID = (ASN1DocID)data;
				this.dataObject = null;
				this.attributes = null;
			}
			else if (data instanceof DEROctetString)
			{
				this.dataObject = (DEROctetString)data;
				this.docID = null;
				this.attributes = null;
			}
			else if (data instanceof DocumentAttributes)
			{
				this.attributes = (DocumentAttributes)data;
				this.docID = null;
				this.dataObject = null;
			}
			else if (data instanceof DERTaggedObject)
			{
				DERTaggedObject taggedObj = (DERTaggedObject)data;
				if (taggedObj.getTagNo() == 0)
				{
					// Tag 0 must wrap a DEROctetString; the cast throws otherwise.
					this.docID = ASN1DocID.getInstance((DEROctetString)taggedObj.getObject());
					this.dataObject = null;
					this.attributes = null;
				}
				else if (taggedObj.getTagNo() == 1)
				{
					// Tag 1 is read explicitly as an octet string and narrowed to the DER type.
					this.dataObject = (DEROctetString)DEROctetString.getInstance(taggedObj, true);
					this.docID = null;
					this.attributes = null;
				}
				else if (taggedObj.getTagNo() == 2)
				{
					// Tag 2 goes through createDocumentAttributes, which handles both explicit and
					// implicit tagging.
					this.attributes = createDocumentAttributes(taggedObj);
					this.docID = null;
					this.dataObject = null;
				}
				else
				{
					throw new IllegalArgumentException("unknown object in sequence");
				}
			}
			else
			{
				throw new IllegalArgumentException("unknown object in constructor");
			}
		}
		
		public Object getChoiceData()
		{
			// Returns the first non-null alternative in the order ID, data, attributes, mirroring
			// the encoder's order.
			if (docID != null)
			{
				return docID;
			}
			else if (dataObject != null)
			{
				return dataObject;
			}
			else
			{
				return attributes;
			}
		}
		
		public ASN1Primitive toASN1Primitive()
		{
			// A CHOICE encodes as its tagged alternative alone, not as a sequence: [0] for an ID,
			// [1] for data, [2] for attributes. The constructor's tagged branch reads the same
			// numbers back.
			if (docID != null)
			{
				return new DERTaggedObject(true, 0, docID);
			}
			else if (dataObject != null)
			{
				return new DERTaggedObject(true, 1, dataObject);
			}
			else
			{
				return new DERTaggedObject(true, 2, attributes);
			}
		}
	}
	
	/**
	 * A document ID search request: every field is optional and tagged, so an empty sequence
	 * parses to all null.
	 */
	public class DocIdSearchReq extends ASN1Object
	{
		private DocIdSearchCriteria searchCriteria;
		private ASN1Integer blockSize;
		private ASN1Integer blockStart;
		
		public DocIdSearchReq(DocIdSearchCriteria optionalSearchCriteria, ASN1Integer optionalBloclSize, ASN1Integer optionalBlockStart)
		{
			this.searchCriteria = optionalSearchCriteria;
			this.blockSize = optionalBloclSize;
			this.blockStart = optionalBlockStart;
		}
		
		public DocIdSearchReq(ASN1Sequence seq)
		{
			Enumeration<?> enumeration = seq.getObjects();
			
			while(enumeration.hasMoreElements())
			{
				// Every element must be tagged; an untagged one throws ClassCastException.
				ASN1TaggedObject taggedObj = (ASN1TaggedObject)enumeration.nextElement();
				switch (taggedObj.getTagNo())
				{
					case 0:
						// The tagged object is passed whole; the factory unwraps its content,
						// which is the criteria's own tagged CHOICE.
						searchCriteria = createDocIdSearchCriteria(taggedObj);
						break;
					case 1:
						blockSize = ASN1Integer.getInstance(taggedObj, true);
						break;
					case 2:
						blockStart = ASN1Integer.getInstance(taggedObj, true);
						break;
					default :
						throw new IllegalArgumentException("Bad tag in OriginatorInfo: " + taggedObj.getTagNo());
				}
			}
		}
		
		public DocIdSearchCriteria getSearchCriteria()
		{
			return searchCriteria;
		}
		
		public ASN1Integer getBlockSize()
		{
			return blockSize;
		}
		
		public ASN1Integer getBlockStart()
		{
			return blockStart;
		}
		
		public ASN1Primitive toASN1Primitive()
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
			if (searchCriteria != null)
			{
				v.add(new DERTaggedObject(true, 0, searchCriteria));
			}
			if (blockSize != null)
			{
				v.add(new DERTaggedObject(true, 1, blockSize));
			}
			if (blockStart != null)
			{
				v.add(new DERTaggedObject(true, 2, blockStart));
			}
			else
			{
				// A missing block start is written as 0, so a request built without one parses
				// back with a start of 0 rather than null.
				v.add(new DERTaggedObject(true, 2, new ASN1Integer(0)));
			}
			
			return new DERSequence(v);
		}
	}
	
	/**
	 * A document ID search response: a status, then the found IDs under tag 0 and a result-limit
	 * value under tag 1.
	 */
	public class DocIdSearchResp extends ASN1Object
	{
		private ASN1RespStatusInfo respStatus;
		private ASN1Sequence docIDs;
		private ASN1Integer maxResults;
	
		public DocIdSearchResp(ASN1RespStatusInfo respStatus, DERSequence optionalDocIDs, ASN1Integer optionalMaxResultsExceeded)
		{
			this.docIDs = optionalDocIDs;
			this.respStatus = respStatus;
			this.maxResults = optionalMaxResultsExceeded;
		}
		
		public DocIdSearchResp(ASN1Sequence seq)
		{
			Enumeration<?> enumeration = seq.getObjects();
			this.respStatus = ASN1RespStatusInfo.getInstance(enumeration.nextElement());
			
			while(enumeration.hasMoreElements())
			{
				// Elements after the status must be tagged; unknown tags throw.
				ASN1TaggedObject taggedObj = (ASN1TaggedObject)enumeration.nextElement();
				switch (taggedObj.getTagNo())
				{
					case 0:
						// The tag's inner object is taken as the sequence of document IDs; its
						// entries are not decoded.
						docIDs = DERSequence.getInstance(taggedObj.getObject());
						break;
					case 1:
						maxResults = ASN1Integer.getInstance(taggedObj, true);
						break;
					default :
						throw new IllegalArgumentException("Bad tag in OriginatorInfo: " + taggedObj.getTagNo());
				}
			}
		}
		
		public ASN1Sequence getDocIDs()
		{
			return docIDs;
		}
		
		public ASN1Integer getMaxResults()
		{
			return maxResults;
		}

		public ASN1RespStatusInfo getResponseStatus()
		{
			return respStatus;
		}

		public ASN1Primitive toASN1Primitive()
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(respStatus);
			if (docIDs != null)
			{
				v.add(new DERTaggedObject(true, 0, docIDs));
			}
			if (maxResults != null)
			{
				v.add(new DERTaggedObject(true, 1, maxResults));
			}
			
			return new DERSequence(v);
		}
	}
	
	/**
	 * A submit request: the document bytes, then optional archive-until time, policy and
	 * attributes under tags 0 to 2.
	 */
	public class DocSubmitReq extends ASN1Object
	{
		private DEROctetString dataObject;
		private ASN1GeneralizedTime archiveUntil;
		private ASN1ObjectIdentifier archivePolicy;
		private DocumentAttributes attributes;
		
		public DocSubmitReq(DEROctetString dataObject, ASN1GeneralizedTime optionalArchiveUntil, ASN1ObjectIdentifier optionalArchivePolicy, DocumentAttributes optionalAttributes)
		{
			this.dataObject = dataObject;
			this.archiveUntil = optionalArchiveUntil;
			this.archivePolicy = optionalArchivePolicy;
			this.attributes = optionalAttributes;
		}
		
		public DocSubmitReq(ASN1Sequence seq)
		{
			Enumeration<?> enumeration = seq.getObjects();
			// The data object is required and must come first.
			this.dataObject = (DEROctetString)DEROctetString.getInstance(enumeration.nextElement());
			
			while(enumeration.hasMoreElements())
			{
				Object o = enumeration.nextElement();

				// Only DERTaggedObject elements are examined; any other element is skipped without
				// error.
				if (o instanceof DERTaggedObject)
				{
					DERTaggedObject taggedObject = (DERTaggedObject) o;
					switch (taggedObject.getTagNo())
					{
					case 0:
						// The time is the tag's inner object, matching the explicit tag 0 the
						// encoder writes.
						archiveUntil = ASN1GeneralizedTime.getInstance(taggedObject.getObject());
						break;
					case 1:
						archivePolicy = ASN1ObjectIdentifier.getInstance(taggedObject, true);
						break;
					case 2:
						// The tagged object goes to the factory, which picks the explicit or
						// implicit reading of the attributes.
						attributes = createDocumentAttributes(taggedObject);
						break;
					default:
						throw new IllegalArgumentException("Bad tag in OriginatorInfo: " + taggedObject.getTagNo());
					}
				}
			}
		}
		
		public DEROctetString getDataObject()
		{
			return this.dataObject;
		}
		
		public ASN1GeneralizedTime getArchivedUntil()
		{
			return this.archiveUntil;
		}
		
		public ASN1ObjectIdentifier getArchivePolicy()
		{
			return this.archivePolicy;
		}
		
		public DocumentAttributes getAttributes()
		{
			return this.attributes;
		}
		
		public ASN1Primitive toASN1Primitive()
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
			// The data object is added without a null check; only the tagged fields are optional.
			v.add(dataObject);
			if (archiveUntil != null)
			{
				v.add(new DERTaggedObject(true, 0, archiveUntil));
			}
			if (archivePolicy != null)
			{
				v.add(new DERTaggedObject(true, 1, archivePolicy));
			}
			if (attributes != null)
			{
				v.add(new DERTaggedObject(true, 2, attributes));
			}
			
			return new DERSequence(v);
		}
	}
	
	/**
	 * A submit response: a status, then an optional document ID under tag 0 and the archive policy
	 * under tag 1.
	 */
	public class DocSubmitResp extends ASN1Object
	{
		private ASN1RespStatusInfo respStatus;
		private ASN1DocID docID;
		private ASN1ObjectIdentifier archivePolicy;
		
		public DocSubmitResp(ASN1RespStatusInfo respStatus, ASN1DocID optionalDocID, ASN1ObjectIdentifier archivePolicy)
		{
			this.docID = optionalDocID;
			this.archivePolicy = archivePolicy;
			this.respStatus = respStatus;
		}
		
		public DocSubmitResp(ASN1Sequence seq)
		{
			Enumeration<?> e = seq.getObjects();
			this.respStatus = ASN1RespStatusInfo.getInstance(e.nextElement());
			
			while (e.hasMoreElements())
			{
				Object obj = e.nextElement();
				// Untagged extra elements are skipped; only DERTaggedObject elements are decoded.
				if (obj instanceof DERTaggedObject)
				{
					DERTaggedObject taggedObject = (DERTaggedObject)obj;
					switch (taggedObject.getTagNo())
					{
						case 0:
							// Tag 0 must wrap a DEROctetString; the cast throws otherwise.
							this.docID = ASN1DocID.getInstance((DEROctetString) taggedObject.getObject());
							break;
						case 1:
							this.archivePolicy = ASN1ObjectIdentifier.getInstance(taggedObject, true);
							break;
						default:
							throw new IllegalArgumentException("Bad tag in OriginatorInfo: " + taggedObject.getTagNo());
					}
				}
			}
		}
		
		public ASN1DocID getDocID()
		{
			return docID;
		}
		
		public ASN1ObjectIdentifier getArchivePolicy()
		{
			return archivePolicy;
		}

		public ASN1RespStatusInfo getResponseStatus()
		{
			return respStatus;
		}

		public ASN1Primitive toASN1Primitive()
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(respStatus);
			if (docID != null)
			{
				v.add(new DERTaggedObject(true, 0, docID));
			}
			if (archivePolicy != null)
			{
				v.add(new DERTaggedObject(true, 1, archivePolicy));
			}

			return new DERSequence(v);
		}
	}
	
	/**
	 * One document attribute: an ID string and a value string, both UTF8.
	 */
	public class DocumentAttribute extends ASN1Object
	{
		private DERUTF8String attrID;
		private DERUTF8String value;
		
		public DocumentAttribute(DERUTF8String attrID, DERUTF8String value)
		{
			this.attrID = attrID;
			this.value = value;
		}
		
		public DocumentAttribute(ASN1Sequence seq)
		{
			Enumeration<?> e = seq.getObjects();
			
			// Each field is read only when an element remains, so an empty sequence leaves both
			// null and a one-element sequence leaves the value null.
			if (e.hasMoreElements())
			{
				this.attrID = DERUTF8String.getInstance(e.nextElement());
			}
			if (e.hasMoreElements())
			{
				this.value = DERUTF8String.getInstance(e.nextElement());
			}
		}

		public DERUTF8String getAttrID()
		{
			return attrID;
		}

		public DERUTF8String getValue()
		{
			return value;
		}

		public ASN1Primitive toASN1Primitive()
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
			// Both fields are added without null checks, unlike the tolerant parser.
			v.add(attrID);
			v.add(value);
			return new DERSequence(v);
		}
	}
	
	/**
	 * The attribute list is itself the sequence: the class extends DERSequence and keeps each
	 * DocumentAttribute as an element, so the object encodes as a plain sequence of attribute
	 * sequences.
	 */
	public class DocumentAttributes extends DERSequence
	{
		public DocumentAttributes(List<DocumentAttribute> attrs)
		{
			// Starts from the empty sequence made by the implicit superclass constructor and
			// appends each attribute.
			setAttributes(attrs);
		}
		
		public DocumentAttributes(ASN1Sequence seq)
		{
			Enumeration<?> e = seq.getObjects();
			List<DocumentAttribute> lstAttrs = new ArrayList<DocumentAttribute>();
			
			while(e.hasMoreElements())
			{
				// Each element goes through the factory, so it must be a DocumentAttribute or a
				// sequence; anything else throws.
				DocumentAttribute att = createDocumentAttribute(e.nextElement());
				lstAttrs.add(att);
			}
			setAttributes(lstAttrs);
		}
		
		public void addAttribute(DocumentAttribute attr)
		{
			// Appends to the element storage inherited from the sequence base class, so getObjects
			// and the encoding include the new attribute.
			seq.add(attr);
		}
		
		public void setAttributes(List<DocumentAttribute> attrs)
		{
			// A null list adds nothing; existing elements are kept, so this appends rather than
			// replaces.
			if (attrs != null)
			{
				for(int i = 0; i < attrs.size(); i++)
				{
					addAttribute(attrs.get(i));
				}
			}
		}
		
		public List<DocumentAttribute> getAttributes()
		{
			// Casts each element back to DocumentAttribute, which holds for elements added through
			// addAttribute. The returned list is new, so changing it does not change the sequence.
			Enumeration<?> objects = getObjects();
			List<DocumentAttribute> lstAttrs = new ArrayList<DocumentAttribute>();
			while (objects.hasMoreElements())
			{
				lstAttrs.add((DocumentAttribute) objects.nextElement());
			}
			return lstAttrs;
		}
	}
	
	/**
	 * A CHOICE of evidence record search criteria: exactly one of record ID, document ID sequence
	 * or expiry time is set.
	 */
	public class ERecordIdSearchCriteria extends ASN1Object {
		private ASN1ERecordID eRecordID;
		private ASN1Sequence docIDs;
		private ASN1GeneralizedTime expiredUntil;

		public ERecordIdSearchCriteria(Object data) {
			// Plain values select the alternative by Java type; each branch clears the other
			// fields.
			if (data instanceof ASN1ERecordID) {
				this.eRecordID = (ASN1ERecordID) data;
				this.docIDs = null;
				this.expiredUntil = null;
			} else if (data instanceof DERSequence) {
				this.docIDs = (DERSequence) data;
				this.eRecordID = null;
				this.expiredUntil = null;
			} else if (data instanceof ASN1GeneralizedTime) {
				this.expiredUntil =  (ASN1GeneralizedTime)data;
				this.docIDs = null;
				this.eRecordID = null;
			} else if (data instanceof DERTaggedObject) {
				DERTaggedObject taggedObj = (DERTaggedObject) data;
				if (taggedObj.getTagNo() == 0) {
					// Tag 0 must wrap a DEROctetString; the cast throws otherwise.
					this.eRecordID = ASN1ERecordID.getInstance((DEROctetString) taggedObj.getObject());
					this.docIDs = null;
					this.expiredUntil = null;
				} else if (taggedObj.getTagNo() == 1) {
					// Tag 1's inner object is taken as the sequence of document IDs.
					this.docIDs = DERSequence.getInstance(taggedObj.getObject());
					this.eRecordID = null;
					this.expiredUntil = null;
				} else if (taggedObj.getTagNo() == 2) {
					// Tag 2's inner object is read as the expiry time.
					this.expiredUntil =  ASN1GeneralizedTime.getInstance(taggedObj.getObject());
					this.docIDs = null;
					this.eRecordID = null;
				} else {
					throw new IllegalArgumentException("unknown object in sequence");
				}
			} else {
				throw new IllegalArgumentException("unknown object in constructor");
			}
		}

		public Object getChoiceData() {
			if (eRecordID != null) {
				return eRecordID;
			} else if (docIDs != null) {
				return docIDs;
			} else {
				return expiredUntil;
			}
		}

		public ASN1Primitive toASN1Primitive() {
			// Encodes as the tagged alternative alone: [0] record ID, [1] document IDs, [2] time,
			// the numbers the tagged branch reads back.
			if (eRecordID != null) {
				return new DERTaggedObject(true, 0, eRecordID);
			} else if (docIDs != null) {
				return new DERTaggedObject(true, 1, docIDs);
			} else {
				return new DERTaggedObject(true, 2, expiredUntil);
			}
		}
	}
	
	/**
	 * An evidence record ID search: optional criteria, block size and block start under tags 0 to
	 * 2.
	 */
	public class ERecordIdSearchReq extends ASN1Object {
		private ERecordIdSearchCriteria eRecordIDSearchCriteria;
		private ASN1Integer blockSize;
		private ASN1Integer blockStart;

		public ERecordIdSearchReq(ERecordIdSearchCriteria eRecordIDSearchCriteria, ASN1Integer optionalBlockSize, ASN1Integer optionalBlockStart) {
			this.eRecordIDSearchCriteria = eRecordIDSearchCriteria;
			this.blockSize = optionalBlockSize;
			this.blockStart = optionalBlockStart;
		}

		public ERecordIdSearchReq(ASN1Sequence seq) {
			Enumeration<?> enumeration = seq.getObjects();

			while (enumeration.hasMoreElements()) {

				Object o = enumeration.nextElement();

				// Untagged elements are skipped without error, unlike DocIdSearchReq, which throws
				// on them.
				if (o instanceof ASN1TaggedObject) {
					ASN1TaggedObject taggedObj = (ASN1TaggedObject) o;
					switch (taggedObj.getTagNo()) {
					case 0:
						// The tagged object is passed whole; the factory unwraps the criteria's
						// own tagged CHOICE from it.
						eRecordIDSearchCriteria = createERecordIdSearchCriteria(taggedObj);
						break;
					case 1:
						blockSize = ASN1Integer.getInstance(taggedObj, true);
						break;
					case 2:
						blockStart = ASN1Integer.getInstance(taggedObj, true);
						break;
					default:
						throw new IllegalArgumentException("Bad tag in OriginatorInfo: " + taggedObj.getTagNo());
					}
				}
			}
		}

		public ERecordIdSearchCriteria getERecordIDSearchCriteria() {
			return eRecordIDSearchCriteria;
		}

		public ASN1Integer getBlockSize() {
			return blockSize;
		}

		public ASN1Integer getBlockStart() {
			return blockStart;
		}

		public ASN1Primitive toASN1Primitive() {
			ASN1EncodableVector v = new ASN1EncodableVector();
			if (eRecordIDSearchCriteria != null) {
				v.add(new DERTaggedObject(true, 0, eRecordIDSearchCriteria));
			}
			if (blockSize != null) {
				v.add(new DERTaggedObject(true, 1, blockSize));
			}
			// A null block start is omitted here instead of being written as 0.
			if (blockStart != null) {
				v.add(new DERTaggedObject(true, 2, blockStart));
			}

			return new DERSequence(v);
		}
	}
	
	/**
	 * An evidence record ID search response: a status, then the found IDs under tag 0 and a
	 * result-limit value under tag 1.
	 */
	public class ERecordIdSearchResp extends ASN1Object {
		private ASN1RespStatusInfo respStatus;
		private ASN1Sequence eRecordIDs;
		private ASN1Integer maxResults;

		public ERecordIdSearchResp(ASN1RespStatusInfo respStatus, DERSequence optionalERecordIDs, ASN1Integer optionalMaxResultsExceeded) {
			this.eRecordIDs = optionalERecordIDs;
			this.respStatus = respStatus;
			this.maxResults = optionalMaxResultsExceeded;
		}

		public ERecordIdSearchResp(ASN1Sequence seq) {
			Enumeration<?> enumeration = seq.getObjects();

			this.respStatus = ASN1RespStatusInfo.getInstance(enumeration.nextElement());

			while (enumeration.hasMoreElements()) {
				ASN1TaggedObject taggedObj = (ASN1TaggedObject) enumeration.nextElement();
				switch (taggedObj.getTagNo()) {
				case 0:
					// The tag's inner object is taken as the sequence of record IDs without
					// decoding its entries.
					eRecordIDs = DERSequence.getInstance(taggedObj.getObject());
					break;
				case 1:
					// Reads the inner object of the explicit tag 1 the encoder writes.
					maxResults = ASN1Integer.getInstance(taggedObj.getObject());
					break;
				default:
					throw new IllegalArgumentException("Bad tag in OriginatorInfo: " + taggedObj.getTagNo());
				}
			}
		}

		public ASN1Sequence getERecordIDs() {
			return eRecordIDs;
		}

		public ASN1Integer getMaxResults() {
			return maxResults;
		}

		public ASN1RespStatusInfo getResponseStatus() {
			return respStatus;
		}

		public ASN1Primitive toASN1Primitive() {
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(respStatus);
			if (eRecordIDs != null) {
				v.add(new DERTaggedObject(true, 0, eRecordIDs));
			}
			if (maxResults != null) {
				v.add(new DERTaggedObject(true, 1, maxResults));
			}

			return new DERSequence(v);
		}
	}
	
	/**
	 * Identifies one signature: document ID, document hash, signer certificate and size under tags
	 * 0 to 3, plus an untagged format value.
	 */
	public class SigID extends ASN1Object {

		private ASN1DocID docID;
		private ASN1Sequence docHash;
		private Certificate signerCertificate;
		private ASN1Enumerated definedFormat;
		private DERUTF8String alternativeSignatureFormat;
		private ASN1Integer size;

		public SigID(ASN1DocID docID, ASN1Sequence docHash, Certificate signerCertificate,
				ASN1Enumerated optionalDefinedFormat, DERUTF8String optionalAlternativeSignatureFormat, ASN1Integer optionalSize) {
			this.docID = docID;
			this.docHash = docHash;
			this.signerCertificate = signerCertificate;
			this.definedFormat = optionalDefinedFormat;
			this.alternativeSignatureFormat = optionalAlternativeSignatureFormat;
			this.size = optionalSize;
		}

		public SigID(ASN1Sequence seq) {
			Enumeration<?> enumeration = seq.getObjects();

			// Elements are read in any order; the last occurrence of a field wins.
			while (enumeration.hasMoreElements()) {
				Object o = enumeration.nextElement();
				
				if (o instanceof ASN1TaggedObject)
				{
					ASN1TaggedObject taggedObj = (ASN1TaggedObject) o;
					// The switch has no default, so unknown tag numbers are skipped silently.
					switch (taggedObj.getTagNo()) {
					case 0:
						docID = ASN1DocID.getInstance((DEROctetString) taggedObj.getObject());
						break;
					case 1:
						docHash = DERSequence.getInstance(taggedObj.getObject());
						break;
					case 2:
						// The certificate tag must wrap a DERSequence; the cast throws for other
						// sequence types.
						signerCertificate = Certificate.getInstance((DERSequence) taggedObj.getObject());
						break;
					case 3:
						size = ASN1Integer.getInstance(taggedObj, true);
						break;
					}
				}
				else if (o instanceof ASN1Enumerated)
				{
					// Untagged format values are recognised by type; other untagged types are
					// ignored.
					definedFormat = (ASN1Enumerated)o;
				}
				else if (o instanceof DERUTF8String)
				{
					this.alternativeSignatureFormat = DERUTF8String.getInstance(o);
				}
			}
		}

		public ASN1DocID getDocID() {
			return docID;
		}

		public ASN1Sequence getDocHash() {
			return docHash;
		}
		
		public Certificate getSignerCertificate()
		{
			return signerCertificate;
		}

		public ASN1Enumerated getDefinedFormat() {
			return definedFormat;
		}

		public DERUTF8String getAlternativeSignatureFormat() {
			return alternativeSignatureFormat;
		}

		public ASN1Integer getSize() {
			return size;
		}

		public ASN1Primitive toASN1Primitive() {
			ASN1EncodableVector v = new ASN1EncodableVector();
			// Tagged fields come first and the untagged format last. Example: an ID plus an
			// enumerated format encodes as SEQUENCE {[0]{id}, format}, which the order-free parser
			// reads back.
			if (docID != null) {
				v.add(new DERTaggedObject(true, 0, docID));
			}
			if (docHash != null) {
				v.add(new DERTaggedObject(true, 1, docHash));
			}
			if (signerCertificate != null)
			{
				v.add(new DERTaggedObject(true, 2, signerCertificate));
			}
			if (size != null) {
				v.add(new DERTaggedObject(true, 3, size));
			}
			if (definedFormat != null) {
				v.add(definedFormat);
			} else if (alternativeSignatureFormat != null) {
				v.add(alternativeSignatureFormat);
			}

			return new DERSequence(v);
		}

	}
	
	/**
	 * A document entry: an untagged document ID plus hash, signature IDs, nested-signature flag
	 * and size under tags 0 to 3.
	 */
	public class Document extends ASN1Object {
		private ASN1DocID docID;
		private ASN1Sequence docHash;
		private ASN1Sequence sigIDs;
		private ASN1Boolean nestedSignature;
		private ASN1Integer size;

		public Document(ASN1Sequence seq) {
			Enumeration<?> enumeration = seq.getObjects();
			
			while (enumeration.hasMoreElements()) {
				Object o = enumeration.nextElement();
				
				// An untagged octet string is taken as the document ID wherever it appears.
				if (o instanceof DEROctetString)
				{
					docID = ASN1DocID.getInstance((DEROctetString) o);
				}
				else if (o instanceof ASN1TaggedObject)
				{
					ASN1TaggedObject taggedObj = (ASN1TaggedObject) o;
					// Tags outside 0 to 3 throw, while untagged elements other than octet strings
					// are skipped.
					switch (taggedObj.getTagNo()) {
					case 0:
						docHash =  ASN1Sequence.getInstance(taggedObj, true);
						break;
					case 1:
						sigIDs = ASN1Sequence.getInstance(taggedObj, true);
						break;
					case 2:
						nestedSignature = ASN1Boolean.getInstance(taggedObj, true);
						break;
					case 3:
						size = ASN1Integer.getInstance(taggedObj, true);
						break;
					default:
						throw new IllegalArgumentException("Bad tag in OriginatorInfo: " + taggedObj.getTagNo());
					}
				}
			}
		}

		public Document(ASN1DocID docID, ASN1Sequence docHash, ASN1Sequence sigIDs,
				ASN1Boolean nestedSignatures, ASN1Integer size) {
			this.docID = docID;
			this.docHash = docHash;
			this.sigIDs = sigIDs;
			this.nestedSignature = nestedSignatures;
			this.size = size;
		}

		public ASN1DocID getDocID() {
			return this.docID;
		}
		
		public ASN1Boolean getNestedSignature() {
			return this.nestedSignature;
		}
		
		public ASN1Sequence getSigIDs()
		{
			return this.sigIDs;
		}
		
		public ASN1Sequence getDocHash() {
			return this.docHash;
		}
		
		public ASN1Integer getSize() {
			return this.size;
		}
		
		public ASN1Primitive toASN1Primitive() {
			ASN1EncodableVector v = new ASN1EncodableVector();
			// The ID is added without a null check and always comes first.
			v.add(docID);
			if (docHash != null) {
				v.add(new DERTaggedObject(true, 0, docHash));
			}
			if (sigIDs != null) {
				v.add(new DERTaggedObject(true, 1, sigIDs));
			}
			if (nestedSignature != null) {
				v.add(new DERTaggedObject(true, 2, nestedSignature));
			}
			if (size != null) {
				v.add(new DERTaggedObject(true, 3, size));
			}

			return new DERSequence(v);
		}

	}
	
	/**
	 * An evidence record order: a document group and a check-signature flag, then optional times
	 * and policy under tags 0 to 2.
	 */
	public class ERecordOrderReq extends ASN1Object
	{
		private ASN1Sequence docGroup;
		/**
		 * Any constructor overwrites this default; a null flag is replaced by true only when
		 * encoding.
		 */
		private ASN1Boolean checkSignature = ASN1Boolean.getInstance(true);
		private ASN1GeneralizedTime firstTimestampUntil;
		private ASN1GeneralizedTime archiveUntil;
		private ASN1ObjectIdentifier evidencePolicyOID;

		/**
		 * initialATUntil is stored as firstTimestampUntil and renewalUntil as archiveUntil.
		 */
		public ERecordOrderReq(DERSequence docGroup, ASN1Boolean checkSignature, ASN1GeneralizedTime initialATUntil, ASN1GeneralizedTime renewalUntil, ASN1ObjectIdentifier optionalEvidencePolicy)
		{
			this.docGroup = docGroup;
			this.firstTimestampUntil = initialATUntil;
			this.archiveUntil = renewalUntil;
			this.evidencePolicyOID = optionalEvidencePolicy;
			this.checkSignature = checkSignature;
		}
		
		public ERecordOrderReq(ASN1Sequence seq)
		{
			Enumeration<?> enumeration = seq.getObjects();
			// The first element is required; an empty sequence throws here.
			ASN1Encodable obj = (ASN1Encodable) enumeration.nextElement();
			
			if (obj instanceof ASN1Sequence)
			{
				docGroup = (ASN1Sequence)obj;
				// The flag must follow the group directly; another type throws ClassCastException.
				checkSignature = (ASN1Boolean)enumeration.nextElement();
				
				while (enumeration.hasMoreElements())
				{
					// Elements after the flag must be tagged; unknown tags throw.
					ASN1TaggedObject taggedObj = (ASN1TaggedObject) enumeration.nextElement();
					switch (taggedObj.getTagNo())
					{
					case 0:	
						// Each tagged value is the inner object of an explicit tag, as the encoder
						// writes them.
						firstTimestampUntil = ASN1GeneralizedTime.getInstance(taggedObj.getObject());
						break;
					case 1:	
						archiveUntil = ASN1GeneralizedTime.getInstance(taggedObj.getObject());
						break;
					case 2:	
						evidencePolicyOID = ASN1ObjectIdentifier.getInstance(taggedObj.getObject());
						break;
					default :
						throw new IllegalArgumentException("Bad tag in OriginatorInfo: " + taggedObj.getTagNo());
					}
				}
				
			}
			else
			{
				// A first element that is not a sequence is rejected.
				throw new IllegalArgumentException("unknown object in constructor");
			}
		}
		
		public ASN1Sequence getDocGroup()
		{
			return docGroup;
		}
		
		public ASN1GeneralizedTime getFirstTimestampUntil()
		{
			return firstTimestampUntil;
		}
		
		public ASN1GeneralizedTime getArchiveUntil()
		{
			return archiveUntil;
		}
		
		public ASN1Boolean getCheckSignature()
		{
			return checkSignature;
		}
		
		public ASN1ObjectIdentifier getEvidencePolicyOID()
		{
			return evidencePolicyOID;
		}
		
		public ASN1Primitive toASN1Primitive()
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(docGroup);
			// Null is written as true so the parser always finds a boolean second.
			if (checkSignature != null)
			{
				v.add(checkSignature);
			}
			else
			{
				v.add(ASN1Boolean.getInstance(true));
			}
			if (firstTimestampUntil != null) 
			{
				v.add(new DERTaggedObject(true, 0, firstTimestampUntil));
			}
			if (archiveUntil != null) 
			{
				v.add(new DERTaggedObject(true, 1, archiveUntil));
			}
			if (evidencePolicyOID != null) 
			{
				v.add(new DERTaggedObject(true, 2, evidencePolicyOID));
			}
			return new DERSequence(v);
		}
		
	}
	
	/**
	 * An order response: a status, then the new record ID under tag 0 and the evidence policy
	 * under tag 1.
	 */
	public class ERecordOrderResp extends ASN1Object
	{
		private ASN1RespStatusInfo respStatus;
		private ASN1ERecordID eRecordID;
		private ASN1ObjectIdentifier evidencePolicy;

		public ERecordOrderResp(ASN1RespStatusInfo respStatus, ASN1ERecordID optionalERecordID, ASN1ObjectIdentifier evidencePolicy)
		{
			this.eRecordID = optionalERecordID;
			this.respStatus = respStatus;
			this.evidencePolicy = evidencePolicy;
		}
		
		public ERecordOrderResp(ASN1Sequence seq)
		{
			Enumeration<?> enumeration = seq.getObjects();
			this.respStatus = ASN1RespStatusInfo.getInstance(enumeration.nextElement());
			
			while (enumeration.hasMoreElements())
			{
				// Elements after the status must be tagged; unknown tags throw.
				ASN1TaggedObject taggedObj = (ASN1TaggedObject)enumeration.nextElement();
				switch (taggedObj.getTagNo())
				{
					case 0:
						// Tag 0 must wrap a DEROctetString; the cast throws otherwise.
						this.eRecordID = ASN1ERecordID.getInstance((DEROctetString)taggedObj.getObject());
						break;
					case 1:
						this.evidencePolicy = ASN1ObjectIdentifier.getInstance(taggedObj, true);
						break;
					default :
						throw new IllegalArgumentException("Bad tag in OriginatorInfo: " + taggedObj.getTagNo());
				}
			}
		}
		
		public ASN1ERecordID getERecordID()
		{
			return eRecordID;
		}

		public ASN1RespStatusInfo getResponseStatus()
		{
			return respStatus;
		}
		
		public ASN1ObjectIdentifier getEvidencePolicy()
		{
			return evidencePolicy;
		}

		public ASN1Primitive toASN1Primitive()
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(respStatus);
			if (eRecordID != null)
			{
				v.add(new DERTaggedObject(true, 0, eRecordID));
			}
			if (evidencePolicy != null)
			{
				v.add(new DERTaggedObject(true, 1, evidencePolicy));
			}
			
			return new DERSequence(v);
		}
		
	}
	
	/**
	 * An extension entry: type, criticality and value, all positional and required.
	 */
	public class Extension extends ASN1Object
	{
		private ASN1ObjectIdentifier extensionType;
		private ASN1Boolean extensionCriticality;
		private ASN1OctetString extensionValue;
		
		public Extension(ASN1ObjectIdentifier extensionType, ASN1Boolean extensionCriticality, ASN1OctetString extensionValue)
		{
			this.extensionType = extensionType;
			this.extensionCriticality = extensionCriticality;
			this.extensionValue = extensionValue;
		}
		
		public Extension(ASN1Sequence seq)
		{
			// Reads exactly positions 0 to 2; elements beyond the third are ignored.
			extensionType = ASN1ObjectIdentifier.getInstance(seq.getObjectAt(0));
			extensionCriticality = ASN1Boolean.getInstance(seq.getObjectAt(1));
			extensionValue = ASN1OctetString.getInstance(seq.getObjectAt(2));
		}
		
		public ASN1Boolean getExtensionCriticality()
		{
			return extensionCriticality;
		}
		
		public ASN1ObjectIdentifier getExtensionType()
		{
			return extensionType;
		}
		
		public ASN1OctetString getExtensionValue()
		{
			return extensionValue;
		}
		
		public ASN1Primitive toASN1Primitive()
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(this.extensionType);
			v.add(this.extensionCriticality);
			v.add(this.extensionValue);
			return new DERSequence(v);
		}
	}
	
	/**
	 * A named extension request whose value is kept as an undecoded encodable.
	 */
	public class ExtendedReq extends ASN1Object
	{
		private ASN1ObjectIdentifier requestName;
		private ASN1Encodable requestValue;
		
		public ExtendedReq(ASN1ObjectIdentifier requestName, ASN1Encodable requestValue)
		{
			this.requestName = requestName;
			this.requestValue = requestValue;
		}
		
		/**
		 * Reads the name and value either untagged at positions 0 and 1 or under the explicit
		 * tags 0 and 1 that toASN1Primitive writes.
		 */
		public ExtendedReq(ASN1Sequence seq)
		{
			ASN1Encodable name = seq.getObjectAt(0);
			if (name instanceof ASN1TaggedObject)
			{
				// The name is read explicitly, matching the explicit tag 0 written by the encoder.
				requestName = ASN1ObjectIdentifier.getInstance((ASN1TaggedObject)name, true);
				// The value is whatever the second tag wraps, kept without further decoding.
				requestValue = ((ASN1TaggedObject)seq.getObjectAt(1)).getObject();
			}
			else
			{
				requestName = ASN1ObjectIdentifier.getInstance(seq.getObjectAt(0));
				requestValue = seq.getObjectAt(1);
			}
		}
		
		public ASN1ObjectIdentifier getRequestName()
		{
			return requestName;
		}
		
		public ASN1Encodable getRequestValue()
		{
			return requestValue;
		}
		
		public ASN1Primitive toASN1Primitive()
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
			// The tagged form is always written, so a parsed untagged message is re-encoded with
			// tags.
			v.add(new DERTaggedObject(true, 0, requestName));
			v.add(new DERTaggedObject(true, 1, requestValue));
			return new DERSequence(v);
		}
	}
	
	/**
	 * A named extension response whose value is kept as an undecoded encodable.
	 */
	public class ExtendedResp extends ASN1Object
	{
		private ASN1ObjectIdentifier responseName;
		private ASN1Encodable responseValue;
		
		public ExtendedResp(ASN1ObjectIdentifier requestName, ASN1Encodable requestValue)
		{
			this.responseName = requestName;
			this.responseValue = requestValue;
		}
		
		/**
		 * The same reading as ExtendedReq: both fields either untagged by position or wrapped in
		 * the tags the encoding writes.
		 */
		public ExtendedResp(ASN1Sequence seq)
		{
			ASN1Encodable name = seq.getObjectAt(0);
			if (name instanceof ASN1TaggedObject)
			{
				// The name is read explicitly; the value is taken from inside the second tag as
				// is.
				responseName = ASN1ObjectIdentifier.getInstance((ASN1TaggedObject)name, true);
				responseValue = ((ASN1TaggedObject)seq.getObjectAt(1)).getObject();
			}
			else
			{
				responseName = ASN1ObjectIdentifier.getInstance(seq.getObjectAt(0));
				responseValue = seq.getObjectAt(1);
			}
		}
		
		public ASN1ObjectIdentifier getResponseName()
		{
			return responseName;
		}
		
		public ASN1Encodable getResponseValue()
		{
			return responseValue;
		}
		
		public ASN1Primitive toASN1Primitive()
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
			// The tagged form is always written, matching the constructor's tagged branch.
			v.add(new DERTaggedObject(true, 0, responseName));
			v.add(new DERTaggedObject(true, 1, responseValue));
			return new DERSequence(v);
		}
	}
	
	/**
	 * A hash value with its algorithm identifier, two positional fields.
	 */
	public class MessageImprint extends ASN1Object {

		private AlgorithmIdentifier algorithmIdentifier;
		private ASN1OctetString hashedMessage;

		public MessageImprint(AlgorithmIdentifier algorithmIdentifier, ASN1OctetString hashedMessage) {
			this.algorithmIdentifier = algorithmIdentifier;
			this.hashedMessage = hashedMessage;
		}

		public MessageImprint(ASN1Sequence seq) {
			Enumeration<?> e = seq.getObjects();
			// The algorithm comes first; the hash bytes must follow as an octet string.
			this.algorithmIdentifier = AlgorithmIdentifier.getInstance(e.nextElement());
			this.hashedMessage = DEROctetString.getInstance(e.nextElement());
		}

		public AlgorithmIdentifier getAlgorithmIdentifier() {
			return algorithmIdentifier;
		}

		public ASN1OctetString getHashedMessage() {
			return hashedMessage;
		}

		public ASN1Primitive toASN1Primitive() {
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(this.algorithmIdentifier);
			v.add(this.hashedMessage);
			return new DERSequence(v);
		}

	}
	
	/**
	 * An update request for an evidence record: a record ID and an optional untagged archive-until
	 * time.
	 */
	public class ERecordUpdateReq extends ASN1Object
	{
		private ASN1ERecordID eRecordID;
		private ASN1GeneralizedTime archiveUntil;
		
		public ERecordUpdateReq(ASN1ERecordID eRecordID, ASN1GeneralizedTime optionalArchiveUntil)
		{
			this.eRecordID = eRecordID;
			this.archiveUntil = optionalArchiveUntil;
		}
		
		public ERecordUpdateReq(ASN1Sequence seq)
		{
			Enumeration<?> enumeration = seq.getObjects();
			
			this.eRecordID = ASN1ERecordID.getInstance((DEROctetString)enumeration.nextElement());
			// The time is read only when a second element exists; otherwise it stays null.
			if (enumeration.hasMoreElements())
			{
				this.archiveUntil = ASN1GeneralizedTime.getInstance(enumeration.nextElement());
			}
		}
		
		public ASN1ERecordID getERecordID()
		{
			return eRecordID;
		}
		
		public ASN1GeneralizedTime getArchiveUntil()
		{
			return archiveUntil;
		}
		
		public ASN1Primitive toASN1Primitive()
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(eRecordID);
			if (archiveUntil != null)
			{
				// The time is written untagged, which the positional parser expects.
				v.add(archiveUntil);
			}
			return new DERSequence(v);
		}
		
	}
	
	/**
	 * An update response holding only the status.
	 */
	public class ERecordUpdateResp extends ASN1Object
	{
		private ASN1RespStatusInfo respStatus;
		
		public ERecordUpdateResp(ASN1RespStatusInfo respStatus)
		{
			this.respStatus = respStatus;
		}
		public ERecordUpdateResp(ASN1Sequence seq)
		{
			// Only the first element is read; the rest are ignored.
			ASN1Encodable obj = seq.getObjectAt(0);
			respStatus = ASN1RespStatusInfo.getInstance(obj);
		}
		
		public ASN1RespStatusInfo getResponseStatus() {
			return respStatus;
		}
		
		public ASN1Primitive toASN1Primitive()
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(respStatus);
			
			return new DERSequence(v);
		}
	}
	
	/**
	 * A verify request: the record by ID under tag 0 or by content under tag 1, then an optional
	 * MIME type under tag 2.
	 */
	public class ERecordVerifyReq extends ASN1Object
	{
		private ERecordByID eRecordByID;
		private ERecordByContent eRecordByContent;
		private DERUTF8String mimeType;
		
		public ERecordVerifyReq(ERecordByID eRecordByID, ERecordByContent eRecordByContent, DERUTF8String mimeType)
		{
			this.eRecordByID = eRecordByID;
			this.eRecordByContent = eRecordByContent;
			this.mimeType = mimeType;
		}
		
		public ERecordVerifyReq(ASN1Sequence seq)
		{
			// The first element must be tagged; an untagged one throws ClassCastException.
			ASN1TaggedObject taggedObj = (ASN1TaggedObject)seq.getObjectAt(0);
			if (taggedObj.getTagNo() == 0)
			{
				// The tagged object goes to the factory, which unwraps its content as a sequence.
				eRecordByID = createERecordByID(taggedObj);
				eRecordByContent = null;
			}
			else if (taggedObj.getTagNo() == 1)
			{
				eRecordByID = null;
				eRecordByContent = createERecordByContent(taggedObj);
			}
			else
			{
				throw new IllegalArgumentException("Bad tag in ERecordVerifyReq: " + taggedObj.getTagNo());
			}
			
			// Only the second element is examined; any elements beyond it are ignored.
			if (seq.size() > 1)
			{
				taggedObj = (ASN1TaggedObject)seq.getObjectAt(1);
	
				if (taggedObj.getTagNo() == 2)
				{
					// The MIME type is the inner object of the explicit tag 2.
					mimeType = DERUTF8String.getInstance(taggedObj.getObject());
				}
				else
				{
					throw new IllegalArgumentException("Bad tag in ERecordVerifyReq: " + taggedObj.getTagNo());
				}
			}
		}
		
		public ERecordByID getERecordByID()
		{
			return eRecordByID;
		}
		
		public ERecordByContent getERecordByContent()
		{
			return eRecordByContent;
		}
		
		public DERUTF8String getMimeType()
		{
			return mimeType;
		}
		
		public ASN1Primitive toASN1Primitive()
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
	        // When both alternatives are set, only the ID alternative is written.
	        if (eRecordByID != null)
	        {
	            v.add(new DERTaggedObject(true, 0, eRecordByID));
	        }
	        else if (eRecordByContent != null)
	        {
	            v.add(new DERTaggedObject(true, 1, eRecordByContent));
	        }
	        if (mimeType != null)
	        {
	            v.add(new DERTaggedObject(true, 2, mimeType));
	        }
	        
	        return new DERSequence(v);
		}
		
	}
	
	/**
	 * A verify response: a status, an optional verification result and an optional report paired
	 * with its MIME type.
	 */
	public class ERecordVerifyResp extends ASN1Object
	{
		private ASN1RespStatusInfo respStatus;
		private ASN1Boolean verificationResult;
		private ASN1OctetString report;
		private DERUTF8String mimeType;
		
		public ERecordVerifyResp(ASN1RespStatusInfo respStatus, ASN1Boolean verificationResult, DEROctetString report, DERUTF8String mimeType)
		{
			this.respStatus = respStatus;
			this.verificationResult = verificationResult;
			this.report = report;
			this.mimeType = mimeType;
		}
		
		public ERecordVerifyResp(ASN1Sequence seq)
		{
			ASN1Encodable obj = seq.getObjectAt(0);
			respStatus = ASN1RespStatusInfo.getInstance(obj);
			
			if (seq.size() > 1)
			{
				// Later elements are scanned by type, so their order does not matter and the last
				// match wins.
				for(int i = 1; i < seq.size(); i++)
				{
					ASN1Encodable derObj = seq.getObjectAt(i);
					if (derObj instanceof ASN1Boolean)
					{
						verificationResult = ASN1Boolean.getInstance(derObj);
					}
					else if (derObj instanceof ASN1Sequence)
					{
						ASN1Sequence vRepSeq = ASN1Sequence.getInstance(derObj);
						// Only a two-element sequence is read as the report pair; sequences of
						// other sizes are skipped.
						if (vRepSeq.size() == 2)
						{
							report = DEROctetString.getInstance(vRepSeq.getObjectAt(0));
							mimeType = DERUTF8String.getInstance(vRepSeq.getObjectAt(1));
						}
					}
				}
			}
		}
		
		public ASN1RespStatusInfo getResponseStatus()
		{
			return respStatus;
		}
		
		public ASN1Boolean getVerificationResult()
		{
			return verificationResult;
		}
		
		public ASN1OctetString getReport()
		{
			return report;
		}
		
		public DERUTF8String getMimeType()
		{
			return mimeType;
		}
		
		public ASN1Primitive toASN1Primitive()
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(respStatus);
			if (verificationResult != null)
			{
				v.add(verificationResult);
			}
			// The pair is written only when both parts exist, as the two-element sequence the
			// parser looks for.
			if ((report != null) && (mimeType != null))
			{
				ASN1EncodableVector v2 = new ASN1EncodableVector();
				v2.add(report);
				v2.add(mimeType);
				v.add(new DERSequence(v2));
			}
			return new DERSequence(v);
		}
		
	}
	
	/**
	 * Document content: the bytes, the document ID and an optional file name, all positional.
	 */
	public class DocumentContent extends ASN1Object
	{
		private ASN1OctetString dataObject;
		private ASN1DocID docID;
		private DERUTF8String filename;
		
		public DocumentContent(ASN1Sequence seq)
		{
			Enumeration<?> enumeration = seq.getObjects();
			
			dataObject = ASN1OctetString.getInstance(enumeration.nextElement());
			// The ID must follow the bytes as a DEROctetString; the cast throws otherwise.
			docID = ASN1DocID.getInstance((DEROctetString)enumeration.nextElement());
			if (enumeration.hasMoreElements())
			{
				// The file name is read only when a third element exists.
				filename = DERUTF8String.getInstance(enumeration.nextElement());
			}
		}
		
		public DocumentContent(ASN1OctetString dataObject, ASN1DocID docID, DERUTF8String optionalFilename)
		{
			this.dataObject = dataObject;
			this.docID = docID;
			this.filename = optionalFilename;
		}
		
		public ASN1OctetString getDataObject()
		{
			return dataObject;
		}
		
		public ASN1DocID getDocID()
		{
			return docID;
		}
		
		public DERUTF8String getFilename()
		{
			return filename;
		}
		
		public ASN1Primitive toASN1Primitive()
		{
			ASN1EncodableVector v = new ASN1EncodableVector(); 
			v.add(dataObject);
			v.add(docID);
			if (filename != null)
			{
				v.add(filename);
			}
			return new DERSequence(v);
		}
	}
	
	/**
	 * An info request with an optional policy date as its only element.
	 */
	public class GetInfoReq extends ASN1Object
	{
		private ASN1GeneralizedTime policyDate;
		
		public GetInfoReq(ASN1GeneralizedTime optionalPolicyDate)
		{
			this.policyDate = optionalPolicyDate;
			
		}
		
		public GetInfoReq(ASN1Sequence seq)
		{
			Enumeration<?> enumeration = seq.getObjects();
			
			if (enumeration.hasMoreElements())
			{
				// The cast requires a GeneralizedTime element; any other type throws
				// ClassCastException.
				this.policyDate = ASN1GeneralizedTime.getInstance((ASN1GeneralizedTime)enumeration.nextElement());
			}
		}

		public ASN1GeneralizedTime getPolicyDate()
		{
			return policyDate;
		}

		public ASN1Primitive toASN1Primitive()
		{
			ASN1EncodableVector v = new ASN1EncodableVector(); 
			if (policyDate != null)
			{
				v.add(policyDate);
			}
			return new DERSequence(v);
		}
		
	}
	
	/**
	 * An info response: a status, then hash algorithms and an evidence policy recognised by type.
	 */
	public class GetInfoResp extends ASN1Object
	{
		private ASN1RespStatusInfo respStatus;
		private ASN1Sequence hashAlgorithms;
		private ASN1ObjectIdentifier evidencePolicy;
		
		public GetInfoResp(ASN1RespStatusInfo respStatus, ASN1Sequence hashAlgorithms, ASN1ObjectIdentifier evidencePolicy)
		{
			this.respStatus = respStatus;
			this.hashAlgorithms = hashAlgorithms;
			this.evidencePolicy = evidencePolicy;
		}
		
		public GetInfoResp(ASN1Sequence seq)
		{
			Enumeration<?> enumeration = seq.getObjects();
			
			this.respStatus = ASN1RespStatusInfo.getInstance(enumeration.nextElement());
			
			while(enumeration.hasMoreElements())
			{
				Object o = enumeration.nextElement();
				// Any sequence becomes the hash algorithm list and any object identifier the
				// policy; other types are skipped and later matches overwrite earlier ones.
				if (o instanceof ASN1Sequence)
				{
					hashAlgorithms = (ASN1Sequence)o;
				}
				else if (o instanceof ASN1ObjectIdentifier)
				{
					evidencePolicy = (ASN1ObjectIdentifier)o;
				}
			}
		}

		public ASN1RespStatusInfo getResponseStatus()
		{
			return respStatus;
		}

		public ASN1ObjectIdentifier getEvidencePolicy()
		{
			return evidencePolicy;
		}
		
		/**
		 * These setters change the object after construction, so the next encoding reflects them.
		 */
		public void setEvidencePolicy(ASN1ObjectIdentifier evidencePolicy)
		{
			this.evidencePolicy = evidencePolicy;
		}

		public ASN1Sequence getHashAlgorithms()
		{
			return hashAlgorithms;
		}

		public void setHashAlgorithms(ASN1Sequence hashAlgorithms)
		{
			this.hashAlgorithms = hashAlgorithms;
		}

		public ASN1Primitive toASN1Primitive()
		{
			ASN1EncodableVector v = new ASN1EncodableVector(); 
			// The status comes first, then the algorithms before the policy; the type-based parser
			// needs only the status to be first.
			v.add(respStatus);
			if (hashAlgorithms != null)
			{
				v.add(hashAlgorithms);
			}
			if (evidencePolicy != null)
			{
				v.add(evidencePolicy);
			}
			return new DERSequence(v);
		}
	}
	
	/**
	 * Selects an evidence record by ID, with a check-documents flag.
	 */
	public class ERecordByID extends ASN1Object
	{
		private ASN1ERecordID eRecordID;
		/**
		 * The parsing constructor always overwrites this default; the field constructor replaces
		 * it with its argument, which may be null.
		 */
		private ASN1Boolean checkDocument = ASN1Boolean.FALSE;
		
		public ERecordByID(ASN1Sequence seq)
		{
			this.eRecordID = ASN1ERecordID.getInstance((DEROctetString)seq.getObjectAt(0));
			// Only an exact size of two reads the flag; any other size sets false.
			if (seq.size() == 2)
			{
				this.checkDocument = ASN1Boolean.getInstance(seq.getObjectAt(1));
			}
			else
			{
				this.checkDocument = ASN1Boolean.getInstance(false);
			}
		}
		
		public ERecordByID(ASN1ERecordID eRecordID, ASN1Boolean optionalCheckDocuments)
		{
			this.eRecordID = eRecordID;
			this.checkDocument = optionalCheckDocuments;
		}
		
		public ASN1ERecordID getERecordID()
		{
			return eRecordID;
		}
		
		public ASN1Boolean getCheckDocuments()
		{
			return checkDocument;
		}
		
		public ASN1Primitive toASN1Primitive()
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(eRecordID);
			// A null flag is omitted, so the record parses back with false.
			if (checkDocument != null)
			{
				v.add(checkDocument);
			}
			return new DERSequence(v);
		}
	}
	
	/**
	 * Selects an evidence record by content: archive validation data and an optional document
	 * group.
	 */
	public class ERecordByContent extends ASN1Object
	{
		private ArchiveValidationData archiveValidationData;
		private ASN1Sequence docGroup;
		
		public ERecordByContent(ASN1Sequence seq)
		{
			// Builds the validation data directly from the first element, which must be a
			// sequence; the enclosing factory instance is used implicitly.
			this.archiveValidationData = new ArchiveValidationData((ASN1Sequence)seq.getObjectAt(0));
			if (seq.size() == 2)
			{
				// The group is read only when the size is exactly two.
				this.docGroup = ASN1Sequence.getInstance(seq.getObjectAt(1));
			}
		}
		
		public ERecordByContent(ArchiveValidationData archiveValidationData, ASN1Sequence optionalDocGroup)
		{
			this.archiveValidationData = archiveValidationData;
			this.docGroup = optionalDocGroup;
		}
		
		public ArchiveValidationData getArchiveValidationData()
		{
			return archiveValidationData;
		}
		
		public ASN1Sequence getDocGroup()
		{
			return docGroup;
		}
		
		public ASN1Primitive toASN1Primitive()
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
			// The validation data is added without a null check; only the group is optional.
			v.add(archiveValidationData);
			if (docGroup != null)
			{
				v.add(docGroup);
			}
			return new DERSequence(v);
		}
	}
}
