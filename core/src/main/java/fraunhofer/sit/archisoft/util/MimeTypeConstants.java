/*
 * Collects MIME type strings as interface constants, which are implicitly public, static and
 * final. Callers can reference them directly or through an implementing class. They cover generic
 * XML, OCSP and timestamp messages, evidence-record responses, and the application's own request
 * and response message kinds.
 */
package fraunhofer.sit.archisoft.util;

public interface MimeTypeConstants {

	// general MIME types
	static final String XML = "text/xml";

	// specific MIME types
	static final String ERS_RESP = "application/ers-response";
	/**
	 * OCSP and timestamp use standard registered media types, while the x- prefixed names below
	 * are private, unregistered ones.
	 */
	static final String OCSP_REQ = "application/ocsp-request";
	static final String TIMESTAMP_REQ = "application/timestamp-query";
	static final String TIMESTAMP_RES = "application/timestamp-reply";
	/**
	 * This response type has no matching request constant.
	 */
	static final String TASP_RES = "application/x-tasp-res";
	/**
	 * Each of these responses has a request type in the next block whose value differs only in the
	 * -req suffix. Changing one side without the other breaks that pairing.
	 */
	static final String ERECORD_VERIFY_RES = "application/x-tasp-erecordverify-res";
	static final String ERECORD_ID_SEARCH_RES = "application/x-tasp-erecordidsearch-res";
	static final String ERECORD_ORDER_RES = "application/x-tasp-erecordorder-res";
	static final String ERECORD_UPDATE_RES = "application/x-tasp-erecordupdate-res";
	static final String ERECORD_FETCH_RES = "application/x-tasp-erecordfetch-res";
	static final String DOC_FETCH_RES = "application/x-tasp-docfetch-res";
	static final String DOC_HASH_FETCH_RES = "application/x-tasp-dochashfetch-res";
	static final String DOC_ID_SEARCH_RES = "application/x-tasp-docidsearch-res";
	static final String DOC_SUBMIT_RES = "application/x-tasp-docsubmit-res";
	static final String DOC_DELETE_RES = "application/x-tasp-docdelete-res";
	static final String GET_INFO_RES = "application/x-tasp-getinfo-res";

	/**
	 * The request block mirrors the response block one to one, in a slightly different order.
	 */
	static final String ERECORD_VERIFY_REQ = "application/x-tasp-erecordverify-req";
	static final String ERECORD_ID_SEARCH_REQ = "application/x-tasp-erecordidsearch-req";
	static final String ERECORD_ORDER_REQ = "application/x-tasp-erecordorder-req";
	static final String ERECORD_FETCH_REQ = "application/x-tasp-erecordfetch-req";
	static final String ERECORD_UPDATE_REQ = "application/x-tasp-erecordupdate-req";
	static final String DOC_FETCH_REQ = "application/x-tasp-docfetch-req";
	static final String DOC_HASH_FETCH_REQ = "application/x-tasp-dochashfetch-req";
	static final String DOC_ID_SEARCH_REQ = "application/x-tasp-docidsearch-req";
	static final String DOC_SUBMIT_REQ = "application/x-tasp-docsubmit-req";
	static final String DOC_DELETE_REQ = "application/x-tasp-docdelete-req";
	static final String GET_INFO_REQ = "application/x-tasp-getinfo-req";
}
