/*
 * Models one certificate validation policy. It holds descriptive data (id, version, name,
 * description, creation and validity dates, a user-defined flag), a list of trust points, one
 * revocation requirement, a list of end-entity requirements and a profile string. The default
 * constructor fills in defaults, while the full constructor stores every argument reference as
 * given. clone builds a new instance through the default constructor and setters, cloning list
 * elements and the revocation requirement through their own clone but passing on the same Date
 * objects. The trust point list is created lazily by addTrustPoint and set back to null by
 * deleteAllTrustPoints, so getTrustPoints may return null.
 */
package fraunhofer.sit.certvalidation.policy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ValidationPolicy implements Serializable{

	private static final long serialVersionUID = 2519060670982304496L;

	//Possible profile string presets
	public final static String PROFILE_PKIX = "PKIX";
	public final static String PROFILE_SIGG = "SIGG";
	public final static String PROFILE_ISIS_MTT = "ISIS-MTT";
	public final static String PROFILE_ISIS_MTT_SIGG = "ISIS-MTT-SIGG";
	
	private Long id = null;
	private String sVersion = null;
	private String sName = null;
	private String sDescription = null;
	private Date creationTime = null;
	private Date validityStart = null;
	private Date validityEnd = null;
	private boolean bUserDefined = false;
	
	private List<TrustPoint> lstTrustPoint = null;
	private RevocRequirements revReq = null;
	private List<EndEntityRequirements> eeReq = null;
	/**
	 * Same text as PROFILE_ISIS_MTT; the full constructor overwrites it with whatever is passed,
	 * null included.
	 */
	private String profile = "ISIS-MTT";
	
	/**
	 * Sets version "1", user-defined false and the ISIS-MTT profile; every other field stays null.
	 */
	public ValidationPolicy() {
		super();
		this.sVersion = "1";
		this.bUserDefined = false;
		this.profile = PROFILE_ISIS_MTT;
	}
	
	/**
	 * Null lists stay null in the copy, and a null revocation requirement stays null because the
	 * default constructor leaves it so.
	 */
	public ValidationPolicy clone() {
		ValidationPolicy vpClone = new ValidationPolicy();
		vpClone.setCreationTime(this.getCreationTime());
		vpClone.setDescription(this.getDescription());
		List<EndEntityRequirements> lstEEReqClone = null;
		if (this.eeReq != null) {
			 // A fresh list, so adding to or removing from the copy's list leaves the original's
			 // list unchanged; a null element would throw NullPointerException at its clone call.
			 lstEEReqClone = new ArrayList<EndEntityRequirements>();		 
			 for (int i = 0; i < this.eeReq.size(); i++) {
				 lstEEReqClone.add(eeReq.get(i).clone());
			 }
		}
		vpClone.setEEReq(lstEEReqClone);
		vpClone.setName(this.getName());
		vpClone.setProfile(this.getProfile());
		if (this.revReq != null) {
			vpClone.setRevocationReq(this.revReq.clone());
		}
		List<TrustPoint> lstTrustPointClone = null;
		if (this.lstTrustPoint != null) {
			lstTrustPointClone = new ArrayList<TrustPoint>();
			for (int i = 0; i < this.lstTrustPoint.size(); i++) {
				lstTrustPointClone.add(this.lstTrustPoint.get(i).clone());
			}
		}
		vpClone.setTrustPoints(lstTrustPointClone);
		vpClone.setUserDefined(this.bUserDefined);
		vpClone.setValidityEnd(this.validityEnd);
		vpClone.setValidityStart(this.validityStart);
		// Overwrites the default "1", so an original whose version is null yields a copy whose
		// version is also null.
		vpClone.setVersion(this.sVersion);
		vpClone.setId(this.id);
		return vpClone;
	}
	
	/**
	 * Lists are kept by reference, so later changes the caller makes to them show up in this
	 * policy.
	 */
	public ValidationPolicy(Long id, String sVersion, String sName, String sDescription, Date creationTime, Date validityStart,
			Date validityEnd, boolean bUserDefined, List<TrustPoint> lstTrustPoint,
			RevocRequirements revReq, String profile, List<EndEntityRequirements> eeReq) {
		super();
		this.id = id;
		this.sVersion = sVersion;
		this.sName = sName;
		this.sDescription = sDescription;
		this.creationTime = creationTime;
		this.validityStart = validityStart;
		this.validityEnd = validityEnd;
		this.bUserDefined = bUserDefined;
		this.lstTrustPoint = lstTrustPoint;
		this.revReq = revReq;
		this.profile = profile;
		this.eeReq = eeReq;
	}

	public String getVersion() {
		return sVersion;
	}
	public void setVersion(String version) {
		this.sVersion = version;
	}
	public String getName() {
		return sName;
	}
	public void setName(String name) {
		this.sName = name;
	}
	
	public void setDescription(String description) {
		this.sDescription = description;
	}
	
	public String getDescription() {
		return sDescription;
	}
	
	public void setValidityStart(Date validityStart) {
		this.validityStart = validityStart;
	}
	
	public Date getValidityStart() {
		return this.validityStart;
	}
	
	public void setValidityEnd(Date validityEnd) {
		this.validityEnd = validityEnd;
	}
	
	public Date getValidityEnd() {
		return this.validityEnd;
	}
	
	public void setUserDefined(boolean userDefined) {
		this.bUserDefined = userDefined;
	}
	
	public boolean getUserDefined() {
		return this.bUserDefined;
	}
	
	public void setCreationTime(Date creationTime) {
		this.creationTime = creationTime;
	}
	
	public Date getCreationTime() {
		return this.creationTime;
	}
	
	public void setProfile(String profile) {
		this.profile = profile;
	}
	
	public String getProfile() {
		return this.profile;
	}
	
	public void setTrustPoints(List<TrustPoint> lstTrustPoint) {
		this.lstTrustPoint = lstTrustPoint;
	}
	
	/**
	 * Returns the live list, or null before any trust point was set or added and after
	 * deleteAllTrustPoints.
	 */
	public List<TrustPoint> getTrustPoints() {
		return this.lstTrustPoint;
	}
	
	/**
	 * Creates the list on the first add; afterwards a point equal to one already present is
	 * skipped, so adding the same point twice leaves one entry. Points go into whatever list
	 * setTrustPoints supplied.
	 */
	public void addTrustPoint(TrustPoint trustPoint) {
		if (this.lstTrustPoint != null) {
			if (!this.lstTrustPoint.contains(trustPoint)) {
				this.lstTrustPoint.add(trustPoint);
			}
		}
		else {
			this.lstTrustPoint = new ArrayList<TrustPoint>();
			this.lstTrustPoint.add(trustPoint);
		}
	}
	
	/**
	 * False when the list is null or holds no equal point; List.remove drops only the first equal
	 * entry.
	 */
	public boolean deleteTrustPoint(TrustPoint trustPoint) {
		boolean bSuccess = false;
		if (this.lstTrustPoint != null) {
			bSuccess = this.lstTrustPoint.remove(trustPoint);
		}
		return bSuccess;
	}
	
	/**
	 * Drops the list reference rather than clearing it, so a list obtained earlier from
	 * getTrustPoints keeps its entries, and the next addTrustPoint starts a new list.
	 */
	public void deleteAllTrustPoints() {
		this.lstTrustPoint = null;
	}
	
	public void setRevocationReq(RevocRequirements revReq) {
		this.revReq = revReq;
	}
	
	public RevocRequirements getRevocationReq() {
		return this.revReq;
	}
	
	public void setEEReq(List<EndEntityRequirements> eeReq) {
		this.eeReq = eeReq;
	}
	
	public List<EndEntityRequirements> getEEReq() {
		return this.eeReq;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
