/*
 * Translates TASP protocol messages between their ASN.1 object form and the plain request and
 * response objects, in both directions. Four public dispatchers pick a private converter for each
 * message kind by runtime type. Each converter creates the target object, lets a shared helper
 * copy the common header (extensions, nonce, credentials, version, general status, request
 * imprint) and then copies the fields of its own message. Nested structures are rebuilt element by
 * element: document attributes, message imprints, signature identifiers and archive validation
 * data. Certificates, CRLs, OCSP responses and evidence records are re-encoded between their ASN.1
 * and Java forms. The class holds no state besides a shared logger, and many failures on single
 * elements are logged rather than thrown.
 */
package fraunhofer.sit.archisoft.tasp.converter;

import fraunhofer.sit.archisoft.ers.EvidenceRecord;
import fraunhofer.sit.archisoft.ers.asn1.EvidenceRec;
import fraunhofer.sit.archisoft.tasp.ArchiveValidationData;
import fraunhofer.sit.archisoft.tasp.DocDeleteRequest;
import fraunhofer.sit.archisoft.tasp.DocDeleteResponse;
import fraunhofer.sit.archisoft.tasp.DocFetchRequest;
import fraunhofer.sit.archisoft.tasp.DocFetchResponse;
import fraunhofer.sit.archisoft.tasp.DocHashFetchRequest;
import fraunhofer.sit.archisoft.tasp.DocHashFetchResponse;
import fraunhofer.sit.archisoft.tasp.DocIdSearchRequest;
import fraunhofer.sit.archisoft.tasp.DocIdSearchResponse;
import fraunhofer.sit.archisoft.tasp.DocSubmitRequest;
import fraunhofer.sit.archisoft.tasp.DocSubmitResponse;
import fraunhofer.sit.archisoft.tasp.DocumentAttribute;
import fraunhofer.sit.archisoft.tasp.ERecordFetchRequest;
import fraunhofer.sit.archisoft.tasp.ERecordFetchResponse;
import fraunhofer.sit.archisoft.tasp.ERecordIdSearchRequest;
import fraunhofer.sit.archisoft.tasp.ERecordIdSearchResponse;
import fraunhofer.sit.archisoft.tasp.ERecordOrderRequest;
import fraunhofer.sit.archisoft.tasp.ERecordOrderResponse;
import fraunhofer.sit.archisoft.tasp.ERecordUpdateRequest;
import fraunhofer.sit.archisoft.tasp.ERecordUpdateResponse;
import fraunhofer.sit.archisoft.tasp.ERecordVerifyRequest;
import fraunhofer.sit.archisoft.tasp.ERecordVerifyResponse;
import fraunhofer.sit.archisoft.tasp.GetInfoRequest;
import fraunhofer.sit.archisoft.tasp.GetInfoResponse;
import fraunhofer.sit.archisoft.tasp.MessageImprint;
import fraunhofer.sit.archisoft.tasp.ResponseStatusInfo;
import fraunhofer.sit.archisoft.tasp.TASPRequest;
import fraunhofer.sit.archisoft.tasp.TASPResponse;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1DocDeleteRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1DocDeleteResponse;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1DocFetchRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1DocFetchResponse;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1DocHashFetchRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1DocHashFetchResponse;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1DocID;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1DocIDSearchRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1DocIDSearchResponse;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1DocSubmitRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1DocSubmitResponse;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1ERecordFetchRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1ERecordFetchResponse;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1ERecordID;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1ERecordIDSearchRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1ERecordIDSearchResponse;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1ERecordOrderRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1ERecordOrderResponse;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1ERecordUpdateRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1ERecordUpdateResponse;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1ERecordVerifyRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1ERecordVerifyResponse;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1GetInfoRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1GetInfoResponse;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1TASPRequest;
import fraunhofer.sit.archisoft.tasp.asn1.ASN1TASPResponse;
import fraunhofer.sit.archisoft.tasp.asn1.TASP_ASN1ObjectFactory;
import fraunhofer.sit.archisoft.tasp.exception.UnknownCommandException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.ocsp.BasicOCSPResponse;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.cert.ocsp.OCSPRespBuilder;

/**
 * <p>
 * Class to encapsulate method for converting native ASN1TASP(Request/Responses) to TASP(Request/Responses) and vice versa
 * <p>
 * This class is also responsible for the ArchiveValidationData Object construction
 *
 */
public class ASN1TASPConverter {

  /** Logger. */
  private static Logger logger = LogManager.getLogger("server");

  /**
   * <p>
   * Converts a {@link ASN1TASPRequest} to {@link TASPRequest}
   *
   *
   * @param req the {@link ASN1TASPRequest}
   * @return the converted {@link TASPRequest}
   */
  public static TASPRequest convertASN1Request2TASP(ASN1TASPRequest req) throws UnknownCommandException {
    // Each ASN.1 request subtype maps to exactly one converter, and the instanceof checks run top
    // to bottom so the first match wins. Any other type, including a bare ASN1TASPRequest, matches
    // none of them and is rejected with UnknownCommandException instead of being converted
    // generically. The response dispatcher below behaves differently and falls back to a
    // header-only conversion.
    if (req instanceof ASN1DocSubmitRequest) {
      return docSubmitRequest2TASP((ASN1DocSubmitRequest) req);
    } else if (req instanceof ASN1DocIDSearchRequest) {
      return docIdSearchRequest2TASP((ASN1DocIDSearchRequest) req);
    } else if (req instanceof ASN1DocFetchRequest) {
      return docFetchRequest2TASP((ASN1DocFetchRequest) req);
    } else if (req instanceof ASN1DocHashFetchRequest) {
      return docHashFetchRequest2TASP((ASN1DocHashFetchRequest) req);
    } else if (req instanceof ASN1DocDeleteRequest) {
      return docDeleteRequest2TASP((ASN1DocDeleteRequest) req);
    } else if (req instanceof ASN1ERecordOrderRequest) {
      return eRecordOrderRequest2TASP((ASN1ERecordOrderRequest) req);
    } else if (req instanceof ASN1ERecordIDSearchRequest) {
      return eRecordIdSearchRequest2TASP((ASN1ERecordIDSearchRequest) req);
    } else if (req instanceof ASN1ERecordFetchRequest) {
      return eRecordFetchRequest2TASP((ASN1ERecordFetchRequest) req);
    } else if (req instanceof ASN1ERecordUpdateRequest) {
      return eRecordUpdateRequest2TASP((ASN1ERecordUpdateRequest) req);
    } else if (req instanceof ASN1ERecordVerifyRequest) {
      return eRecordVerifyRequest2TASP((ASN1ERecordVerifyRequest) req);
    } else if (req instanceof ASN1GetInfoRequest) {
      return getInfoRequest2TASP((ASN1GetInfoRequest) req);
    } else {
      // The exception message carries the fully qualified runtime class name of the refused
      // request, which identifies the command that has no converter.
      throw new UnknownCommandException("TASP command \"" + req.getClass().getName() + "\" not supported.");
    }

  }

  /**
   * <p>
   * Converts a {@link ASN1TASPResponse} to {@link TASPResponse}
   *
   *
   * @param resp {@link  ASN1TASPResponse}
   * @return {@link TASPResponse}
   */
  public static TASPResponse convertASN1Response2TASP(ASN1TASPResponse resp) throws UnknownCommandException {
    // check which response type it is. according to the type Call the proper method `[responseType]2TASP`, for example `eRecordOrderResponse2TASP`
    if (resp instanceof ASN1DocSubmitResponse) {
      return docSubmitResponse2TASP((ASN1DocSubmitResponse) resp);
    } else if (resp instanceof ASN1DocIDSearchResponse) {
      return docIdSearchResponse2TASP((ASN1DocIDSearchResponse) resp);
    } else if (resp instanceof ASN1DocFetchResponse) {
      return docFetchResponse2TASP((ASN1DocFetchResponse) resp);
    } else if (resp instanceof ASN1DocHashFetchResponse) {
      return docHashFetchResponse2TASP((ASN1DocHashFetchResponse) resp);
    } else if (resp instanceof ASN1DocDeleteResponse) {
      return docDeleteResponse2TASP((ASN1DocDeleteResponse) resp);
    } else if (resp instanceof ASN1ERecordOrderResponse) {
      return eRecordOrderResponse2TASP((ASN1ERecordOrderResponse) resp);
    } else if (resp instanceof ASN1ERecordIDSearchResponse) {
      return eRecordIdSearchResponse2TASP((ASN1ERecordIDSearchResponse) resp);
    } else if (resp instanceof ASN1ERecordFetchResponse) {
      return eRecordFetchResponse2TASP((ASN1ERecordFetchResponse) resp);
    } else if (resp instanceof ASN1ERecordUpdateResponse) {
      return eRecordUpdateResponse2TASP((ASN1ERecordUpdateResponse) resp);
    } else if (resp instanceof ASN1ERecordVerifyResponse) {
      return eRecordVerifyResponse2TASP((ASN1ERecordVerifyResponse) resp);
    } else if (resp instanceof ASN1GetInfoResponse) {
      return getInfoResponse2TASP((ASN1GetInfoResponse) resp);
    } else {
      // Response types without a dedicated converter are not rejected. Only the common header and
      // the general status are carried over into a plain TASPResponse, and no subtype-specific
      // field is copied.
      return taspResponse2TASP(resp);
    }
  }

  /**
   * <p>
   * Converts a {@link TASPRequest} to {@link ASN1TASPRequest}
   *
   *
   * @param req the {@link TASPRequest}
   * @return the converted {@link ASN1TASPRequest}
   */
  public static ASN1TASPRequest convertTASPRequest2ASN1(TASPRequest req) throws UnknownCommandException {
    // This dispatch mirrors the ASN.1-to-object request dispatch. It covers the same eleven
    // message kinds in the same order, and any other request type gets the same
    // UnknownCommandException.
    if (req instanceof DocSubmitRequest) {
      return docSubmitRequest2ASN1((DocSubmitRequest) req);
    } else if (req instanceof DocIdSearchRequest) {
      return docIdSearchRequest2ASN1((DocIdSearchRequest) req);
    } else if (req instanceof DocFetchRequest) {
      return docFetchRequest2ASN1((DocFetchRequest) req);
    } else if (req instanceof DocHashFetchRequest) {
      return docHashFetchRequest2ASN1((DocHashFetchRequest) req);
    } else if (req instanceof DocDeleteRequest) {
      return docDeleteRequest2ASN1((DocDeleteRequest) req);
    } else if (req instanceof ERecordOrderRequest) {
      return eRecordOrderRequest2ASN1((ERecordOrderRequest) req);
    } else if (req instanceof ERecordIdSearchRequest) {
      return eRecordIdSearchRequest2ASN1((ERecordIdSearchRequest) req);
    } else if (req instanceof ERecordFetchRequest) {
      return eRecordFetchRequest2ASN1((ERecordFetchRequest) req);
    } else if (req instanceof ERecordUpdateRequest) {
      return eRecordUpdateRequest2ASN1((ERecordUpdateRequest) req);
    } else if (req instanceof ERecordVerifyRequest) {
      return eRecordVerifyRequest2ASN1((ERecordVerifyRequest) req);
    } else if (req instanceof GetInfoRequest) {
      return getInfoRequest2ASN1((GetInfoRequest) req);
    } else {
      throw new UnknownCommandException("TASP command \"" + req.getClass().getName() + "\" not supported.");
    }
  }

  /**
   * <p>
   * Converts a {@link TASPResponse} to {@link ASN1TASPResponse}
   *
   *
   * @param resp {@link  TASPResponse}
   * @return {@link ASN1TASPResponse}
   */
  public static ASN1TASPResponse convertTASPResponse2ASN1(TASPResponse resp) throws UnknownCommandException {
    // check which response type it is. according to the type Call the proper method `[responseType]2ASN1`, for example `eRecordOrderResponse2ASN1`
    if (resp instanceof DocSubmitResponse) {
      return docSubmitResponse2ASN1((DocSubmitResponse) resp);
    } else if (resp instanceof DocIdSearchResponse) {
      return docIdSearchResponse2ASN1((DocIdSearchResponse) resp);
    } else if (resp instanceof DocFetchResponse) {
      return docFetchResponse2ASN1((DocFetchResponse) resp);
    } else if (resp instanceof DocHashFetchResponse) {
      return docHashFetchResponse2ASN1((DocHashFetchResponse) resp);
    } else if (resp instanceof DocDeleteResponse) {
      return docDeleteResponse2ASN1((DocDeleteResponse) resp);
    } else if (resp instanceof ERecordOrderResponse) {
      return eRecordOrderResponse2ASN1((ERecordOrderResponse) resp);
    } else if (resp instanceof ERecordIdSearchResponse) {
      return eRecordIdSearchResponse2ASN1((ERecordIdSearchResponse) resp);
    } else if (resp instanceof ERecordFetchResponse) {
      return eRecordFetchResponse2ASN1((ERecordFetchResponse) resp);
    } else if (resp instanceof ERecordUpdateResponse) {
      return eRecordUpdateResponse2ASN1((ERecordUpdateResponse) resp);
    } else if (resp instanceof ERecordVerifyResponse) {
      return eRecordVerifyResponse2ASN1((ERecordVerifyResponse) resp);
    } else if (resp instanceof GetInfoResponse) {
      return getInfoResponse2ASN1((GetInfoResponse) resp);
    } else {
      // A response of the base type or of an unlisted subtype is encoded as a plain
      // ASN1TASPResponse. It holds only the general status code and text and the common header
      // fields.
      return taspResponse2ASN1(resp);
    }
  }

  /********* Doc TASP Methods **********/

  /**
   * <p>
   * Converts a {@link ASN1DocSubmitRequest} to {@link DocSubmitRequest}
   * </p>
   *
   *
   * @param asn1DocSubmitReq {@link ASN1DocSubmitRequest}
   * @return {@link DocSubmitRequest}
   */
  private static DocSubmitRequest docSubmitRequest2TASP(ASN1DocSubmitRequest asn1DocSubmitReq) {
    // The target is created empty and passed to taspRequest2TASP. That helper fills the shared
    // header (extensions, hash algorithm, nonce, credentials, role, version) and returns the very
    // instance it was given. The cast back therefore always succeeds, and every request converter
    // follows the same create-then-fill pattern.
    DocSubmitRequest docSubmitRequest = new DocSubmitRequest();
    docSubmitRequest = (DocSubmitRequest) taspRequest2TASP(docSubmitRequest, asn1DocSubmitReq);

    // Policy OID, archive-until date and data object are handed over as the ASN.1 getters return
    // them, with no conversion or validation in this method.
    docSubmitRequest.setArchivePolicyOID(asn1DocSubmitReq.getArchivePolicy());
    docSubmitRequest.setArchiveUntil(asn1DocSubmitReq.getArchiveUntil());
    docSubmitRequest.setDataObject(asn1DocSubmitReq.getDataObject());

    // converting attributes
    List<TASP_ASN1ObjectFactory.DocumentAttribute> lstAsn1Attributes = asn1DocSubmitReq.getAttributes();
    // A missing attribute list leaves the request's attributes unset, while a present but empty
    // list yields an empty converted list. Each attribute's ID and value are read as Java strings
    // from their ASN.1 string wrappers.
    if (lstAsn1Attributes != null) {
      List<fraunhofer.sit.archisoft.tasp.DocumentAttribute> lstAttributes = new ArrayList<fraunhofer.sit.archisoft.tasp.DocumentAttribute>();
      for (int i = 0; i < lstAsn1Attributes.size(); i++) {
        try {
          fraunhofer.sit.archisoft.tasp.DocumentAttribute attribute
                  = new fraunhofer.sit.archisoft.tasp.DocumentAttribute(lstAsn1Attributes.get(i).getAttrID().getString(), lstAsn1Attributes.get(i).getValue().getString());
          lstAttributes.add(attribute);
        } catch (InstantiationException e) {
          logger.error("[ASN1TASPConverter]: ", e);
        }
      }
      docSubmitRequest.setDocAttributes(lstAttributes);
    }

    return docSubmitRequest;
  }

  /**
   * <p>
   * Converts a {@link DocSubmitRequest} to {@link ASN1DocSubmitRequest}
   * </p>
   *
   *
   * @param docSubmitReq {@link DocSubmitRequest}
   * @return {@link ASN1DocSubmitRequest}
   */
  private static ASN1DocSubmitRequest docSubmitRequest2ASN1(DocSubmitRequest docSubmitReq) {
    // The data object is the only constructor argument. The header from taspRequest2ASN1, the
    // archive policy, the archive-until date and the attributes are all set afterwards on the same
    // instance.
    TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();
    ASN1DocSubmitRequest asn1DocSubmitRequest = new ASN1DocSubmitRequest(docSubmitReq.getDataObject());
    asn1DocSubmitRequest = (ASN1DocSubmitRequest) taspRequest2ASN1(asn1DocSubmitRequest, docSubmitReq);

    asn1DocSubmitRequest.setArchivePolicy(docSubmitReq.getArchivePolicyOID());
    asn1DocSubmitRequest.setArchiveUntil(docSubmitReq.getArchiveUntil());
    // converting attributes
    List<DocumentAttribute> lstAttributes = docSubmitReq.getDocAttributes();
    // Attributes are written only when the list has entries, so an empty list leaves the ASN.1
    // attribute field unset instead of encoding an empty sequence. getDocAttributes must return a
    // list here, because its size is read directly.
    if (lstAttributes.size() > 0) {
      List<TASP_ASN1ObjectFactory.DocumentAttribute> lstAsn1Attributes = new ArrayList<TASP_ASN1ObjectFactory.DocumentAttribute>();

      for (int i = 0; i < lstAttributes.size(); i++) {
        // Each attribute's type and value become DERUTF8String objects, and the ASN.1 list keeps
        // the order of the source list.
        TASP_ASN1ObjectFactory.DocumentAttribute asn1Attribute
                = factory.createDocumentAttribute(new DERUTF8String(lstAttributes.get(i).getType()),
                new DERUTF8String(lstAttributes.get(i).getValue()));
        lstAsn1Attributes.add(asn1Attribute);
      }
      asn1DocSubmitRequest.setAttributes(lstAsn1Attributes);
    }

    return asn1DocSubmitRequest;
  }

  /**
   * <p>
   * Converts a {@link ASN1DocSubmitResponse} to {@link DocSubmitResponse}
   * </p>
   *
   *
   * @param asn1DocSubmitResp {@link ASN1DocSubmitResponse}
   * @return {@link DocSubmitResponse}
   */
  private static DocSubmitResponse docSubmitResponse2TASP(ASN1DocSubmitResponse asn1DocSubmitResp) {
    // Two status levels are kept apart. taspResponse2TASP fills the general status from the ASN.1
    // general status code and text. The code and text of this operation go into a separate
    // ResponseStatusInfo that is attached below.
    DocSubmitResponse docSubmitResponse = new DocSubmitResponse();
    docSubmitResponse = (DocSubmitResponse) taspResponse2TASP(docSubmitResponse, asn1DocSubmitResp);

    docSubmitResponse.setArchivePolicyOID(asn1DocSubmitResp.getArchivePolicy());
    docSubmitResponse.setDocId(asn1DocSubmitResp.getDocID());
    ResponseStatusInfo responseStatusInfo = new ResponseStatusInfo();
    responseStatusInfo.setStatusCode(asn1DocSubmitResp.getResponseStatusCode());
    responseStatusInfo.setText(asn1DocSubmitResp.getResponseStatusText());
    docSubmitResponse.setResponseStatus(responseStatusInfo);
    return docSubmitResponse;

  }

  /**
   * <p>
   * Converts a {@link DocSubmitResponse} to {@link ASN1DocSubmitResponse}
   * </p>
   *
   *
   * @param docSubmitResp {@link DocSubmitResponse}
   * @return {@link ASN1DocSubmitResponse}
   */
  private static ASN1DocSubmitResponse docSubmitResponse2ASN1(DocSubmitResponse docSubmitResp) {
    // The ASN.1 response takes both status codes in its constructor, so the source must carry a
    // general status and a response status. taspResponse2ASN1 then copies the header and the
    // general status text. The response status text is set separately because the constructor
    // takes only codes.
    ASN1DocSubmitResponse asn1DocSubmitResponse
            = new ASN1DocSubmitResponse(docSubmitResp.getGeneralStatus().getStatusCode(),
            docSubmitResp.getResponseStatus().getStatusCode());
    asn1DocSubmitResponse = (ASN1DocSubmitResponse) taspResponse2ASN1(asn1DocSubmitResponse, docSubmitResp);
    asn1DocSubmitResponse.setResponseStatusText(docSubmitResp.getResponseStatus().getText());
    asn1DocSubmitResponse.setArchivePolicy(docSubmitResp.getArchivePolicyOID());
    asn1DocSubmitResponse.setDocID(docSubmitResp.getDocId());

    return asn1DocSubmitResponse;
  }

  /**
   *
   *
   * @param asn1DocFetchReq {@link ASN1DocFetchRequest}
   * @return {@link DocFetchRequest}
   */
  private static DocFetchRequest docFetchRequest2TASP(ASN1DocFetchRequest asn1DocFetchReq) {
    // Besides the header, only the attributes-only flag and the document ID are carried. The flag
    // is read through attributesOnly() on the ASN.1 side and written through setAttributesOnly.
    DocFetchRequest docFetchRequest = new DocFetchRequest();
    docFetchRequest = (DocFetchRequest) taspRequest2TASP(docFetchRequest, asn1DocFetchReq);

    docFetchRequest.setAttributesOnly(asn1DocFetchReq.attributesOnly());
    docFetchRequest.setDocID(asn1DocFetchReq.getDocID());

    return docFetchRequest;
  }

  /**
   *
   *
   * @param docFetchReq {@link DocFetchRequest}
   * @return {@link ASN1DocFetchRequest}
   */
  private static ASN1DocFetchRequest docFetchRequest2ASN1(DocFetchRequest docFetchReq) {
    // The document ID is the constructor argument. The attributes-only flag is applied after the
    // header copy, and taspRequest2ASN1 sets only header fields, so the flag is not overwritten.
    ASN1DocFetchRequest asn1DocFetchRequest
            = new ASN1DocFetchRequest(docFetchReq.getDocID());
    asn1DocFetchRequest = (ASN1DocFetchRequest) taspRequest2ASN1(asn1DocFetchRequest, docFetchReq);
    asn1DocFetchRequest.attributesOnly(docFetchReq.getAttributesOnly());

    return asn1DocFetchRequest;
  }

  /**
   *
   *
   * @param asn1DocFetchResp {@link ASN1DocFetchResponse}
   * @return {@link DocFetchResponse}
   */
  private static DocFetchResponse docFetchResponse2TASP(ASN1DocFetchResponse asn1DocFetchResp) {
    // The header and general status come from taspResponse2TASP. Policy, data object and expire
    // date are copied directly. The attributes then follow the same rule as the submit request:
    // refused entries are logged and skipped.
    DocFetchResponse docFetchResponse = new DocFetchResponse();
    docFetchResponse = (DocFetchResponse) taspResponse2TASP(docFetchResponse, asn1DocFetchResp);

    docFetchResponse.setArchivePolicyOID(asn1DocFetchResp.getArchivePolicy());
    docFetchResponse.setDataObject(asn1DocFetchResp.getDataObject());
    docFetchResponse.setExpireDate(asn1DocFetchResp.getExpireDate());
    // converting attributes
    List<TASP_ASN1ObjectFactory.DocumentAttribute> lstAsn1Attributes = asn1DocFetchResp.getAttributes();
    // A null ASN.1 attribute list leaves the response's attributes unset, while an empty list
    // produces an empty one.
    if (lstAsn1Attributes != null) {
      List<fraunhofer.sit.archisoft.tasp.DocumentAttribute> lstAttributes = new ArrayList<fraunhofer.sit.archisoft.tasp.DocumentAttribute>();
      for (int i = 0; i < lstAsn1Attributes.size(); i++) {
        try {
          fraunhofer.sit.archisoft.tasp.DocumentAttribute attribute
                  = new fraunhofer.sit.archisoft.tasp.DocumentAttribute(lstAsn1Attributes.get(i).getAttrID().getString(), lstAsn1Attributes.get(i).getValue().getString());
          lstAttributes.add(attribute);
        } catch (InstantiationException e) {
          logger.error("[ASN1TASPConverter]: ", e);
        }
      }
      docFetchResponse.setDocAttributes(lstAttributes);
    }

    // The operation status is attached last. It is independent of the general status set earlier
    // by taspResponse2TASP.
    ResponseStatusInfo responseStatusInfo = new ResponseStatusInfo();
    responseStatusInfo.setStatusCode(asn1DocFetchResp.getResponseStatusCode());
    responseStatusInfo.setText(asn1DocFetchResp.getResponseStatusText());
    docFetchResponse.setResponseStatus(responseStatusInfo);
    return docFetchResponse;

  }

  /**
   *
   *
   * @param docFetchResp {@link DocFetchResponse}
   * @return {@link ASN1DocFetchResponse}
   */
  private static ASN1DocFetchResponse docFetchResponse2ASN1(DocFetchResponse docFetchResp) {
    // This uses the same two-status construction as the submit response. Attributes are encoded as
    // UTF8 pairs only when the source list has entries, and that list must be non-null because its
    // size is read directly.
    TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();
    ASN1DocFetchResponse asn1DocFetchResponse
            = new ASN1DocFetchResponse(docFetchResp.getGeneralStatus().getStatusCode(),
            docFetchResp.getResponseStatus().getStatusCode());
    asn1DocFetchResponse = (ASN1DocFetchResponse) taspResponse2ASN1(asn1DocFetchResponse, docFetchResp);
    asn1DocFetchResponse.setResponseStatusText(docFetchResp.getResponseStatus().getText());
    asn1DocFetchResponse.setArchivePolicy(docFetchResp.getArchivePolicyOID());

    // converting attributes
    List<DocumentAttribute> lstAttributes = docFetchResp.getDocAttributes();
    if (lstAttributes.size() > 0) {
      List<TASP_ASN1ObjectFactory.DocumentAttribute> lstAsn1Attributes = new ArrayList<TASP_ASN1ObjectFactory.DocumentAttribute>();
      for (int i = 0; i < lstAttributes.size(); i++) {
        TASP_ASN1ObjectFactory.DocumentAttribute asn1Attribute
                = factory.createDocumentAttribute(new DERUTF8String(lstAttributes.get(i).getType()),
                new DERUTF8String(lstAttributes.get(i).getValue()));
        lstAsn1Attributes.add(asn1Attribute);
      }
      asn1DocFetchResponse.setAttributes(lstAsn1Attributes);
    }

    // Data object and expire date are copied as given, after the header, policy and attributes
    // have been set.
    asn1DocFetchResponse.setDataObject(docFetchResp.getDataObject());
    asn1DocFetchResponse.setExpireDate(docFetchResp.getExpireDate());
    return asn1DocFetchResponse;

  }

  /**
   *
   *
   * @param asn1DocHashFetchReq {@link ASN1DocHashFetchRequest}
   * @return {@link DocHashFetchRequest}
   */
  private static DocHashFetchRequest docHashFetchRequest2TASP(ASN1DocHashFetchRequest asn1DocHashFetchReq) {
    // The requested hash algorithm identifiers are passed through as the ASN.1 request returns
    // them, from getDocHashAlgorithms into setOidsHashAlgs, together with the document ID.
    DocHashFetchRequest docHashFetchRequest = new DocHashFetchRequest();
    docHashFetchRequest = (DocHashFetchRequest) taspRequest2TASP(docHashFetchRequest, asn1DocHashFetchReq);

    docHashFetchRequest.setOidsHashAlgs(asn1DocHashFetchReq.getDocHashAlgorithms());
    docHashFetchRequest.setDocID(asn1DocHashFetchReq.getDocID());

    return docHashFetchRequest;
  }

  /**
   *
   *
   * @param docHashFetchReq {@link DocHashFetchRequest}
   * @return {@link ASN1DocHashFetchRequest}
   */
  private static ASN1DocHashFetchRequest docHashFetchRequest2ASN1(DocHashFetchRequest docHashFetchReq) {
    // The document ID and the algorithm list both go into the constructor, so only the header
    // remains to be copied afterwards.
    ASN1DocHashFetchRequest asn1DocHashFetchRequest = new ASN1DocHashFetchRequest(docHashFetchReq.getDocID(),
            docHashFetchReq.getOidsHashAlgs());
    asn1DocHashFetchRequest = (ASN1DocHashFetchRequest) taspRequest2ASN1(asn1DocHashFetchRequest, docHashFetchReq);

    return asn1DocHashFetchRequest;

  }

  /**
   *
   *
   * @param asn1DocHashFetchResp {@link ASN1DocHashFetchResponse}
   * @return {@link DocHashFetchResponse}
   */
  private static DocHashFetchResponse docHashFetchResponse2TASP(ASN1DocHashFetchResponse asn1DocHashFetchResp) {
    // The header and general status are filled first. The document hashes are then turned from
    // ASN.1 message imprints into plain MessageImprint objects.
    DocHashFetchResponse docHashFetchResponse = new DocHashFetchResponse();
    docHashFetchResponse = (DocHashFetchResponse) taspResponse2TASP(docHashFetchResponse, asn1DocHashFetchResp);

    List<TASP_ASN1ObjectFactory.MessageImprint> docHash = asn1DocHashFetchResp.getDocHash();
    if (docHash != null && docHash.size() > 0) {
      List<fraunhofer.sit.archisoft.tasp.MessageImprint> lstMessageImprint = new ArrayList<fraunhofer.sit.archisoft.tasp.MessageImprint>();
      for (int i = 0; i < docHash.size(); i++) {
        TASP_ASN1ObjectFactory.MessageImprint asn1MsgImpr = docHash.get(i);
        fraunhofer.sit.archisoft.tasp.MessageImprint messageImprint = new fraunhofer.sit.archisoft.tasp.MessageImprint();
        messageImprint.setHashAlgorithm(asn1MsgImpr.getAlgorithmIdentifier().getAlgorithm().getId());
        messageImprint.setHashedMessage(asn1MsgImpr.getHashedMessage().getOctets());
        lstMessageImprint.add(messageImprint);
      }
      docHashFetchResponse.setHashedDoc(lstMessageImprint);
    }
    ResponseStatusInfo responseStatusInfo = new ResponseStatusInfo();
    responseStatusInfo.setStatusCode(asn1DocHashFetchResp.getResponseStatusCode());
    responseStatusInfo.setText(asn1DocHashFetchResp.getResponseStatusText());
    docHashFetchResponse.setResponseStatus(responseStatusInfo);
    return docHashFetchResponse;
  }

  /**
   *
   *
   * @param docHashFetchResp {@link DocHashFetchResponse}
   * @return {@link ASN1DocHashFetchResponse}
   */
  private static ASN1DocHashFetchResponse docHashFetchResponse2ASN1(DocHashFetchResponse docHashFetchResp) {
    // The two status codes go into the constructor and the header is copied next. The hashes are
    // then rebuilt as ASN.1 imprints, the reverse of docHashFetchResponse2TASP.
    ASN1DocHashFetchResponse asn1DocHashFetchResponse
            = new ASN1DocHashFetchResponse(docHashFetchResp.getGeneralStatus().getStatusCode(),
            docHashFetchResp.getResponseStatus().getStatusCode());
    asn1DocHashFetchResponse = (ASN1DocHashFetchResponse) taspResponse2ASN1(asn1DocHashFetchResponse, docHashFetchResp);
    asn1DocHashFetchResponse.setResponseStatusText(docHashFetchResp.getResponseStatus().getText());
    List<fraunhofer.sit.archisoft.tasp.MessageImprint> lstDocHash = docHashFetchResp.getHashedDoc();
    // An absent or empty hash list leaves the ASN.1 doc hash unset rather than encoding an empty
    // list.
    if (lstDocHash != null && lstDocHash.size() > 0) {
      List<TASP_ASN1ObjectFactory.MessageImprint> lstAsn1DocHash = new ArrayList<TASP_ASN1ObjectFactory.MessageImprint>();
      TASP_ASN1ObjectFactory fac = new TASP_ASN1ObjectFactory();
      for (int i = 0; i < lstDocHash.size(); i++) {

        fraunhofer.sit.archisoft.tasp.MessageImprint docHash = lstDocHash.get(i);
        // Each algorithm string must be a valid dotted OID, because the ASN1ObjectIdentifier
        // constructor rejects malformed text and that aborts the whole conversion. The hash bytes
        // are wrapped in a DEROctetString.
        TASP_ASN1ObjectFactory.MessageImprint asn1MsgImpr
                = fac.createMessageImprint(new AlgorithmIdentifier(new ASN1ObjectIdentifier(docHash.getHashAlgorithm())), new DEROctetString(docHash.getHashedMessage()));
        lstAsn1DocHash.add(asn1MsgImpr);
      }
      asn1DocHashFetchResponse.setDocHash(lstAsn1DocHash);
    }
    return asn1DocHashFetchResponse;
  }

  /**
   *
   *
   * @param asn1DocIdSearchReq {@link ASN1DocIDSearchRequest}
   * @return {@link DocIdSearchRequest}
   */
  private static DocIdSearchRequest docIdSearchRequest2TASP(ASN1DocIDSearchRequest asn1DocIdSearchReq) {
    // Block size and start are copied before the search criteria are derived. They do not take
    // part in choosing the criteria.
    DocIdSearchRequest docIdSearchRequest = new DocIdSearchRequest();
    docIdSearchRequest = (DocIdSearchRequest) taspRequest2TASP(docIdSearchRequest, asn1DocIdSearchReq);

    docIdSearchRequest.setBlockSize(asn1DocIdSearchReq.getBlockSize());
    docIdSearchRequest.setBlockStart(asn1DocIdSearchReq.getBlockStart());
    DocIdSearchRequest.SearchCriteria searchCriteria = null;
    String docID = asn1DocIdSearchReq.getDocID();
    List<TASP_ASN1ObjectFactory.DocumentAttribute> lstAsn1Attributes = asn1DocIdSearchReq.getAttributes();

    // A document ID takes precedence: when it is present, any attributes in the ASN.1 request are
    // ignored. Only without an ID does a non-empty attribute list produce criteria, and with
    // neither the criteria stay null. For example, ID "d1" plus two attributes yields criteria
    // holding just "d1".
    if (docID != null) {
      searchCriteria = docIdSearchRequest.new SearchCriteria();
      searchCriteria.setDocId(docID);
    } else if (lstAsn1Attributes != null && lstAsn1Attributes.size() > 0) {
      searchCriteria = docIdSearchRequest.new SearchCriteria();
      List<fraunhofer.sit.archisoft.tasp.DocumentAttribute> lstAttributes = new ArrayList<fraunhofer.sit.archisoft.tasp.DocumentAttribute>();
      for (int i = 0; i < lstAsn1Attributes.size(); i++) {
        try {
          fraunhofer.sit.archisoft.tasp.DocumentAttribute attribute
                  = new fraunhofer.sit.archisoft.tasp.DocumentAttribute(lstAsn1Attributes.get(i).getAttrID().getString(), lstAsn1Attributes.get(i).getValue().getString());
          lstAttributes.add(attribute);
        } catch (InstantiationException e) {
          logger.error("[ASN1TASPConverter]: ", e);
        }
      }
      searchCriteria.setDocAttributes(lstAttributes);
    }

    // The criteria are set even when null, so a request with neither an ID nor attributes ends
    // with no search criteria at all.
    docIdSearchRequest.setSearchCriteria(searchCriteria);
    return docIdSearchRequest;
  }

  /**
   *
   *
   * @param docIdSearchReq {@link DocIdSearchRequest}
   * @return {@link ASN1DocIDSearchRequest}
   */
  private static ASN1DocIDSearchRequest docIdSearchRequest2ASN1(DocIdSearchRequest docIdSearchReq) {
    // The ASN.1 request is built empty and filled field by field. Block size and start are copied
    // unchanged after the header.
    ASN1DocIDSearchRequest asn1DocIdSearchRequest = new ASN1DocIDSearchRequest();
    asn1DocIdSearchRequest = (ASN1DocIDSearchRequest) taspRequest2ASN1(asn1DocIdSearchRequest, docIdSearchReq);

    asn1DocIdSearchRequest.setBlockSize(docIdSearchReq.getBlockSize());
    asn1DocIdSearchRequest.setBlockStart(docIdSearchReq.getBlockStart());
    DocIdSearchRequest.SearchCriteria searchCriteria = docIdSearchReq.getSearchCriteria();
    // Without criteria, neither a document ID nor attributes are written. With criteria, the ID is
    // set even when null, and attributes are added only when the criteria's attribute list has
    // entries. Both can therefore be sent together in this direction, although the reverse
    // conversion keeps only the ID. The attribute list must be non-null because its size is read
    // directly.
    if (searchCriteria != null) {
      asn1DocIdSearchRequest.setDocID(searchCriteria.getDocId());
      List<DocumentAttribute> lstAttributes = searchCriteria.getDocAttributes();
      TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();
      if (lstAttributes.size() > 0) {
        List<TASP_ASN1ObjectFactory.DocumentAttribute> lstAsn1Attributes = new ArrayList<TASP_ASN1ObjectFactory.DocumentAttribute>();
        for (int i = 0; i < lstAttributes.size(); i++) {
          TASP_ASN1ObjectFactory.DocumentAttribute asn1Attribute
                  = factory.createDocumentAttribute(new DERUTF8String(lstAttributes.get(i).getType()),
                  new DERUTF8String(lstAttributes.get(i).getValue()));
          lstAsn1Attributes.add(asn1Attribute);
        }
        asn1DocIdSearchRequest.setAttributes(lstAsn1Attributes);
      }
    }
    return asn1DocIdSearchRequest;
  }

  /**
   *
   *
   * @param asn1DocIdSearchResp {@link ASN1DocIDSearchResponse}
   * @return {@link DocIdSearchResponse}
   */
  private static DocIdSearchResponse docIdSearchResponse2TASP(ASN1DocIDSearchResponse asn1DocIdSearchResp) {
    DocIdSearchResponse docIdSearchResponse = new DocIdSearchResponse();
    docIdSearchResponse = (DocIdSearchResponse) taspResponse2TASP(docIdSearchResponse, asn1DocIdSearchResp);

    // The document ID list and the maximum result count are passed through unchanged. The
    // operation status gets its own ResponseStatusInfo below.
    docIdSearchResponse.setDocIds(asn1DocIdSearchResp.getDocIDs());
    docIdSearchResponse.setMaxResults(asn1DocIdSearchResp.getMaxResults());
    ResponseStatusInfo responseStatusInfo = new ResponseStatusInfo();
    responseStatusInfo.setStatusCode(asn1DocIdSearchResp.getResponseStatusCode());
    responseStatusInfo.setText(asn1DocIdSearchResp.getResponseStatusText());
    docIdSearchResponse.setResponseStatus(responseStatusInfo);
    return docIdSearchResponse;
  }

  /**
   *
   *
   * @param docIdSearchResp {@link DocIdSearchResponse}
   * @return {@link ASN1DocIDSearchResponse}
   */
  private static ASN1DocIDSearchResponse docIdSearchResponse2ASN1(DocIdSearchResponse docIdSearchResp) {
    // The two status codes arrive through the constructor as for every response. The document IDs
    // and maximum result count are set after the header and status text.
    ASN1DocIDSearchResponse asn1DocIdSearchResponse
            = new ASN1DocIDSearchResponse(docIdSearchResp.getGeneralStatus().getStatusCode(),
            docIdSearchResp.getResponseStatus().getStatusCode());
    asn1DocIdSearchResponse = (ASN1DocIDSearchResponse) taspResponse2ASN1(asn1DocIdSearchResponse, docIdSearchResp);
    asn1DocIdSearchResponse.setResponseStatusText(docIdSearchResp.getResponseStatus().getText());

    asn1DocIdSearchResponse.setDocIDs(docIdSearchResp.getDocIds());
    asn1DocIdSearchResponse.setMaxResults(docIdSearchResp.getMaxResults());

    return asn1DocIdSearchResponse;
  }

  /**
   *
   *
   * @param asn1DocDeleteReq {@link ASN1DocDeleteRequest}
   * @return {@link DocDeleteRequest}
   */
  private static DocDeleteRequest docDeleteRequest2TASP(ASN1DocDeleteRequest asn1DocDeleteReq) {
    DocDeleteRequest docDeleteRequest = new DocDeleteRequest();
    docDeleteRequest = (DocDeleteRequest) taspRequest2TASP(docDeleteRequest, asn1DocDeleteReq);

    // A delete carries nothing beyond the header and the document ID.
    docDeleteRequest.setDocID(asn1DocDeleteReq.getDocID());
    return docDeleteRequest;
  }

  /**
   *
   *
   * @param docDeleteReq {@link DocDeleteRequest}
   * @return {@link ASN1DocDeleteRequest}
   */
  private static ASN1DocDeleteRequest docDeleteRequest2ASN1(DocDeleteRequest docDeleteReq) {
    // The document ID is the only constructor argument, and the header copy completes the request.
    ASN1DocDeleteRequest asn1DocDeleteRequest = new ASN1DocDeleteRequest(docDeleteReq.getDocID());
    asn1DocDeleteRequest = (ASN1DocDeleteRequest) taspRequest2ASN1(asn1DocDeleteRequest, docDeleteReq);

    return asn1DocDeleteRequest;
  }

  /**
   *
   *
   * @param asn1DocDeleteResp {@link ASN1DocDeleteResponse}
   * @return {@link DocDeleteResponse}
   */
  private static DocDeleteResponse docDeleteResponse2TASP(ASN1DocDeleteResponse asn1DocDeleteResp) {
    DocDeleteResponse docDeleteResponse = new DocDeleteResponse();
    docDeleteResponse = (DocDeleteResponse) taspResponse2TASP(docDeleteResponse, asn1DocDeleteResp);

    // Only status data flows back for a delete. The ResponseStatusInfo is built with whatever code
    // and text the ASN.1 response holds, null text included.
    ResponseStatusInfo responseStatusInfo = new ResponseStatusInfo();
    responseStatusInfo.setStatusCode(asn1DocDeleteResp.getResponseStatusCode());
    responseStatusInfo.setText(asn1DocDeleteResp.getResponseStatusText());
    docDeleteResponse.setResponseStatus(responseStatusInfo);
    return docDeleteResponse;
  }

  /**
   *
   *
   * @param docDeleteResp {@link DocDeleteResponse}
   * @return {@link ASN1DocDeleteResponse}
   */
  private static ASN1DocDeleteResponse docDeleteResponse2ASN1(DocDeleteResponse docDeleteResp) {
    // The general and response status codes go into the constructor, and the response status text
    // is copied after the header.
    ASN1DocDeleteResponse asn1DocDeleteResponse
            = new ASN1DocDeleteResponse(docDeleteResp.getGeneralStatus().getStatusCode(),
            docDeleteResp.getResponseStatus().getStatusCode());
    asn1DocDeleteResponse = (ASN1DocDeleteResponse) taspResponse2ASN1(asn1DocDeleteResponse, docDeleteResp);
    asn1DocDeleteResponse.setResponseStatusText(docDeleteResp.getResponseStatus().getText());
    return asn1DocDeleteResponse;
  }

  /********* END of Doc TASP Methods **********/
  /**
   * <p>
   * Following methods are still left to be implemented
   * </p>
   */
  private static void docHashSubmitRequest2TASP() {

  }

  private static void docHashSubmitRequest2ASN1() {

  }

  private static void docHashSubmitResponse2TASP() {

  }

  private static void docHashSubmitResponse2ASN1() {

  }

  private static void docHashStatusRequest2TASP() {

  }

  private static void docHashStatusRequest2ASN1() {

  }

  private static void docHashStatusResponse2TASP() {

  }

  private static void docHashStatusResponse2ASN1() {

  }

  private static void docPolicySubmitRequest2TASP() {

  }

  private static void docPolicySubmitRequest2ASN1() {

  }

  private static void docPolicySubmitResponse2TASP() {

  }

  private static void docPolicySubmitResponse2ASN1() {

  }

  private static void docPolicyChangeRequest2TASP() {

  }

  private static void docPolicyChangeRequest2ASN1() {

  }

  private static void docPolicyChangeResponse2TASP() {

  }

  private static void docPolicyChangeResponse2ASN1() {

  }

  private static void docPolicyFetchRequest2TASP() {

  }

  private static void docPolicyFetchRequest2ASN1() {

  }

  private static void docPolicyFetchResponse2TASP() {

  }

  private static void docPolicyFetchResponse2ASN1() {

  }

  /********* E-Record TASP Methods **********/
  /**
   *
   *
   * @param asn1ERecordOrderReq {@link ASN1ERecordOrderRequest}
   * @return {@link ERecordOrderRequest}
   */
  private static ERecordOrderRequest eRecordOrderRequest2TASP(ASN1ERecordOrderRequest asn1ERecordOrderReq) {
    // Each ASN.1 document becomes an inner Document holding its ID, hashes, signature identifiers,
    // nested-signature flag and size. The fields that apply to the whole order (evidence policy,
    // timestamp and archive deadlines, signature check) are set only after the document group has
    // been built.
    ERecordOrderRequest eRecordOrderRequest = new ERecordOrderRequest();
    eRecordOrderRequest = (ERecordOrderRequest) taspRequest2TASP(eRecordOrderRequest, asn1ERecordOrderReq);
    List<fraunhofer.sit.archisoft.tasp.ERecordOrderRequest.Document> lstDocGroup = new ArrayList<fraunhofer.sit.archisoft.tasp.ERecordOrderRequest.Document>();
    // A null ASN.1 document group still yields an empty list on the converted request, because
    // lstDocGroup is created up front and always set.
    List<TASP_ASN1ObjectFactory.Document> lstAsn1DocGroup = asn1ERecordOrderReq.getDocGroup();
    TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();
    // iterate through all the Documents available within the ASN1 EORequest, then
    // construct Document array and add it to the EORequest
    if (lstAsn1DocGroup != null) {
      for (int i = 0; i < lstAsn1DocGroup.size(); i++) {
        fraunhofer.sit.archisoft.tasp.ERecordOrderRequest.Document document = eRecordOrderRequest.new Document();
        ASN1DocID asn1DocID = lstAsn1DocGroup.get(i).getDocID();
        // new String(byte[]) decodes the document ID octets with the platform default charset, so
        // IDs outside ASCII depend on the JVM's encoding setting.
        document.setDocID(new String(asn1DocID.getOctets()));
        // The raw doc hash sequence is expanded by the factory into MessageImprint objects. Each
        // is then reduced to its OID string and hash bytes.
        List<TASP_ASN1ObjectFactory.MessageImprint> lstDocHash = factory.createMessageImprintList(lstAsn1DocGroup.get(i).getDocHash());
        List<fraunhofer.sit.archisoft.tasp.MessageImprint> lstDocMsgImprint = new ArrayList<fraunhofer.sit.archisoft.tasp.MessageImprint>();
        // constructing DocHash objects
        for (TASP_ASN1ObjectFactory.MessageImprint hash : lstDocHash) {
          fraunhofer.sit.archisoft.tasp.MessageImprint msgImprint = new fraunhofer.sit.archisoft.tasp.MessageImprint();
          msgImprint.setHashAlgorithm(hash.getAlgorithmIdentifier().getAlgorithm().getId());
          msgImprint.setHashedMessage(hash.getHashedMessage().getOctets());
          lstDocMsgImprint.add(msgImprint);
        }
        document.setDocHash(lstDocMsgImprint);
        // Signature identifiers are optional. Each element of the sequence is rebuilt through
        // createSigID, and each of its parts (document ID, hashes, certificate, format, size) is
        // copied only when present.
        ASN1Sequence asn1SigIDs = lstAsn1DocGroup.get(i).getSigIDs();
        List<fraunhofer.sit.archisoft.tasp.ERecordOrderRequest.SigID> lstSigIDs
                = new ArrayList<fraunhofer.sit.archisoft.tasp.ERecordOrderRequest.SigID>();
        // constructing SigIDs
        if (asn1SigIDs != null) {
          for (int k = 0; k < asn1SigIDs.size(); k++) {
            fraunhofer.sit.archisoft.tasp.ERecordOrderRequest.SigID sigID = eRecordOrderRequest.new SigID();
            TASP_ASN1ObjectFactory.SigID asn1SigID = factory.createSigID((Object) asn1SigIDs.getObjectAt(k));
            if (asn1SigID.getDocID() != null) {
              sigID.setDocID(new String(asn1SigID.getDocID().getOctets()));
            }

            if (asn1SigID.getDocHash() != null) {
              List<TASP_ASN1ObjectFactory.MessageImprint> lstHash = factory.createMessageImprintList(asn1SigID.getDocHash());
              List<fraunhofer.sit.archisoft.tasp.MessageImprint> lstMsgImprint = new ArrayList<fraunhofer.sit.archisoft.tasp.MessageImprint>();
              for (TASP_ASN1ObjectFactory.MessageImprint hash : lstHash) {
                fraunhofer.sit.archisoft.tasp.MessageImprint msgImprint = new fraunhofer.sit.archisoft.tasp.MessageImprint();
                msgImprint.setHashAlgorithm(hash.getAlgorithmIdentifier().getAlgorithm().getId());
                msgImprint.setHashedMessage(hash.getHashedMessage().getOctets());
                lstMsgImprint.add(msgImprint);
              }
              sigID.setDocHash(lstMsgImprint);
            }

            Certificate asn1Cert = null;
            // The signer certificate is re-encoded and parsed by the JCA X.509 CertificateFactory
            // to obtain an X509Certificate. An encoding or parsing failure is logged and the SigID
            // is kept without a certificate.
            if (asn1SigID.getSignerCertificate() != null) {
              try {
                asn1Cert = asn1SigID.getSignerCertificate();
                byte[] encodedCert = asn1Cert.getEncoded();
                CertificateFactory certFac = CertificateFactory.getInstance("X.509");
                X509Certificate cert = (X509Certificate) certFac.generateCertificate(new ByteArrayInputStream(encodedCert));
                sigID.setSignerCertificate(cert);
              } catch (IOException e) {
                logger.error("[ASN1TASPConverter]: ", e);
              } catch (CertificateException e) {
                logger.error("[ASN1TASPConverter]: ", e);
              }
            }
            // The enumerated format maps 0 to cms, 1 to sMime, 2 to xmlDSig, 3 to pdf, 4 to
            // openOffice and 5 to pgp. Any other value leaves the format unset. This table must
            // stay in step with the string-to-enumeration mapping in eRecordOrderRequest2ASN1, or
            // formats will not round-trip.
            if (asn1SigID.getDefinedFormat() != null) {
              Integer iDefinedFormat = asn1SigID.getDefinedFormat().getValue().intValue();
              switch (iDefinedFormat) {
                case 0:
                  sigID.setSignatureFormat("cms");
                  break;
                case 1:
                  sigID.setSignatureFormat("sMime");
                  break;
                case 2:
                  sigID.setSignatureFormat("xmlDSig");
                  break;
                case 3:
                  sigID.setSignatureFormat("pdf");
                  break;
                case 4:
                  sigID.setSignatureFormat("openOffice");
                  break;
                case 5:
                  sigID.setSignatureFormat("pgp");
                  break;
                default:
                  break;
              }
            }
            // The alternative format is applied after the enumerated one and overwrites it when
            // both are present. A defined format of 2 together with an alternative "custom"
            // therefore ends as "custom".
            if (asn1SigID.getAlternativeSignatureFormat() != null) {
              sigID.setSignatureFormat(asn1SigID.getAlternativeSignatureFormat().getString());
            }

            // The size passes through BigInteger.intValue, which keeps only the low 32 bits, so a
            // size above Integer.MAX_VALUE does not arrive unchanged.
            if (asn1SigID.getSize() != null) {
              ASN1Integer asn1Size = asn1SigID.getSize();
              sigID.setSize(new Integer(asn1Size.getValue().intValue()));
            }

            lstSigIDs.add(sigID);
          }
        }
        // An empty SigID list is not set, which leaves the document's SigIDs unset instead of
        // holding an empty list.
        if (!lstSigIDs.isEmpty()) {
          document.setSigIDs(lstSigIDs);
        }

        // The nested-signature flag and the size are copied only when present and are left unset
        // on the document otherwise.
        ASN1Boolean asn1NestedSig = lstAsn1DocGroup.get(i).getNestedSignature();
        if (asn1NestedSig != null) {
          document.setNestedSignature(asn1NestedSig.isTrue());
        }
        ASN1Integer asn1Size = lstAsn1DocGroup.get(i).getSize();
        if (asn1Size != null) {
          document.setSize(asn1Size.getValue().intValue());
        }
        lstDocGroup.add(document);
      }
    }
    // The fields of the whole order are copied after all documents, unchanged from their ASN.1
    // getters.
    eRecordOrderRequest.setDocGroup(lstDocGroup);
    eRecordOrderRequest.setEvidencePolicy(asn1ERecordOrderReq.getEvidencePolicy());
    eRecordOrderRequest.setFirstTimestampUntil(asn1ERecordOrderReq.getFirstTimestampUntil());
    eRecordOrderRequest.setArchiveUntil(asn1ERecordOrderReq.getArchivelUntil());
    eRecordOrderRequest.setCheckSignature(asn1ERecordOrderReq.getCheckSignature());
    return eRecordOrderRequest;
  }

  /**
   *
   *
   * @param eRecordOrderReq {@link ERecordOrderRequest}
   * @return {@link ASN1ERecordOrderRequest}
   */
  private static ASN1ERecordOrderRequest eRecordOrderRequest2ASN1(ERecordOrderRequest eRecordOrderReq) {
    // The document group is walked in order. Each Document becomes an ASN.1 document built from
    // its ID, an optional hash sequence, an optional SigID sequence, a nested flag and a size. The
    // group must be non-null because its size is read directly.
    TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();
    List<fraunhofer.sit.archisoft.tasp.ERecordOrderRequest.Document> lstDocGroup = eRecordOrderReq.getDocGroup();
    List<TASP_ASN1ObjectFactory.Document> lstAsn1DocGroup = new ArrayList<TASP_ASN1ObjectFactory.Document>();
    // iterate through the entire Document array encapsulated within the EORequest.
    // create a new ASN1 document object, then add it to the ASN1 document array
    for (int i = 0; i < lstDocGroup.size(); i++) {
      fraunhofer.sit.archisoft.tasp.ERecordOrderRequest.Document document = lstDocGroup.get(i);

      ASN1DocID asn1DocID = new ASN1DocID(document.getDocID());

      // Construct ASN1 version of Message imprint
      ASN1Sequence asn1DocHash = null;
      // Hashes are collected in a vector and wrapped in a DERSequence only when at least one is
      // present. A null or empty hash list therefore becomes an absent field rather than an empty
      // sequence.
      ASN1EncodableVector vDocHash = new ASN1EncodableVector();
      List<fraunhofer.sit.archisoft.tasp.MessageImprint> lstMsgImprint = document.getDocHash();
      if (lstMsgImprint != null) {
        for (fraunhofer.sit.archisoft.tasp.MessageImprint mi : lstMsgImprint) {
          ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier(mi.getHashAlgorithm());
          AlgorithmIdentifier ai = new AlgorithmIdentifier(oid);
          ASN1OctetString hash = new DEROctetString(mi.getHashedMessage());
          // Each imprint needs a dotted OID string, because ASN1ObjectIdentifier rejects malformed
          // text and that aborts the whole conversion.
          vDocHash.add(factory.new MessageImprint(ai, hash));
        }
      }
      if (vDocHash.size() > 0) {
        asn1DocHash = new DERSequence(vDocHash);
      }

      ASN1Sequence asn1SigIDs = null;
      ASN1EncodableVector v = new ASN1EncodableVector();
      List<fraunhofer.sit.archisoft.tasp.ERecordOrderRequest.SigID> lstSigIDs = document.getSigIDs();
      if (lstSigIDs != null) {
        // iterate through all SigIDs, then construct ASN1 versions of all attributes belonging
        // to the current SigID. Create a new ASN1 SigID object, then add the object to the ASN1
        // SigID Array
        for (int k = 0; k < lstSigIDs.size(); k++) {
          fraunhofer.sit.archisoft.tasp.ERecordOrderRequest.SigID sigID = lstSigIDs.get(k);

          // Each SigID part starts as null and stays null when the source lacks it. The nulls are
          // handed to createSigID as they are.
          ASN1DocID asn1SigDocID = null;
          String docID = sigID.getDocID();
          if (docID != null) {
            asn1SigDocID = new ASN1DocID(docID);
          }
          ASN1Sequence asn1SigHash = null;
          List<fraunhofer.sit.archisoft.tasp.MessageImprint> lstMsgIm = sigID.getDocHash();
          if (lstMsgIm != null) {
            ASN1EncodableVector vSigHash = new ASN1EncodableVector();
            for (fraunhofer.sit.archisoft.tasp.MessageImprint mi : lstMsgIm) {
              ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier(mi.getHashAlgorithm());
              AlgorithmIdentifier ai = new AlgorithmIdentifier(oid);
              ASN1OctetString hash = new DEROctetString(mi.getHashedMessage());
              vSigHash.add(factory.new MessageImprint(ai, hash));
            }
            if (vSigHash.size() > 0) {
              asn1SigHash = new DERSequence(vSigHash);
            }
          }

          // The Java certificate is read back as ASN.1 through ASN1InputStream. An IO or encoding
          // failure is logged and the SigID is built without a certificate.
          Certificate x509CertificateStructure = null;
          if (sigID.getSignerCertificate() != null) {
            try {
              X509Certificate cert = sigID.getSignerCertificate();
              ByteArrayInputStream bis = new ByteArrayInputStream(cert.getEncoded());
              ASN1InputStream asn1 = new ASN1InputStream(bis);
              ASN1Primitive derObject = asn1.readObject();
              // A certificate whose top-level object is not an ASN1Sequence leaves the structure
              // null, so the SigID is encoded without a signer certificate and no error is logged.
              if (derObject instanceof ASN1Sequence) {
                x509CertificateStructure = Certificate.getInstance((ASN1Sequence) derObject);
              }
            } catch (IOException e) {
              logger.error("[ASN1TASPConverter]: ", e);
            } catch (CertificateEncodingException e) {
              logger.error("[ASN1TASPConverter]: ", e);
            }
          }

          // Known format names map to enumeration values 0 to 5, the reverse of the switch in
          // eRecordOrderRequest2TASP. Any other name, such as "custom", goes out as an alternative
          // UTF8 format with no enumeration. Matching is case-sensitive, so "CMS" is also sent as
          // an alternative format. The format must be non-null, because equals is called on it.
          String signatureFormat = sigID.getSignatureFormat();
          ASN1Enumerated enu = null;
          DERUTF8String asn1AltSigFormat = null;
          if (signatureFormat.equals("cms")) {
            enu = new ASN1Enumerated(0);
          } else if (signatureFormat.equals("sMime")) {
            enu = new ASN1Enumerated(1);
          } else if (signatureFormat.equals("xmlDSig")) {
            enu = new ASN1Enumerated(2);
          } else if (signatureFormat.equals("pdf")) {
            enu = new ASN1Enumerated(3);
          } else if (signatureFormat.equals("openOffice")) {
            enu = new ASN1Enumerated(4);
          } else if (signatureFormat.equals("pgp")) {
            enu = new ASN1Enumerated(5);
          } else {
            asn1AltSigFormat = new DERUTF8String(signatureFormat);
          }

          // A size is encoded only when set, with the Integer's int value fed to ASN1Integer.
          Integer size = sigID.getSize();
          ASN1Integer asn1Size = null;
          if (size != null) {
            asn1Size = new ASN1Integer(size.intValue());
          }
          TASP_ASN1ObjectFactory.SigID asn1SigID = factory.createSigID(asn1SigDocID, asn1SigHash,
                  x509CertificateStructure, enu, asn1AltSigFormat, asn1Size);

          v.add(asn1SigID);
        }

      }

      // The nested-signature flag becomes an ASN1Boolean only when the document carries one;
      // otherwise it stays null for the factory.
      ASN1Boolean asn1NestedSig = null;
      Boolean nestedSig = document.getNestedSignature();
      if (nestedSig != null) {
        asn1NestedSig = ASN1Boolean.getInstance(nestedSig.booleanValue());
      }

      ASN1Integer asn1Size = null;
      if (document.getSize() != null) {
        asn1Size = new ASN1Integer(document.getSize().intValue());
      }

      // SigIDs are wrapped in a sequence only when at least one was built, so a null or empty list
      // gives an absent field.
      if (v.size() > 0) {
        asn1SigIDs = new DERSequence(v);
      }

      TASP_ASN1ObjectFactory.Document asn1Document = factory.createDocument(asn1DocID,
              asn1DocHash,
              asn1SigIDs,
              asn1NestedSig,
              asn1Size);
      lstAsn1DocGroup.add(asn1Document);
    }
    // The request is constructed from the finished document group. The header is copied next, and
    // the fields of the whole order come last.
    ASN1ERecordOrderRequest asn1ERecordOrderRequest = new ASN1ERecordOrderRequest(lstAsn1DocGroup);
    asn1ERecordOrderRequest = (ASN1ERecordOrderRequest) taspRequest2ASN1(asn1ERecordOrderRequest, eRecordOrderReq);
    asn1ERecordOrderRequest.setCheckSignature(eRecordOrderReq.isCheckSignature());
    asn1ERecordOrderRequest.setFirstTimestampUntil(eRecordOrderReq.getFirstTimestampUntil());
    asn1ERecordOrderRequest.setArchivelUntil(eRecordOrderReq.getArchiveUntil());
    asn1ERecordOrderRequest.setEvidencePolicy(eRecordOrderReq.getEvidencePolicy());

    return asn1ERecordOrderRequest;
  }

  /**
   *
   *
   * @param asn1ERecordOrderResp {@link ASN1ERecordOrderResponse}
   * @return {@link ERecordOrderResponse}
   */
  private static ERecordOrderResponse eRecordOrderResponse2TASP(ASN1ERecordOrderResponse asn1ERecordOrderResp) {
    // The header and general status come first, and the e-record ID and evidence policy are copied
    // unchanged. The operation status goes into setRespStatus, which this response type uses in
    // place of setResponseStatus.
    ERecordOrderResponse eRecordOrderResponse = new ERecordOrderResponse();
    eRecordOrderResponse = (ERecordOrderResponse) taspResponse2TASP(eRecordOrderResponse, asn1ERecordOrderResp);
    eRecordOrderResponse.setERecordID(asn1ERecordOrderResp.getERecordID());
    eRecordOrderResponse.setEvidencePolicy(asn1ERecordOrderResp.getEvidencePolicy());
    ResponseStatusInfo responseStatusInfo = new ResponseStatusInfo();
    responseStatusInfo.setStatusCode(asn1ERecordOrderResp.getResponseStatusCode());
    responseStatusInfo.setText(asn1ERecordOrderResp.getResponseStatusText());
    eRecordOrderResponse.setRespStatus(responseStatusInfo);
    return eRecordOrderResponse;
  }

  /**
   *
   *
   * @param eRecordOrderResp {@link ERecordOrderResponse}
   * @return {@link ASN1ERecordOrderResponse}
   */
  private static ASN1ERecordOrderResponse eRecordOrderResponse2ASN1(ERecordOrderResponse eRecordOrderResp) {
    // Both codes are read from getGeneralStatus and getRespStatus, so both must be set on the
    // source response.
    ASN1ERecordOrderResponse asn1ERecordOrderResponse
            = new ASN1ERecordOrderResponse(eRecordOrderResp.getGeneralStatus().getStatusCode(),
            eRecordOrderResp.getRespStatus().getStatusCode());
    asn1ERecordOrderResponse = (ASN1ERecordOrderResponse) taspResponse2ASN1(asn1ERecordOrderResponse, eRecordOrderResp);
    asn1ERecordOrderResponse.setResponseStatusText(eRecordOrderResp.getRespStatus().getText());
    asn1ERecordOrderResponse.setERecordID(eRecordOrderResp.getERecordID());
    asn1ERecordOrderResponse.setEvidencePolicy(eRecordOrderResp.getEvidencePolicy());
    return asn1ERecordOrderResponse;
  }

  /**
   *
   *
   * @param asn1ERecordFetchReq {@link ASN1ERecordFetchRequest}
   * @return {@link ERecordFetchRequest}
   */
  private static ERecordFetchRequest eRecordFetchRequest2TASP(ASN1ERecordFetchRequest asn1ERecordFetchReq) {
    ERecordFetchRequest eRecordFetchRequest = new ERecordFetchRequest();
    eRecordFetchRequest = (ERecordFetchRequest) taspRequest2TASP(eRecordFetchRequest, asn1ERecordFetchReq);
    // The record ID is copied as given. The info-only flag is read with eRecordInfoOnly() and
    // stored through setERecordInfoOnly.
    eRecordFetchRequest.setERecordID(asn1ERecordFetchReq.getERecordID());
    eRecordFetchRequest.setERecordInfoOnly(asn1ERecordFetchReq.eRecordInfoOnly());
    return eRecordFetchRequest;
  }

  /**
   *
   *
   * @param eRecordFetchReq {@link ERecordFetchRequest}
   * @return {@link ASN1ERecordFetchRequest}
   */
  private static ASN1ERecordFetchRequest eRecordFetchRequest2ASN1(ERecordFetchRequest eRecordFetchReq) {
    // The record ID is the constructor argument. The info-only flag is set after the header,
    // through eRecordInfoOnly with an argument.
    ASN1ERecordFetchRequest asn1ERecordFetchRequest
            = new ASN1ERecordFetchRequest(eRecordFetchReq.getERecordID());
    asn1ERecordFetchRequest = (ASN1ERecordFetchRequest) taspRequest2ASN1(asn1ERecordFetchRequest, eRecordFetchReq);
    asn1ERecordFetchRequest.eRecordInfoOnly(eRecordFetchReq.getERecordInfoOnly());
    return asn1ERecordFetchRequest;
  }

  /**
   *
   *
   * @param asn1ERecordFetchResp {@link ASN1ERecordFetchResponse}
   * @return {@link ERecordFetchResponse}
   */
  private static ERecordFetchResponse eRecordFetchResponse2TASP(ASN1ERecordFetchResponse asn1ERecordFetchResp) {
    // Archive validation data is rebuilt only when present. It consists of a document group, an
    // optional evidence record for that group and an optional evidence record for the validation
    // data, each converted in turn below. Without it, the response carries only the header and
    // status.
    ERecordFetchResponse eRecordFetchResponse = new ERecordFetchResponse();
    eRecordFetchResponse = (ERecordFetchResponse) taspResponse2TASP(eRecordFetchResponse, asn1ERecordFetchResp);
    TASP_ASN1ObjectFactory objectFactory = new TASP_ASN1ObjectFactory();
    if (asn1ERecordFetchResp.getArchiveValidationData() != null) {
      TASP_ASN1ObjectFactory.ArchiveValidationData asn1Avd = asn1ERecordFetchResp.getArchiveValidationData();
      fraunhofer.sit.archisoft.tasp.ArchiveValidationData archiveValidationData = new fraunhofer.sit.archisoft.tasp.ArchiveValidationData();

      ASN1Sequence asn1DocGroup = asn1Avd.getDocGroup();
      if (asn1DocGroup != null) {
        Enumeration<?> enumeration = asn1DocGroup.getObjects();
        List<fraunhofer.sit.archisoft.tasp.ArchiveValidationData.Document> lstDocGroup = new ArrayList<fraunhofer.sit.archisoft.tasp.ArchiveValidationData.Document>();
        while (enumeration.hasMoreElements()) {
          fraunhofer.sit.archisoft.tasp.ArchiveValidationData.Document document = archiveValidationData.new Document();
          // The factory wraps each sequence element as an AVD document. Its reference, a document
          // ID plus one message imprint, is always read, while the signatures and the nested flag
          // are optional.
          TASP_ASN1ObjectFactory.AVD_Document asn1Doc = objectFactory.createAVD_Document(enumeration.nextElement());
          TASP_ASN1ObjectFactory.AVD_Reference asn1Ref = asn1Doc.getReference();
          fraunhofer.sit.archisoft.tasp.ArchiveValidationData.Reference reference = archiveValidationData.new Reference();
          // The document ID octets are decoded with the platform default charset, as in the order
          // request conversion.
          reference.setDocID(new String(asn1Ref.getDocID().getOctets()));

          TASP_ASN1ObjectFactory.MessageImprint asn1MessageImprint = asn1Ref.getMessageImprint();

          fraunhofer.sit.archisoft.tasp.MessageImprint messageImprint = new fraunhofer.sit.archisoft.tasp.MessageImprint();
          messageImprint.setHashAlgorithm(asn1MessageImprint.getAlgorithmIdentifier().getAlgorithm().getId());
          messageImprint.setHashedMessage(asn1MessageImprint.getHashedMessage().getOctets());

          reference.setMessageImprint(messageImprint);
          document.setReference(reference);
          // Each signature keeps its format, an optional reference of its own and an optional list
          // of validation information. The list is built only when the ASN.1 document has a
          // signature sequence.
          if (asn1Doc.getSignatures() != null) {
            ASN1Sequence asn1Signatures = asn1Doc.getSignatures();
            List<fraunhofer.sit.archisoft.tasp.ArchiveValidationData.Signature> lstSignatures = new ArrayList<fraunhofer.sit.archisoft.tasp.ArchiveValidationData.Signature>();
            Enumeration<?> sigEnum = asn1Signatures.getObjects();
            while (sigEnum.hasMoreElements()) {
              fraunhofer.sit.archisoft.tasp.ArchiveValidationData.Signature signature = archiveValidationData.new Signature();
              TASP_ASN1ObjectFactory.AVD_Signature asn1Signature = objectFactory.createAVD_Signature(sigEnum.nextElement());
              // This uses the same enumeration-to-name table as for SigIDs: 0 is cms through 5 is
              // pgp, other values leave the format unset, and an alternative format overrides it
              // when present.
              if (asn1Signature.getDefinedFormat() != null) {
                Integer iDefinedFormat = asn1Signature.getDefinedFormat().getValue().intValue();
                switch (iDefinedFormat) {
                  case 0:
                    signature.setSignatureFormat("cms");
                    break;
                  case 1:
                    signature.setSignatureFormat("sMime");
                    break;
                  case 2:
                    signature.setSignatureFormat("xmlDSig");
                    break;
                  case 3:
                    signature.setSignatureFormat("pdf");
                    break;
                  case 4:
                    signature.setSignatureFormat("openOffice");
                    break;
                  case 5:
                    signature.setSignatureFormat("pgp");
                    break;
                  default:
                    break;
                }
              }
              if (asn1Signature.getAlternativeSignatureFormat() != null) {
                signature.setSignatureFormat(asn1Signature.getAlternativeSignatureFormat().getString());

              }
              // A signature's own reference is optional. It is converted like the document
              // reference: a decoded ID plus one imprint with an OID string and hash bytes.
              if (asn1Signature.getReference() != null) {
                TASP_ASN1ObjectFactory.AVD_Reference asn1SigRef = asn1Signature.getReference();
                fraunhofer.sit.archisoft.tasp.ArchiveValidationData.Reference sigReference = archiveValidationData.new Reference();
                sigReference.setDocID(new String(asn1SigRef.getDocID().getOctets()));
                TASP_ASN1ObjectFactory.MessageImprint asn1SigMessageImprint = asn1SigRef.getMessageImprint();
                fraunhofer.sit.archisoft.tasp.MessageImprint sigMessageImprint = new fraunhofer.sit.archisoft.tasp.MessageImprint();
                sigMessageImprint.setHashAlgorithm(asn1SigMessageImprint.getAlgorithmIdentifier().getAlgorithm().getId());
                sigMessageImprint.setHashedMessage(asn1SigMessageImprint.getHashedMessage().getOctets());

                sigReference.setMessageImprint(sigMessageImprint);
                signature.setReference(sigReference);
              }
              if (asn1Signature.getValidationInfos() != null) {
                ASN1Sequence asn1ValidationInfos = asn1Signature.getValidationInfos();
                List<fraunhofer.sit.archisoft.tasp.ArchiveValidationData.ValidationInformation> lstValidationInformation = new ArrayList<ArchiveValidationData.ValidationInformation>();
                Enumeration<?> valInfoEnum = asn1ValidationInfos.getObjects();
                // An entry that cannot be read fails the conversion, so no partial list is passed
                // on as complete.
                try {
                  // One X.509 CertificateFactory serves the certificates and CRLs of every entry
                  // of this signature. Each entry's certificate, OCSP response and CRL are
                  // optional and converted independently of one another.
                  CertificateFactory certFac = CertificateFactory.getInstance("X.509");
                  while (valInfoEnum.hasMoreElements()) {
                    ArchiveValidationData.ValidationInformation validationInformation = archiveValidationData.new ValidationInformation();
                    TASP_ASN1ObjectFactory.AVD_ValidationInformation asn1ValInfo = objectFactory.createAVD_ValidationInformation(valInfoEnum.nextElement());
                    if (asn1ValInfo.getCertificate() != null) {
                      validationInformation.setCertificate((X509Certificate) certFac.generateCertificate(new ByteArrayInputStream(asn1ValInfo.getCertificate().getEncoded())));
                    }

                    if (asn1ValInfo.getBasicOCSPResponse() != null) {
                      // The basic OCSP structure is wrapped in a successful
                      // BouncyCastle OCSPResp; a failure here fails the conversion.
                      OCSPResp ocspResponse = new OCSPRespBuilder().build(OCSPRespBuilder.SUCCESSFUL, new BasicOCSPResp(BasicOCSPResponse.getInstance(asn1ValInfo.getBasicOCSPResponse())));
                      validationInformation.setOcspResponse(ocspResponse);
                    }

                    if (asn1ValInfo.getCertificateList() != null) {
                      // CRLs are parsed from their DER encoding into X509CRL by the same factory.
                      // A parse failure falls into the catch below and aborts the conversion.
                      validationInformation.setCrl((X509CRL) certFac.generateCRL(new ByteArrayInputStream(asn1ValInfo.getCertificateList().getEncoded())));
                    }
                    lstValidationInformation.add(validationInformation);
                  }
                } catch (Exception e) {
                  logger.error("[ASN1TASPConverter] eRecordFetchResponse21: ", e);
                  throw new IllegalArgumentException("Validation information could not be read", e);
                }
                signature.setLstValidationInformation(lstValidationInformation);
              }
              lstSignatures.add(signature);
            }
            document.setLstSignatures(lstSignatures);
          }

          // The nested-signature flag stays unset when the ASN.1 document lacks it.
          if (asn1Doc.getNestedSignature() != null) {
            document.setNestedSignature(asn1Doc.getNestedSignature().isTrue());
          }

          lstDocGroup.add(document);
        }
        archiveValidationData.setLstDocGroup(lstDocGroup);
      }

      // The evidence record for the document group is built from an ID decoded from octets, an
      // optional policy OID as a dotted string, a parsed evidence record, an exists flag and an
      // expire date. Only the ID is read without a presence check.
      if (asn1Avd.getDocGroupERS() != null) {
        TASP_ASN1ObjectFactory.AVD_EvidenceRecord asn1DocGroupERS = asn1Avd.getDocGroupERS();
        fraunhofer.sit.archisoft.tasp.ArchiveValidationData.EvidenceRecord docGroupERS = archiveValidationData.new EvidenceRecord();

        docGroupERS.setERecordID(new String(asn1DocGroupERS.getERecordID().getOctets()));
        if (asn1DocGroupERS.getEvidencePolicy() != null) {
          docGroupERS.setEvidencePolicy(asn1DocGroupERS.getEvidencePolicy().getId());
        }
        // The evidence record is re-encoded and parsed through EvidenceRecord.parseInstance. A
        // failure is logged and the record left unset while the other fields are still filled.
        // This is unlike validation information, whose failures abort the conversion.
        if (asn1DocGroupERS.getEvidenceRecord() != null) {
          try {
            EvidenceRec evidenceRec = asn1DocGroupERS.getEvidenceRecord();
            EvidenceRecord evidenceRecord = EvidenceRecord.parseInstance(evidenceRec.getEncoded());
            docGroupERS.setERecord(evidenceRecord);
          } catch (Exception e) {
            logger.error("[ASN1TASPConverter] eRecordFetchResponse2TASP: ", e);
          }
        }

        if (asn1DocGroupERS.getEvidenceRecordExists() != null) {
          docGroupERS.setERecordExists(asn1DocGroupERS.getEvidenceRecordExists().isTrue());
        }
        // A generalized time that cannot be read as a Date is logged, and the expire date is left
        // unset.
        if (asn1DocGroupERS.getExpireDate() != null) {
          try {
            docGroupERS.setExpireDate(asn1DocGroupERS.getExpireDate().getDate());
          } catch (Exception e) {
            logger.error("[ASN1TASPConverter] eRecordFetchResponse2TASP: ", e);
          }
        }
        archiveValidationData.setDocGroupERS(docGroupERS);
      }

      // The validation-data evidence record is converted exactly like the document-group one, so a
      // change to one path needs the same change in the other.
      if (asn1Avd.getValidationDataERS() != null) {
        TASP_ASN1ObjectFactory.AVD_EvidenceRecord asn1ValDataERS = asn1Avd.getValidationDataERS();
        fraunhofer.sit.archisoft.tasp.ArchiveValidationData.EvidenceRecord valDataERS = archiveValidationData.new EvidenceRecord();

        valDataERS.setERecordID(new String(asn1ValDataERS.getERecordID().getOctets()));
        if (asn1ValDataERS.getEvidencePolicy() != null) {
          valDataERS.setEvidencePolicy(asn1ValDataERS.getEvidencePolicy().getId());
        }
        if (asn1ValDataERS.getEvidenceRecord() != null) {
          try {
            EvidenceRec evidenceRec = asn1ValDataERS.getEvidenceRecord();
            EvidenceRecord evidenceRecord = EvidenceRecord.parseInstance(evidenceRec.getEncoded());
            valDataERS.setERecord(evidenceRecord);
          } catch (Exception e) {
            logger.error("[ASN1TASPConverter] eRecordFetchResponse2TASP: ", e);
          }
        }

        if (asn1ValDataERS.getEvidenceRecordExists() != null) {
          valDataERS.setERecordExists(asn1ValDataERS.getEvidenceRecordExists().isTrue());
        }
        if (asn1ValDataERS.getExpireDate() != null) {
          try {
            valDataERS.setExpireDate(asn1ValDataERS.getExpireDate().getDate());
          } catch (Exception e) {
            logger.error("[ASN1TASPConverter] eRecordFetchResponse2TASP: ", e);
          }
        }
        archiveValidationData.setValidationDataERS(valDataERS);
      }

      // A creation time, a random UUID and version 1 are assigned on every conversion. Converting
      // the same ASN.1 response twice therefore yields two validation data objects with different
      // IDs and timestamps.
      archiveValidationData.setCreated(new Date());
      archiveValidationData.setId(UUID.randomUUID().toString());
      archiveValidationData.setVersion(1);
      eRecordFetchResponse.setArchiveValidationData(archiveValidationData);
    }
    // The operation status is attached whether or not validation data was present.
    ResponseStatusInfo responseStatusInfo = new ResponseStatusInfo();
    responseStatusInfo.setStatusCode(asn1ERecordFetchResp.getResponseStatusCode());
    responseStatusInfo.setText(asn1ERecordFetchResp.getResponseStatusText());
    eRecordFetchResponse.setRespStatus(responseStatusInfo);
    return eRecordFetchResponse;
  }

  /**
   *
   *
   * @param eRecordFetchResp {@link ERecordFetchResponse}
   * @return {@link ASN1ERecordFetchResponse}
   */
  private static ASN1ERecordFetchResponse eRecordFetchResponse2ASN1(ERecordFetchResponse eRecordFetchResp) {

    // The status codes and header are set first. When validation data is present, it is then
    // rebuilt as ASN.1: every document with its signatures, then the two optional evidence
    // records, which createArchiveValidationData combines.
    ASN1ERecordFetchResponse asn1ERecordFetchResponse
            = new ASN1ERecordFetchResponse(eRecordFetchResp.getGeneralStatus().getStatusCode(),
            eRecordFetchResp.getRespStatus().getStatusCode());
    asn1ERecordFetchResponse = (ASN1ERecordFetchResponse) taspResponse2ASN1(asn1ERecordFetchResponse, eRecordFetchResp);
    asn1ERecordFetchResponse.setResponseStatusText(eRecordFetchResp.getRespStatus().getText());

    TASP_ASN1ObjectFactory objectFactory = new TASP_ASN1ObjectFactory();
    TASP_ASN1ObjectFactory.ArchiveValidationData asn1Avd = null;
    ArchiveValidationData archiveValidationData
            = eRecordFetchResp.getArchiveValidationData();
    if (archiveValidationData != null) {
      // The document group is always written as a sequence, even when empty. The list itself must
      // be present, because it is iterated directly.
      List<fraunhofer.sit.archisoft.tasp.ArchiveValidationData.Document> lstDocument = archiveValidationData.getLstDocGroup();
      ASN1EncodableVector v = new ASN1EncodableVector();
      for (fraunhofer.sit.archisoft.tasp.ArchiveValidationData.Document document : lstDocument) {
        fraunhofer.sit.archisoft.tasp.ArchiveValidationData.Reference ref = document.getReference();
        ASN1DocID docID = new ASN1DocID(ref.getDocID());
        fraunhofer.sit.archisoft.tasp.MessageImprint msgImp = ref.getMessageImprint();
        AlgorithmIdentifier hashAlgorithm = new AlgorithmIdentifier(new ASN1ObjectIdentifier(msgImp.getHashAlgorithm()));
        DEROctetString hashedMessage = new DEROctetString(msgImp.getHashedMessage());
        TASP_ASN1ObjectFactory.MessageImprint messageImprint = objectFactory.createMessageImprint(hashAlgorithm, hashedMessage);
        TASP_ASN1ObjectFactory.AVD_Reference reference = objectFactory.createAVD_Reference(docID,
                messageImprint);
        ASN1Sequence signatures = null;
        // A signature list, even an empty one, becomes a sequence; only a null list leaves the
        // signatures absent. The order request differs: there, empty lists are omitted.
        if (document.getLstSignatures() != null) {
          List<fraunhofer.sit.archisoft.tasp.ArchiveValidationData.Signature> lstSignature = document.getLstSignatures();
          ASN1EncodableVector sigv = new ASN1EncodableVector();
          for (fraunhofer.sit.archisoft.tasp.ArchiveValidationData.Signature signature : lstSignature) {
            // The format name is mapped back with the same case-sensitive table as in
            // eRecordOrderRequest2ASN1. Known names give an enumeration value and anything else an
            // alternative UTF8 format, and the name must be non-null.
            String signatureFormat = signature.getSignatureFormat();
            ASN1Enumerated enu = null;
            DERUTF8String asn1AltSigFormat = null;
            if (signatureFormat.equals("cms")) {
              enu = new ASN1Enumerated(0);
            } else if (signatureFormat.equals("sMime")) {
              enu = new ASN1Enumerated(1);
            } else if (signatureFormat.equals("xmlDSig")) {
              enu = new ASN1Enumerated(2);
            } else if (signatureFormat.equals("pdf")) {
              enu = new ASN1Enumerated(3);
            } else if (signatureFormat.equals("openOffice")) {
              enu = new ASN1Enumerated(4);
            } else if (signatureFormat.equals("pgp")) {
              enu = new ASN1Enumerated(5);
            } else {
              asn1AltSigFormat = new DERUTF8String(signatureFormat);
            }

            TASP_ASN1ObjectFactory.AVD_Reference sigReference = null;

            if (signature.getReference() != null) {
              fraunhofer.sit.archisoft.tasp.ArchiveValidationData.Reference sigref = signature.getReference();
              ASN1DocID sigID = new ASN1DocID(sigref.getDocID());
              fraunhofer.sit.archisoft.tasp.MessageImprint sigmsgImp = sigref.getMessageImprint();
              AlgorithmIdentifier sighashAlgorithm = new AlgorithmIdentifier(new ASN1ObjectIdentifier(sigmsgImp.getHashAlgorithm()));
              DEROctetString sighashedMessage = new DEROctetString(sigmsgImp.getHashedMessage());
              TASP_ASN1ObjectFactory.MessageImprint sigmessageImprint = objectFactory.createMessageImprint(sighashAlgorithm, sighashedMessage);
              sigReference = objectFactory.createAVD_Reference(sigID, sigmessageImprint);

            }
            ASN1Sequence validationInfos = null;
            if (signature.getLstValidationInformation() != null) {
              List<fraunhofer.sit.archisoft.tasp.ArchiveValidationData.ValidationInformation> lstValInfos = signature.getLstValidationInformation();
              ASN1EncodableVector valInfoV = new ASN1EncodableVector();
              // Each validation entry is converted on its own. An entry whose conversion throws is
              // logged and left out, so three entries with one failure encode as a sequence of
              // two. The ASN.1-to-object direction is stricter and aborts instead.
              for (fraunhofer.sit.archisoft.tasp.ArchiveValidationData.ValidationInformation valInfo : lstValInfos) {
                try {
                  // The certificate is read before the optional parts. An entry without a
                  // certificate therefore throws here and is dropped by the catch below, together
                  // with any OCSP response or CRL it held.
                  X509Certificate cert = valInfo.getCertificate();
                  ByteArrayInputStream bis = new ByteArrayInputStream(cert.getEncoded());
                  ASN1InputStream asn1 = new ASN1InputStream(bis);
                  ASN1Primitive derObject = asn1.readObject();
                  Certificate certificate = Certificate.getInstance(derObject);
                  OCSPResp resp = valInfo.getOcspResponse();
                  BasicOCSPResponse ocspResponse = null;

                  // The OCSP response's inner object is cast to BasicOCSPResp and re-encoded, so
                  // only basic OCSP responses can be carried, and the outer response wrapper is
                  // not encoded.
                  if (resp != null) {
                    bis = new ByteArrayInputStream(((BasicOCSPResp) resp.getResponseObject()).getEncoded());
                    asn1 = new ASN1InputStream(bis);
                    derObject = asn1.readObject();
                    ocspResponse = BasicOCSPResponse.getInstance(derObject);

                  }
                  CertificateList crl = null;
                  // The CRL is read back from its DER encoding into a CertificateList for the
                  // factory.
                  if (valInfo.getCrl() != null) {
                    bis = new ByteArrayInputStream(valInfo.getCrl().getEncoded());
                    asn1 = new ASN1InputStream(bis);
                    derObject = asn1.readObject();
                    crl = CertificateList.getInstance(derObject);

                  }
                  TASP_ASN1ObjectFactory.AVD_ValidationInformation asn1ValInfo = objectFactory.createAVD_ValidationInformation(certificate, ocspResponse, crl);
                  valInfoV.add(asn1ValInfo);
                } catch (Exception e) {
                  logger.error("[ASN1TASPConverter] eRecordFetchResponse2ASN1: ", e);
                }
              }
              // The sequence is built even if every entry failed. This gives an empty
              // validation-info sequence rather than an absent one.
              validationInfos = new DERSequence(valInfoV);
            }
            TASP_ASN1ObjectFactory.AVD_Signature sig = objectFactory.createAVD_Signature(enu, asn1AltSigFormat, sigReference, validationInfos);
            sigv.add(sig);
          }
          signatures = new DERSequence(sigv);
        }

        ASN1Boolean nestedSignature = null;
        // isNestedSignature returns a Boolean here; null leaves the ASN.1 flag absent, and any
        // other value becomes the matching ASN1Boolean.
        if (document.isNestedSignature() != null) {
          nestedSignature = ASN1Boolean.getInstance(document.isNestedSignature().booleanValue());
        }

        TASP_ASN1ObjectFactory.AVD_Document asn1Doc = objectFactory.createAVD_Document(reference, signatures, nestedSignature);
        v.add(asn1Doc);
      }
      ASN1Sequence docGroup = new DERSequence(v);

      fraunhofer.sit.archisoft.tasp.ArchiveValidationData.EvidenceRecord docGroupERS = archiveValidationData.getDocGroupERS();
      TASP_ASN1ObjectFactory.AVD_EvidenceRecord asn1DocGroupERS = null;

      // Each evidence record is encoded only when present. Its ID is always converted, while the
      // record, exists flag, expire date and policy OID are optional and reach the factory as null
      // when missing.
      if (docGroupERS != null) {
        ASN1ERecordID eRecordID = new ASN1ERecordID(docGroupERS.getERecordID());
        EvidenceRecord ers = docGroupERS.getERecord();
        EvidenceRec evidenceRecord = null;
        // getASN1Object can fail with IOException. The failure is logged, and the evidence record
        // part is sent as null while the other fields are kept.
        if (ers != null) {
          try {
            evidenceRecord = ers.getASN1Object();
          } catch (IOException e) {
            logger.error("[ASN1TASPConverter] eRecordFetchResponse2ASN1: ", e);
          }
        }
        ASN1Boolean evidenceRecordExists = null;
        if (docGroupERS.getERecordExists() != null) {
          evidenceRecordExists = ASN1Boolean.getInstance(docGroupERS.getERecordExists().booleanValue());
        }
        ASN1GeneralizedTime expireDate = null;
        if (docGroupERS.getExpireDate() != null) {
          // The expire date is written as an ASN.1 GeneralizedTime built from the Java Date.
          expireDate = new ASN1GeneralizedTime(docGroupERS.getExpireDate());
        }
        ASN1ObjectIdentifier evidencePolicy = null;
        if (docGroupERS.getEvidencePolicy() != null) {
          evidencePolicy = new ASN1ObjectIdentifier(docGroupERS.getEvidencePolicy());
        }
        asn1DocGroupERS = objectFactory.createAVD_EvidenceRecord(eRecordID, evidenceRecord, evidenceRecordExists, expireDate, evidencePolicy);
      }

      fraunhofer.sit.archisoft.tasp.ArchiveValidationData.EvidenceRecord valDataERS = archiveValidationData.getValidationDataERS();
      TASP_ASN1ObjectFactory.AVD_EvidenceRecord asn1ValDataERS = null;

      // The validation-data evidence record is encoded the same way as the document-group record
      // above.
      if (valDataERS != null) {
        ASN1ERecordID eRecordID = new ASN1ERecordID(valDataERS.getERecordID());
        EvidenceRecord ers = valDataERS.getERecord();
        EvidenceRec evidenceRecord = null;
        if (ers != null) {
          try {
            evidenceRecord = ers.getASN1Object();
          } catch (IOException e) {
            logger.error("[ASN1TASPConverter] eRecordFetchResponse2ASN1: ", e);
          }
        }
        ASN1Boolean evidenceRecordExists = null;
        if (valDataERS.getERecordExists() != null) {
          evidenceRecordExists = ASN1Boolean.getInstance(valDataERS.getERecordExists().booleanValue());
        }
        ASN1GeneralizedTime expireDate = null;
        if (valDataERS.getExpireDate() != null) {
          expireDate = new ASN1GeneralizedTime(valDataERS.getExpireDate());
        }
        ASN1ObjectIdentifier evidencePolicy = null;
        if (valDataERS.getEvidencePolicy() != null) {
          evidencePolicy = new ASN1ObjectIdentifier(valDataERS.getEvidencePolicy());
        }
        asn1ValDataERS = objectFactory.createAVD_EvidenceRecord(eRecordID, evidenceRecord, evidenceRecordExists, expireDate, evidencePolicy);
      }

      // The validation data is attached only in this branch, so a response without it encodes with
      // no validation data field set.
      asn1Avd = objectFactory.createArchiveValidationData(docGroup, asn1DocGroupERS, asn1ValDataERS);
      asn1ERecordFetchResponse.setArchiveValidationData(asn1Avd);
    }
    return asn1ERecordFetchResponse;

  }

  /**
   *
   *
   * @param asn1ERecordIdSearchReq {@link ASN1ERecordIDSearchRequest}
   * @return {@link ERecordIdSearchRequest}
   */
  private static ERecordIdSearchRequest eRecordIdSearchRequest2TASP(ASN1ERecordIDSearchRequest asn1ERecordIdSearchReq) {
    ERecordIdSearchRequest eRecordIdSearchRequest = new ERecordIdSearchRequest();
    eRecordIdSearchRequest = (ERecordIdSearchRequest) taspRequest2TASP(eRecordIdSearchRequest, asn1ERecordIdSearchReq);

    // Block size and start are copied before the criteria check and do not influence it.
    eRecordIdSearchRequest.setBlockSize(asn1ERecordIdSearchReq.getBlockSize());
    eRecordIdSearchRequest.setBlockStart(asn1ERecordIdSearchReq.getBlockStart());
    // check that the SearchCriteria has at least one field present before intantiating
    // it. if none of the fields are present, set the SearhCriteria to null else instantiate it
    // and add the available information inside it.
    if (!(asn1ERecordIdSearchReq.getDocIDs() == null
            || asn1ERecordIdSearchReq.getDocIDs().size() == 0)
            || (asn1ERecordIdSearchReq.getERecordID() != null)
            || (asn1ERecordIdSearchReq.getExpiredUntil() != null)) {

      // For example, a request with no doc IDs and no record ID but an expired-until date still
      // gets criteria. Those criteria hold the doc ID list as returned (null or empty) and a null
      // record ID next to that date.
      ERecordIdSearchRequest.ERecordIDSearchCriteria eRecordIdSearchCriteria = eRecordIdSearchRequest.new ERecordIDSearchCriteria();
      eRecordIdSearchCriteria.setDocIDs(asn1ERecordIdSearchReq.getDocIDs());
      eRecordIdSearchCriteria.setERecordID(asn1ERecordIdSearchReq.getERecordID());
      eRecordIdSearchCriteria.setExpiredUntil(asn1ERecordIdSearchReq.getExpiredUntil());
      eRecordIdSearchRequest.setESearchCriteria(eRecordIdSearchCriteria);
    } else {
      eRecordIdSearchRequest.setESearchCriteria(null);
    }
    return eRecordIdSearchRequest;
  }

  /**
   *
   *
   * @param eRecordIdSearchReq {@link ERecordIdSearchRequest}
   * @return {@link ASN1ERecordIDSearchRequest}
   */
  private static ASN1ERecordIDSearchRequest eRecordIdSearchRequest2ASN1(ERecordIdSearchRequest eRecordIdSearchReq) {
    ASN1ERecordIDSearchRequest asn1ERecordIdSearchRequest = new ASN1ERecordIDSearchRequest();
    asn1ERecordIdSearchRequest = (ASN1ERecordIDSearchRequest) taspRequest2ASN1(asn1ERecordIdSearchRequest, eRecordIdSearchReq);

    asn1ERecordIdSearchRequest.setBlockSize(eRecordIdSearchReq.getBlockSize());
    asn1ERecordIdSearchRequest.setBlockStart(eRecordIdSearchReq.getBlockStart());

    ERecordIdSearchRequest.ERecordIDSearchCriteria eRecordIdSearchCriteria = eRecordIdSearchReq.getESearchCriteria();
    // Criteria fields are copied one to one when criteria exist. A null criteria object leaves the
    // doc IDs, record ID and expiry unset on the ASN.1 request.
    if (eRecordIdSearchCriteria != null) {
      asn1ERecordIdSearchRequest.setDocIDs(eRecordIdSearchCriteria.getDocIDs());
      asn1ERecordIdSearchRequest.setERecordID(eRecordIdSearchCriteria.getERecordID());
      asn1ERecordIdSearchRequest.setExpiredUntil(eRecordIdSearchCriteria.getExpiredUntil());
    }

    return asn1ERecordIdSearchRequest;
  }

  /**
   *
   *
   * @param asn1ERecordIDSearchResp {@link ASN1ERecordIDSearchResponse}
   * @return {@link ERecordIdSearchResponse}
   */
  private static ERecordIdSearchResponse eRecordIdSearchResponse2TASP(ASN1ERecordIDSearchResponse asn1ERecordIDSearchResp) {
    ERecordIdSearchResponse eRecordIDSearchResponse = new ERecordIdSearchResponse();
    eRecordIDSearchResponse = (ERecordIdSearchResponse) taspResponse2TASP(eRecordIDSearchResponse, asn1ERecordIDSearchResp);
    // The record IDs and maximum result count are passed through unchanged. The operation status
    // uses setRespStatus, like the order and fetch responses.
    eRecordIDSearchResponse.setERecordIDs(asn1ERecordIDSearchResp.getERecordIDs());
    ResponseStatusInfo responseStatusInfo = new ResponseStatusInfo();
    responseStatusInfo.setStatusCode(asn1ERecordIDSearchResp.getResponseStatusCode());
    responseStatusInfo.setText(asn1ERecordIDSearchResp.getResponseStatusText());
    eRecordIDSearchResponse.setRespStatus(responseStatusInfo);
    eRecordIDSearchResponse.setMaxResults(asn1ERecordIDSearchResp.getMaxResults());
    return eRecordIDSearchResponse;

  }

  /**
   *
   *
   * @param eRecordIdSearchResp {@link ERecordIdSearchResponse}
   * @return {@link ASN1ERecordIDSearchResponse}
   */
  private static ASN1ERecordIDSearchResponse eRecordIdSearchResponse2ASN1(ERecordIdSearchResponse eRecordIdSearchResp) {
    // The general and response status codes go into the constructor, and the status text, record
    // IDs and maximum result count follow the header copy.
    ASN1ERecordIDSearchResponse asn1ERecordIdSearchResponse
            = new ASN1ERecordIDSearchResponse(eRecordIdSearchResp.getGeneralStatus().getStatusCode(),
            eRecordIdSearchResp.getRespStatus().getStatusCode());
    asn1ERecordIdSearchResponse = (ASN1ERecordIDSearchResponse) taspResponse2ASN1(asn1ERecordIdSearchResponse, eRecordIdSearchResp);
    asn1ERecordIdSearchResponse.setResponseStatusText(eRecordIdSearchResp.getRespStatus().getText());

    asn1ERecordIdSearchResponse.setERecordIDs(eRecordIdSearchResp.getERecordIDs());
    asn1ERecordIdSearchResponse.setMaxResults(eRecordIdSearchResp.getMaxResults());
    return asn1ERecordIdSearchResponse;

  }

  /**
   *
   *
   * @param asn1ERecordUpdateReq {@link ASN1ERecordUpdateRequest}
   * @return {@link ERecordUpdateRequest}
   */
  private static ERecordUpdateRequest eRecordUpdateRequest2TASP(ASN1ERecordUpdateRequest asn1ERecordUpdateReq) {
    ERecordUpdateRequest eRecordUpdateRequest = new ERecordUpdateRequest();
    eRecordUpdateRequest = (ERecordUpdateRequest) taspRequest2TASP(eRecordUpdateRequest, asn1ERecordUpdateReq);
    // An update carries the record ID and the new archive-until date in addition to the header.
    eRecordUpdateRequest.setERecordID(asn1ERecordUpdateReq.getERecordID());
    eRecordUpdateRequest.setArchiveUntil(asn1ERecordUpdateReq.getArchiveUntil());
    return eRecordUpdateRequest;

  }

  /**
   *
   *
   * @param eRecordUpdateReq {@link ERecordUpdateRequest}
   * @return {@link ASN1ERecordUpdateRequest}
   */
  private static ASN1ERecordUpdateRequest eRecordUpdateRequest2ASN1(ERecordUpdateRequest eRecordUpdateReq) {
    // The record ID is the constructor argument, and the archive-until date is set after the
    // header copy.
    ASN1ERecordUpdateRequest asn1ERecordUpdateRequest
            = new ASN1ERecordUpdateRequest(eRecordUpdateReq.getERecordID());
    asn1ERecordUpdateRequest = (ASN1ERecordUpdateRequest) taspRequest2ASN1(asn1ERecordUpdateRequest, eRecordUpdateReq);
    asn1ERecordUpdateRequest.setArchiveUntil(eRecordUpdateReq.getArchiveUntil());
    return asn1ERecordUpdateRequest;

  }

  /**
   *
   *
   * @param asn1ERecordUpdateResp {@link ASN1ERecordUpdateResponse}
   * @return {@link ERecordUpdateResponse}
   */
  private static ERecordUpdateResponse eRecordUpdateResponse2TASP(ASN1ERecordUpdateResponse asn1ERecordUpdateResp) {
    ERecordUpdateResponse eRecordUpdateResponse = new ERecordUpdateResponse();
    eRecordUpdateResponse = (ERecordUpdateResponse) taspResponse2TASP(eRecordUpdateResponse, asn1ERecordUpdateResp);
    // An update response carries only the header, the general status and the operation status.
    ResponseStatusInfo responseStatusInfo = new ResponseStatusInfo();
    responseStatusInfo.setStatusCode(asn1ERecordUpdateResp.getResponseStatusCode());
    responseStatusInfo.setText(asn1ERecordUpdateResp.getResponseStatusText());
    eRecordUpdateResponse.setResponseStatus(responseStatusInfo);
    return eRecordUpdateResponse;

  }

  /**
   *
   *
   * @param eRecordUpdateResp {@link ERecordUpdateResponse}
   * @return {@link ASN1ERecordUpdateResponse}
   */
  private static ASN1ERecordUpdateResponse eRecordUpdateResponse2ASN1(ERecordUpdateResponse eRecordUpdateResp) {
    // Both status codes go into the constructor, and the response status text is set after the
    // header copy.
    ASN1ERecordUpdateResponse asn1ERecordUpdateResponse
            = new ASN1ERecordUpdateResponse(eRecordUpdateResp.getGeneralStatus().getStatusCode(),
            eRecordUpdateResp.getResponseStatus().getStatusCode());
    asn1ERecordUpdateResponse = (ASN1ERecordUpdateResponse) taspResponse2ASN1(asn1ERecordUpdateResponse,
            eRecordUpdateResp);
    asn1ERecordUpdateResponse.setResponseStatusText(eRecordUpdateResp.getResponseStatus().getText());
    return asn1ERecordUpdateResponse;

  }

  /**
   *
   *
   * @param asn1ERecordVerifyReq {@link ASN1ERecordVerifyRequest}
   * @return {@link ERecordVerifyRequest}
   */
  private static ERecordVerifyRequest eRecordVerifyRequest2TASP(ASN1ERecordVerifyRequest asn1ERecordVerifyReq) {
    ERecordVerifyRequest eRecordVerifyRequest = new ERecordVerifyRequest();
    eRecordVerifyRequest = (ERecordVerifyRequest) taspRequest2TASP(eRecordVerifyRequest, asn1ERecordVerifyReq);
    // A verify request identifies the record either by ID or by content. The by-ID form is checked
    // first and wins if both are set. The mime type is copied in every case, also when neither
    // form is present.
    if (asn1ERecordVerifyReq.getERecordByID() != null) {
      TASP_ASN1ObjectFactory.ERecordByID asn1ERecordbyID = asn1ERecordVerifyReq.getERecordByID();
      ERecordVerifyRequest.ERecordByID eRecordByID = eRecordVerifyRequest.new ERecordByID();
      // The record ID octets are decoded with the default charset and trimmed, so " er1 " becomes
      // "er1".
      eRecordByID.setERecordID(new String(asn1ERecordbyID.getERecordID().getOctets()).trim());
      // checkDocuments defaults to false when the ASN.1 field is absent.
      ASN1Boolean derCheckDoc = ASN1Boolean.getInstance(false);

      if (asn1ERecordbyID.getCheckDocuments() != null) {
        derCheckDoc = asn1ERecordbyID.getCheckDocuments();
      }

      eRecordByID.setCheckDocuments(derCheckDoc.isTrue());
      eRecordVerifyRequest.setERecordByID(eRecordByID);
    } else if (asn1ERecordVerifyReq.getERecordByContent() != null) {
      TASP_ASN1ObjectFactory.ERecordByContent asn1ERecordByContent = asn1ERecordVerifyReq.getERecordByContent();
      ERecordVerifyRequest.ERecordByContent eRecordByContent = eRecordVerifyRequest.new ERecordByContent();
      // By-content verification rebuilds the archive validation data with the same steps as
      // eRecordFetchResponse2TASP, and it also converts the supplied document contents. The
      // validation data must be present, because its document group is read directly.
      TASP_ASN1ObjectFactory.ArchiveValidationData avd = asn1ERecordByContent.getArchiveValidationData();

      TASP_ASN1ObjectFactory objectFactory = new TASP_ASN1ObjectFactory();

      fraunhofer.sit.archisoft.tasp.ArchiveValidationData archiveValidationData = new fraunhofer.sit.archisoft.tasp.ArchiveValidationData();

      ASN1Sequence asn1DocGroup = avd.getDocGroup();
      if (asn1DocGroup != null) {
        Enumeration<?> enumeration = asn1DocGroup.getObjects();
        List<fraunhofer.sit.archisoft.tasp.ArchiveValidationData.Document> lstDocGroup = new ArrayList<fraunhofer.sit.archisoft.tasp.ArchiveValidationData.Document>();
        while (enumeration.hasMoreElements()) {
          fraunhofer.sit.archisoft.tasp.ArchiveValidationData.Document document = archiveValidationData.new Document();
          TASP_ASN1ObjectFactory.AVD_Document asn1Doc = objectFactory.createAVD_Document(enumeration.nextElement());
          TASP_ASN1ObjectFactory.AVD_Reference asn1Ref = asn1Doc.getReference();
          fraunhofer.sit.archisoft.tasp.ArchiveValidationData.Reference reference = archiveValidationData.new Reference();
          reference.setDocID(new String(asn1Ref.getDocID().getOctets()));

          TASP_ASN1ObjectFactory.MessageImprint asn1MessageImprint = asn1Ref.getMessageImprint();

          fraunhofer.sit.archisoft.tasp.MessageImprint messageImprint = new fraunhofer.sit.archisoft.tasp.MessageImprint();
          messageImprint.setHashAlgorithm(asn1MessageImprint.getAlgorithmIdentifier().getAlgorithm().getId());
          messageImprint.setHashedMessage(asn1MessageImprint.getHashedMessage().getOctets());

          reference.setMessageImprint(messageImprint);
          document.setReference(reference);
          if (asn1Doc.getSignatures() != null) {
            ASN1Sequence asn1Signatures = asn1Doc.getSignatures();
            List<fraunhofer.sit.archisoft.tasp.ArchiveValidationData.Signature> lstSignatures = new ArrayList<fraunhofer.sit.archisoft.tasp.ArchiveValidationData.Signature>();
            Enumeration<?> sigEnum = asn1Signatures.getObjects();
            while (sigEnum.hasMoreElements()) {
              fraunhofer.sit.archisoft.tasp.ArchiveValidationData.Signature signature = archiveValidationData.new Signature();
              TASP_ASN1ObjectFactory.AVD_Signature asn1Signature = objectFactory.createAVD_Signature(sigEnum.nextElement());
              if (asn1Signature.getDefinedFormat() != null) {
                Integer iDefinedFormat = asn1Signature.getDefinedFormat().getValue().intValue();
                switch (iDefinedFormat) {
                  case 0:
                    signature.setSignatureFormat("cms");
                    break;
                  case 1:
                    signature.setSignatureFormat("sMime");
                    break;
                  case 2:
                    signature.setSignatureFormat("xmlDSig");
                    break;
                  case 3:
                    signature.setSignatureFormat("pdf");
                    break;
                  case 4:
                    signature.setSignatureFormat("openOffice");
                    break;
                  case 5:
                    signature.setSignatureFormat("pgp");
                    break;
                  default:
                    break;
                }
              }
              if (asn1Signature.getAlternativeSignatureFormat() != null) {
                signature.setSignatureFormat(asn1Signature.getAlternativeSignatureFormat().getString());

              }
              if (asn1Signature.getReference() != null) {
                TASP_ASN1ObjectFactory.AVD_Reference asn1SigRef = asn1Signature.getReference();
                fraunhofer.sit.archisoft.tasp.ArchiveValidationData.Reference sigReference = archiveValidationData.new Reference();
                sigReference.setDocID(new String(asn1SigRef.getDocID().getOctets()));
                TASP_ASN1ObjectFactory.MessageImprint asn1SigMessageImprint = asn1SigRef.getMessageImprint();
                fraunhofer.sit.archisoft.tasp.MessageImprint sigMessageImprint = new fraunhofer.sit.archisoft.tasp.MessageImprint();
                sigMessageImprint.setHashAlgorithm(asn1SigMessageImprint.getAlgorithmIdentifier().getAlgorithm().getId());
                sigMessageImprint.setHashedMessage(asn1SigMessageImprint.getHashedMessage().getOctets());

                sigReference.setMessageImprint(sigMessageImprint);
                signature.setReference(sigReference);
              }
              if (asn1Signature.getValidationInfos() != null) {
                ASN1Sequence asn1ValidationInfos = asn1Signature.getValidationInfos();
                List<fraunhofer.sit.archisoft.tasp.ArchiveValidationData.ValidationInformation> lstValidationInformation = new ArrayList<ArchiveValidationData.ValidationInformation>();
                Enumeration<?> valInfoEnum = asn1ValidationInfos.getObjects();
                // As in the fetch conversion, any failure reading validation information aborts
                // with IllegalArgumentException instead of passing on a partial list.
                try {
                  CertificateFactory certFac = CertificateFactory.getInstance("X.509");
                  while (valInfoEnum.hasMoreElements()) {
                    ArchiveValidationData.ValidationInformation validationInformation = archiveValidationData.new ValidationInformation();
                    TASP_ASN1ObjectFactory.AVD_ValidationInformation asn1ValInfo = objectFactory.createAVD_ValidationInformation(valInfoEnum.nextElement());
                    if (asn1ValInfo.getCertificate() != null) {
                      validationInformation.setCertificate((X509Certificate) certFac.generateCertificate(new ByteArrayInputStream(asn1ValInfo.getCertificate().getEncoded())));
                    }

                    if (asn1ValInfo.getBasicOCSPResponse() != null) {
                      OCSPResp ocspResponse = new OCSPRespBuilder().build(OCSPRespBuilder.SUCCESSFUL, new BasicOCSPResp(BasicOCSPResponse.getInstance(asn1ValInfo.getBasicOCSPResponse())));
                      validationInformation.setOcspResponse(ocspResponse);
                    }

                    if (asn1ValInfo.getCertificateList() != null) {
                      validationInformation.setCrl((X509CRL) certFac.generateCRL(new ByteArrayInputStream(asn1ValInfo.getCertificateList().getEncoded())));
                    }
                    lstValidationInformation.add(validationInformation);
                  }
                } catch (Exception e) {
                  logger.error("[ASN1TASPConverter] eRecordVerifyRequest2TASP: ", e);
                  throw new IllegalArgumentException("Validation information could not be read", e);
                }
                signature.setLstValidationInformation(lstValidationInformation);
              }
              lstSignatures.add(signature);
            }
            document.setLstSignatures(lstSignatures);
          }

          if (asn1Doc.getNestedSignature() != null) {
            document.setNestedSignature(asn1Doc.getNestedSignature().isTrue());
          }

          lstDocGroup.add(document);
        }
        archiveValidationData.setLstDocGroup(lstDocGroup);
      }

      // Both evidence records follow the fetch response rules: the ID is always read, parse and
      // date failures are logged, and the other fields are still filled.
      if (avd.getDocGroupERS() != null) {
        TASP_ASN1ObjectFactory.AVD_EvidenceRecord asn1DocGroupERS = avd.getDocGroupERS();
        fraunhofer.sit.archisoft.tasp.ArchiveValidationData.EvidenceRecord docGroupERS = archiveValidationData.new EvidenceRecord();

        docGroupERS.setERecordID(new String(asn1DocGroupERS.getERecordID().getOctets()));
        if (asn1DocGroupERS.getEvidencePolicy() != null) {
          docGroupERS.setEvidencePolicy(asn1DocGroupERS.getEvidencePolicy().getId());
        }
        if (asn1DocGroupERS.getEvidenceRecord() != null) {
          try {
            EvidenceRec evidenceRec = asn1DocGroupERS.getEvidenceRecord();
            EvidenceRecord evidenceRecord = EvidenceRecord.parseInstance(evidenceRec.getEncoded());
            docGroupERS.setERecord(evidenceRecord);
          } catch (Exception e) {
            logger.error("[ASN1TASPConverter] eRecordVerifyRequest2TASP: ", e);
          }
        }

        if (asn1DocGroupERS.getEvidenceRecordExists() != null) {
          docGroupERS.setERecordExists(asn1DocGroupERS.getEvidenceRecordExists().isTrue());
        }
        if (asn1DocGroupERS.getExpireDate() != null) {
          try {
            docGroupERS.setExpireDate(asn1DocGroupERS.getExpireDate().getDate());
          } catch (Exception e) {
            logger.error("[ASN1TASPConverter] eRecordVerifyRequest2TASP: ", e);
          }
        }
        archiveValidationData.setDocGroupERS(docGroupERS);
      }

      if (avd.getValidationDataERS() != null) {
        TASP_ASN1ObjectFactory.AVD_EvidenceRecord asn1ValDataERS = avd.getValidationDataERS();
        fraunhofer.sit.archisoft.tasp.ArchiveValidationData.EvidenceRecord valDataERS = archiveValidationData.new EvidenceRecord();

        valDataERS.setERecordID(new String(asn1ValDataERS.getERecordID().getOctets()));
        if (asn1ValDataERS.getEvidencePolicy() != null) {
          valDataERS.setEvidencePolicy(asn1ValDataERS.getEvidencePolicy().getId());
        }
        if (asn1ValDataERS.getEvidenceRecord() != null) {
          try {
            EvidenceRec evidenceRec = asn1ValDataERS.getEvidenceRecord();
            EvidenceRecord evidenceRecord = EvidenceRecord.parseInstance(evidenceRec.getEncoded());
            valDataERS.setERecord(evidenceRecord);
          } catch (Exception e) {
            logger.error("[ASN1TASPConverter] eRecordVerifyRequest2TASP: ", e);
          }
        }

        if (asn1ValDataERS.getEvidenceRecordExists() != null) {
          valDataERS.setERecordExists(asn1ValDataERS.getEvidenceRecordExists().isTrue());
        }
        if (asn1ValDataERS.getExpireDate() != null) {
          try {
            valDataERS.setExpireDate(asn1ValDataERS.getExpireDate().getDate());
          } catch (Exception e) {
            logger.error("[ASN1TASPConverter] eRecordVerifyRequest2TASP: ", e);
          }
        }
        archiveValidationData.setValidationDataERS(valDataERS);
      }

      // A fresh creation date, a random UUID and version 1 are assigned, so each conversion gives
      // the same content a new identity.
      archiveValidationData.setCreated(new Date());
      archiveValidationData.setId(UUID.randomUUID().toString());
      archiveValidationData.setVersion(1);
      eRecordByContent.setArchiveValidationData(archiveValidationData);

      // Document contents are optional. Each element gives data bytes, an ID decoded with the
      // default charset and an optional filename, kept in sequence order.
      ASN1Sequence asn1ContentGroup = asn1ERecordByContent.getDocGroup();
      if (asn1ContentGroup != null) {
        List<ERecordVerifyRequest.DocGroup> lstDocGroup = new ArrayList<ERecordVerifyRequest.DocGroup>();
        TASP_ASN1ObjectFactory.DocumentContent documentContent;
        TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();
        for (int i = 0; i < asn1ContentGroup.size(); i++) {
          ERecordVerifyRequest.DocGroup document = eRecordVerifyRequest.new DocGroup();

          documentContent = factory.createDocumentContent(asn1ContentGroup.getObjectAt(i));
          document.setDataObject(documentContent.getDataObject().getOctets());
          document.setDocID(new String(documentContent.getDocID().getOctets()));
          if (documentContent.getFilename() != null) {
            document.setFilename(documentContent.getFilename().getString());
          }
          lstDocGroup.add(document);

        }
        eRecordByContent.setDocGroup(lstDocGroup);
      }
      eRecordVerifyRequest.setERecordByContent(eRecordByContent);
    }
    // The mime type is copied after either branch, so it reaches the converted request regardless
    // of which form was used.
    eRecordVerifyRequest.setMimeType(asn1ERecordVerifyReq.getMimeType());
    return eRecordVerifyRequest;

  }

  /**
   *
   *
   * @param eRecordVerifyReq {@link ERecordVerifyRequest}
   * @return {@link ASN1ERecordVerifyRequest}
   */
  private static ASN1ERecordVerifyRequest eRecordVerifyRequest2ASN1(ERecordVerifyRequest eRecordVerifyReq) {
    // By-ID wins over by-content, mirroring the other direction. Unlike the other request
    // converters, this one copies the header with taspRequest2ASN1 at the very end, after the
    // request object exists and its mime type is set.
    TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();
    ASN1ERecordVerifyRequest asn1ERecordVerifyRequest = null;
    fraunhofer.sit.archisoft.tasp.ERecordVerifyRequest.ERecordByID eRecordByID = eRecordVerifyReq.getERecordByID();
    fraunhofer.sit.archisoft.tasp.ERecordVerifyRequest.ERecordByContent eRecordByContent = eRecordVerifyReq.getERecordByContent();
    if (eRecordByID != null) {
      String eRecordID = eRecordByID.getERecordID();
      // isCheckDocuments yields a primitive boolean, so the ASN.1 check flag is always written,
      // including false.
      boolean checkDocs = eRecordByID.isCheckDocuments();
      TASP_ASN1ObjectFactory.ERecordByID asn1ERecordByID = factory.createERecordByID(new ASN1ERecordID(eRecordID),
              ASN1Boolean.getInstance(checkDocs));
      asn1ERecordVerifyRequest = new ASN1ERecordVerifyRequest(asn1ERecordByID);
    } else if (eRecordByContent != null) {
      fraunhofer.sit.archisoft.tasp.ArchiveValidationData archiveValidationData = eRecordByContent.getArchiveValidationData();
      TASP_ASN1ObjectFactory.ArchiveValidationData avd = null;
      // Missing validation data leaves avd null, and that null is passed on to
      // createERecordByContent. Otherwise the data is encoded with the same steps as
      // eRecordFetchResponse2ASN1, including the empty-sequence rules.
      if (archiveValidationData != null) {
        TASP_ASN1ObjectFactory objectFactory = new TASP_ASN1ObjectFactory();
        List<fraunhofer.sit.archisoft.tasp.ArchiveValidationData.Document> lstDocument = archiveValidationData.getLstDocGroup();
        ASN1EncodableVector v = new ASN1EncodableVector();
        for (fraunhofer.sit.archisoft.tasp.ArchiveValidationData.Document document : lstDocument) {
          fraunhofer.sit.archisoft.tasp.ArchiveValidationData.Reference ref = document.getReference();
          ASN1DocID docID = new ASN1DocID(ref.getDocID());
          fraunhofer.sit.archisoft.tasp.MessageImprint msgImp = ref.getMessageImprint();
          AlgorithmIdentifier hashAlgorithm = new AlgorithmIdentifier(new ASN1ObjectIdentifier(msgImp.getHashAlgorithm()));
          DEROctetString hashedMessage = new DEROctetString(msgImp.getHashedMessage());
          TASP_ASN1ObjectFactory.MessageImprint messageImprint = objectFactory.createMessageImprint(hashAlgorithm, hashedMessage);
          TASP_ASN1ObjectFactory.AVD_Reference reference = objectFactory.createAVD_Reference(docID,
                  messageImprint);
          ASN1Sequence signatures = null;
          if (document.getLstSignatures() != null) {
            List<fraunhofer.sit.archisoft.tasp.ArchiveValidationData.Signature> lstSignature = document.getLstSignatures();
            ASN1EncodableVector sigv = new ASN1EncodableVector();
            for (fraunhofer.sit.archisoft.tasp.ArchiveValidationData.Signature signature : lstSignature) {
              String signatureFormat = signature.getSignatureFormat();
              ASN1Enumerated enu = null;
              DERUTF8String asn1AltSigFormat = null;
              if (signatureFormat.equals("cms")) {
                enu = new ASN1Enumerated(0);
              } else if (signatureFormat.equals("sMime")) {
                enu = new ASN1Enumerated(1);
              } else if (signatureFormat.equals("xmlDSig")) {
                enu = new ASN1Enumerated(2);
              } else if (signatureFormat.equals("pdf")) {
                enu = new ASN1Enumerated(3);
              } else if (signatureFormat.equals("openOffice")) {
                enu = new ASN1Enumerated(4);
              } else if (signatureFormat.equals("pgp")) {
                enu = new ASN1Enumerated(5);
              } else {
                asn1AltSigFormat = new DERUTF8String(signatureFormat);
              }

              TASP_ASN1ObjectFactory.AVD_Reference sigReference = null;
              if (signature.getReference() != null) {
                fraunhofer.sit.archisoft.tasp.ArchiveValidationData.Reference sigref = signature.getReference();
                ASN1DocID sigID = new ASN1DocID(sigref.getDocID());
                fraunhofer.sit.archisoft.tasp.MessageImprint sigmsgImp = sigref.getMessageImprint();
                AlgorithmIdentifier sighashAlgorithm = new AlgorithmIdentifier(new ASN1ObjectIdentifier(sigmsgImp.getHashAlgorithm()));
                DEROctetString sighashedMessage = new DEROctetString(sigmsgImp.getHashedMessage());
                TASP_ASN1ObjectFactory.MessageImprint sigmessageImprint = objectFactory.createMessageImprint(sighashAlgorithm, sighashedMessage);
                sigReference = objectFactory.createAVD_Reference(sigID, sigmessageImprint);

              }
              ASN1Sequence validationInfos = null;
              if (signature.getLstValidationInformation() != null) {
                List<fraunhofer.sit.archisoft.tasp.ArchiveValidationData.ValidationInformation> lstValInfos = signature.getLstValidationInformation();
                ASN1EncodableVector valInfoV = new ASN1EncodableVector();
                // Validation entries that throw are logged and skipped, so the encoded sequence
                // can be shorter than the source list.
                for (fraunhofer.sit.archisoft.tasp.ArchiveValidationData.ValidationInformation valInfo : lstValInfos) {
                  try {
                    X509Certificate cert = valInfo.getCertificate();
                    ByteArrayInputStream bis = new ByteArrayInputStream(cert.getEncoded());
                    ASN1InputStream asn1 = new ASN1InputStream(bis);
                    ASN1Primitive derObject = asn1.readObject();
                    Certificate certificate = Certificate.getInstance(derObject);
                    OCSPResp resp = valInfo.getOcspResponse();
                    BasicOCSPResponse ocspResponse = null;

                    if (resp != null) {
                      bis = new ByteArrayInputStream(((BasicOCSPResp) resp.getResponseObject()).getEncoded());
                      asn1 = new ASN1InputStream(bis);
                      derObject = asn1.readObject();
                      ocspResponse = BasicOCSPResponse.getInstance(derObject);

                    }
                    CertificateList crl = null;
                    if (valInfo.getCrl() != null) {
                      bis = new ByteArrayInputStream(valInfo.getCrl().getEncoded());
                      asn1 = new ASN1InputStream(bis);
                      derObject = asn1.readObject();
                      crl = CertificateList.getInstance(derObject);

                    }
                    TASP_ASN1ObjectFactory.AVD_ValidationInformation asn1ValInfo = objectFactory.createAVD_ValidationInformation(certificate, ocspResponse, crl);
                    valInfoV.add(asn1ValInfo);
                  } catch (Exception e) {
                    logger.error("[ASN1TASPConverter] eRecordVerifyResponse2ASN1: ", e);
                  }
                }
                validationInfos = new DERSequence(valInfoV);
              }
              TASP_ASN1ObjectFactory.AVD_Signature sig = objectFactory.createAVD_Signature(enu, asn1AltSigFormat, sigReference, validationInfos);
              sigv.add(sig);
            }
            signatures = new DERSequence(sigv);
          }

          ASN1Boolean nestedSignature = null;
          if (document.isNestedSignature() != null) {
            nestedSignature = ASN1Boolean.getInstance(document.isNestedSignature().booleanValue());
          }

          TASP_ASN1ObjectFactory.AVD_Document asn1Doc = objectFactory.createAVD_Document(reference, signatures, nestedSignature);
          v.add(asn1Doc);
        }
        ASN1Sequence docGroup = new DERSequence(v);

        fraunhofer.sit.archisoft.tasp.ArchiveValidationData.EvidenceRecord docGroupERS = archiveValidationData.getDocGroupERS();
        TASP_ASN1ObjectFactory.AVD_EvidenceRecord asn1DocGroupERS = null;

        // The two evidence records are encoded as in the fetch response. Each optional part
        // becomes null when missing, and an IOException from getASN1Object only drops the record
        // part.
        if (docGroupERS != null) {
          ASN1ERecordID eRecordID = new ASN1ERecordID(docGroupERS.getERecordID());
          EvidenceRecord ers = docGroupERS.getERecord();
          EvidenceRec evidenceRecord = null;
          if (ers != null) {
            try {
              evidenceRecord = ers.getASN1Object();
            } catch (IOException e) {
              logger.error("[ASN1TASPConverter] eRecordVerifyResponse2ASN1: ", e);
            }
          }
          ASN1Boolean evidenceRecordExists = null;
          if (docGroupERS.getERecordExists() != null) {
            evidenceRecordExists = ASN1Boolean.getInstance(docGroupERS.getERecordExists().booleanValue());
          }
          ASN1GeneralizedTime expireDate = null;
          if (docGroupERS.getExpireDate() != null) {
            expireDate = new ASN1GeneralizedTime(docGroupERS.getExpireDate());
          }
          ASN1ObjectIdentifier evidencePolicy = null;
          if (docGroupERS.getEvidencePolicy() != null) {
            evidencePolicy = new ASN1ObjectIdentifier(docGroupERS.getEvidencePolicy());
          }
          asn1DocGroupERS = objectFactory.createAVD_EvidenceRecord(eRecordID, evidenceRecord, evidenceRecordExists, expireDate, evidencePolicy);
        }

        fraunhofer.sit.archisoft.tasp.ArchiveValidationData.EvidenceRecord valDataERS = archiveValidationData.getValidationDataERS();
        TASP_ASN1ObjectFactory.AVD_EvidenceRecord asn1ValDataERS = null;

        if (valDataERS != null) {
          ASN1ERecordID eRecordID = new ASN1ERecordID(valDataERS.getERecordID());
          EvidenceRecord ers = valDataERS.getERecord();
          EvidenceRec evidenceRecord = null;
          if (ers != null) {
            try {
              evidenceRecord = ers.getASN1Object();
            } catch (IOException e) {
              logger.error("[ASN1TASPConverter] eRecordVerifyResponse2ASN1: ", e);
            }
          }
          ASN1Boolean evidenceRecordExists = null;
          if (valDataERS.getERecordExists() != null) {
            evidenceRecordExists = ASN1Boolean.getInstance(valDataERS.getERecordExists().booleanValue());
          }
          ASN1GeneralizedTime expireDate = null;
          if (valDataERS.getExpireDate() != null) {
            expireDate = new ASN1GeneralizedTime(valDataERS.getExpireDate());
          }
          ASN1ObjectIdentifier evidencePolicy = null;
          if (valDataERS.getEvidencePolicy() != null) {
            evidencePolicy = new ASN1ObjectIdentifier(valDataERS.getEvidencePolicy());
          }
          asn1ValDataERS = objectFactory.createAVD_EvidenceRecord(eRecordID, evidenceRecord, evidenceRecordExists, expireDate, evidencePolicy);
        }

        avd = objectFactory.createArchiveValidationData(docGroup, asn1DocGroupERS, asn1ValDataERS);

      }

      DERSequence docGroupSeq = null;

      List<fraunhofer.sit.archisoft.tasp.ERecordVerifyRequest.DocGroup> lstDocGroup = eRecordByContent.getDocGroup();

      // Document contents are encoded only when the list is non-empty; otherwise the content
      // sequence stays null. Each entry's data becomes an octet string and its ID an ASN1DocID,
      // and its filename becomes a UTF8 string only when set.
      if (lstDocGroup != null && !lstDocGroup.isEmpty()) {
        ASN1EncodableVector derDocGroup = new ASN1EncodableVector();

        for (int i = 0; i < lstDocGroup.size(); i++) {
          byte[] dataObject = lstDocGroup.get(i).getDataObject();

          String docID = lstDocGroup.get(i).getDocID();
          ASN1DocID derDocID = new ASN1DocID(docID);
          String filename = lstDocGroup.get(i).getFilename();
          DERUTF8String derFilename = null;
          if (filename != null) {
            derFilename = new DERUTF8String(filename);
          }
          TASP_ASN1ObjectFactory.DocumentContent documentContent = factory.createDocumentContent(new DEROctetString(dataObject), derDocID, derFilename);
          derDocGroup.add(documentContent);
        }
        docGroupSeq = new DERSequence(derDocGroup);
      }
      TASP_ASN1ObjectFactory.ERecordByContent asn1ERecordByContent = factory.createERecordByContent(avd,
              docGroupSeq);
      asn1ERecordVerifyRequest = new ASN1ERecordVerifyRequest(asn1ERecordByContent);

    }
    // The mime type and then the header are applied to whichever request object the branches above
    // created.
    asn1ERecordVerifyRequest.setMimeType(eRecordVerifyReq.getMimeType());
    asn1ERecordVerifyRequest = (ASN1ERecordVerifyRequest) taspRequest2ASN1(asn1ERecordVerifyRequest, eRecordVerifyReq);
    return asn1ERecordVerifyRequest;
  }

  /**
   *
   *
   * @param asn1ERecordVerifyResp {@link ASN1ERecordVerifyResponse}
   * @return {@link ERecordVerifyResponse}
   */
  private static ERecordVerifyResponse eRecordVerifyResponse2TASP(ASN1ERecordVerifyResponse asn1ERecordVerifyResp) {
    ERecordVerifyResponse eRecordVerifyResponse = new ERecordVerifyResponse();
    eRecordVerifyResponse = (ERecordVerifyResponse) taspResponse2TASP(eRecordVerifyResponse, asn1ERecordVerifyResp);
    // Result, report and mime type are copied unchanged. The operation status goes into
    // setResponseStatus, not setRespStatus as in the order and fetch responses.
    eRecordVerifyResponse.setVerificationResult(asn1ERecordVerifyResp.getVerificationResult());
    eRecordVerifyResponse.setVerificationReport(asn1ERecordVerifyResp.getReport());
    eRecordVerifyResponse.setMimeType(asn1ERecordVerifyResp.getMimeType());
    ResponseStatusInfo responseStatusInfo = new ResponseStatusInfo();
    responseStatusInfo.setStatusCode(asn1ERecordVerifyResp.getResponseStatusCode());
    responseStatusInfo.setText(asn1ERecordVerifyResp.getResponseStatusText());
    eRecordVerifyResponse.setResponseStatus(responseStatusInfo);
    return eRecordVerifyResponse;
  }

  /**
   *
   *
   * @param eRecordVerifyResp {@link ERecordVerifyResponse}
   * @return {@link ASN1ERecordVerifyResponse}
   */
  private static ASN1ERecordVerifyResponse eRecordVerifyResponse2ASN1(ERecordVerifyResponse eRecordVerifyResp) {

    // Both status codes go into the constructor. Status text, verification result, report and mime
    // type are set after the header copy.
    ASN1ERecordVerifyResponse asn1ERecordVerifyResponse
            = new ASN1ERecordVerifyResponse(eRecordVerifyResp.getGeneralStatus().getStatusCode(),
            eRecordVerifyResp.getResponseStatus().getStatusCode());
    asn1ERecordVerifyResponse = (ASN1ERecordVerifyResponse) taspResponse2ASN1(asn1ERecordVerifyResponse, eRecordVerifyResp);
    asn1ERecordVerifyResponse.setResponseStatusText(eRecordVerifyResp.getResponseStatus().getText());
    asn1ERecordVerifyResponse.setVerificationResult(eRecordVerifyResp.getVerificationResult());
    asn1ERecordVerifyResponse.setReport(eRecordVerifyResp.getVerificationReport());
    asn1ERecordVerifyResponse.setMimeType(eRecordVerifyResp.getMimeType());
    return asn1ERecordVerifyResponse;
  }

  /********* END OF E-Record TASP Methods **********/
  /********* BEGINNING OF INFO TASP Methods **********/
  /**
   *
   *
   * @param asn1GetInfoReq {@link ASN1GetInfoRequest}
   * @return {@link GetInfoRequest}
   */
  private static GetInfoRequest getInfoRequest2TASP(ASN1GetInfoRequest asn1GetInfoReq) {
    GetInfoRequest getInfoRequest = new GetInfoRequest();
    // An info request carries only the header and the policy date.
    getInfoRequest = (GetInfoRequest) taspRequest2TASP(getInfoRequest, asn1GetInfoReq);
    getInfoRequest.setPolicyDate(asn1GetInfoReq.getPolicyDate());
    return getInfoRequest;

  }

  /**
   *
   *
   * @param getInfoReq {@link GetInfoRequest}
   * @return {@link ASN1GetInfoRequest}
   */
  private static ASN1GetInfoRequest getInfoRequest2ASN1(GetInfoRequest getInfoReq) {
    // The ASN.1 request is built empty, and the header and policy date are copied onto it.
    ASN1GetInfoRequest asn1GetInfoRequest
            = new ASN1GetInfoRequest();
    asn1GetInfoRequest = (ASN1GetInfoRequest) taspRequest2ASN1(asn1GetInfoRequest, getInfoReq);
    asn1GetInfoRequest.setPolicyDate(getInfoReq.getPolicyDate());
    return asn1GetInfoRequest;

  }

  /**
   *
   *
   * @param asn1GetInfoResp {@link ASN1GetInfoResponse}
   * @return {@link GetInfoResponse}
   */
  private static GetInfoResponse getInfoResponse2TASP(ASN1GetInfoResponse asn1GetInfoResp) {
    GetInfoResponse getInfoResponse = new GetInfoResponse();
    // The evidence policy and the list of supported hash algorithm identifiers are carried next to
    // the status, each passed through unchanged.
    getInfoResponse = (GetInfoResponse) taspResponse2TASP(getInfoResponse, asn1GetInfoResp);
    ResponseStatusInfo responseStatusInfo = new ResponseStatusInfo();
    responseStatusInfo.setStatusCode(asn1GetInfoResp.getResponseStatusCode());
    responseStatusInfo.setText(asn1GetInfoResp.getResponseStatusText());
    getInfoResponse.setResponseStatus(responseStatusInfo);
    getInfoResponse.setEvidencePolicy(asn1GetInfoResp.getEvidencePolicy());
    getInfoResponse.setLstOidHashAlg(asn1GetInfoResp.getLstSupportedAlgorithms());
    return getInfoResponse;

  }

  /**
   *
   *
   * @param getInfoResp {@link GetInfoResponse}
   * @return {@link ASN1GetInfoResponse}
   */
  private static ASN1GetInfoResponse getInfoResponse2ASN1(GetInfoResponse getInfoResp) {
    // Both status codes go into the constructor, and the status text, evidence policy and
    // algorithm list follow the header copy.
    ASN1GetInfoResponse asn1GetInfoResponse
            = new ASN1GetInfoResponse(getInfoResp.getGeneralStatus().getStatusCode(),
            getInfoResp.getResponseStatus().getStatusCode());
    asn1GetInfoResponse = (ASN1GetInfoResponse) taspResponse2ASN1(asn1GetInfoResponse, getInfoResp);
    asn1GetInfoResponse.setResponseStatusText(getInfoResp.getResponseStatus().getText());
    asn1GetInfoResponse.setEvidencePolicy(getInfoResp.getEvidencePolicy());
    asn1GetInfoResponse.setLstSupportedAlgorithms(getInfoResp.getLstOidHashAlg());
    return asn1GetInfoResponse;
  }

  /********* END OF INFO TASP Methods **********/

  /********* GENERAL Methods **********/
  /**
   * <p>
   * Constructs the taspReq object using the values taken from asn1TASPReq fields
   * </p>
   *
   *
   * @param taspReq {@link TASPRequest}
   * @param asn1TASPReq {@link ASN1TASPRequest}
   * @return {@link TASPRequest}
   */
  private static TASPRequest taspRequest2TASP(TASPRequest taspReq, ASN1TASPRequest asn1TASPReq) {
    // converting extension values one by one
    // taking the values from the extension field in the ASN1TASP request, then add it
    // to taspRequest item by item.
    List<fraunhofer.sit.archisoft.tasp.TASPRequest.Extension> lstExtension = new ArrayList<fraunhofer.sit.archisoft.tasp.TASPRequest.Extension>();
    // Each extension keeps its criticality flag, its type as a dotted OID string and its raw value
    // bytes. Criticality must be present in each ASN.1 extension, because isTrue is called on it.
    // An absent extension list still results in an empty list being set, never null.
    List<TASP_ASN1ObjectFactory.Extension> lstAsn1Ext = asn1TASPReq.getExtension();
    if (lstAsn1Ext != null) {
      for (int i = 0; i < lstAsn1Ext.size(); i++) {
        TASP_ASN1ObjectFactory.Extension asn1Extension = lstAsn1Ext.get(i);
        fraunhofer.sit.archisoft.tasp.TASPRequest.Extension extension = taspReq.new Extension();
        extension.setExtensionCriticality(asn1Extension.getExtensionCriticality().isTrue());
        extension.setExtensionType(asn1Extension.getExtensionType().getId());
        extension.setExtensionValue(asn1Extension.getExtensionValue().getOctets());
        lstExtension.add(extension);
      }
    }
    taspReq.setExtensions(lstExtension);
    // The remaining header fields are copied unchanged, with signResponse() supplying the
    // sign-response flag.
    taspReq.setHashAlgorithm(asn1TASPReq.getHashAlgorithm());
    taspReq.setNonce(asn1TASPReq.getNonce());
    taspReq.setPassWord(asn1TASPReq.getPassWord());
    taspReq.setProducedAt(asn1TASPReq.getProducedAt());
    taspReq.setRole(asn1TASPReq.getRole());
    taspReq.setSignResponse(asn1TASPReq.signResponse());
    taspReq.setUserID(asn1TASPReq.getUserID());
    taspReq.setVersion(asn1TASPReq.getVersion());
    return taspReq;
  }

  /**
   *
   *
   * @param asn1TASPReq {@link ASN1TASPRequest}
   * @param taspReq {@link TASPRequest}
   * @return {@link ASN1TASPRequest}
   */
  private static ASN1TASPRequest taspRequest2ASN1(ASN1TASPRequest asn1TASPReq, TASPRequest taspReq) {
    // converting extension values one by one
    // taking the values from the extension field in the TASP request, then add it
    // to asn1TASPRequest item by item.
    List<fraunhofer.sit.archisoft.tasp.TASPRequest.Extension> lstExtension = taspReq.getExtensions();
    // The extension list must be non-null, because its size is read directly. An empty list still
    // sets an empty ASN.1 extension list. Each extension type must be a valid dotted OID, and its
    // criticality must be a non-null Boolean, because it is unboxed.
    List<TASP_ASN1ObjectFactory.Extension> lstAsn1Ext = new ArrayList<TASP_ASN1ObjectFactory.Extension>();
    for (int i = 0; i < lstExtension.size(); i++) {

      fraunhofer.sit.archisoft.tasp.TASPRequest.Extension extension = lstExtension.get(i);
      TASP_ASN1ObjectFactory factory = new TASP_ASN1ObjectFactory();
      TASP_ASN1ObjectFactory.Extension asn1Extension = factory.createExtension(new ASN1ObjectIdentifier(extension.getExtensionType()),
              ASN1Boolean.getInstance(extension.getExtensionCriticality().booleanValue()),
              new DEROctetString(extension.getExtensionValue()));
      lstAsn1Ext.add(asn1Extension);
    }
    asn1TASPReq.setExtension(lstAsn1Ext);
    // Header fields are copied one to one, and the sign-response flag is written last through
    // signResponse.
    asn1TASPReq.setHashAlgorithm(taspReq.getHashAlgorithm());
    asn1TASPReq.setNonce(taspReq.getNonce());
    asn1TASPReq.setPassWord(taspReq.getPassWord());
    asn1TASPReq.setProducedAt(taspReq.getProducedAt());
    asn1TASPReq.setRole(taspReq.getRole());
    asn1TASPReq.setUserID(taspReq.getUserID());
    asn1TASPReq.setVersion(taspReq.getVersion());
    asn1TASPReq.signResponse(taspReq.getSignResponse());
    return asn1TASPReq;
  }

  /**
   *
   *
   * @param taspResp {@link TASPResponse}
   * @param asn1TASPResp {@link ASN1TASPResponse}
   * @return {@link TASPResponse}
   */
  private static TASPResponse taspResponse2TASP(TASPResponse taspResp, ASN1TASPResponse asn1TASPResp) {
    // Fills the supplied response in place and returns the same instance. The general status code
    // and text become a TASPResponseStatus, and the nonce, password, timestamp, server ID,
    // authority and version are copied unchanged.
    TASPResponse.TASPResponseStatus taspResponseStatus = taspResp.new TASPResponseStatus();
    taspResponseStatus.setStatusCode(asn1TASPResp.getGeneralStatusCode());
    taspResponseStatus.setText(asn1TASPResp.getStatusText());
    taspResp.setGeneralStatus(taspResponseStatus);
    taspResp.setNonce(asn1TASPResp.getNonce());
    taspResp.setPassWord(asn1TASPResp.getPassWord());
    taspResp.setProducedAt(asn1TASPResp.getProducedAt());
    String hashAlgorithm = asn1TASPResp.getRequestImprintHashAlgorithm();
    byte[] hashValue = asn1TASPResp.getRequestImprintHashValue();
    // A request imprint is set only when both the hash algorithm and the hash value are present.
    // An algorithm without a value is discarded, and the response then carries no imprint.
    if (hashAlgorithm != null && hashValue != null) {
      fraunhofer.sit.archisoft.tasp.MessageImprint requestImprint
              = new fraunhofer.sit.archisoft.tasp.MessageImprint();
      requestImprint.setHashAlgorithm(hashAlgorithm);
      requestImprint.setHashedMessage(hashValue);
      taspResp.setRequestImprint(requestImprint);
    }
    taspResp.setServerID(asn1TASPResp.getServerID());
    taspResp.setTaAuthority(asn1TASPResp.getTAAuthority());
    taspResp.setVersion(asn1TASPResp.getVersion());
    return taspResp;
  }

  /**
   *
   *
   * @param asn1TASPResp {@link ASN1TASPResponse}
   * @return {@link TASPResponse}
   */
  private static TASPResponse taspResponse2TASP(ASN1TASPResponse asn1TASPResp) {
    // Used for response types without their own converter. It builds a plain TASPResponse and
    // fills it with the same fields as the two-argument overload, so any change to one overload
    // needs the same change in the other.
    TASPResponse taspResp = new TASPResponse();

    TASPResponse.TASPResponseStatus taspResponseStatus = taspResp.new TASPResponseStatus();
    taspResponseStatus.setStatusCode(asn1TASPResp.getGeneralStatusCode());
    taspResponseStatus.setText(asn1TASPResp.getStatusText());
    taspResp.setGeneralStatus(taspResponseStatus);
    taspResp.setNonce(asn1TASPResp.getNonce());
    taspResp.setPassWord(asn1TASPResp.getPassWord());
    taspResp.setProducedAt(asn1TASPResp.getProducedAt());
    String hashAlgorithm = asn1TASPResp.getRequestImprintHashAlgorithm();
    byte[] hashValue = asn1TASPResp.getRequestImprintHashValue();
    if (hashAlgorithm != null && hashValue != null) {
      fraunhofer.sit.archisoft.tasp.MessageImprint requestImprint
              = new fraunhofer.sit.archisoft.tasp.MessageImprint();
      requestImprint.setHashAlgorithm(hashAlgorithm);
      requestImprint.setHashedMessage(hashValue);
      taspResp.setRequestImprint(requestImprint);
    }
    taspResp.setServerID(asn1TASPResp.getServerID());
    taspResp.setTaAuthority(asn1TASPResp.getTAAuthority());
    taspResp.setVersion(asn1TASPResp.getVersion());
    return taspResp;
  }

  /**
   *
   *
   * @param asn1TASPResp {@link ASN1TASPResponse}
   * @param taspResp {@link TASPResponse}
   * @return {@link ASN1TASPResponse}
   */
  private static ASN1TASPResponse taspResponse2ASN1(ASN1TASPResponse asn1TASPResp, TASPResponse taspResp) {
    // The general status code is not set here, because every caller passes it to the ASN.1
    // constructor. Only its text is copied, so getGeneralStatus must be non-null.
    asn1TASPResp.setNonce(taspResp.getNonce());
    asn1TASPResp.setPassWord(taspResp.getPassWord());
    asn1TASPResp.setProducedAt(taspResp.getProducedAt());
    fraunhofer.sit.archisoft.tasp.MessageImprint requestImprint = taspResp.getRequestImprint();
    // The request imprint is written only when present, as an algorithm string and hash bytes.
    if (requestImprint != null) {
      asn1TASPResp.setRequestImprint(requestImprint.getHashAlgorithm(),
              requestImprint.getHashedMessage());
    }
    asn1TASPResp.setServerID(taspResp.getServerID());
    asn1TASPResp.setStatusText(taspResp.getGeneralStatus().getText());
    asn1TASPResp.setTAAuthority(taspResp.getTaAuthority());
    asn1TASPResp.setVersion(taspResp.getVersion());

    return asn1TASPResp;
  }

  /**
   *
   *
   * @param taspResp {@link TASPResponse}
   * @return {@link ASN1TASPResponse}
   */
  private static ASN1TASPResponse taspResponse2ASN1(TASPResponse taspResp) {
    // Builds a base ASN1TASPResponse from the general status code alone and copies the same header
    // fields as the two-argument overload.
    ASN1TASPResponse asn1TASPResp
            = new ASN1TASPResponse(taspResp.getGeneralStatus().getStatusCode());
    asn1TASPResp.setNonce(taspResp.getNonce());
    asn1TASPResp.setPassWord(taspResp.getPassWord());
    asn1TASPResp.setProducedAt(taspResp.getProducedAt());
    fraunhofer.sit.archisoft.tasp.MessageImprint requestImprint = taspResp.getRequestImprint();
    if (requestImprint != null) {
      asn1TASPResp.setRequestImprint(requestImprint.getHashAlgorithm(),
              requestImprint.getHashedMessage());
    }
    asn1TASPResp.setServerID(taspResp.getServerID());
    asn1TASPResp.setStatusText(taspResp.getGeneralStatus().getText());
    asn1TASPResp.setTAAuthority(taspResp.getTaAuthority());
    asn1TASPResp.setVersion(taspResp.getVersion());

    return asn1TASPResp;
  }

  /********* END OF GENERAL Methods **********/
}
