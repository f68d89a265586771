/*
 * Parses an ARS XML archive container into a DOM and exposes its parts to the archive server:
 * document payloads, signatures with their certificates and OCSP responses, the archive timestamp
 * and the evidence record section. setArchiveObject must run before the DOM readers and editors,
 * which all work on the arsContainer document it builds. The evidence record section is added in
 * two ordered steps, createEvidenceRecordContainer then insertEvidenceRecord, and both change only
 * the in-memory DOM. verifyArchiveTimestamp ties the parts together: it reads the timestamp,
 * strips the preservation and timestamp parts through prepareForHashing, hashes the canonical
 * bytes and compares the result with the hash the timestamp covers. The XML schema and stylesheet
 * come from the jar that holds this class.
 */
package fraunhofer.sit.archisoft.ola;

import fraunhofer.sit.archisoft.ola.exception.ARSException;
import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.util.ByteArrayComparator;
import fraunhofer.sit.archisoft.util.DrugStore;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.JavaIdentifier;
import fraunhofer.sit.archisoft.verification.TimestampExtractor;
import fraunhofer.sit.timestamp.tsp.TimeStampToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xml.security.Init;
import org.apache.xml.security.c14n.Canonicalizer;
import org.bouncycastle.util.encoders.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ARS implements ArchiveObject {

	/**
	 * Value returned by getName to identify this container format.
	 */
	public static final String		ARS_NAME		= "ARS V1.1";

	public static final String		NAMESPACE_ARS	= "http://www.archisafe.de/xmlschema/";

	public static final String		NAMESPACE_OLA	= "http://www.sit.fraunhofer.de/ola";

	private static Logger			logger;
	static {
		// Apache XML Security must be initialised before Canonicalizer.getInstance in
		// prepareForHashing works; the static block does this once, when the class loads.
		Init.init();
		logger = LogManager.getLogger("server");
	}

	/**
	 * Raw container bytes as passed in. They are stored before parsing, so a failed parse still
	 * leaves the new bytes here while arsContainer keeps the previously parsed document.
	 */
	private byte[]					encodedARS;

	/**
	 * Parsed container; null until the first successful setArchiveObject, and replaced by a clone
	 * on every prepareForHashing call.
	 */
	private Document				arsContainer;

	@Override
	public void setArchiveObject(byte[] archiveObject, boolean schemaValidation) throws ARSException {
		try {
			this.encodedARS = archiveObject;

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			// do not resolve external entities of the parsed container
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setXIncludeAware(false);
			dbf.setExpandEntityReferences(false);
			if (schemaValidation) {
				SchemaFactory schemaFac = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
				// The schema is the first .xsd entry found in the jar (see getXMLSchema), and
				// validation happens during the parse below.
				Schema schema = schemaFac.newSchema(new StreamSource(new ByteArrayInputStream(getXMLSchema())));

				dbf.setSchema(schema);

			}

			DocumentBuilder builder = dbf.newDocumentBuilder();
			// a schema violation is an error, which the default handler only prints
			builder.setErrorHandler(new DefaultHandler() {
				@Override
				public void error(SAXParseException e) throws SAXParseException {
					throw e;
				}
			});
			// Assigned only when parsing and any validation succeed.
			this.arsContainer = builder.parse(new ByteArrayInputStream(archiveObject));

		} catch (Exception e) {
			// Parser setup, schema loading and validation failures all end up here and are
			// rethrown as one ARSException.
			logger.error("[ARS] Error parsing ARS container:", e);
			throw new ARSException("Error parsing ARS container:", e);
		}
	}

	@Override
	public Document getArchiveObject() {
		return this.arsContainer;
	}

	@Override
	public String getName() {
		return ARS_NAME;
	}

	@Override
	public byte[] getArchiveTimestamp() throws ARSException {
		try {

			// Takes the first TSPResponse anywhere in the document, in document order, and decodes
			// its Base64 text into the raw timestamp bytes.
			NodeList nl = this.arsContainer.getElementsByTagNameNS(ARS.NAMESPACE_ARS, "TSPResponse");
			if (nl == null || nl.getLength() <= 0) {
				throw new ARSException("ARS container doesn't have an 'TSPResponse' element!");
			}

			Element tspResponse = (Element) nl.item(0);

			String b64Timestamp = tspResponse.getTextContent();
			if (b64Timestamp == null) {
				throw new ARSException("ARS container doesn't have an 'TSPResponse' element!");
			}

			byte[] archiveTimestamp = Base64.decode(b64Timestamp.getBytes());

			return archiveTimestamp;

		} catch (Exception e) {
			logger.error("[ARS] ", e);
			throw new ARSException("", e);
		}
	}

	@Override
	public int getNumberOfDataobjects() {
		// Counts every ObjectPayload descendant in the namespace, nested ones included, which sets
		// the valid index range for getContent and getSignatures.
		NodeList objPayloadList = this.arsContainer.getElementsByTagNameNS(ARS.NAMESPACE_ARS, "ObjectPayload");
		if (objPayloadList != null) {
			return objPayloadList.getLength();
		}
		return 0;
	}

	@Override
	public Content getContent(int index) throws ARSException {
		try {
			NodeList objPayloadList = this.arsContainer.getElementsByTagNameNS(ARS.NAMESPACE_ARS, "ObjectPayload");
			// An index outside the list gives null instead of an exception: with 2 payloads, index
			// 2 fails this test, and index -1 passes it but item(-1) yields null, caught just
			// below.
			if (objPayloadList == null || objPayloadList.getLength() <= index) {
				return null;
			}

			Element objectPayload = (Element) objPayloadList.item(index);
			if (objectPayload == null) {
				return null;
			}

			String signatureType = null;
			byte[] documentData = null;
			String encoding = null;
			String name = null;

			// Only the first Data element inside the payload is read, and it is required.
			NodeList nl = objectPayload.getElementsByTagNameNS(ARS.NAMESPACE_ARS, "Data");
			if (nl == null || nl.getLength() <= 0) {
				throw new ARSException("ARS container doesn't have a 'Data' element!");
			}
			Element data = (Element) nl.item(0);
			if (data != null) {

				// getAttribute yields an empty string when the attribute is absent, which ends up
				// as signature type 0 below.
				signatureType = data.getAttribute("Signature");

				nl = data.getElementsByTagNameNS(ARS.NAMESPACE_ARS, "DocumentData");
				if (nl != null && nl.getLength() > 0) {

					Element docData = (Element) nl.item(0);

					String b64Data = docData.getTextContent();
					if (b64Data != null) {
						documentData = Base64.decode(b64Data.getBytes());
					}
				}

			}

			// A payload without EncodingAlgorithm fails the whole call; its text becomes the
			// document type.
			nl = objectPayload.getElementsByTagNameNS(ARS.NAMESPACE_ARS, "EncodingAlgorithm");
			if ((nl == null) || (nl.getLength() <= 0)) {
				throw new ARSException("ARS container doesn't have a 'EncodingAlgorithm' element!");
			}
			Element encodingAlgorithm = (Element) nl.item(0);
			encoding = encodingAlgorithm.getTextContent();

			// Pairs the nth Document in the whole container with the nth ObjectPayload; if there
			// are fewer Document elements, the name stays null.
			nl = this.arsContainer.getElementsByTagNameNS(ARS.NAMESPACE_ARS, "Document");
			if (nl != null && nl.getLength() > index) {
				Element document = (Element) nl.item(index);

				nl = document.getElementsByTagNameNS(ARS.NAMESPACE_ARS, "DocReference");
				if (nl != null && nl.getLength() > 0) {

					Element docRef = (Element) nl.item(0);
					name = docRef.getTextContent();

				}

			}

			Content content = new Content();
			content.setDocumentData(documentData);
			content.setDocumentType(encoding);
			content.setDocumentName(name);

			// 1 = embedded, 2 = detached, 0 = none
			if (signatureType.toLowerCase().equals("embed")) {
				content.setSignatureType(1);
			} else if (signatureType.toLowerCase().equals("detach")) {
				content.setSignatureType(2);
			} else {
				content.setSignatureType(0);
			}

			return content;
		} catch (Exception e) {
			logger.error("[ARS] ", e);
			throw new ARSException("", e);
		}
	}

	@Override
	public List<Signature> getSignatures(int index) throws ARSException {
		List<Signature> lstSignature = new ArrayList<Signature>();
		try {
			NodeList objPayloadList = this.arsContainer.getElementsByTagNameNS(ARS.NAMESPACE_ARS, "ObjectPayload");
			// An out-of-range index returns an empty list rather than throwing.
			if (objPayloadList != null && objPayloadList.getLength() > index) {
				Element objectPayload = (Element) objPayloadList.item(index);
				if (objectPayload == null) {
					return lstSignature;
				}
				NodeList nl = objectPayload.getElementsByTagNameNS(ARS.NAMESPACE_ARS, "SignatureData");
				if (nl != null) {
					// Each SignatureData element in the chosen payload becomes one Signature, in
					// document order.
					for (int i = 0; i < nl.getLength(); ++i) {
						Element signatureData = (Element) nl.item(i);
						Signature signature = new Signature();

						// The first PK7SignedData is required and holds the Base64 signature.
						NodeList nl2 = signatureData.getElementsByTagNameNS(ARS.NAMESPACE_ARS, "PK7SignedData");
						if (nl2 == null || nl2.getLength() <= 0) {
							throw new ARSException("ARS container doesn't have a 'PK7SignedDate' element!");
						}
						Element p7Data = (Element) nl2.item(0);

						String b64Data = p7Data.getTextContent();
						if (b64Data != null) {
							signature.setSignatureData(Base64.decode(b64Data.getBytes()));
						}

						nl2 = signatureData.getElementsByTagNameNS(ARS.NAMESPACE_ARS, "Certificates");
						List<X509Certificate> lstCertificates = new ArrayList<X509Certificate>();
						if (nl2 == null || nl2.getLength() <= 0) {
							throw new ARSException("ARS container doesn't have any 'Certificate' elements!");
						}
						// One certificate is taken from each Certificates element, namely the
						// first X509Certificate inside it, so three Certificates elements give
						// three certificates.
						for (int k = 0; k < nl2.getLength(); ++k) {
							Element certificate = (Element) nl2.item(k);

							NodeList nl3 = certificate.getElementsByTagNameNS(ARS.NAMESPACE_ARS, "X509Certificate");
							if (nl3 == null || nl3.getLength() <= 0) {
								throw new ARSException("ARS container doesn't have an 'X509Certificate' element!");
							}

							Element x509Certificate = (Element) nl3.item(0);

							String b64Cert = x509Certificate.getTextContent();

							CertificateFactory fac = CertificateFactory.getInstance("X.509");
							X509Certificate cert = (X509Certificate) fac.generateCertificate(new ByteArrayInputStream(
									Base64.decode(b64Cert.getBytes())));

							lstCertificates.add(cert);

						}
						signature.setCertificates(lstCertificates);

						nl2 = signatureData.getElementsByTagNameNS(ARS.NAMESPACE_ARS, "SignatureStatus");
						List<byte[]> lstOcspResp = new ArrayList<byte[]>();
						if (nl2 == null || nl2.getLength() <= 0) {
							throw new ARSException("ARS container doesn't have any 'SignatureStatus' elements!");
						}

						// One OCSP response is taken from each SignatureStatus element, namely its
						// first ocspResponseData.
						for (int k = 0; k < nl2.getLength(); ++k) {
							Element signatureStatus = (Element) nl2.item(k);
							NodeList nl3 = signatureStatus.getElementsByTagNameNS(ARS.NAMESPACE_ARS,
									"ocspResponseData");
							if (nl3 == null || nl3.getLength() <= 0) {
								throw new ARSException("ARS container doesn't have an 'ocspResponseData' element!");
							}

							Element ocspResponseData = (Element) nl3.item(0);

							String b64Resp = ocspResponseData.getTextContent();

							lstOcspResp.add(Base64.decode(b64Resp.getBytes()));

						}
						signature.setOcspResponses(lstOcspResp);

						lstSignature.add(signature);
					}
				}
			}

			return lstSignature;
		} catch (Exception e) {
			logger.error("[ARS] ", e);
			throw new ARSException("", e);
		}
	}

	@Override
	public String getERecordID() throws ARSException {
		// Reads the id attribute of the first ERecordID in the OLA namespace, which
		// createEvidenceRecordContainer writes.
		NodeList ersNodes = this.arsContainer.getElementsByTagNameNS(NAMESPACE_OLA, "ERecordID");
		if ((ersNodes == null) || (ersNodes.getLength() == 0)) {
			throw new ARSException("ARS container doesn't contain a 'ERecordID' element.");
		}
		Node node = ersNodes.item(0);
		Element erElm = (Element) node;

		String eRecordID = erElm.getAttribute("id");
		if (eRecordID == null) {
			throw new ARSException("'ERecordID' element has no id attribute.");
		}
		return eRecordID;
	}

	@Override
	public byte[] getEvidenceRecord() throws ARSException {
		// Returns the decoded Base64 text of the first ltansERS element, as written by
		// insertEvidenceRecord.
		NodeList ersNodes = this.arsContainer.getElementsByTagNameNS(NAMESPACE_OLA, "ltansERS");
		if ((ersNodes == null) || (ersNodes.getLength() == 0)) {
			throw new ARSException("ARS container doesn't contain a 'ltansERS' element.");
		}
		Node node = ersNodes.item(0);
		String b64ERS = node.getTextContent();
		if ((b64ERS == null) || (b64ERS.length() == 0)) {
			throw new ARSException("'ltansERS' element doesn't conatain any text content.");
		}
		return Base64.decode(b64ERS.getBytes());
	}

	@Override
	public void createEvidenceRecordContainer(String eRecordID) throws ARSException {

		// Reuses the prefix the container already binds to the ARS namespace, so the new element
		// matches the existing markup.
		String prefix = this.arsContainer.lookupPrefix(NAMESPACE_ARS);

		// A container holds only one FinalPreservationData element, so a second call throws.
		NodeList nl = this.arsContainer.getElementsByTagNameNS(ARS.NAMESPACE_ARS, "FinalPreservationData");
		if ((nl != null) && (nl.getLength() > 0)) {
			throw new ARSException("ARS container already has a 'FinalPreservationData' element.");
		}

		Element fpdElm = this.arsContainer.createElementNS(ARS.NAMESPACE_ARS, "FinalPreservationData");
		fpdElm.setPrefix(prefix);

		Element erDataElm = this.arsContainer.createElementNS(ARS.NAMESPACE_OLA, "EvidenceRecordData");
		erDataElm.setPrefix("ola");

		Element eRecIDElm = this.arsContainer.createElementNS(ARS.NAMESPACE_OLA, "ERecordID");
		eRecIDElm.setPrefix("ola");
		eRecIDElm.setAttribute("id", eRecordID);

		erDataElm.appendChild(eRecIDElm);
		fpdElm.appendChild(erDataElm);

		// The element goes in as the last child of the root. prepareForHashing removes it from the
		// root, so it must stay a direct child there.
		this.arsContainer.getDocumentElement().appendChild(fpdElm);

	}

	@Override
	public void insertEvidenceRecord(byte[] evidenceRecord) throws ARSException {
		// Both elements checked here come from createEvidenceRecordContainer, which must run
		// first.
		NodeList nl = this.arsContainer.getElementsByTagNameNS(ARS.NAMESPACE_ARS, "FinalPreservationData");
		if ((nl == null) || (nl.getLength() == 0)) {
			throw new ARSException("ARS container doesn't contain a 'FinalPreservationData' element.");
		}

		nl = this.arsContainer.getElementsByTagNameNS(NAMESPACE_OLA, "EvidenceRecordData");
		if ((nl == null) || (nl.getLength() == 0)) {
			throw new ARSException("ARS container doesn't contain a 'EvidenceRecordData' element.");
		}

		String prefix = this.arsContainer.lookupPrefix(NAMESPACE_OLA);

		Node ersElm = null;

		// Only the first ltansERS counts. A later call overwrites its text in place instead of
		// adding a second one.
		NodeList ersNodes = this.arsContainer.getElementsByTagNameNS(NAMESPACE_OLA, "ltansERS");
		if ((ersNodes == null) || (ersNodes.getLength() == 0)) {
			// A new ltansERS goes under the first EvidenceRecordData element found.
			Node node = nl.item(0);

			ersElm = this.arsContainer.createElementNS(ARS.NAMESPACE_OLA, "ltansERS");
			ersElm.setPrefix(prefix);

			((Element) ersElm).setAttribute("encoding", "base64");

			byte[] b64ERS = Base64.encode(evidenceRecord);

			ersElm.setTextContent(new String(b64ERS));

			node.appendChild(ersElm);

		} else {
			ersElm = ersNodes.item(0);

			byte[] b64ERS = Base64.encode(evidenceRecord);

			ersElm.setTextContent(new String(b64ERS));

		}

	}

	@Override
	public byte[] prepareForHashing(int mode) throws ARSException {
		// A deep clone taken before any element is stripped. It becomes the live container again
		// afterwards, so callers see the container unchanged.
		Document saved = (Document) this.arsContainer.cloneNode(true);
		try {

			// Mode 0 strips FinalPreservationData, mode 1 also strips ArchiveTimeStamp, and any
			// other value, such as 2, hashes the container unchanged.
			if (mode == 0) {
				NodeList nl = this.arsContainer.getElementsByTagNameNS(ARS.NAMESPACE_ARS, "FinalPreservationData");
				if ((nl != null) && (nl.getLength() > 0)) {
					Element elm = (Element) nl.item(0);
					// removeChild needs the element to be a direct child of the root element,
					// otherwise it throws and the catch below restores the clone.
					this.arsContainer.getDocumentElement().removeChild(elm);

				}

			} else if (mode == 1) {

				NodeList nl = this.arsContainer.getElementsByTagNameNS(ARS.NAMESPACE_ARS, "FinalPreservationData");
				if ((nl != null) && (nl.getLength() > 0)) {
					Element elm = (Element) nl.item(0);
					this.arsContainer.getDocumentElement().removeChild(elm);

				}

				nl = this.arsContainer.getElementsByTagNameNS(ARS.NAMESPACE_ARS, "ArchiveTimeStamp");
				if ((nl != null) && (nl.getLength() > 0)) {
					Element elm = (Element) nl.item(0);
					this.arsContainer.getDocumentElement().removeChild(elm);

				}

			}

			// Serialises the stripped document, still the live field at this point, before the
			// clone is put back.
			byte[] temp = serializeARSContainer();

			Canonicalizer canonical = org.apache.xml.security.c14n.Canonicalizer
					.getInstance(org.apache.xml.security.c14n.Canonicalizer.ALGO_ID_C14N_WITH_COMMENTS);

			// restore the unmodified container
			this.arsContainer = saved;

			// Parses the serialised bytes and returns them in canonical XML form with comments
			// kept, so equal content gives equal bytes for hashing.
			return canonical.canonicalize(temp);

		} catch (Exception e) {
			// The restore also runs on failure, so the live container never stays stripped. Both
			// restores put back the container as it was before this call, so in-memory edits made
			// since the last setArchiveObject are kept, including the containers and evidence
			// records added below.
			this.arsContainer = saved;
			throw new ARSException("[ARS]", e);
		}
	}

	@Override
	public boolean verifyArchiveTimestamp() throws ARSException {
		try {

			// Decoded TSPResponse bytes; a missing element throws rather than returning null.
			byte[] tsp = getArchiveTimestamp();

			if (tsp == null) {
				return false;
			}

			TimeStampToken token = TimeStampToken.parseInstance(tsp);

			// The token carries the OID of the hash algorithm it used and the hash value it was
			// stamped over.
			String hashAlgOID = token.getMessageHashAlgorithmOID();
			byte[] hash = token.getHashedMessage();

			// Mode 1 makes the hashed bytes exclude both FinalPreservationData and
			// ArchiveTimeStamp, the parts that are added after or with the timestamp.
			byte[] preparedARS = prepareForHashing(1);

			ComponentConfigurator cc = ComponentConfigurator.getInstance();
			AlgorithmConfigurationProvider acp = cc.getAlgorithmConfigurationProvider();

			// Maps the token's OID to the configured Java algorithm names so the same hash can be
			// recomputed here.
			JavaIdentifier[] javaAlgs = acp.getJavaIdentifiersByOID(hashAlgOID);

			byte[] computedHash = DrugStore.hash(javaAlgs, preparedARS);

			ByteArrayComparator comp = new ByteArrayComparator();
			// The comparator returns 0 only for equal arrays, so any difference in the recomputed
			// hash fails verification.
			if (comp.compare(hash, computedHash) != 0) {
				return false;
			}

			TimestampExtractor tspExt = new TimestampExtractor(tsp, acp);
			// After the hash matches, the timestamp token itself must also pass the integrity
			// check; any nonzero result gives false.
			if (tspExt.getResultOfIntegrityCheck() != 0) {
				return false;
			}

			return true;
		} catch (Exception e) {
			logger.error("[ARS]", e);
			throw new ARSException("[ARS]", e);
		}
	}

	@Override
	public byte[] getStylesheet() throws ARSException {
		byte[] xslt = null;

		// The path of the jar holding this class, with encoded spaces turned back into spaces so
		// JarFile can open it. A class loaded from outside a jar makes the open fail, which
		// surfaces as an ARSException.
		String jarFilePath = ARS.class.getProtectionDomain().getCodeSource().getLocation().getFile();
		jarFilePath = jarFilePath.replaceAll("%20", " ");

		try (JarFile jarFile = new JarFile(jarFilePath)) {

			Enumeration<JarEntry> entries = jarFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String name = entry.getName();

				// Returns the first entry ending in .xslt, in jar entry order, or null when the
				// jar has none.
				if (name.endsWith(".xslt")) {
					InputStream in = jarFile.getInputStream(entry);
					ByteArrayOutputStream bout = new ByteArrayOutputStream();

					byte[] buffer = new byte[4096];
					int amountRead = -1;
					while ((amountRead = in.read(buffer)) > -1) {
						bout.write(buffer, 0, amountRead);
					}
					xslt = bout.toByteArray();

					in.close();
					bout.close();

					return xslt;
				}
			}

		} catch (Exception e) {
			logger.error("[ARS]", e);
			throw new ARSException("", e);
		}

		return xslt;
	}

	@Override
	public byte[] getXMLSchema() throws ARSException {
		byte[] schema = null;

		String jarFilePath = ARS.class.getProtectionDomain().getCodeSource().getLocation().getFile();
		jarFilePath = jarFilePath.replaceAll("%20", " ");

		try (JarFile jarFile = new JarFile(jarFilePath)) {

			Enumeration<JarEntry> entries = jarFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String name = entry.getName();

				// Returns the first entry ending in .xsd, in jar entry order, or null when the jar
				// has none. setArchiveObject builds its validation schema from it.
				if (name.endsWith(".xsd")) {
					InputStream in = jarFile.getInputStream(entry);
					ByteArrayOutputStream bout = new ByteArrayOutputStream();

					byte[] buffer = new byte[4096];
					int amountRead = -1;
					while ((amountRead = in.read(buffer)) > -1) {
						bout.write(buffer, 0, amountRead);
					}
					schema = bout.toByteArray();

					in.close();
					bout.close();

					return schema;
				}
			}

		} catch (Exception e) {
			logger.error("[ARS]", e);
			throw new ARSException("", e);
		}

		return schema;
	}

	/**
	 * Writes the current arsContainer through an identity transform into bytes, which
	 * prepareForHashing then canonicalises.
	 */
	private byte[] serializeARSContainer() throws TransformerException, TransformerConfigurationException {

		DOMSource domSource = new DOMSource(this.arsContainer);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		StreamResult streamResult = new StreamResult(bout);
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer serializer = tf.newTransformer();
		// ISO-8859-1 output with no indentation, so no whitespace is added that would change the
		// hashed bytes.
		serializer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
		serializer.setOutputProperty(OutputKeys.INDENT, "no");
		serializer.transform(domSource, streamResult);

		return bout.toByteArray();
	}
}
