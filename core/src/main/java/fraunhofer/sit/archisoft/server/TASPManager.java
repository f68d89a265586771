/*
 * Routes incoming TASP requests to pluggable action objects, and builds the error responses for
 * requests it cannot route. Setup calls one support method per request type. Each one records
 * whether that type is enabled and loads the named TASPAction class by reflection through its
 * public no-argument constructor. handleRequest then picks a branch by the request's runtime type,
 * checks the enabled flag, runs ValidityChecker on the request and only then passes it to the
 * matching action, returning that action's response as is. Apart from the logger, the flag and
 * action fields are the only state, shared by the support methods, the getters and handleRequest.
 */
package fraunhofer.sit.archisoft.server;

import fraunhofer.sit.archisoft.server.action.TASPAction;
import fraunhofer.sit.archisoft.tasp.DocDeleteRequest;
import fraunhofer.sit.archisoft.tasp.DocFetchRequest;
import fraunhofer.sit.archisoft.tasp.DocHashFetchRequest;
import fraunhofer.sit.archisoft.tasp.DocHashStatusRequest;
import fraunhofer.sit.archisoft.tasp.DocHashSubmitRequest;
import fraunhofer.sit.archisoft.tasp.DocIdSearchRequest;
import fraunhofer.sit.archisoft.tasp.DocSubmitRequest;
import fraunhofer.sit.archisoft.tasp.ERecordFetchRequest;
import fraunhofer.sit.archisoft.tasp.ERecordIdSearchRequest;
import fraunhofer.sit.archisoft.tasp.ERecordOrderRequest;
import fraunhofer.sit.archisoft.tasp.ERecordUpdateRequest;
import fraunhofer.sit.archisoft.tasp.ERecordVerifyRequest;
import fraunhofer.sit.archisoft.tasp.GetInfoRequest;
import fraunhofer.sit.archisoft.tasp.PolicyChangeRequest;
import fraunhofer.sit.archisoft.tasp.PolicyFetchRequest;
import fraunhofer.sit.archisoft.tasp.PolicySubmitRequest;
import fraunhofer.sit.archisoft.tasp.TASPRequest;
import fraunhofer.sit.archisoft.tasp.TASPResponse;
import fraunhofer.sit.archisoft.tasp.ValidityChecker;

import java.lang.reflect.Constructor;
import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TASPManager {
	
        /**
         * Every failure path in this class logs here under the "server" logger name, including
         * load errors in the support methods and exceptions thrown by actions during
         * handleRequest.
         */
        private Logger logger = LogManager.getLogger("server");

	//availablity of different types of requests on this server
	private boolean isERecordOrderActive;
	/**
	 * Each action field starts null and is assigned only by its support method, after a successful
	 * load; each boolean starts false, so every request type is answered as not supported until
	 * its support method is called with true.
	 */
	private TASPAction eRecordOrderAction;

	private boolean isERecordIdSearchActive;
	private TASPAction eRecordIdSearchAction;

	private boolean isERecordFetchActive;
	private TASPAction eRecordFetchAction;

	private boolean isERecordUpdateActive;
	private TASPAction eRecordUpdateAction;

	private boolean isERecordVerifyActive;
	private TASPAction eRecordVerifyAction;

	private boolean isDocSubmitActive;
	private TASPAction docSubmitAction;

	private boolean isDocIdSearchActive;
	private TASPAction docIdSearchAction;

	private boolean isDocFetchActive;
	private TASPAction docFetchAction;

	private boolean isDocHashFetchActive;
	private TASPAction docHashFetchAction;

	private boolean isDocDeleteActive;
	private TASPAction docDeleteAction;

	private boolean isGetInfoActive;
	private TASPAction getInfoAction;

	private boolean isDocHashStatusActive;
	private TASPAction docHashStatusAction;

	private boolean isDocHashSubmitActive;
	private TASPAction docHashSubmitAction;

	private boolean isPolicySubmitActive;
	private TASPAction policySubmitAction;

	private boolean isPolicyChangeActive;
	private TASPAction policyChangeAction;

	private boolean isPolicyFetchActive;
	private TASPAction policyFetchAction;

	/**
	 * Returns the chosen action's response for an enabled, valid request, and otherwise a response
	 * built here with a status code, message, timestamp and the request's nonce. pReq must be
	 * non-null, because the fallback return at the end calls pReq.getClass() outside the try
	 * block.
	 */
	public TASPResponse handleRequest(TASPRequest pReq) {
	    try {
		// The instanceof tests run in this fixed order and the first match wins, so an object that
		// is an instance of more than one listed type is routed by whichever type appears first.
		if (pReq instanceof DocDeleteRequest) {
			// The enabled flag is tested before validity, so a malformed request of a disabled
			// type gets the not-supported status rather than the malformed one.
			if (isDocDeleteActive) {
				// Only requests that pass ValidityChecker reach an action, so action code is never
				// given a request that failed this check.
				if (ValidityChecker.checkTASPRequest(pReq)) {
					// Any exception thrown inside execute leaves the chain and is handled by the
					// catch block below, not by this branch.
					return docDeleteAction.execute(pReq);
				} else {
					return createReqMalformedResponse(pReq,
							"DocDelete request is not valid.");
				}
			} else {
				return createReqNotSupportedResponse(pReq,
						"DocDelete command is not supported.");
			}
		} else if (pReq instanceof DocFetchRequest) {
			if (isDocFetchActive) {
				if (ValidityChecker.checkTASPRequest(pReq)) {
					return docFetchAction.execute(pReq);
				} else {
					return createReqMalformedResponse(pReq,
							"DocFetch request is not valid.");
				}
			} else {
				return createReqNotSupportedResponse(pReq,
						"DocFetch command is not supported.");
			}
		} else if (pReq instanceof DocHashFetchRequest) {
			if (isDocHashFetchActive) {
				if (ValidityChecker.checkTASPRequest(pReq)) {
					return docHashFetchAction.execute(pReq);
				} else {
					return createReqMalformedResponse(pReq,
							"DocHashFetch request is not valid.");
				}
			} else {
				return createReqNotSupportedResponse(pReq,
						"DocHashFetch command is not supported.");
			}
		} else if (pReq instanceof DocHashStatusRequest) {
			if (isDocHashStatusActive) {
				if (ValidityChecker.checkTASPRequest(pReq)) {
					return docHashStatusAction.execute(pReq);
				} else {
					return createReqMalformedResponse(pReq,
							"DocHashStatus request is not valid.");
				}
			} else {
				return createReqNotSupportedResponse(pReq,
						"DocHashStatus command is not supported.");
			}
		} else if (pReq instanceof DocHashSubmitRequest) {
			if (isDocHashSubmitActive) {
				if (ValidityChecker.checkTASPRequest(pReq)) {
					return docHashSubmitAction.execute(pReq);
				} else {
					return createReqMalformedResponse(pReq,
							"DocHashSubmit request is not valid.");
				}
			} else {
				return createReqNotSupportedResponse(pReq,
						"DocHashSubmit command is not supported.");
			}
		} else if (pReq instanceof DocIdSearchRequest) {
			if (isDocIdSearchActive) {
				if (ValidityChecker.checkTASPRequest(pReq)) {
					return docIdSearchAction.execute(pReq);
				} else {
					return createReqMalformedResponse(pReq,
							"DocIdSearch request is not valid.");
				}
			} else {
				return createReqNotSupportedResponse(pReq,
						"DocIdSearch command is not supported.");
			}
		} else if (pReq instanceof DocSubmitRequest) {
			if (isDocSubmitActive) {
				if (ValidityChecker.checkTASPRequest(pReq)) {
					return docSubmitAction.execute(pReq);
				} else {
					return createReqMalformedResponse(pReq,
							"DocSubmit request is not valid.");
				}
			} else {
				return createReqNotSupportedResponse(pReq,
						"DocSubmit command is not supported.");
			}
		} else if (pReq instanceof ERecordFetchRequest) {
			if (isERecordFetchActive) {
				if (ValidityChecker.checkTASPRequest(pReq)) {
					return eRecordFetchAction.execute(pReq);
				} else {
					return createReqMalformedResponse(pReq,
							"ERecordFetch request is not valid.");
				}
			} else {
				return createReqNotSupportedResponse(pReq,
						"ERecordFetch command is not supported.");
			}
		} else if (pReq instanceof ERecordIdSearchRequest) {
			if (isERecordIdSearchActive) {
				if (ValidityChecker.checkTASPRequest(pReq)) {
					return eRecordIdSearchAction.execute(pReq);
				} else {
					return createReqMalformedResponse(pReq,
							"ERecordIdSearch request is not valid.");
				}
			} else {
				return createReqNotSupportedResponse(pReq,
						"ERecordIdSearch command is not supported.");
			}
		} else if (pReq instanceof ERecordOrderRequest) {
			if (isERecordOrderActive) {
				if (ValidityChecker.checkTASPRequest(pReq)) {
					return eRecordOrderAction.execute(pReq);
				} else {
					return createReqMalformedResponse(pReq,
							"ERecordOrder request is not valid.");
				}
			} else {
				return createReqNotSupportedResponse(pReq,
						"ERecordOrder command is not supported.");
			}
		} else if (pReq instanceof PolicyChangeRequest) {
			if (isPolicyChangeActive) {
				if (ValidityChecker.checkTASPRequest(pReq)) {
					return policyChangeAction.execute(pReq);
				} else {
					return createReqMalformedResponse(pReq,
							"PolicyChange request is not valid.");
				}
			} else {
				return createReqNotSupportedResponse(pReq,
						"PolicyChange command is not supported.");
			}
		} else if (pReq instanceof PolicyFetchRequest) {
			if (isPolicyFetchActive) {
				if (ValidityChecker.checkTASPRequest(pReq)) {
					return policyFetchAction.execute(pReq);
				} else {
					return createReqMalformedResponse(pReq,
							"PolicyFetch request is not valid.");
				}
			} else {
				return createReqNotSupportedResponse(pReq,
						"PolicyFetch command is not supported.");
			}
		} else if (pReq instanceof PolicySubmitRequest) {
			if (isPolicySubmitActive) {
				if (ValidityChecker.checkTASPRequest(pReq)) {
					return policySubmitAction.execute(pReq);
				} else {
					return createReqMalformedResponse(pReq,
							"PolicySubmit request is not valid.");
				}
			} else {
				return createReqNotSupportedResponse(pReq,
						"PolicySubmit command is not supported.");
			}
		} else if (pReq instanceof ERecordUpdateRequest) {
			if (isERecordUpdateActive) {
				if (ValidityChecker.checkTASPRequest(pReq)) {
					return eRecordUpdateAction.execute(pReq);
				} else {
					return createReqMalformedResponse(pReq,
							"ERecordUpdate request is not valid.");
				}
			} else {
				return createReqNotSupportedResponse(pReq,
						"ERecordUpdate command is not supported.");
			}
		} else if (pReq instanceof GetInfoRequest) {
			if (isGetInfoActive) {
				if (ValidityChecker.checkTASPRequest(pReq)) {
					return getInfoAction.execute(pReq);
				} else {
					return createReqMalformedResponse(pReq,
							"GetInfo request is not valid.");
				}
			} else {
				return createReqNotSupportedResponse(pReq,
						"GetInfo command is not supported.");
			}
		} else if (pReq instanceof ERecordVerifyRequest) {
			if (isERecordVerifyActive) {
				if (ValidityChecker.checkTASPRequest(pReq)) {
					return eRecordVerifyAction.execute(pReq);
				} else {
					return createReqMalformedResponse(pReq,
							"ERecordVerify request is not valid.");
				}
			} else {
				return createReqNotSupportedResponse(pReq,
						"ERecordVerify command is not supported.");
			}
		}
	    } catch (Exception e) {
		// The exception is only logged and not rethrown. For example, after supportDocFetch(true,
		// "") the flag is true but docFetchAction is still null, so a valid DocFetchRequest throws
		// a NullPointerException at execute, lands here, and the caller receives the
		// unknown-request response below.
		logger.error("[TASPManager]: ", e);
	    }

		// Reached in two cases: a request type outside the chain, or an exception caught above.
		// Both produce the same not-supported status, with a message naming the request's fully
		// qualified class.
		return createReqNotSupportedResponse(pReq, "TASP request \""
				+ pReq.getClass().getName() + "\" is unknown.");
	}

	/**
	 * The flag is stored before the action is built, so it stays true when the class name is empty,
	 * and is cleared if instantiation fails. Requests of that type then end in the exception path of
	 * handleRequest. Passing false only clears the flag and leaves any earlier action in place,
	 * and passing true again replaces it. Every support method below follows the same pattern.
	 */
	public void supportERecordOrder(boolean active,
			String eRecordOrderActionClassname) {
		isERecordOrderActive = active;
		if (active) {
			// Both null and the empty string take the else branch. A blank name such as " " passes
			// this test, fails in Class.forName, and so clears the flag in the catch block.
			if (eRecordOrderActionClassname != null && !eRecordOrderActionClassname.equals("")) {
				try {
					// Class.forName with one argument loads and initializes the class through this
					// class's own class loader, so the named class must be visible there.
					Class eRecordOrderActionClass = Class
							.forName(eRecordOrderActionClassname);
					// getConstructor() with no arguments finds only a public no-argument
					// constructor; without one it throws NoSuchMethodException, which the catch
					// below handles.
					Constructor constructor = eRecordOrderActionClass
							.getConstructor();
					// The cast throws ClassCastException when the loaded class does not implement
					// TASPAction. The field is assigned only after construction and cast both
					// succeed, so on any failure the action that was stored before stays in the
					// field.
					eRecordOrderAction = (TASPAction) constructor
							.newInstance();

				} catch (Exception e) {
					logger.error("[TASPManager]: Error while instantiating eRecordOrderAction.", e);
					// Clearing the flag makes isERecordOrderSupported report false and makes
					// handleRequest answer ERecordOrder requests as not supported. For example, a
					// misspelled class name causes ClassNotFoundException here and produces the
					// "ERecordOrder command is not supported." response.
					isERecordOrderActive = false;
				}
			} else {
				// Only logged: the flag set above stays true and the action field keeps whatever
				// it held before.
				logger.error("[TASPManager]: ERecordOrder action is active but no classname is set.");
			}
		}
	}

	public void supportERecordIdSearch(boolean active,
			String eRecordIdSearchActionClassname) {
		isERecordIdSearchActive = active;
		if (active) {
			if (eRecordIdSearchActionClassname != null && !eRecordIdSearchActionClassname.equals("")) {
				try {
					Class eRecordIdSearchActionClass = Class
							.forName(eRecordIdSearchActionClassname);
					Constructor constructor = eRecordIdSearchActionClass
							.getConstructor();
					eRecordIdSearchAction = (TASPAction) constructor
							.newInstance();

				} catch (Exception e) {
					logger.error("[TASPManager]: Error while instantiating eRecordIdSearchAction.", e);
					isERecordIdSearchActive = false;
				}
			} else {
				logger.error("[TASPManager]: ERecordIdSearch action is active but no classname is set.");
			}

		}
	}

	/**
	 * Each support method touches only its own flag and action field, so they can be called in any
	 * order, and one failed load leaves the other request types as they were.
	 */
	public void supportERecordFetch(boolean active,
			String eRecordFetchActionClassname) {
		isERecordFetchActive = active;
		if (active) {
			if (eRecordFetchActionClassname != null && !eRecordFetchActionClassname.equals("")) {
				try {
					Class eRecordFetchActionClass = Class
							.forName(eRecordFetchActionClassname);
					Constructor constructor = eRecordFetchActionClass
							.getConstructor();
					eRecordFetchAction = (TASPAction) constructor.newInstance();

				} catch (Exception e) {
					logger.error("[TASPManager]: Error while instantiating eRecordFetchAction.", e);
					isERecordFetchActive = false;
				}
			} else {
				logger.error("[TASPManager]: ERecordFetch action is active but no classname is set.");
			}
		}
	}

	/**
	 * Nothing checks that the loaded class fits this request type; the ERecordUpdate branch of
	 * handleRequest passes ERecordUpdateRequest objects to whatever TASPAction was built here.
	 */
	public void supportERecordUpdate(boolean active,
			String eRecordUpdateActionClassname) {
		isERecordUpdateActive = active;
		if (active) {
			if (eRecordUpdateActionClassname != null && !eRecordUpdateActionClassname.equals("")) {
				try {
					Class eRecordUpdateActionClass = Class
							.forName(eRecordUpdateActionClassname);
					Constructor constructor = eRecordUpdateActionClass
							.getConstructor();
					eRecordUpdateAction = (TASPAction) constructor
							.newInstance();

				} catch (Exception e) {
					logger.error("[TASPManager]: Error while instantiating eRecordUpdateAction.", e);
					isERecordUpdateActive = false;
				}
			} else {
				logger.error("[TASPManager]: ERecordUpdate action is active but no classname is set.");
			}
		}
	}

	/**
	 * One instance is built per call and is then reused for every ERecordVerify request that
	 * handleRequest routes to it.
	 */
	public void supportERecordVerify(boolean active,
			String eRecordVerifyActionClassname) {
		isERecordVerifyActive = active;
		if (active) {
			if (eRecordVerifyActionClassname != null && !eRecordVerifyActionClassname.equals("")) {
				try {
					Class eRecordVerifyActionClass = Class
							.forName(eRecordVerifyActionClassname);
					Constructor constructor = eRecordVerifyActionClass
							.getConstructor();
					eRecordVerifyAction = (TASPAction) constructor
							.newInstance();

				} catch (Exception e) {
					logger.error("[TASPManager]: Error while instantiating eRecordVerifyAction.", e);
					isERecordVerifyActive = false;
				}
			} else {
				logger.error("[TASPManager]: ERecordVerify action is active but no classname is set.");
			}
		}
	}

	/**
	 * Until this runs with true and a loadable class name, DocSubmit requests get the
	 * not-supported status from handleRequest.
	 */
	public void supportDocSubmit(boolean active, String docSubmitActionClassname) {
		isDocSubmitActive = active;
		if (active) {
			if (docSubmitActionClassname != null && !docSubmitActionClassname.equals("")) {
				try {
					Class docSubmitActionClass = Class
							.forName(docSubmitActionClassname);
					Constructor constructor = docSubmitActionClass
							.getConstructor();
					docSubmitAction = (TASPAction) constructor.newInstance();

				} catch (Exception e) {
					logger.error("[TASPManager]: Error while instantiating docSubmitAction.", e);
					isDocSubmitActive = false;
				}
			} else {
				logger.error("[TASPManager]: DocSubmit action is active but no classname is set.");
			}
		}
	}

	public void supportDocIdSearch(boolean active,
			String docIdSearchActionClassname) {
		isDocIdSearchActive = active;
		if (active) {
			if (docIdSearchActionClassname != null && !docIdSearchActionClassname.equals("")) {
				try {
					Class docIdSearchActionClass = Class
							.forName(docIdSearchActionClassname);
					Constructor constructor = docIdSearchActionClass
							.getConstructor();
					docIdSearchAction = (TASPAction) constructor.newInstance();

				} catch (Exception e) {
					logger.error("[TASPManager]: Error while instantiating docIdSearchAction.", e);
					isDocIdSearchActive = false;
				}
			} else {
				logger.error("[TASPManager]: DocIdSearch action is active but no classname is set.");
			}
		}
	}

	/**
	 * A successful call sets both isDocFetchActive and docFetchAction, and handleRequest needs
	 * both to run the DocFetch action.
	 */
	public void supportDocFetch(boolean active, String docFetchActionClassname) {
		isDocFetchActive = active;
		if (active) {
			if (docFetchActionClassname != null && !docFetchActionClassname.equals("")) {
				try {
					Class docFetchActionClass = Class
							.forName(docFetchActionClassname);
					Constructor constructor = docFetchActionClass
							.getConstructor();
					docFetchAction = (TASPAction) constructor.newInstance();

				} catch (Exception e) {
					logger.error("[TASPManager]: Error while instantiating docFetchAction.", e);
					isDocFetchActive = false;
				}
			} else {
				logger.error("[TASPManager]: DocFetch action is active but no classname is set.");
			}
		}
	}

	public void supportDocHashFetch(boolean active,
			String docHashFetchActionClassname) {
		isDocHashFetchActive = active;
		if (active) {
			if (docHashFetchActionClassname != null && !docHashFetchActionClassname.equals("")) {
				try {
					Class docHashFetchActionClass = Class
							.forName(docHashFetchActionClassname);
					Constructor constructor = docHashFetchActionClass
							.getConstructor();
					docHashFetchAction = (TASPAction) constructor.newInstance();

				} catch (Exception e) {
					logger.error("[TASPManager]: Error while instantiating docHashFetchAction.", e);
					isDocHashFetchActive = false;
				}
			} else {
				logger.error("[TASPManager]: DocHashFetch action is active but no classname is set.");
			}
		}
	}

	/**
	 * Worked case: supportDocDelete(true, "x.Missing") sets the flag, then Class.forName throws
	 * ClassNotFoundException, the catch logs it and sets the flag back to false, and
	 * isDocDeleteSupported then returns false.
	 */
	public void supportDocDelete(boolean active,
			String docDeleteActionClassname) {
		isDocDeleteActive = active;
		if (active) {
			if (docDeleteActionClassname != null && !docDeleteActionClassname.equals("")) {
				try {
					Class docDeleteActionClass = Class
							.forName(docDeleteActionClassname);
					Constructor constructor = docDeleteActionClass
							.getConstructor();
					docDeleteAction = (TASPAction) constructor.newInstance();

				} catch (Exception e) {
					logger.error("[TASPManager]: Error while instantiating docDeleteAction.", e);
					isDocDeleteActive = false;
				}
			} else {
				logger.error("[TASPManager]: DocDelete action is active but no classname is set.");
			}
		}
	}

	/**
	 * GetInfo requests go through the same flag and ValidityChecker test as every other type
	 * before getInfoAction runs.
	 */
	public void supportGetInfo(boolean active, String getInfoActionClassname) {
		isGetInfoActive = active;
		if (active) {
			if (getInfoActionClassname != null && !getInfoActionClassname.equals("")) {
				try {
					Class getInfoActionClass = Class
							.forName(getInfoActionClassname);
					Constructor constructor = getInfoActionClass
							.getConstructor();
					getInfoAction = (TASPAction) constructor.newInstance();

				} catch (Exception e) {
					logger.error("[TASPManager]: Error while instantiating getInfoAction.", e);
					isGetInfoActive = false;
				}
			} else {
				logger.error("[TASPManager]: GetInfo action is active but no classname is set.");
			}
		}
	}

	public void supportDocHashStatus(boolean active,
			String docHashStatusActionClassname) {
		isDocHashStatusActive = active;
		if (active) {
			if (docHashStatusActionClassname != null && !docHashStatusActionClassname.equals("")) {
				try {
					Class docHashStatusActionClass = Class
							.forName(docHashStatusActionClassname);
					Constructor constructor = docHashStatusActionClass
							.getConstructor();
					docHashStatusAction = (TASPAction) constructor
							.newInstance();

				} catch (Exception e) {
					logger.error("[TASPManager]: Error while instantiating docHashStatusAction.", e);
					isDocHashStatusActive = false;
				}
			} else {
				logger.error("[TASPManager]: DocHashStatus action is active but no classname is set.");
			}
		}
	}

	/**
	 * Calling with false and null only clears the flag; the null name is never looked at, because
	 * the class-name check sits inside the active branch.
	 */
	public void supportDocHashSubmit(boolean active,
			String docHashSubmitActionClassname) {
		isDocHashSubmitActive = active;
		if (active) {
			if (docHashSubmitActionClassname != null && !docHashSubmitActionClassname.equals("")) {
				try {
					Class docHashSubmitActionClass = Class
							.forName(docHashSubmitActionClassname);
					Constructor constructor = docHashSubmitActionClass
							.getConstructor();
					docHashSubmitAction = (TASPAction) constructor
							.newInstance();

				} catch (Exception e) {
					logger.error("[TASPManager]: Error while instantiating docHashSubmitAction.", e);
					isDocHashSubmitActive = false;
				}
			} else {
				logger.error("[TASPManager]: DocHashSubmit action is active but no classname is set.");
			}
		}
	}

	public void supportPolicySubmit(boolean active,
			String policySubmitActionClassname) {
		isPolicySubmitActive = active;
		if (active) {
			if (policySubmitActionClassname != null && !policySubmitActionClassname.equals("")) {
				try {
					Class policySubmitActionClass = Class
							.forName(policySubmitActionClassname);
					Constructor constructor = policySubmitActionClass
							.getConstructor();
					policySubmitAction = (TASPAction) constructor.newInstance();

				} catch (Exception e) {
					logger.error("[TASPManager]: Error while instantiating policySubmitAction.", e);
					isPolicySubmitActive = false;
				}
			} else {
				logger.error("[TASPManager]: PolicySubmit action is active but no classname is set.");
			}
		}
	}

	public void supportPolicyChange(boolean active,
			String policyChangeActionClassname) {
		isPolicyChangeActive = active;
		if (active) {
			if (policyChangeActionClassname != null && !policyChangeActionClassname.equals("")) {
				try {
					Class policyChangeActionClass = Class
							.forName(policyChangeActionClassname);
					Constructor constructor = policyChangeActionClass
							.getConstructor();
					policyChangeAction = (TASPAction) constructor.newInstance();

				} catch (Exception e) {
					logger.error("[TASPManager]: Error while instantiating policyChangeAction.", e);
					isPolicyChangeActive = false;
				}
			} else {
				logger.error("[TASPManager]: PolicyChange action is active but no classname is set.");
			}
		}
	}

	/**
	 * Exceptions from Class.forName, getConstructor, newInstance and the cast all end in the
	 * single catch, which does not tell them apart beyond the logged stack trace.
	 */
	public void supportPolicyFetch(boolean active,
			String policyFetchActionClassname) {
		isPolicyFetchActive = active;
		if (active) {
			if (policyFetchActionClassname != null && !policyFetchActionClassname.equals("")) {
				try {
					Class policyFetchActionClass = Class
							.forName(policyFetchActionClassname);
					Constructor constructor = policyFetchActionClass
							.getConstructor();
					policyFetchAction = (TASPAction) constructor.newInstance();

				} catch (Exception e) {
					logger.error("[TASPManager]: Error while instantiating policyFetchAction.", e);
					isPolicyFetchActive = false;
				}
			} else {
				logger.error("[TASPManager]: PolicyFetch action is active but no classname is set.");
			}
		}
	}

	// FLAG CASES

	public boolean isDocSubmitSupported() {
		// These getters report the configured flag only, so they return true even when no action
		// class name was set.
		return isDocSubmitActive;
	}

	/**
	 * A true result alone does not mean a request of this type reaches its action, because
	 * handleRequest also requires the request to pass ValidityChecker.
	 */
	public boolean isDocDeleteSupported() {
		return isDocDeleteActive;
	}

	public boolean isDocFetchSupported() {
		return isDocFetchActive;
	}

	public boolean isDocIdSearchSupported() {
		return isDocIdSearchActive;
	}

	public boolean isDocHashFetchSupported() {
		return isDocHashFetchActive;
	}

	public boolean isDocHashSubmitSupported() {
		return isDocHashSubmitActive;
	}

	public boolean isDocHashStatusSupported() {
		return isDocHashStatusActive;
	}

	public boolean isERecordFetchSupported() {
		return isERecordFetchActive;
	}

	public boolean isERecordIdSearchSupported() {
		return isERecordIdSearchActive;
	}

	/**
	 * Returns false after a failed class load even if true was passed, because the support
	 * method's catch block clears the flag.
	 */
	public boolean isERecordOrderSupported() {
		return isERecordOrderActive;
	}

	public boolean isERecordUpdateSupported() {
		return isERecordUpdateActive;
	}

	public boolean isERecordVerifySupported() {
		return isERecordVerifyActive;
	}

	public boolean isPolicySubmitSupported() {
		return isPolicySubmitActive;
	}

	public boolean isPolicyFetchSupported() {
		return isPolicyFetchActive;
	}

	public boolean isPolicyChangeSupported() {
		return isPolicyChangeActive;
	}

	// //////////////////////
	// Error Handling... //
	// //////////////////////

	private TASPResponse createReqMalformedResponse(TASPRequest request,
			String msg) {
		// A new response is built on each call; the message passed in becomes the status text next
		// to the MALFORMED_REQUEST code.
		TASPResponse taspResponse = new TASPResponse();
		// status code 2: request malformed
		taspResponse.setGeneralStatus(taspResponse.new TASPResponseStatus(
				Integer.valueOf(TASPResponse.TASPResponseStatus.MALFORMED_REQUEST), msg));
		// The timestamp is the moment this error response is created, not when the request
		// arrived.
		taspResponse.setProducedAt(new Date());
		// The request's nonce is copied back unchanged, so the request must be non-null here.
		taspResponse.setNonce(request.getNonce());
		return taspResponse;
	}

	private TASPResponse createReqNotSupportedResponse(TASPRequest request,
			String msg) {
		// Used by handleRequest for disabled types, for types outside the chain and after a caught
		// exception. Only the status code and message differ from createReqMalformedResponse.
		TASPResponse taspResponse = new TASPResponse();
		// status code 1: request not supported
		taspResponse.setGeneralStatus(taspResponse.new TASPResponseStatus(
				Integer.valueOf(TASPResponse.TASPResponseStatus.REQUEST_NOT_SUPPORTED), msg));
		taspResponse.setProducedAt(new Date());
		// Like the malformed response, this carries the request's nonce back, so the error
		// response holds the same nonce the request sent.
		taspResponse.setNonce(request.getNonce());
		return taspResponse;
	}
}
