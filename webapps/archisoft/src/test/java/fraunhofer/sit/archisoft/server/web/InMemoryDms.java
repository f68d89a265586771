/*
 * Answers the TASP Doc* commands from two static maps keyed by generated docIDs, one for content
 * and one for attribute lists. execute() dispatches on the request's type, and every answer passes
 * through answer(), which sets version 1, echoes the nonce and stamps the time. Because the maps
 * and counter are static, all instances share one store for the life of the loaded class, and
 * contains() lets tests check that store directly.
 */
package fraunhofer.sit.archisoft.server.web;

import fraunhofer.sit.archisoft.server.action.TASPAction;
import fraunhofer.sit.archisoft.tasp.DocDeleteRequest;
import fraunhofer.sit.archisoft.tasp.DocDeleteResponse;
import fraunhofer.sit.archisoft.tasp.DocFetchRequest;
import fraunhofer.sit.archisoft.tasp.DocFetchResponse;
import fraunhofer.sit.archisoft.tasp.DocIdSearchRequest;
import fraunhofer.sit.archisoft.tasp.DocIdSearchResponse;
import fraunhofer.sit.archisoft.tasp.DocSubmitRequest;
import fraunhofer.sit.archisoft.tasp.DocSubmitResponse;
import fraunhofer.sit.archisoft.tasp.DocumentAttribute;
import fraunhofer.sit.archisoft.tasp.ResponseStatusInfo;
import fraunhofer.sit.archisoft.tasp.TASPRequest;
import fraunhofer.sit.archisoft.tasp.TASPResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The archive store (DMS) of the web UI tests: the TASP Doc* commands on documents kept in
 * memory, configured in place of the action that sends them to the archive store webapp.
 */
public class InMemoryDms implements TASPAction {

	/**
	 * LinkedHashMap keeps insertion order, so searches list IDs in the order documents were
	 * submitted.
	 */
	private static final Map<String, byte[]> data = new LinkedHashMap<String, byte[]>();
	private static final Map<String, List<DocumentAttribute>> attributes = new LinkedHashMap<String, List<DocumentAttribute>>();
	/**
	 * IDs run dms-1, dms-2, ... and are never reused, even after a delete.
	 */
	private static int nextId = 1;

	public static synchronized boolean contains(String docID) {
		return data.containsKey(docID);
	}

	public synchronized TASPResponse execute(TASPRequest req) {
		ResponseStatusInfo ok = new ResponseStatusInfo(Integer.valueOf(ResponseStatusInfo.SUCCESSFUL));
		// Both statuses are built up front; the invalid-ID one answers fetches and deletes of IDs
		// not in the store.
		ResponseStatusInfo unknown = new ResponseStatusInfo(Integer.valueOf(ResponseStatusInfo.DOCUMENT_ID_INVALID));
		if (req instanceof DocSubmitRequest) {
			DocSubmitRequest submit = (DocSubmitRequest) req;
			String id = "dms-" + nextId++;
			data.put(id, submit.getDataObject());
			attributes.put(id, submit.getDocAttributes());
			DocSubmitResponse resp = new DocSubmitResponse();
			resp.setDocId(id);
			resp.setResponseStatus(ok);
			return answer(req, resp);
		}
		if (req instanceof DocIdSearchRequest) {
			DocIdSearchRequest.SearchCriteria criteria = ((DocIdSearchRequest) req).getSearchCriteria();
			List<String> found = new ArrayList<String>();
			for (String id : data.keySet()) {
				// A request without criteria returns every stored ID.
				if (criteria == null || matches(id, criteria)) {
					found.add(id);
				}
			}
			DocIdSearchResponse resp = new DocIdSearchResponse();
			resp.setDocIds(found);
			// The total equals the list length, as no block limits are applied here.
			resp.setMaxResults(Integer.valueOf(found.size()));
			resp.setResponseStatus(ok);
			return answer(req, resp);
		}
		if (req instanceof DocFetchRequest) {
			String id = ((DocFetchRequest) req).getDocID();
			DocFetchResponse resp = new DocFetchResponse();
			if (data.containsKey(id)) {
				resp.setDocAttributes(attributes.get(id));
				// A null attributesOnly counts as false, so the content is included unless the
				// flag is explicitly TRUE.
				if (!Boolean.TRUE.equals(((DocFetchRequest) req).getAttributesOnly())) {
					resp.setDataObject(data.get(id));
				}
				resp.setResponseStatus(ok);
			} else {
				resp.setResponseStatus(unknown);
			}
			return answer(req, resp);
		}
		if (req instanceof DocDeleteRequest) {
			String id = ((DocDeleteRequest) req).getDocID();
			DocDeleteResponse resp = new DocDeleteResponse();
			// remove returns null for an unknown ID, giving the invalid-ID status; the attributes
			// are removed either way.
			resp.setResponseStatus(data.remove(id) != null ? ok : unknown);
			attributes.remove(id);
			return answer(req, resp);
		}
		// Any other request type is rejected.
		throw new IllegalArgumentException("not a Doc* request: " + req);
	}

	private static boolean matches(String id, DocIdSearchRequest.SearchCriteria criteria) {
		// A docID criterion, when set, decides alone and any attributes are ignored.
		if (criteria.getDocId() != null) {
			return criteria.getDocId().equals(id);
		}
		// Each wanted attribute must equal some stored attribute in both type and value; e.g.
		// DocName=a.txt matches a document whose list holds that pair among others.
		for (DocumentAttribute wanted : criteria.getDocAttributes()) {
			boolean hit = false;
			for (DocumentAttribute a : attributes.get(id)) {
				hit |= a.getType().equals(wanted.getType()) && a.getValue().equals(wanted.getValue());
			}
			if (!hit) {
				return false;
			}
		}
		return true;
	}

	private static TASPResponse answer(TASPRequest req, TASPResponse resp) {
		resp.setVersion(Integer.valueOf(1));
		resp.setNonce(req.getNonce());
		resp.setProducedAt(new Date());
		return resp;
	}
}
