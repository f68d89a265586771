/*
 * Converts a search request for ERecord IDs between encoded bytes and a request object. The search
 * criterion is one of three alternatives: a single record ID, a list of document IDs, or an expiry
 * cutoff time. The request may be paged by block size and block start. parseInstance reads the
 * common request fields, then checks which alternative the criteria choice holds and sets only the
 * matching field. getEncoded picks one alternative by a fixed priority and passes the body to the
 * inherited getEncoded.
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
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class ASN1ERecordIDSearchRequest extends ASN1TASPRequest {

	/**
	 * At most one of eRecordId, lstDocIds and expiredUntil is encoded, and getEncoded checks them
	 * in that order.
	 */
	private String eRecordId;
	private List<String> lstDocIds;
	private Date expiredUntil;
	/**
	 * Paging values; null or negative values are left out when encoding.
	 */
	private Integer blockSize;
	private Integer blockStart;

	public static ASN1ERecordIDSearchRequest parseInstance(byte[] encoded) throws IOException {
		ASN1TASPReq taspReq = parse(encoded);
		ASN1TBSTASPReq tbsTaspReq = taspReq.getTBSTASPReq();
		TASP_ASN1ObjectFactory.Signature signature = taspReq.getOptionalSignature();
		
		Integer version = tbsTaspReq.getVersion().getValue().intValue();

		String producedAtString = tbsTaspReq.getProducedAt().getTime();
		Date producedAt = null;
		try {
			producedAt = tbsTaspReq.getProducedAt().getDate();
		} catch (ParseException e) {
			throw new IOException("Invalid producedAt time: " + producedAtString, e);
		}

		List<TASP_ASN1ObjectFactory.Extension> lstExtension = tbsTaspReq.getExtensions();

		AlgorithmIdentifier derHashAlgorithm = tbsTaspReq.getHashAlgorithm();
		String hashAlgorithm = null;
		if (derHashAlgorithm != null) {
			hashAlgorithm = derHashAlgorithm.getAlgorithm().getId();
		}

		DERUTF8String derUserID = tbsTaspReq.getUserID();
		String userID = null;
		if (derUserID != null) {
			userID = derUserID.getString();
		}

		DERUTF8String derPassWord = tbsTaspReq.getPassWord();
		String passWord = null;
		if (derPassWord != null) {
			passWord = derPassWord.getString();
		}

		Boolean signResponse = tbsTaspReq.getSignResponse().isTrue();

		DERUTF8String derRole = tbsTaspReq.getRole();
		String role = null;
		if (derRole != null) {
			role = derRole.getString();
		}

		ASN1Integer derNonce = tbsTaspReq.getNonce();
		byte[] nonce = null;
		if (derNonce != null) {
			nonce = derNonce.getValue().toByteArray();
		}

		// The default constructor leaves every criterion and paging field null until the steps
		// below fill them.
		ASN1ERecordIDSearchRequest eRecordIdSearchRequest = new ASN1ERecordIDSearchRequest();
		eRecordIdSearchRequest.setTBSTASPReq(tbsTaspReq);
		eRecordIdSearchRequest.setSignature(signature);
		eRecordIdSearchRequest.setCerts(extractCerts(signature));

		eRecordIdSearchRequest.setVersion(version);
		eRecordIdSearchRequest.setProducedAt(producedAt);
		eRecordIdSearchRequest.signResponse(signResponse);
		eRecordIdSearchRequest.setExtension(lstExtension);
		eRecordIdSearchRequest.setHashAlgorithm(hashAlgorithm);
		eRecordIdSearchRequest.setUserID(userID);
		eRecordIdSearchRequest.setPassWord(passWord);
		// Nonce and role are set only when present, unlike user ID and password, which may be set
		// to null.
		if (nonce != null) {
			eRecordIdSearchRequest.setNonce(nonce);
		}
		if (role != null) {
			eRecordIdSearchRequest.setRole(role);
		}

		// The cast expects the body to be an ID search request; any other type throws
		// ClassCastException.
		TASP_ASN1ObjectFactory.ERecordIdSearchReq eRecordIdSearchReq = (TASP_ASN1ObjectFactory.ERecordIdSearchReq) tbsTaspReq.getRequest();
		ASN1Integer derBlockSize = eRecordIdSearchReq.getBlockSize();
		ASN1Integer derBlockStart = eRecordIdSearchReq.getBlockStart();
		TASP_ASN1ObjectFactory.ERecordIdSearchCriteria searchCriteria = eRecordIdSearchReq.getERecordIDSearchCriteria();

		// Absent paging values leave blockSize and blockStart null.
		if (derBlockSize != null) {
			eRecordIdSearchRequest.setBlockSize(derBlockSize.getValue().intValue());
		}

		if (derBlockStart != null) {
			eRecordIdSearchRequest.setBlockStart(derBlockStart.getValue().intValue());
		}
		
		String eRecordId = null;
		// This list reaches the instance only when the sequence branch runs; otherwise lstDocIds
		// stays null.
		List<String> lstDocIds = new ArrayList<>();
		Date expiredUntil = null;
		
		// With no criteria, or a choice of any other type, all three criterion fields stay null.
		if (searchCriteria != null) {
			Object choiceData = searchCriteria.getChoiceData();
			if (choiceData instanceof ASN1ERecordID) {
				ASN1ERecordID id = (ASN1ERecordID) choiceData;
				// The ID is trimmed, as in ASN1ERecordID.getInstance.
				eRecordId = new String(id.getOctets()).trim();
				eRecordIdSearchRequest.setERecordID(eRecordId);
			} else if (choiceData instanceof ASN1Sequence) {
				ASN1Sequence seq = (ASN1Sequence) choiceData;
				for (int i = 0; i < seq.size(); i++) {
					// Each element must be an octet string, or the cast throws; its bytes are
					// decoded with the default charset and are not trimmed.
					lstDocIds.add(new String(((DEROctetString) seq.getObjectAt(i)).getOctets()));
				}
				eRecordIdSearchRequest.setDocIDs(lstDocIds);
			} else if (choiceData instanceof ASN1GeneralizedTime) {
				ASN1GeneralizedTime exp;
				try {
					exp = (ASN1GeneralizedTime) choiceData;
					// An expiry time that cannot be parsed fails the whole parse with an
					// IOException.
					expiredUntil = exp.getDate();
					eRecordIdSearchRequest.setExpiredUntil(expiredUntil);
				} catch (ParseException ex) {
					throw new IOException("Invalid expiry time in search criteria", ex);
				}
				
			}
		} 

		return eRecordIdSearchRequest;
	}

	public void setERecordID(String eRecordId) {
		this.eRecordId = eRecordId;
	}

	public String getERecordID() {
		return eRecordId;
	}

	public void setDocIDs(List<String> docIDs) {
		lstDocIds = docIDs;
	}

	/**
	 * When no list is set, a new empty list is returned and not stored, so adding to it does not
	 * change the request.
	 */
	public List<String> getDocIDs() {
		if (lstDocIds == null) {
			return new ArrayList<>();
		}
		return lstDocIds;
	}

	public void setExpiredUntil(Date expiredUntil) {
		this.expiredUntil = expiredUntil;
	}

	public Date getExpiredUntil() {
		return expiredUntil;
	}

	public void setBlockSize(Integer blockSize) {
		this.blockSize = blockSize;
	}

	public Integer getBlockSize() {
		return blockSize;
	}

	public void setBlockStart(Integer blockStart) {
		this.blockStart = blockStart;
	}

	public Integer getBlockStart() {
		return blockStart;
	}

	public byte[] getEncoded()
			throws IOException, SignatureException, InvalidKeyException, NoSuchAlgorithmException {
		TASP_ASN1ObjectFactory.ERecordIdSearchReq eRecordIdSearchReq = null;

		TASP_ASN1ObjectFactory.ERecordIdSearchCriteria searchCriteria = null;

		TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();

		// Priority example: with eRecordId "A" and doc IDs both set, only "A" is encoded. Doc IDs
		// count only if the list is non-empty, so an empty list falls through to expiredUntil. If
		// none is set, searchCriteria stays null and is passed on as null.
		if (eRecordId != null) {
			searchCriteria = factory.createERecordIdSearchCriteriaByCriteria(new ASN1ERecordID(eRecordId));
		} else if (lstDocIds != null && lstDocIds.size() > 0) {
			ASN1EncodableVector v = new ASN1EncodableVector();
			for (int i = 0; i < lstDocIds.size(); i++) {
				v.add(new ASN1DocID(lstDocIds.get(i)));
			}
			searchCriteria = factory.createERecordIdSearchCriteriaByCriteria(new DERSequence(v));
		} else if (expiredUntil != null) {
			searchCriteria = factory.createERecordIdSearchCriteriaByCriteria(new ASN1GeneralizedTime(expiredUntil));
		}

		ASN1Integer derBlockSize = null;
		// A blockSize of -1 is left out, while 0 is encoded as 0; blockStart follows the same
		// rule.
		if (blockSize != null && blockSize >= 0) {
			derBlockSize = new ASN1Integer(blockSize);
		}

		ASN1Integer derBlockStart = null;
		if (blockStart != null && blockStart >= 0) {
			derBlockStart = new ASN1Integer(blockStart);
		}

		// Absent criteria or paging values reach the factory as null.
		eRecordIdSearchReq = factory.createERecordIdSearchReq(searchCriteria, derBlockSize, derBlockStart);

		return getEncoded(eRecordIdSearchReq);
	}

}
