/*
 * Parses archive containers and reads or updates their parts as XML. hashARSContainer and
 * getARSContainer parse raw container bytes, serialize the first FormatDescription, ObjectID,
 * ArchiveObject and ArchiveTimeStamp elements of the archisafe namespace, and join them in that
 * order. hashARSContainer hashes the joined bytes, while getARSContainer returns them unhashed.
 * createFinalPreservationData adds a FinalPreservationData/EvidenceRecordData/ERecordID structure
 * to a parsed Document. insertEvidenceRecord needs that structure, so it must run afterwards, and
 * getEvidenceRecord and getERecordID read the stored values back. serializeARSContainer writes a
 * whole Document to a stream.
 */
package fraunhofer.sit.archisoft.ola;

import fraunhofer.sit.archisoft.ola.exception.ARSException;
import fraunhofer.sit.archisoft.util.DrugStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds only static methods, and the logger is the only state they share.
 */
public class Util {

	private static Logger logger = LogManager.getLogger("server");
	
	/**
	 * Returns the digest of the joined sections, or null if anything inside the try throws, such
	 * as a parse error or a transform failure, so callers must check for null.
	 */
	public static byte[] hashARSContainer(byte[] arsContainer, String hashAlgJavaId) {

		try {
			// A section that is absent stays an empty array and adds zero bytes, so a container
			// without ArchiveTimeStamp is hashed over its first three sections only.
			byte[] fd = new byte[0];
			byte[] obId = new byte[0];
			byte[] ao = new byte[0];
			byte[] ats = new byte[0];

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Namespace awareness is needed for the getElementsByTagNameNS lookups below to match
			// the archisafe elements.
			dbf.setNamespaceAware(true);
			// no external entities or DTDs in incoming containers
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = dbf.newDocumentBuilder();
			Document doc = builder.parse(new ByteArrayInputStream(arsContainer));

			NodeList nl = doc.getElementsByTagNameNS(
					"http://www.archisafe.de/xmlschema/",
					"FormatDescription");

			// Only item(0) is serialized, so any later element with the same name is left out of
			// the hash.
			if (nl != null && nl.getLength() > 0) {
				logger.debug("[Util]: FormatDescription found!");
				ByteArrayOutputStream fdOut = new ByteArrayOutputStream();
				DOMSource domSource = new DOMSource(nl.item(0));
				StreamResult streamResult = new StreamResult(fdOut);
				TransformerFactory tf = TransformerFactory.newInstance();
				Transformer serializer = tf.newTransformer();
				// The encoding and indent settings fix the exact bytes that get hashed, so
				// changing them changes every digest, including those of containers already
				// stored.
				serializer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
				serializer.setOutputProperty(OutputKeys.INDENT, "yes");
				serializer.transform(domSource, streamResult);
				fd = fdOut.toByteArray();
			}

			nl = doc.getElementsByTagNameNS(
					"http://www.archisafe.de/xmlschema/",
					"ObjectID");

			if (nl != null && nl.getLength() > 0) {
				logger.debug("[Util]: ObjectID found!");
				ByteArrayOutputStream obOut = new ByteArrayOutputStream();
				DOMSource domSource = new DOMSource(nl.item(0));
				StreamResult streamResult = new StreamResult(obOut);
				TransformerFactory tf = TransformerFactory.newInstance();
				Transformer serializer = tf.newTransformer();
				serializer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
				serializer.setOutputProperty(OutputKeys.INDENT, "yes");
				serializer.transform(domSource, streamResult);
				obId = obOut.toByteArray();
			}

			nl = doc.getElementsByTagNameNS(
					"http://www.archisafe.de/xmlschema/",
					"ArchiveObject");

			if (nl != null && nl.getLength() > 0) {
				logger.debug("[Util]: ArchiveObject found!");
				ByteArrayOutputStream aoOut = new ByteArrayOutputStream();
				DOMSource domSource = new DOMSource(nl.item(0));
				StreamResult streamResult = new StreamResult(aoOut);
				TransformerFactory tf = TransformerFactory.newInstance();
				Transformer serializer = tf.newTransformer();
				serializer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
				serializer.setOutputProperty(OutputKeys.INDENT, "yes");
				serializer.transform(domSource, streamResult);
				ao = aoOut.toByteArray();
			}

			nl = doc.getElementsByTagNameNS(
					"http://www.archisafe.de/xmlschema/",
					"ArchiveTimeStamp");

			if (nl != null && nl.getLength() > 0) {
				logger.debug("[Util]: ArchiveTimeStamp found!");
				ByteArrayOutputStream atsOut = new ByteArrayOutputStream();
				DOMSource domSource = new DOMSource(nl.item(0));
				StreamResult streamResult = new StreamResult(atsOut);
				TransformerFactory tf = TransformerFactory.newInstance();
				Transformer serializer = tf.newTransformer();
				serializer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
				serializer.setOutputProperty(OutputKeys.INDENT, "yes");
				serializer.transform(domSource, streamResult);
				ats = atsOut.toByteArray();
			}

			// Example: sections of 100, 20, 500 and 80 bytes give a 700-byte array, with ObjectID
			// at offset 100, ArchiveObject at 120 and ArchiveTimeStamp at 620.
			byte[] hashData = new byte[fd.length + obId.length + ao.length
					+ ats.length];
			System.arraycopy(fd, 0, hashData, 0, fd.length);
			System.arraycopy(obId, 0, hashData, fd.length, obId.length);
			System.arraycopy(ao, 0, hashData, fd.length + obId.length, ao.length);
			System.arraycopy(ats, 0, hashData, fd.length + obId.length + ao.length, ats.length);
			// The algorithm id is passed through unchanged, together with the joined bytes.
			return DrugStore.hashBouncyCastle(hashAlgJavaId, hashData);
			
		} catch (Exception e) {
			logger.error("[Util]: Error hashing ARS container.", e);
		}
		return null;
	}

	/**
	 * Repeats the extraction in hashARSContainer step for step and returns the joined bytes before
	 * any hashing, so both methods must stay in sync. It returns null on any error, and the log
	 * message still says hashing.
	 */
	public static byte[] getARSContainer(byte[] arsContainer) {

		try {
			byte[] fd = new byte[0];
			byte[] obId = new byte[0];
			byte[] ao = new byte[0];
			byte[] ats = new byte[0];

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			// no external entities or DTDs in incoming containers
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = dbf.newDocumentBuilder();
			Document doc = builder.parse(new ByteArrayInputStream(arsContainer));

			NodeList nl = doc.getElementsByTagNameNS(
					"http://www.archisafe.de/xmlschema/",
					"FormatDescription");

			if (nl != null && nl.getLength() > 0) {
				logger.debug("[Util]: FormatDescription found!");
				ByteArrayOutputStream fdOut = new ByteArrayOutputStream();
				DOMSource domSource = new DOMSource(nl.item(0));
				StreamResult streamResult = new StreamResult(fdOut);
				TransformerFactory tf = TransformerFactory.newInstance();
				Transformer serializer = tf.newTransformer();
				serializer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
				serializer.setOutputProperty(OutputKeys.INDENT, "yes");
				serializer.transform(domSource, streamResult);
				fd = fdOut.toByteArray();
			}

			nl = doc.getElementsByTagNameNS(
					"http://www.archisafe.de/xmlschema/",
					"ObjectID");

			if (nl != null && nl.getLength() > 0) {
				logger.debug("[Util]: ObjectID found!");
				ByteArrayOutputStream obOut = new ByteArrayOutputStream();
				DOMSource domSource = new DOMSource(nl.item(0));
				StreamResult streamResult = new StreamResult(obOut);
				TransformerFactory tf = TransformerFactory.newInstance();
				Transformer serializer = tf.newTransformer();
				serializer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
				serializer.setOutputProperty(OutputKeys.INDENT, "yes");
				serializer.transform(domSource, streamResult);
				obId = obOut.toByteArray();
			}

			nl = doc.getElementsByTagNameNS(
					"http://www.archisafe.de/xmlschema/",
					"ArchiveObject");

			if (nl != null && nl.getLength() > 0) {
				logger.debug("[Util]: ArchiveObject found!");
				ByteArrayOutputStream aoOut = new ByteArrayOutputStream();
				DOMSource domSource = new DOMSource(nl.item(0));
				StreamResult streamResult = new StreamResult(aoOut);
				TransformerFactory tf = TransformerFactory.newInstance();
				Transformer serializer = tf.newTransformer();
				serializer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
				serializer.setOutputProperty(OutputKeys.INDENT, "yes");
				serializer.transform(domSource, streamResult);
				ao = aoOut.toByteArray();
			}

			nl = doc.getElementsByTagNameNS(
					"http://www.archisafe.de/xmlschema/",
					"ArchiveTimeStamp");

			if (nl != null && nl.getLength() > 0) {
				logger.debug("[Util]: ArchiveTimeStamp found!");
				ByteArrayOutputStream atsOut = new ByteArrayOutputStream();
				DOMSource domSource = new DOMSource(nl.item(0));
				StreamResult streamResult = new StreamResult(atsOut);
				TransformerFactory tf = TransformerFactory.newInstance();
				Transformer serializer = tf.newTransformer();
				serializer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
				serializer.setOutputProperty(OutputKeys.INDENT, "yes");
				serializer.transform(domSource, streamResult);
				ats = atsOut.toByteArray();
			}

			byte[] hashData = new byte[fd.length + obId.length + ao.length
					+ ats.length];
			System.arraycopy(fd, 0, hashData, 0, fd.length);
			System.arraycopy(obId, 0, hashData, fd.length, obId.length);
			System.arraycopy(ao, 0, hashData, fd.length + obId.length, ao.length);
			System.arraycopy(ats, 0, hashData, fd.length + obId.length + ao.length, ats.length);
			// The result has no separators between sections, so section borders can't be recovered
			// from it.
			return hashData;			
		} catch (Exception e) {
			logger.error("[Util]: Error hashing ARS container.", e);
		}
		return null;
	}

	/**
	 * Throws if a FinalPreservationData element is already present anywhere, so a container gets
	 * at most one. Otherwise it appends the new structure as the last child of the root element.
	 */
	public static void createFinalPreservationData(Document arsContainer,
			String eRecordID) throws ARSException {

		// Reuses the prefix that the document binds to the namespace, so the new element is
		// written with the same prefix as its siblings.
		String prefix = arsContainer
				.lookupPrefix("http://www.archisafe.de/xmlschema/");

		NodeList nl = arsContainer.getElementsByTagNameNS(
				"http://www.archisafe.de/xmlschema/", "FinalPreservationData");

		if (nl != null && nl.getLength() > 0) {
			throw new ARSException(
					"ARS container already has a 'FinalPreservationData' element.");
		}

		Element fpdElm = arsContainer.createElementNS(
				"http://www.archisafe.de/xmlschema/", "FinalPreservationData");
		fpdElm.setPrefix(prefix);

		// These child elements are created without a namespace, which is why the other methods
		// find them with plain getElementsByTagName names.
		Element erDataElm = arsContainer.createElement("EvidenceRecordData");
		Element eRecIDElm = arsContainer.createElement("ERecordID");
		// getERecordID later reads this id attribute back.
		eRecIDElm.setAttribute("id", eRecordID);
		erDataElm.appendChild(eRecIDElm);
		fpdElm.appendChild(erDataElm);
		arsContainer.getDocumentElement().appendChild(fpdElm);
	}

	/**
	 * Stores the evidence record as Base64 text in an ltansERS element. It throws unless both
	 * FinalPreservationData and EvidenceRecordData exist, so createFinalPreservationData must run
	 * first.
	 */
	public static void insertEvidenceRecord(Document arsContainer,
			byte[] evidenceRecord) throws ARSException {

		NodeList nl = arsContainer.getElementsByTagNameNS(
				"http://www.archisafe.de/xmlschema/", "FinalPreservationData");

		if (nl == null || nl.getLength() == 0) {
			throw new ARSException(
					"ARS container doesn't contain a 'FinalPreservationData' element.");
		}

		// The search covers the whole document, not only the FinalPreservationData subtree, and
		// the first match is used.
		nl = arsContainer.getElementsByTagName("EvidenceRecordData");

		if (nl == null || nl.getLength() == 0) {
			throw new ARSException(
					"ARS container doesn't contain a 'EvidenceRecordData' element.");
		}
		Node ersElm = null;
		NodeList ersNodes = arsContainer.getElementsByTagName("ltansERS");
		// The first call creates ltansERS under EvidenceRecordData with an encoding attribute.
		// Later calls overwrite the text of the first existing ltansERS, so calling twice leaves
		// one element holding the latest record.
		if (ersNodes == null || ersNodes.getLength() == 0) {
			Node node = nl.item(0);
			ersElm = arsContainer.createElement("ltansERS");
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

	/**
	 * Reverses insertEvidenceRecord by Base64-decoding the text of the first ltansERS element. The
	 * encoding attribute is not checked.
	 */
	public static byte[] getEvidenceRecord(Document arsContainer)
			throws ARSException {

		NodeList ersNodes = arsContainer.getElementsByTagName("ltansERS");
		if (ersNodes == null || ersNodes.getLength() == 0) {
			throw new ARSException(
					"ARS container doesn't contain a 'ltansERS' element.");
		}
		Node node = ersNodes.item(0);
		String b64ERS = node.getTextContent();

		// An element with empty text is rejected instead of being decoded into zero bytes.
		if (b64ERS == null || b64ERS.length() == 0) {
			throw new ARSException(
					"'ltansERS' element doesn't conatain any text content.");
		}
		return Base64.decode(b64ERS.getBytes());
	}

	/**
	 * Returns the id attribute of the first ERecordID element that createFinalPreservationData
	 * wrote.
	 */
	public static String getERecordID(Document arsContainer)
			throws ARSException {

		NodeList ersNodes = arsContainer.getElementsByTagName("ERecordID");
		if (ersNodes == null || ersNodes.getLength() == 0) {
			throw new ARSException(
					"ARS container doesn't contain a 'ERecordID' element.");
		}
		Node node = ersNodes.item(0);
		Element erElm = (Element) node;
		// getAttribute gives an empty string when the attribute is missing, so hasAttribute is
		// what tells a missing id from an empty one. An id that is present but empty is returned
		// as "".
		String eRecordID = erElm.getAttribute("id");
		if (!erElm.hasAttribute("id")) {
			throw new ARSException(
					"'ERecordID' element has no id attribute.");
		}
		return eRecordID;
	}
	
	/**
	 * Writes the whole Document in ISO-8859-1 without indentation, unlike the indented section
	 * serialization above. Transformer exceptions reach the caller instead of being turned into
	 * null.
	 */
	public static void serializeARSContainer(Document arsContainer,
			OutputStream out) throws TransformerException,
			TransformerConfigurationException {
		DOMSource domSource = new DOMSource(arsContainer);
		StreamResult streamResult = new StreamResult(out);
		javax.xml.transform.TransformerFactory tf = javax.xml.transform.TransformerFactory
				.newInstance();
		javax.xml.transform.Transformer serializer = tf.newTransformer();
		serializer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
		serializer.setOutputProperty(OutputKeys.INDENT, "no");
		serializer.transform(domSource, streamResult);
	}	
}
