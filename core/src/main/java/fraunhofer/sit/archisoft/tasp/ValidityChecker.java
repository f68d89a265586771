package fraunhofer.sit.archisoft.tasp;

import fraunhofer.sit.archisoft.tasp.exception.UnknownCommandException;

/**
 * Checks the validity of TASP {@link TASPRequest} and {@link TASPResponse}
 * objects by verifying a number of required parameters (i.e. not empty or null).
 *
 */
public class ValidityChecker {
    
    /**
     * Checks if the given {@link TASPRequest} is valid.
     * @param req TASP request
     * @return whether the TASP request is valid
     * @throws UnknownCommandException thrown if the TASP request is unknown
     */
    public static boolean checkTASPRequest(TASPRequest req) throws UnknownCommandException {
        // Dispatch runs on the runtime class, and the first matching branch wins. A new request
        // type needs its own branch here, or it falls through to the exception. A null request
        // matches no instanceof test, so it reaches the else branch, and req.getClass() there
        // throws NullPointerException rather than UnknownCommandException.
        if (req instanceof DocDeleteRequest)
            return checkDocDeleteRequest((DocDeleteRequest)req);
        else if (req instanceof DocFetchRequest)
            return checkDocFetchRequest((DocFetchRequest)req);
        else if (req instanceof DocHashFetchRequest)
            return checkDocHashFetchRequest((DocHashFetchRequest)req);
        else if (req instanceof DocHashStatusRequest)
            return checkDocHashStatusRequest((DocHashStatusRequest)req);
        else if (req instanceof DocHashSubmitRequest)
            return checkDocHashSubmitRequest((DocHashSubmitRequest)req);
        else if (req instanceof DocIdSearchRequest)
            return checkDocIdSearchRequest((DocIdSearchRequest)req);
        else if (req instanceof DocSubmitRequest)
            return checkDocSubmitRequest((DocSubmitRequest)req);
        else if (req instanceof ERecordFetchRequest)
            return checkERecordFetchRequest((ERecordFetchRequest)req);
        else if (req instanceof ERecordIdSearchRequest)
            return checkERecordIdSearchRequest((ERecordIdSearchRequest)req);
        else if (req instanceof ERecordOrderRequest)
            return checkERecordOrderRequest((ERecordOrderRequest)req);
        else if (req instanceof ERecordUpdateRequest)
            return checkERecordUpdateRequest((ERecordUpdateRequest)req);
        else if (req instanceof ERecordVerifyRequest)
            return checkERecordVerifyRequest((ERecordVerifyRequest)req);
        else if (req instanceof GetInfoRequest)
            return checkGetInfoRequest((GetInfoRequest)req);
        else if (req instanceof PolicyChangeRequest)
            return checkPolicyChangeRequest((PolicyChangeRequest)req);
        else if (req instanceof PolicyFetchRequest)
            return checkPolicyFetchRequest((PolicyFetchRequest)req);
        else if (req instanceof PolicySubmitRequest)
            return checkPolicySubmitRequest((PolicySubmitRequest)req);
        else
            throw new UnknownCommandException("Unknown TASP request: \"" + req.getClass().getName() + "\".");
    }
    
    /**
     * Checks if the given {@link TASPResponse} is valid.
     * @param resp TASP response
     * @return whether the TASP response is valid
     * @throws UnknownCommandException thrown if the TASP response is unknown
     */
    public static boolean checkTASPResponse(TASPResponse resp) throws UnknownCommandException {
        // Same dispatch as for requests, keyed on the runtime response class. A null response also
        // reaches the else branch, and resp.getClass() throws NullPointerException there. Any
        // response type added later must be listed here to be checked at all.
        if (resp instanceof DocDeleteResponse)
            return checkDocDeleteResponse((DocDeleteResponse)resp);
        else if (resp instanceof DocFetchResponse)
            return checkDocFetchResponse((DocFetchResponse)resp);
        else if (resp instanceof DocHashFetchResponse)
            return checkDocHashFetchResponse((DocHashFetchResponse)resp);
        else if (resp instanceof DocHashStatusResponse)
            return checkDocHashStatusResponse((DocHashStatusResponse)resp);
        else if (resp instanceof DocHashSubmitResponse)
            return checkDocHashSubmitResponse((DocHashSubmitResponse)resp);
        else if (resp instanceof DocIdSearchResponse)
            return checkDocIdSearchResponse((DocIdSearchResponse)resp);
        else if (resp instanceof DocSubmitResponse)
            return checkDocSubmitResponse((DocSubmitResponse)resp);
        else if (resp instanceof ERecordFetchResponse)
            return checkERecordFetchResponse((ERecordFetchResponse)resp);
        else if (resp instanceof ERecordIdSearchResponse)
            return checkERecordIdSearchResponse((ERecordIdSearchResponse)resp);
        else if (resp instanceof ERecordOrderResponse)
            return checkERecordOrderResponse((ERecordOrderResponse)resp);
        else if (resp instanceof ERecordUpdateResponse)
            return checkERecordUpdateResponse((ERecordUpdateResponse)resp);
        else if (resp instanceof ERecordVerifyResponse)
            return checkERecordVerifyResponse((ERecordVerifyResponse)resp);
        else if (resp instanceof GetInfoResponse)
            return checkGetInfoResponse((GetInfoResponse)resp);
        else if (resp instanceof PolicyChangeResponse)
            return checkPolicyChangeResponse((PolicyChangeResponse)resp);
        else if (resp instanceof PolicyFetchResponse)
            return checkPolicyFetchResponse((PolicyFetchResponse)resp);
        else if (resp instanceof PolicySubmitResponse)
            return checkPolicySubmitResponse((PolicySubmitResponse)resp);
        else
            throw new UnknownCommandException("Unknown TASP response: \"" + resp.getClass().getName() + "\".");
    }
    
    /**
     * Checks if {@link TASPRequest} object contains ALL required fields.
     * @param docDeleteReq TASP document delete request
     * @return whether the TASP request is valid
     */
    private static boolean checkDocDeleteRequest(DocDeleteRequest docDeleteReq) {
        // The null test comes first so that equals is never called on a null ID. Both null and ""
        // reject the request, but whitespace-only IDs pass.
        if ( (docDeleteReq.getDocID() == null) || (docDeleteReq.getDocID().equals(""))) return false;
        return checkTASPReq(docDeleteReq);
    }
    
    /**
     * Checks if {@link TASPResponse} object contains ALL required fields.
     * @param docDeleteResp TASP document delete response
     * @return whether the TASP response is valid
     */
    private static boolean checkDocDeleteResponse(DocDeleteResponse docDeleteResp) {
        // The operation's own response status and its code must both be present. This is separate
        // from the general status, which checkTASPResp verifies.
        if ( (docDeleteResp.getResponseStatus() == null) || (docDeleteResp.getResponseStatus().getStatusCode() == null) ) return false;
        return checkTASPResp(docDeleteResp);
    }
    
    /**
     * Checks if {@link TASPRequest} object contains ALL required fields.
     * @param docFetchReq TASP document fetch request
     * @return whether the TASP request is valid
     */
    private static boolean checkDocFetchRequest(DocFetchRequest docFetchReq) {
        // The document ID must be non-null and non-empty before the common request fields are
        // checked.
        if ( (docFetchReq.getDocID() == null) || (docFetchReq.getDocID().equals("")) ) return false;
        return checkTASPReq(docFetchReq);
    }
    
    /**
     * Checks if {@link TASPResponse} object contains ALL required fields.
     * @param docFetchResp TASP document fetch response
     * @return whether the TASP response is valid
     */
    private static boolean checkDocFetchResponse(DocFetchResponse docFetchResp) {
        if ( (docFetchResp.getResponseStatus() == null) || (docFetchResp.getResponseStatus().getStatusCode() == null) ) return false;
        return checkTASPResp(docFetchResp);
    }
    
    /**
     * Checks if {@link TASPRequest} object contains ALL required fields.
     * @param docHashFetchReq TASP document hash fetch request
     * @return whether the TASP request is valid
     */
    private static boolean checkDocHashFetchRequest(DocHashFetchRequest docHashFetchReq) {
        if ( (docHashFetchReq.getDocID() == null) || (docHashFetchReq.getDocID().equals("")) ) return false;
        // The list of hash algorithm identifiers must hold at least one entry. A null list is
        // tested first, which keeps size() from being called on null.
        if ( (docHashFetchReq.getOidsHashAlgs() == null) || (docHashFetchReq.getOidsHashAlgs().size() == 0) ) return false;
        return checkTASPReq(docHashFetchReq);
    }

    /**
     * Checks if {@link TASPResponse} object contains ALL required fields.
     * @param docHashFetchResp TASP document hash fetch response
     * @return whether the TASP response is valid
     */
    private static boolean checkDocHashFetchResponse(DocHashFetchResponse docHashFetchResp) {
        if ( (docHashFetchResp.getResponseStatus() == null) || (docHashFetchResp.getResponseStatus().getStatusCode() == null) ) return false;
        return checkTASPResp(docHashFetchResp);
    }
    
    /**
     * Checks if {@link TASPRequest} object contains ALL required fields.
     * @param docHashStatusReq TASP document hash status request
     * @return whether the TASP request is valid
     */
    private static boolean checkDocHashStatusRequest(DocHashStatusRequest docHashStatusReq) {
        // No fields beyond the common request header are required for this request type.
        return checkTASPReq(docHashStatusReq);
    }
    
    /**
     * Checks if {@link TASPResponse} object contains ALL required fields.
     * @param docHashStatusResp TASP document hash status response
     * @return whether the TASP response is valid
     */
    private static boolean checkDocHashStatusResponse(DocHashStatusResponse docHashStatusResp) {
        // Unlike most responses, this one is not required to carry an operation-specific response
        // status. Only the common header is checked.
        return checkTASPResp(docHashStatusResp);
    }
    
    /**
     * Checks if {@link TASPRequest} object contains ALL required fields.
     * @param docHashSubmitReq TASP document hash submit request
     * @return whether the TASP request is valid
     */
    private static boolean checkDocHashSubmitRequest(DocHashSubmitRequest docHashSubmitReq) {
        return checkTASPReq(docHashSubmitReq);
    }
    
    /**
     * Checks if {@link TASPResponse} object contains ALL required fields.
     * @param docHashSubmitResp TASP document hash submit response
     * @return whether the TASP response is valid
     */
    private static boolean checkDocHashSubmitResponse(DocHashSubmitResponse docHashSubmitResp) {
        return checkTASPResp(docHashSubmitResp);
    }
    
    /**
     * Checks if {@link TASPRequest} object contains ALL required fields.
     * @param docIdSearchReq TASP document id search request
     * @return whether the TASP request is valid
     */
    private static boolean checkDocIdSearchRequest(DocIdSearchRequest docIdSearchReq) {
        // A missing search criteria block is accepted, and only the common request fields are
        // checked then. The block is rejected only when it is present and both of its fields are
        // null. Empty strings or empty attribute collections inside it still pass.
        if (docIdSearchReq.getSearchCriteria() != null) {
            DocIdSearchRequest.SearchCriteria searchCriteria = docIdSearchReq.getSearchCriteria();
            if ( (searchCriteria.getDocId() == null) &&
                 (searchCriteria.getDocAttributes() == null) )
                return false;
        }
        return checkTASPReq(docIdSearchReq);
    }

    /**
     * Checks if {@link TASPResponse} object contains ALL required fields.
     * @param docIdSearchResp TASP document id search response
     * @return whether the TASP response is valid
     */
    private static boolean checkDocIdSearchResponse(DocIdSearchResponse docIdSearchResp) {
        if ( (docIdSearchResp.getResponseStatus() == null) || (docIdSearchResp.getResponseStatus().getStatusCode() == null) ) return false;
        return checkTASPResp(docIdSearchResp);
    }
    
    /**
     * Checks if {@link TASPRequest} object contains ALL required fields.
     * @param docSubmitReq TASP document submit request
     * @return whether the TASP request is valid
     */
    private static boolean checkDocSubmitRequest(DocSubmitRequest docSubmitReq) {
        // Only presence of the data object is required. Its contents are not examined here.
        if (docSubmitReq.getDataObject() == null) return false;
        return checkTASPReq(docSubmitReq);
    }

    /**
     * Checks if {@link TASPResponse} object contains ALL required fields.
     * @param docSubmitResp TASP document submit response
     * @return whether the TASP response is valid
     */
    private static boolean checkDocSubmitResponse(DocSubmitResponse docSubmitResp) {
        if ( (docSubmitResp.getResponseStatus() == null) || (docSubmitResp.getResponseStatus().getStatusCode() == null) ) return false;
        return checkTASPResp(docSubmitResp);
    }
    
    /**
     * Checks if {@link TASPRequest} object contains ALL required fields.
     * @param eRecordFetchReq TASP e-record fetch request
     * @return whether the TASP request is valid
     */
    private static boolean checkERecordFetchRequest(ERecordFetchRequest eRecordFetchReq) {
        // The e-record ID must be present and non-empty. Null is tested before equals so the
        // comparison never runs on null.
        if ( (eRecordFetchReq.getERecordID() == null) || (eRecordFetchReq.getERecordID().equals("")) ) return false;
        // The flag is a boxed value, and only its absence is rejected. Both true and false are
        // valid here.
        if (eRecordFetchReq.getERecordInfoOnly() == null) return false;
        return checkTASPReq(eRecordFetchReq);
    }
    
    /**
     * Checks if {@link TASPResponse} object contains ALL required fields.
     * @param eRecordFetchResp TASP e-record fetch response
     * @return whether the TASP response is valid
     */
    private static boolean checkERecordFetchResponse(ERecordFetchResponse eRecordFetchResp) {
        // E-record responses expose their operation status through getRespStatus rather than
        // getResponseStatus. The rule is the same: the status and its code must both be non-null.
        if ( (eRecordFetchResp.getRespStatus() == null) || (eRecordFetchResp.getRespStatus().getStatusCode() == null) ) return false;
        return checkTASPResp(eRecordFetchResp);
    }
    
    /**
     * Checks if {@link TASPRequest} object contains ALL required fields.
     * @param eRecordIdSearchReq TASP e-record id search request
     * @return whether the TASP request is valid
     */
    private static boolean checkERecordIdSearchRequest(ERecordIdSearchRequest eRecordIdSearchReq) {
        // As with document id search, absent criteria are allowed. Present criteria fail only when
        // all three fields are null at once, so setting any one of them, even to an empty value,
        // passes this check.
        if (eRecordIdSearchReq.getESearchCriteria() != null) {
            ERecordIdSearchRequest.ERecordIDSearchCriteria searchCriteria = eRecordIdSearchReq.getESearchCriteria();
            if ( (searchCriteria.getDocIDs() == null) &&
                 (searchCriteria.getERecordID() == null) &&
                 (searchCriteria.getExpiredUntil() == null) )
                return false;
        }
        return checkTASPReq(eRecordIdSearchReq);
    }

    /**
     * Checks if {@link TASPResponse} object contains ALL required fields.
     * @param eRecordIdSearchResp TASP e-record id search response
     * @return whether the TASP response is valid
     */
    private static boolean checkERecordIdSearchResponse(ERecordIdSearchResponse eRecordIdSearchResp) {
        if ( (eRecordIdSearchResp.getRespStatus() == null) || (eRecordIdSearchResp.getRespStatus().getStatusCode() == null) ) return false;
        return checkTASPResp(eRecordIdSearchResp);
    }
    
    /**
     * Checks if {@link TASPRequest} object contains ALL required fields.
     * @param eRecordOrderReq TASP e-record order request
     * @return whether the TASP request is valid
     */
    private static boolean checkERecordOrderRequest(ERecordOrderRequest eRecordOrderReq) {
        // The document group must be non-null and non-empty. The contents of the group are not
        // inspected.
        if ( (eRecordOrderReq.getDocGroup() == null) || (eRecordOrderReq.getDocGroup().isEmpty()) ) return false;
        // This is a boxed flag, so the signature-check choice must be set explicitly; false is an
        // accepted answer.
        if (eRecordOrderReq.isCheckSignature() == null) return false;
        return checkTASPReq(eRecordOrderReq);
    }

    /**
     * Checks if {@link TASPResponse} object contains ALL required fields.
     * @param eRecordOrderResp TASP e-record order response
     * @return whether the TASP response is valid
     */
    private static boolean checkERecordOrderResponse(ERecordOrderResponse eRecordOrderResp) {
        if ( (eRecordOrderResp.getRespStatus() == null) || (eRecordOrderResp.getRespStatus().getStatusCode() == null) ) return false;
        return checkTASPResp(eRecordOrderResp);
    }
    
    /**
     * Checks if {@link TASPRequest} object contains ALL required fields.
     * @param eRecordUpdateReq TASP e-record update request
     * @return whether the TASP request is valid
     */
    private static boolean checkERecordUpdateRequest(ERecordUpdateRequest eRecordUpdateReq) {
        // An update is rejected without a non-empty e-record ID, and nothing else specific to the
        // update is required.
        if ( (eRecordUpdateReq.getERecordID() == null) || (eRecordUpdateReq.getERecordID().equals("")) ) return false;
        return checkTASPReq(eRecordUpdateReq);
    }
    
    /**
     * Checks if {@link TASPResponse} object contains ALL required fields.
     * @param eRecordOrderResp TASP e-record update response
     * @return whether the TASP response is valid
     */
    private static boolean checkERecordUpdateResponse(ERecordUpdateResponse eRecordOrderResp) {
        if ( (eRecordOrderResp.getResponseStatus() == null) || (eRecordOrderResp.getResponseStatus().getStatusCode() == null) ) return false;
        return checkTASPResp(eRecordOrderResp);
    }
    
    /**
     * Checks if {@link TASPRequest} object contains ALL required fields.
     * @param eRecordVerifyReq TASP e-record verify request
     * @return whether the TASP request is valid
     */
    private static boolean checkERecordVerifyRequest(ERecordVerifyRequest eRecordVerifyReq) {
        // At least one way of naming the e-record is required, and both may be given. Each one
        // that is present must carry its key field. For example, by-ID with a null ID fails even
        // when a by-content block with validation data is also set.
        if ( (eRecordVerifyReq.getERecordByContent() == null) && (eRecordVerifyReq.getERecordByID() == null) ) return false;
        // This runs only when the by-ID block exists, so the nested getter is never called on
        // null. Only null is rejected here; an empty ID string passes.
        if ( (eRecordVerifyReq.getERecordByID() != null) && (eRecordVerifyReq.getERecordByID().getERecordID() == null) ) return false;
        // This is the same guard for the by-content form, and it requires archive validation data
        // whenever content is supplied.
        if ( (eRecordVerifyReq.getERecordByContent() != null) && (eRecordVerifyReq.getERecordByContent().getArchiveValidationData() == null) ) return false;
        return checkTASPReq(eRecordVerifyReq);
    }

    /**
     * Checks if {@link TASPResponse} object contains ALL required fields.
     * @param eRecordVerifyResp TASP e-record verify response
     * @return whether the TASP response is valid
     */
    private static boolean checkERecordVerifyResponse(ERecordVerifyResponse eRecordVerifyResp) {
        if ( (eRecordVerifyResp.getResponseStatus() == null) || (eRecordVerifyResp.getResponseStatus().getStatusCode() == null) ) return false;
        return checkTASPResp(eRecordVerifyResp);
    }
    
    /**
     * Checks if {@link TASPRequest} object contains ALL required fields.
     * @param getInfoReq TASP get info request
     * @return whether the TASP request is valid
     */
    private static boolean checkGetInfoRequest(GetInfoRequest getInfoReq) {
        // Get-info requests carry nothing required beyond the common header.
        return checkTASPReq(getInfoReq);
    }

    /**
     * Checks if {@link TASPResponse} object contains ALL required fields.
     * @param getInfoResp TASP get info response
     * @return whether the TASP response is valid
     */
    private static boolean checkGetInfoResponse(GetInfoResponse getInfoResp) {
        if ( (getInfoResp.getResponseStatus() == null) || (getInfoResp.getResponseStatus().getStatusCode() == null) ) return false;
        return checkTASPResp(getInfoResp);
    }
    
    /**
     * Checks if {@link TASPRequest} object contains ALL required fields.
     * @param policyChangeReq TASP policy change request
     * @return whether the TASP request is valid
     */
    private static boolean checkPolicyChangeRequest(PolicyChangeRequest policyChangeReq) {
        // Policy change requests are checked only for the common header fields.
        return checkTASPReq(policyChangeReq);
    }
    
    /**
     * Checks if {@link TASPResponse} object contains ALL required fields.
     * @param policyChangeResp TASP policy change response
     * @return whether the TASP response is valid
     */
    private static boolean checkPolicyChangeResponse(PolicyChangeResponse policyChangeResp) {
        // Policy responses have no operation-specific status requirement, so only the common
        // header is checked.
        return checkTASPResp(policyChangeResp);
    }
    
    /**
     * Checks if {@link TASPRequest} object contains ALL required fields.
     * @param policyFetchReq TASP policy fetch request
     * @return whether the TASP request is valid
     */
    private static boolean checkPolicyFetchRequest(PolicyFetchRequest policyFetchReq) {
        return checkTASPReq(policyFetchReq);
    }
    
    /**
     * Checks if {@link TASPResponse} object contains ALL required fields.
     * @param policyFetchResp TASP policy fetch response
     * @return whether the TASP response is valid
     */
    private static boolean checkPolicyFetchResponse(PolicyFetchResponse policyFetchResp) {
        return checkTASPResp(policyFetchResp);
    }
    
    /**
     * Checks if {@link TASPRequest} object contains ALL required fields.
     * @param policySubmitReq TASP policy submit request
     * @return whether the TASP request is valid
     */
    private static boolean checkPolicySubmitRequest(PolicySubmitRequest policySubmitReq) {
        return checkTASPReq(policySubmitReq);
    }
    
    /**
     * Checks if {@link TASPResponse} object contains ALL required fields.
     * @param policySubmitResp TASP policy submit response
     * @return whether the TASP response is valid
     */
    private static boolean checkPolicySubmitResponse(PolicySubmitResponse policySubmitResp) {
        return checkTASPResp(policySubmitResp);
    }
    
    /**
     * Checks if {@link TASPRequest} object contains the fields common to all TASP requests.
     * @param req TASP request
     * @return whether the TASP request is valid
     */
    private static boolean checkTASPReq(TASPRequest req) {
        // Every request must carry all four header fields. Each is tested only for null, so any
        // non-null value passes. For a boxed flag such as signResponse, false is accepted.
        if (req.getVersion() == null) return false;
        if (req.getProducedAt() == null) return false;
        if (req.getRole() == null) return false;
        if (req.getSignResponse() == null) return false;
        return true;
    }

    /**
     * Checks if {@link TASPResponse} object contains the fields common to all TASP responses.
     * @param resp TASP response
     * @return whether the TASP response is valid
     */
    private static boolean checkTASPResp(TASPResponse resp) {
        // Every response needs a version, a general status with a code, and a production time.
        // Operation-specific status checks happen in the per-type methods before this one is
        // reached.
        if (resp.getVersion() == null) return false;
        // The null test on the general status comes first, so getStatusCode is never called on
        // null.
        if ( (resp.getGeneralStatus() == null) || (resp.getGeneralStatus().getStatusCode() == null) ) return false;
        if (resp.getProducedAt() == null) return false;
        return true;
    }
}
