/*
 * Signs and checks SOAP 1.2 messages with an XML signature held in the WS-Security header, and
 * builds failure replies. signMessage tags the TASP or AAP header and the body with wsu:Id values,
 * embeds the signer certificate as a BinarySecurityToken, signs references to those parts and the
 * timestamp, and appends the signature to the Security header. verifyMessage and verifyAAPMessage
 * find that signature and token by XPath, rebuild the certificate, check the signature value, and
 * then require the expected parts to be among the signed references. The failure builders turn a
 * status code into English text inside a TASPResponse or a SOAP fault. All members are static and
 * share one logger and one library initialisation.
 */
package fraunhofer.sit.archisoft.tasp.xml;

import fraunhofer.sit.archisoft.tasp.TASPResponse;
import fraunhofer.sit.archisoft.tasp.converter.ArchiSoftNamespaceContext;

import java.io.ByteArrayInputStream;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xml.security.Init;
import org.apache.xml.security.c14n.Canonicalizer;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.Reference;
import org.apache.xml.security.signature.SignedInfo;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.transforms.Transforms;
import org.apache.xml.security.utils.Constants;
import org.bouncycastle.util.encoders.Base64;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stateless helper; every method is static and builds its own XPath, so calls do not share mutable
 * state apart from the logger.
 */
public class XMLUtils
{
  /**
   * Logs under the "server" logger name, so these errors appear with the rest of the server
   * output.
   */
  private static Logger logger = LogManager.getLogger("server");

  /**
   * Runs once when the class loads, so the XML security library is set up before any method here
   * builds or checks an XMLSignature.
   */
  static
  {
    Init.init();
  }

  /**
   * Mutates the given message in place and returns the same object. Precondition: the header must
   * already contain a WSSE:Security element and an element whose wsu:Id is "id_timestamp", since
   * the signature references both; the XPath result is cast and used without a null check.
   */
  public static SOAPMessage signMessage(SOAPMessage soapMessage, X509Certificate cert, PrivateKey pk)
      throws SOAPException, XPathExpressionException, CertificateEncodingException, XMLSecurityException
  {
    SOAPBody body = soapMessage.getSOAPBody();
    SOAPHeader header = soapMessage.getSOAPHeader();
    // The envelope is the factory for every Name used below and gives access to the owner DOM
    // document the signature is built in.
    SOAPEnvelope envelope = soapMessage.getSOAPPart().getEnvelope();

    //Create an id attribute for the tasp or aap header
    Name taspHeaderId = envelope.createName("Id", "wsu",
        "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");
    // get tasp or aap header
    Iterator it = header.getChildElements();
    // These flags decide which header reference goes into the signature later; both can be true if
    // the header holds both elements.
    boolean hasTASPHeader = false;
    boolean hasAAPHeader = false;
    // Non-element children such as text or comment nodes are skipped by the instanceof check
    // below.
    while (it.hasNext())
    {
      Object o = it.next();
      if (o instanceof SOAPElement)
      {
        SOAPElement elm = (SOAPElement) o;
        Name name = elm.getElementName();

        // Matches on local name only, so a TASPHeader in any namespace gets the fixed id
        // "id_taspheader".
        if (name.getLocalName().equals("TASPHeader"))
        {
          elm.addAttribute(taspHeaderId, "id_taspheader");
          hasTASPHeader = true;
          continue;
        }
        else if (name.getLocalName().equals("AAPHeader"))
        {
          // An AAP header gets its own id, but it is only referenced by the signature when no TASP
          // header was found.
          elm.addAttribute(taspHeaderId, "id_aapheader");
          hasAAPHeader = true;
        }
      }
    }
    //Create an id attribute for the body
    Name bodyId = envelope.createName("Id", "wsu",
        "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");
    // The body always gets "id_body"; this is the value verifyMessage later looks for among the
    // signed reference URIs.
    body.addAttribute(bodyId, "id_body");
    //Get the security header
    XPath xpath = XPathFactory.newInstance().newXPath();
    // The namespace context supplies the S12, WSSE, ds, WSU, tasp and aap prefixes used in every
    // XPath expression in this class.
    xpath.setNamespaceContext(new ArchiSoftNamespaceContext());
    // Only the first matching Security element is returned by a NODE evaluation, so the token and
    // signature are added to that one.
    SOAPElement secHeader = (SOAPElement) xpath.evaluate("/S12:Envelope/S12:Header/WSSE:Security",
        soapMessage.getSOAPPart(), XPathConstants.NODE);
    //Add binary security token to send security certificate
    Name binSecToken = envelope.createName("BinarySecurityToken", "wsse",
        "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd");
    // The certificate travels inside the message so the receiver can verify without a separate key
    // store; KeyInfo below points at this token.
    SOAPElement binSecTokenElm = secHeader.addChildElement(binSecToken);
    //add the value type, encoding type and identifier
    Name valueType = envelope.createName("ValueType");
    // ValueType marks the token as an X.509 v3 certificate; the verifiers only decode the token
    // when this exact string matches.
    binSecTokenElm
        .addAttribute(valueType,
            "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3");
    Name encType = envelope.createName("EncodingType");
    binSecTokenElm
        .addAttribute(encType,
            "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary");
    Name binSecTokenId = envelope.createName("Id", "wsu",
        "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");
    // "id_securitytoken" is the target of the KeyInfo Reference URI; the verifiers compare it with
    // that URI minus its leading '#'.
    binSecTokenElm.addAttribute(binSecTokenId, "id_securitytoken");
    //add the base64 format of the certificate
    binSecTokenElm.addTextNode(new String(Base64.encode(cert.getEncoded())));

    // build XML signature
    XMLSignature xmlSignature = new XMLSignature(envelope.getOwnerDocument(), "",
        XMLSignature.ALGO_ID_SIGNATURE_RSA, Canonicalizer.ALGO_ID_C14N_EXCL_OMIT_COMMENTS);

    //Create transforms to generate a digest from the different parts with exclusive canonicalization
    //the one for tasp or aap header
    Transforms transforms001 = new Transforms(envelope.getOwnerDocument());
    // Each reference gets its own Transforms object, all using exclusive canonicalisation without
    // comments, so the digest does not depend on namespace declarations inherited from the
    // envelope.
    transforms001.addTransform(Transforms.TRANSFORM_C14N_EXCL_OMIT_COMMENTS);
    //the one for body
    Transforms transforms002 = new Transforms(envelope.getOwnerDocument());
    transforms002.addTransform(Transforms.TRANSFORM_C14N_EXCL_OMIT_COMMENTS);
    //the one for timestamp
    Transforms transforms003 = new Transforms(envelope.getOwnerDocument());
    transforms003.addTransform(Transforms.TRANSFORM_C14N_EXCL_OMIT_COMMENTS);
    //add references to the parts of the document which has to be signed
    if (hasTASPHeader)
    {
      // With a TASP header present the signature covers TASP header, body and timestamp; with only
      // an AAP header it covers AAP header, body and timestamp; with neither, body and timestamp.
      xmlSignature.addDocument("#id_taspheader", transforms001, Constants.ALGO_ID_DIGEST_SHA1);
    }
    else
    {
      if (hasAAPHeader)
      {
        xmlSignature.addDocument("#id_aapheader", transforms001, Constants.ALGO_ID_DIGEST_SHA1);
      }
    }
    // Body and timestamp references are added whatever headers exist, so a message without a
    // wsu:Id "id_timestamp" element cannot be signed here.
    xmlSignature.addDocument("#id_body", transforms002, Constants.ALGO_ID_DIGEST_SHA1);
    xmlSignature.addDocument("#id_timestamp", transforms003, Constants.ALGO_ID_DIGEST_SHA1);
    // add KeyInfo to reference the certificate
    Element keyInfo = envelope.getOwnerDocument().createElementNS(Constants.SignatureSpecNS, "ds:KeyInfo");
    // KeyInfo is attached to the signature element before signing, so it sits inside ds:Signature
    // once the element is appended to the Security header.
    xmlSignature.getElement().appendChild(keyInfo);
    //Set security reference tokens to the certificate
    Element secTokenRef = envelope.getOwnerDocument().createElementNS(
        "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
        "SecurityTokenReference");
    Element reference = envelope.getOwnerDocument().createElementNS(
        "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "Reference");
    // The URI carries a '#' fragment prefix; verifiers strip the first character before comparing
    // it to the token's wsu:Id.
    reference.setAttribute("URI", "#id_securitytoken");
    reference.setAttribute("ValueType",
        "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3");
    //the structure of the keyInfo will be follow:
    /*
     * ds:KeyInfo --> WSSE:SecurityTokenReference --> WSSE:Reference
     */
    keyInfo.appendChild(secTokenRef);
    // After this the signature is computed over the references with RSA and the private key, and
    // only then is the finished ds:Signature element placed into the Security header.
    secTokenRef.appendChild(reference);
    //sign
    xmlSignature.sign(pk);
    //add the signature to the security header
    secHeader.appendChild(xmlSignature.getElement());

    // The caller receives the same instance it passed in, now carrying ids, token and signature.
    return soapMessage;
  }

  /**
   * Only checks that a ds:Signature element exists at the expected path; the signature itself is
   * not validated here, which is verifyMessage's job.
   */
  public static boolean isMessageSigned(SOAPMessage message)
  {
    try
    {
      XPath xpath = XPathFactory.newInstance().newXPath();
      xpath.setNamespaceContext(new ArchiSoftNamespaceContext());
      Node node = (Node) xpath.evaluate(
          "/S12:Envelope/S12:Header/WSSE:Security/ds:Signature", message.getSOAPPart(),
          XPathConstants.NODE);
      // A NODE evaluation yields null when the path matches nothing, which here means the message
      // is unsigned.
      if (node == null)
        return false;
      else
        return true;
    }
    catch (Exception e)
    {
      // Any failure, including a message whose SOAP part cannot be read, is logged and treated as
      // unsigned rather than thrown.
      logger.error("[XMLUtils]", e);
      return false;
    }
  }

  /**
   * Returns true only if the signature value checks out with the embedded certificate and the
   * signed references include the body id, the timestamp id and, if a TASP header exists, its id.
   * Missing signature, reference or token elements surface as exceptions from the casts and calls
   * below.
   */
  public static boolean verifyMessage(SOAPMessage message) throws XPathExpressionException,
      CertificateException, XMLSecurityException, SOAPException
  {
    //Get first the signature element to verify
    XPath xpath = XPathFactory.newInstance().newXPath();
    xpath.setNamespaceContext(new ArchiSoftNamespaceContext());
    // Only the first signature under the Security header is checked; any further ones are ignored.
    Element signature = (Element) xpath.evaluate("/S12:Envelope/S12:Header/WSSE:Security/ds:Signature",
        message.getSOAPPart(), XPathConstants.NODE);
    //Find the certificate to be used for verifying
    Element secTokenRef = (Element) xpath.evaluate(
        "/S12:Envelope/S12:Header/WSSE:Security/ds:Signature/ds:KeyInfo/WSSE:SecurityTokenReference/WSSE:Reference",
        message.getSOAPPart(), XPathConstants.NODE);
    // The URI has the form "#id"; for a message from signMessage it is "#id_securitytoken".
    String secTokenURI = secTokenRef.getAttribute("URI");

    X509Certificate binarySecurityToken = null;
    Element binSecToken = (Element) xpath.evaluate(
        "/S12:Envelope/S12:Header/WSSE:Security/WSSE:BinarySecurityToken", message.getSOAPPart(),
        XPathConstants.NODE);

    String id = binSecToken.getAttributeNS(
        "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd", "Id");

    // substring(1) drops the '#', so "#id_securitytoken" becomes "id_securitytoken" and matches
    // the token's wsu:Id. If the ids differ or the ValueType differs, binarySecurityToken stays
    // null.
    if (id.equals(secTokenURI.substring(1)))
    {
      //Found binary token. Get it!
      String valueType = binSecToken.getAttribute("ValueType");
      if (valueType
          .equals("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3"))
      {
        //this is the token we can use!
        String base64Cert = binSecToken.getTextContent();
        // The token text is Base64 of the DER certificate bytes, the inverse of the encoding done
        // in signMessage.
        byte[] encodedCert = Base64.decode(base64Cert.getBytes());
        CertificateFactory certFactory = CertificateFactory.getInstance("X.509");

        binarySecurityToken = (X509Certificate) certFactory
            .generateCertificate(new ByteArrayInputStream(encodedCert));
      }
    }
    //Create XML signature object
    XMLSignature xmlSignature = new XMLSignature(signature, "");
    // The signature value is checked first; a mismatch returns false immediately without logging,
    // before any reference checks.
    boolean result = xmlSignature.checkSignatureValue(binarySecurityToken);
    if (!result)
      return false;
    //Validate also the signature involves the signed elements we expect
    SignedInfo signedInfo = xmlSignature.getSignedInfo();
    List<String> lstRefUris = new ArrayList<String>();
    // Collects each reference URI without its leading '#'; for a message from signMessage this
    // gives id_taspheader or id_aapheader, id_body and id_timestamp.
    int iNumberOfReferences = signedInfo.getLength();
    for (int i = 0; i < iNumberOfReferences; i++)
    {
      Reference reference = signedInfo.item(i);
      String refUri = reference.getURI();
      // A reference with an empty URI is skipped because there is no fragment id to compare with
      // the body, header or timestamp ids.
      if (refUri.length() > 0)
        lstRefUris.add(refUri.substring(1));
    }
    //Check body is signed
    SOAPBody soapBody = message.getSOAPBody();
    String sBodyId = soapBody.getAttributeNS(
        "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd", "Id");
    // Each failed structural check logs a specific reason and returns false, so callers only see a
    // boolean.
    if (sBodyId == null)
    {
      logger.error("[XMLUtils] Verification error: SOAP body must have an Id attribute.");
      return false;
    }
    // A valid signature that does not cover the body is rejected; this stops a signature over
    // other parts from vouching for a replaced body.
    if (!lstRefUris.contains(sBodyId))
    {
      logger.error("[XMLUtils] Verification error: SOAP body must be signed by security header signature.");
      return false;
    }
    //Get TASP header
    Element taspHeader = (Element) xpath.evaluate("/S12:Envelope/S12:Header/tasp:TASPHeader",
        message.getSOAPPart(), XPathConstants.NODE);
    // The TASP header is optional; only when it exists must it carry an id that is among the
    // signed references.
    if (taspHeader != null)
    {
      String staspId = taspHeader.getAttributeNS(
          "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd", "Id");
      if (staspId == null)
      {
        logger.error("[XMLUtils] Verification error: TASP header must have an Id attribute.");
        return false;
      }
      if (!lstRefUris.contains(staspId))
      {
        logger
            .error("[XMLUtils] Verification error: TASP header must be signed by security header signature.");
        return false;
      }
    }
    //Get Timestamp
    Element timestamp = (Element) xpath.evaluate("/S12:Envelope/S12:Header/WSSE:Security/WSU:Timestamp",
        message.getSOAPPart(), XPathConstants.NODE);
    // A timestamp is mandatory, unlike the TASP header; its absence alone makes verification fail.
    if (timestamp == null)
    {
      logger.error("[XMLUtils] Verification error: Security header must have a timestamp.");
      return false;
    }
    String sTimestampId = timestamp.getAttributeNS(
        "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd", "Id");
    if (sTimestampId == null)
    {
      logger.error("[XMLUtils] Verification error: Timestamp must have an Id attribute.");
      return false;
    }
    // The timestamp must be covered by the signature; its time values are not inspected here.
    if (!lstRefUris.contains(sTimestampId))
    {
      logger
          .error("[XMLUtils] Verification error: Timestamp must be signed by security header signature.");
      return false;
    }
    // Reached only when signature value, body, optional TASP header and timestamp checks all pass.
    return true;
  }

  /**
   * Same steps and return rules as verifyMessage, except that the optional header checked against
   * the signed references is aap:AAPHeader instead of tasp:TASPHeader.
   */
  public static boolean verifyAAPMessage(SOAPMessage message) throws XPathExpressionException,
      CertificateException, XMLSecurityException, SOAPException
  {
    //Get first the signature element to verify
    XPath xpath = XPathFactory.newInstance().newXPath();
    xpath.setNamespaceContext(new ArchiSoftNamespaceContext());
    Element signature = (Element) xpath.evaluate("/S12:Envelope/S12:Header/WSSE:Security/ds:Signature",
        message.getSOAPPart(), XPathConstants.NODE);
    //Find the certificate to be used for verifying
    Element secTokenRef = (Element) xpath.evaluate(
        "/S12:Envelope/S12:Header/WSSE:Security/ds:Signature/ds:KeyInfo/WSSE:SecurityTokenReference/WSSE:Reference",
        message.getSOAPPart(), XPathConstants.NODE);
    String secTokenURI = secTokenRef.getAttribute("URI");

    X509Certificate binarySecurityToken = null;
    Element binSecToken = (Element) xpath.evaluate(
        "/S12:Envelope/S12:Header/WSSE:Security/WSSE:BinarySecurityToken", message.getSOAPPart(),
        XPathConstants.NODE);

    String id = binSecToken.getAttributeNS(
        "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd", "Id");

    // As in verifyMessage, the token is decoded only if its wsu:Id equals the KeyInfo URI without
    // '#' and its ValueType is X.509 v3; otherwise the certificate stays null.
    if (id.equals(secTokenURI.substring(1)))
    {
      //Found binary token. Get it!
      String valueType = binSecToken.getAttribute("ValueType");
      if (valueType
          .equals("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3"))
      {
        //this is the token we can use!
        String base64Cert = binSecToken.getTextContent();
        byte[] encodedCert = Base64.decode(base64Cert.getBytes());
        CertificateFactory certFactory = CertificateFactory.getInstance("X.509");

        binarySecurityToken = (X509Certificate) certFactory
            .generateCertificate(new ByteArrayInputStream(encodedCert));
      }
    }
    //Create XML signature object
    XMLSignature xmlSignature = new XMLSignature(signature, "");
    // A false signature check returns at once, before any AAP-specific checks run.
    boolean result = xmlSignature.checkSignatureValue(binarySecurityToken);
    if (!result)
      return false;
    //Validate also the signature involves the signed elements we expect
    SignedInfo signedInfo = xmlSignature.getSignedInfo();
    List<String> lstRefUris = new ArrayList<String>();
    int iNumberOfReferences = signedInfo.getLength();
    for (int i = 0; i < iNumberOfReferences; i++)
    {
      Reference reference = signedInfo.item(i);
      String refUri = reference.getURI();
      // Fragment ids are stored without '#', matching the raw wsu:Id attribute values read from
      // the body, header and timestamp below.
      if (refUri.length() > 0)
        lstRefUris.add(refUri.substring(1));
    }
    //Check body is signed
    SOAPBody soapBody = message.getSOAPBody();
    String sBodyId = soapBody.getAttributeNS(
        "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd", "Id");
    if (sBodyId == null)
    {
      logger.error("[XMLUtils] Verification error: SOAP body must have an Id attribute.");
      return false;
    }
    if (!lstRefUris.contains(sBodyId))
    {
      logger.error("[XMLUtils] Verification error: SOAP body must be signed by security header signature.");
      return false;
    }
    //Get AAP header
    Element aapHeader = (Element) xpath.evaluate("/S12:Envelope/S12:Header/aap:AAPHeader",
        message.getSOAPPart(), XPathConstants.NODE);
    // If present, the AAP header must have an id listed in the signed references, or the message
    // is rejected.
    if (aapHeader != null)
    {
      String staspId = aapHeader.getAttributeNS(
          "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd", "Id");
      if (staspId == null)
      {
        logger.error("[XMLUtils] Verification error: APP header must have an Id attribute.");
        return false;
      }
      if (!lstRefUris.contains(staspId))
      {
        logger
            .error("[XMLUtils] Verification error: APP header must be signed by security header signature.");
        return false;
      }
    }
    //Get Timestamp
    Element timestamp = (Element) xpath.evaluate("/S12:Envelope/S12:Header/WSSE:Security/WSU:Timestamp",
        message.getSOAPPart(), XPathConstants.NODE);
    // The timestamp requirement and its signature-coverage check are identical to the TASP
    // variant.
    if (timestamp == null)
    {
      logger.error("[XMLUtils] Verification error: Security header must have a timestamp.");
      return false;
    }
    String sTimestampId = timestamp.getAttributeNS(
        "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd", "Id");
    if (sTimestampId == null)
    {
      logger.error("[XMLUtils] Verification error: Timestamp must have an Id attribute.");
      return false;
    }
    if (!lstRefUris.contains(sTimestampId))
    {
      logger
          .error("[XMLUtils] Verification error: Timestamp must be signed by security header signature.");
      return false;
    }
    return true;
  }

  /**
   * Extracts the signer certificate using the same lookup as the verifiers, without checking the
   * signature. Returns null when the token's id does not match the KeyInfo reference or its
   * ValueType is not X.509 v3.
   */
  public static X509Certificate getCertificate(SOAPMessage message) throws XPathExpressionException,
      CertificateException
  {

    XPath xpath = XPathFactory.newInstance().newXPath();
    xpath.setNamespaceContext(new ArchiSoftNamespaceContext());
    Element secTokenRef = (Element) xpath.evaluate(
        "/S12:Envelope/S12:Header/WSSE:Security/ds:Signature/ds:KeyInfo/WSSE:SecurityTokenReference/WSSE:Reference",
        message.getSOAPPart(), XPathConstants.NODE);
    String secTokenURI = secTokenRef.getAttribute("URI");

    X509Certificate binarySecurityToken = null;
    Element binSecToken = (Element) xpath.evaluate(
        "/S12:Envelope/S12:Header/WSSE:Security/WSSE:BinarySecurityToken", message.getSOAPPart(),
        XPathConstants.NODE);

    String id = binSecToken.getAttributeNS(
        "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd", "Id");

    // The leading '#' of the reference URI is removed before comparison, so "#id_securitytoken"
    // matches a token with wsu:Id "id_securitytoken".
    if (id.equals(secTokenURI.substring(1)))
    {
      //Found binary token. Get it!
      String valueType = binSecToken.getAttribute("ValueType");
      if (valueType
          .equals("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3"))
      {
        //this is the token we can use!
        String base64Cert = binSecToken.getTextContent();
        byte[] encodedCert = Base64.decode(base64Cert.getBytes());
        CertificateFactory certFactory = CertificateFactory.getInstance("X.509");

        binarySecurityToken = (X509Certificate) certFactory
            .generateCertificate(new ByteArrayInputStream(encodedCert));
      }
    }
    // The certificate is returned as decoded; no validity period or trust path is checked here.
    return binarySecurityToken;
  }

  /**
   * Builds a TASPResponse whose general status pairs the given code with a fixed English text and
   * whose producedAt is the current time.
   */
  public static TASPResponse getFailureResponse(int responseStatusCode)
  {
    // A code that matches none of the known status constants keeps the empty text but is still
    // placed in the response unchanged.
    String responseText = "";
    if (responseStatusCode == TASPResponse.TASPResponseStatus.REQUEST_NOT_SUPPORTED)
    {
      responseText = "Request is not supported.";
    }
    else
    {
      if (responseStatusCode == TASPResponse.TASPResponseStatus.MALFORMED_REQUEST)
      {
        responseText = "Malformed request.";
      }
      else
      {
        if (responseStatusCode == TASPResponse.TASPResponseStatus.INTERNAL_ERROR)
        {
          responseText = "Internal error.";
        }
        else
        {
          if (responseStatusCode == TASPResponse.TASPResponseStatus.TRY_LATER)
          {
            responseText = "Try later again.";
          }
          else
          {
            if (responseStatusCode == TASPResponse.TASPResponseStatus.SIG_REQUIRED)
            {
              responseText = "Request has to be signed.";
            }
            else
            {
              if (responseStatusCode == TASPResponse.TASPResponseStatus.SIG_MALFORMED)
              {
                responseText = "Signature is not correct.";
              }
              else
              {
                if (responseStatusCode == TASPResponse.TASPResponseStatus.SIG_UNVERIFIABLE)
                {
                  responseText = "Cannot validate cert path of signer.";
                }
                else
                {
                  if (responseStatusCode == TASPResponse.TASPResponseStatus.UNAUTHORIZED)
                  {
                    responseText = "Request is unauthorized.";
                  }
                }
              }
            }
          }
        }
      }
    }

    // The status is an inner-class instance, so it must be created through this response object
    // with taspResp.new.
    TASPResponse taspResp = new TASPResponse();

    // The code is stored as given, so the caller's value appears in the response even if no text
    // was found for it.
    taspResp.setGeneralStatus(taspResp.new TASPResponseStatus(responseStatusCode, responseText));
    taspResp.setProducedAt(new Date());

    return taspResp;
  }

  /**
   * Builds a SOAP 1.2 fault message carrying the code and text, plus a TASP header with an empty
   * ResponseParameter. Returns null if any SOAP call fails, so callers must handle a null result.
   */
  public static SOAPMessage builtFailureResponse(int responseStatusCode)
  {
    try
    {
      // Same code-to-text mapping as getFailureResponse; an unknown code yields an empty reason
      // text.
      String responseText = "";
      if (responseStatusCode == TASPResponse.TASPResponseStatus.REQUEST_NOT_SUPPORTED)
      {
        responseText = "Request is not supported.";
      }
      else
      {
        if (responseStatusCode == TASPResponse.TASPResponseStatus.MALFORMED_REQUEST)
        {
          responseText = "Malformed request.";
        }
        else
        {
          if (responseStatusCode == TASPResponse.TASPResponseStatus.INTERNAL_ERROR)
          {
            responseText = "Internal error.";
          }
          else
          {
            if (responseStatusCode == TASPResponse.TASPResponseStatus.TRY_LATER)
            {
              responseText = "Try later again.";
            }
            else
            {
              if (responseStatusCode == TASPResponse.TASPResponseStatus.SIG_REQUIRED)
              {
                responseText = "Request has to be signed.";
              }
              else
              {
                if (responseStatusCode == TASPResponse.TASPResponseStatus.SIG_MALFORMED)
                {
                  responseText = "Signature is not correct.";
                }
                else
                {
                  if (responseStatusCode == TASPResponse.TASPResponseStatus.SIG_UNVERIFIABLE)
                  {
                    responseText = "Cannot validate cert path of signer.";
                  }
                  else
                  {
                    if (responseStatusCode == TASPResponse.TASPResponseStatus.UNAUTHORIZED)
                    {
                      responseText = "Request is unauthorized.";
                    }
                  }
                }
              }
            }
          }
        }
      }

      // SOAP 1.2 is chosen explicitly so the fault can carry a Receiver code, a subcode and a
      // language-tagged reason.
      MessageFactory messageFactory = MessageFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL);
      SOAPMessage message = messageFactory.createMessage();
      SOAPBody soapBody = message.getSOAPBody();
      SOAPFault soapFault = soapBody.addFault();

      // The top-level fault code is always Receiver in the SOAP 1.2 envelope namespace, whatever
      // the status code.
      Name qname = message.getSOAPPart().getEnvelope()
          .createName("Receiver", null, "http://www.w3.org/2003/05/soap-envelope");
      soapFault.setFaultCode(qname);

      // The subcode's local name is the decimal status code; for example code 5 becomes the
      // subcode tasp:5 in the TASP namespace.
      QName subcode = new QName("http://www.sit.fraunhofer.de/tasp/v1",
          new Integer(responseStatusCode).toString(), "tasp");

      soapFault.appendFaultSubcode(subcode);

      soapFault.addFaultReasonText(responseText, Locale.ENGLISH);

      // Add a TASP header with an empty response parameter

      SOAPEnvelope envelope = message.getSOAPPart().getEnvelope();
      // The TASP header is added to the new message's header so the reply keeps the same header
      // shape as normal TASP responses.
      Name taspHeader = envelope.createName("TASPHeader", "tasp", "http://www.sit.fraunhofer.de/tasp/v1");
      SOAPElement taspHeaderElm = envelope.getHeader().addChildElement(taspHeader);
      Name version = envelope.createName("version", "tasp", "http://www.sit.fraunhofer.de/tasp/v1");
      taspHeaderElm.addAttribute(version, "1");

      Name responseParameter = envelope.createName("ResponseParameter", "tasp",
          "http://www.sit.fraunhofer.de/tasp/v1");
      taspHeaderElm.addChildElement(responseParameter);
      // The message is unsigned; a caller that needs a signed fault must pass it to signMessage,
      // which also needs a Security header with a timestamp.
      return message;
    }
    catch (SOAPException e)
    {
      logger.error("[XMLUtils] Error generating failure message: ", e);
    }

    // Reached only after a SOAPException was logged.
    return null;
  }

  /**
   * Same fault layout as builtFailureResponse, but the subcode and header use the AAP namespace
   * and prefix, and the codes are compared with integer literals.
   */
  public static SOAPMessage builtFailureAAPResponse(int responseStatusCode)
  {
    try
    {
      String responseText = "";
      // Literal codes map to texts: 1, 2, 3, 4, 5, 7, 8 and 6 give the messages below in that
      // order; any other code, including 0, leaves the reason text empty.
      if (responseStatusCode == 1)
      {
        responseText = "Request is not supported.";
      }
      else
      {
        if (responseStatusCode == 2)
        {
          responseText = "Malformed request.";
        }
        else
        {
          if (responseStatusCode == 3)
          {
            responseText = "Internal error.";
          }
          else
          {
            if (responseStatusCode == 4)
            {
              responseText = "Try later again.";
            }
            else
            {
              if (responseStatusCode == 5)
              {
                responseText = "Request has to be signed.";
              }
              else
              {
                if (responseStatusCode == 7)
                {
                  responseText = "Signature is not correct.";
                }
                else
                {
                  if (responseStatusCode == 8)
                  {
                    responseText = "Cannot validate cert path of signer.";
                  }
                  else
                  {
                    if (responseStatusCode == 6)
                    {
                      responseText = "Request is unauthorized.";
                    }
                  }
                }
              }
            }
          }
        }
      }

      MessageFactory messageFactory = MessageFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL);
      SOAPMessage message = messageFactory.createMessage();
      SOAPBody soapBody = message.getSOAPBody();
      SOAPFault soapFault = soapBody.addFault();

      Name qname = message.getSOAPPart().getEnvelope()
          .createName("Receiver", null, "http://www.w3.org/2003/05/soap-envelope");
      soapFault.setFaultCode(qname);

      // The subcode's local name is the decimal code in the AAP namespace; for example code 7
      // becomes aap:7.
      QName
          subcode =
              new QName("http://www.sit.fraunhofer.de/aap/v1",
                  new Integer(responseStatusCode).toString(), "aap");

      soapFault.appendFaultSubcode(subcode);

      soapFault.addFaultReasonText(responseText, Locale.ENGLISH);

      // Add an AAP header with an empty response parameter

      SOAPEnvelope envelope = message.getSOAPPart().getEnvelope();
      // An AAPHeader with version "1" and an empty ResponseParameter child is added so the fault
      // has the same header shape as AAP replies.
      Name aapHeader = envelope.createName("AAPHeader", "aap", "http://www.sit.fraunhofer.de/aap/v1");
      SOAPElement aapHeaderElm = envelope.getHeader().addChildElement(aapHeader);
      Name version = envelope.createName("version", "aap", "http://www.sit.fraunhofer.de/aap/v1");
      aapHeaderElm.addAttribute(version, "1");

      Name responseParameter = envelope.createName("ResponseParameter", "aap",
          "http://www.sit.fraunhofer.de/aap/v1");
      aapHeaderElm.addChildElement(responseParameter);
      return message;
    }
    catch (SOAPException e)
    {
      logger.error("[XMLUtils] Error generating failure message: ", e);
    }

    // Reached only when a SOAPException was caught and logged; callers get null instead of a
    // message.
    return null;
  }
}
