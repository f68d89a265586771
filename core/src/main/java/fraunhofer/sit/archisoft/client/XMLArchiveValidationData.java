/*
 * Converts archive validation data between the in-memory model inherited from
 * ArchiveValidationData and the JAXB-bound XML types in the webservice package. Reading parses a
 * stream into a namespace-aware DOM, unmarshals it into the generated root type and copies it
 * field by field into a new instance, decoding certificates, CRLs, OCSP responses and evidence
 * records from their byte encodings. Writing goes the other way: convertToXML builds the generated
 * tree from the inherited getters, and writeTo or getDocument marshals that tree to a stream or
 * into a fresh DOM. Every conversion creates its own JAXBContext, and every failure is rethrown as
 * ParseException.
 */
package fraunhofer.sit.archisoft.client;

import fraunhofer.sit.archisoft.client.exception.ParseException;
import fraunhofer.sit.archisoft.tasp.ArchiveValidationData;
import fraunhofer.sit.archisoft.tasp.MessageImprint;
import fraunhofer.sit.archisoft.tasp.converter.ArchiSoftNamespacePrefixMapper;
import fraunhofer.sit.archisoft.webservice.tasp.xml.AlgorithmIdentifierType;
import fraunhofer.sit.archisoft.webservice.tasp.xml.EvidenceRecordType;
import fraunhofer.sit.archisoft.webservice.tasp.xml.MessageImprintType;
import fraunhofer.sit.archisoft.webservice.tasp.xml.ObjectFactory;
import fraunhofer.sit.archisoft.webservice.tasp.xml.ReferenceType;
import fraunhofer.sit.archisoft.webservice.tasp.xml.ValidationDataDocGroupType;
import fraunhofer.sit.archisoft.webservice.tasp.xml.ValidationInformationType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.cert.CRLException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.cert.ocsp.OCSPResp;

/**
 * Adds XML reading and writing to the inherited model; its Document, Signature, Reference and
 * similar inner classes are created with avd.new so they belong to the instance being filled.
 */
public class XMLArchiveValidationData extends ArchiveValidationData {

	public XMLArchiveValidationData() {
		super();
	}

	/**
	 * Parses the XML contained in the given domdoc, converts it and returns an <code>XMLArchiveValidationData</code>-object.
	 * 
	 * @param domdoc Containing the XML intended for parsing.
	 * @return The <code>XMLArchiveValidationData</code>-object.
	 * @throws ParseException If the XML cannot be parsed.
	 */
	public static XMLArchiveValidationData newInstance(org.w3c.dom.Document domdoc) throws ParseException {
		try {
			// The context is rebuilt on every call from the generated package. If the DOM's root
			// element maps to some other generated type, the cast below throws ClassCastException,
			// which the catch at the end turns into a ParseException.
			JAXBContext jc = JAXBContext.newInstance("fraunhofer.sit.archisoft.webservice.tasp.xml");
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			fraunhofer.sit.archisoft.webservice.tasp.xml.ArchiveValidationData xmlavd = (fraunhofer.sit.archisoft.webservice.tasp.xml.ArchiveValidationData) unmarshaller
					.unmarshal(domdoc);

			XMLArchiveValidationData avd = new XMLArchiveValidationData();

			// Created
			if (xmlavd.getCreated() != null) {
				// XMLGregorianCalendar is turned into a Date via GregorianCalendar; an absent
				// Created element leaves the field at its inherited default.
				avd.setCreated(xmlavd.getCreated().toGregorianCalendar().getTime());
			}

			// ArchiveValidationDataId
			avd.setId(xmlavd.getId());

			// Version
			if (xmlavd.getVersion() != null) {
				// A missing Version becomes 1, matching convertToXML, which also writes 1 when the
				// version is null, so a round trip always carries a version.
				avd.setVersion(xmlavd.getVersion().intValue());
			} else {
				avd.setVersion(1);
			}

			// DocGroup
			ValidationDataDocGroupType valDataGroupType = xmlavd.getDocGroup();
			// Without a DocGroup element setLstDocGroup is never called, which is why getDocIDs
			// and convertToXML check the list for null.
			if (valDataGroupType != null) {
				List<ValidationDataDocGroupType.Document> lstDocuments = valDataGroupType.getDocument();
				List<ArchiveValidationData.Document> lstDocs = new ArrayList<ArchiveValidationData.Document>();

				for (ValidationDataDocGroupType.Document document : lstDocuments) {
					ArchiveValidationData.Document doc = avd.new Document(); // Document

					// The document's Reference is read without a null check, so a Document element
					// lacking one makes getDocID throw, and the whole parse fails with
					// ParseException.
					ReferenceType refType = document.getReference(); // Reference
					ArchiveValidationData.Reference reference = avd.new Reference();

					// Document specific-properties
					reference.setDocID(refType.getDocID());

					// The message imprint is optional; when present, its algorithm identifier is
					// read directly, so an imprint without HashAlgorithm also fails the parse.
					MessageImprintType msgImpType = refType.getMessageImprint(); // MessageImprint
					if (msgImpType != null) {
						MessageImprint messageImprint = new MessageImprint();

						AlgorithmIdentifierType algIdType = msgImpType.getHashAlgorithm();
						byte[] hashedMessage = msgImpType.getHashedMessage();

						messageImprint.setHashedMessage(hashedMessage);
						messageImprint.setHashAlgorithm(algIdType.getAlgorithm());
						reference.setMessageImprint(messageImprint);
					}

					doc.setReference(reference);

					List<ValidationDataDocGroupType.Document.Signature> lstSignature = document.getSignature();

					// An empty signature list still yields an empty, non-null signature list on
					// the document.
					if (lstSignature != null) {
						List<ArchiveValidationData.Signature> lstSig = new ArrayList<ArchiveValidationData.Signature>();

						for (ValidationDataDocGroupType.Document.Signature signature : lstSignature) {
							ArchiveValidationData.Signature sig = avd.new Signature();

							ReferenceType sigRefType = signature.getReference(); // Reference
							// Unlike the document reference, a signature reference is optional and
							// is simply left unset when absent.
							if (sigRefType != null) {
								ArchiveValidationData.Reference sigReference = avd.new Reference();

								sigReference.setDocID(sigRefType.getDocID());

								MessageImprintType sigMsgImpType = sigRefType.getMessageImprint(); // MessageImprint

								if (sigMsgImpType != null) {
									MessageImprint messageImprint = new MessageImprint();

									AlgorithmIdentifierType algIdType = sigMsgImpType.getHashAlgorithm();
									byte[] hashedMessage = sigMsgImpType.getHashedMessage();

									messageImprint.setHashedMessage(hashedMessage);
									messageImprint.setHashAlgorithm(algIdType.getAlgorithm());
									sigReference.setMessageImprint(messageImprint);
								}

								sig.setReference(sigReference);
							}

							if (signature.getSignatureFormat() != null) {
								ValidationDataDocGroupType.Document.Signature.SignatureFormat sigFormat = signature.getSignatureFormat();

								// DefinedFormat takes precedence over AlternativeSignatureFormat;
								// both end up in the same string field, so the distinction is
								// rebuilt from the value when writing.
								if (sigFormat.getDefinedFormat() != null) {
									sig.setSignatureFormat(sigFormat.getDefinedFormat());
								} else {
									sig.setSignatureFormat(sigFormat.getAlternativeSignatureFormat());
								}
							}

							List<ValidationInformationType> lstValInfoType = signature.getValidationInformation();
							if (lstValInfoType != null) {
								List<ArchiveValidationData.ValidationInformation> lstValInfo = new ArrayList<ArchiveValidationData.ValidationInformation>();

								// One X.509 factory serves every validation entry of this
								// signature, for both certificates and CRLs.
								CertificateFactory certFac = CertificateFactory.getInstance("X.509");

								for (ValidationInformationType valInfoType : lstValInfoType) {
									ArchiveValidationData.ValidationInformation valInfo = avd.new ValidationInformation();
									ValidationInformationType.Certificate certificate = valInfoType.getCertificate();

									// The Certificate element is read without a null check, so
									// each ValidationInformation must carry one; its bytes are
									// decoded by the platform factory, which accepts DER or PEM.
									byte[] encodedCert = certificate.getX509Certificate();

									valInfo.setCertificate((X509Certificate) certFac.generateCertificate(new ByteArrayInputStream(encodedCert)));

									byte[] encodedOCSP = valInfoType.getOCSPResponse();
									if (encodedOCSP != null) {
										// OCSPResp parses the DER bytes in its constructor;
										// malformed bytes throw there and abort the whole parse.
										OCSPResp ocspResp = new OCSPResp(encodedOCSP);
										valInfo.setOcspResponse(ocspResp);
									}

									byte[] encodedCRL = valInfoType.getCRL();
									if (encodedCRL != null) {
										valInfo.setCrl((X509CRL) certFac.generateCRL(new ByteArrayInputStream(encodedCRL)));
									}

									lstValInfo.add(valInfo);
								}
								sig.setLstValidationInformation(lstValInfo);
							}
							lstSig.add(sig);
						}
						doc.setLstSignatures(lstSig);
					}

					// The nested-signature flag is copied only when present, otherwise the
					// document keeps its default.
					if (document.getNestedSignature() != null) {
						doc.setNestedSignature(document.getNestedSignature());
					}

					lstDocs.add(doc);
				}
				avd.setLstDocGroup(lstDocs);
			}

			// EvidenceRecords
			fraunhofer.sit.archisoft.webservice.tasp.xml.ArchiveValidationData.EvidenceRecords evidenceRecords = xmlavd.getEvidenceRecords();

			if (evidenceRecords != null) {
				// DocGroupERS
				EvidenceRecordType docGroupErsType = evidenceRecords.getDocGroupERS();
				// DocGroupERS and ValidationDataERS are converted by identical steps; change both
				// blocks together.
				if (docGroupErsType != null) {
					ArchiveValidationData.EvidenceRecord ers = avd.new EvidenceRecord();
					ers.setERecordID(docGroupErsType.getERecordID());
					ers.setEvidencePolicy(docGroupErsType.getEvidencePolicy());

					if (docGroupErsType.getEvidenceRecord() != null) {
						// The encoded evidence record bytes are decoded by
						// EvidenceRecord.parseInstance; optional fields that are absent keep their
						// defaults.
						ers.setERecord(fraunhofer.sit.archisoft.ers.EvidenceRecord.parseInstance(docGroupErsType.getEvidenceRecord()));
					}

					if (docGroupErsType.getEvidenceRecordExists() != null) {
						ers.setERecordExists(docGroupErsType.getEvidenceRecordExists());
					}
					if (docGroupErsType.getExpireDate() != null) {
						ers.setExpireDate(docGroupErsType.getExpireDate().toGregorianCalendar().getTime());
					}

					avd.setDocGroupERS(ers);
				}

				// ValidationDataERS
				EvidenceRecordType valDataErsType = evidenceRecords.getValidationDataERS();
				if (valDataErsType != null) {
					ArchiveValidationData.EvidenceRecord ers = avd.new EvidenceRecord();
					ers.setERecordID(valDataErsType.getERecordID());
					ers.setEvidencePolicy(valDataErsType.getEvidencePolicy());

					if (valDataErsType.getEvidenceRecord() != null) {
						ers.setERecord(fraunhofer.sit.archisoft.ers.EvidenceRecord.parseInstance(valDataErsType.getEvidenceRecord()));
					}

					if (valDataErsType.getEvidenceRecordExists() != null) {
						ers.setERecordExists(valDataErsType.getEvidenceRecordExists());
					}
					if (valDataErsType.getExpireDate() != null) {
						ers.setExpireDate(valDataErsType.getExpireDate().toGregorianCalendar().getTime());
					}

					avd.setValidationDataERS(ers);
				}
			}

			return avd;
		} catch (Exception e) {
			// Every checked or runtime failure above, including certificate, CRL, OCSP and cast
			// errors, is wrapped with its cause.
			throw new ParseException("Internal error: XML cannot be parsed.", e);
		}
	}

	/**
	 * This variant takes an input stream instead of a DOM object.
	 * 
	 * @param in to be parsed.
	 * @return The <code>XMLArchiveValidationData</code>-object.
	 * @throws ParseException If the XML cannot be parsed.
	 */
	public static XMLArchiveValidationData newInstance(InputStream in) throws ParseException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed because JAXB binds elements by namespace URI; without it
		// unmarshalling finds no matching root type.
		dbf.setNamespaceAware(true);
		org.w3c.dom.Document doc = null;
		try {
			// reject DOCTYPE declarations to prevent external entity resolution
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder builder = dbf.newDocumentBuilder();

			doc = builder.parse(in);
		} catch (Exception e) {
			throw new ParseException("Internal error: XML cannot be parsed.", e);
		}
		// Called outside the try so a ParseException from the DOM overload propagates as is
		// instead of being wrapped a second time.
		return XMLArchiveValidationData.newInstance(doc);
	}

	/**
	 * Returns a string list with all document IDs contained in <code>XMLArchiveValidationData</code>.
	 * 
	 * @return The list with document IDs.
	 */
	public List<String> getDocIDs() {
		// Collects IDs depth-first: each document's ID followed by those of its signatures. For
		// document A with signatures s1 and s2, then document B without signatures, the result is
		// [A, s1, s2, B]; duplicates and null IDs are kept.
		List<String> lstDocIDs = new ArrayList<String>();

		List<ArchiveValidationData.Document> lstDocGroup = getLstDocGroup();
		if (lstDocGroup != null) {
			for (ArchiveValidationData.Document doc : lstDocGroup) {
				// The document reference is assumed to be set here; convertToXML tolerates a null
				// reference, but this call would throw on one.
				lstDocIDs.add(doc.getReference().getDocID());

				List<ArchiveValidationData.Signature> lstSig = doc.getLstSignatures();
				if (lstSig != null) {
					for (ArchiveValidationData.Signature sig : lstSig) {
						if (sig.getReference() != null) {
							lstDocIDs.add(sig.getReference().getDocID());
						}
					}
				}
			}
		}
		return lstDocIDs;
	}

	/**
	 * Writes the <code>XMLArchiveValidationData</code> into the given outputstream as XML data.
	 * 
	 * @param out The outputstream for the XML.
	 * @throws ParseException If object cannot be converted to XML.
	 */
	public void writeTo(OutputStream out) throws ParseException {
		try {
			// The namespacePrefixMapper property is understood by the JAXB reference
			// implementation; another implementation rejects it, which surfaces as ParseException.
			// The stream is neither flushed nor closed here, so the caller keeps ownership of it.
			JAXBContext jc = JAXBContext.newInstance("fraunhofer.sit.archisoft.webservice.tasp.xml");
			Marshaller marshaller = jc.createMarshaller();
			marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());

			marshaller.marshal(convertToXML(), out);
		} catch (Exception e) {
			throw new ParseException("Internal error: Data cannot be converted to XML.", e);
		}
	}

	/**
	 * Gets a DOM object instead of an OutputStream.
	 * 
	 * @return The document created serving the <code>XMLArchiveValidationData</code>.
	 * @throws ParseException If the XML document cannot be created.
	 */
	public org.w3c.dom.Document getDocument() throws ParseException {
		try {
			JAXBContext jc = JAXBContext.newInstance("fraunhofer.sit.archisoft.webservice.tasp.xml");

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);

			DocumentBuilder builder = dbf.newDocumentBuilder();
			// An empty document is created so that marshal can append the root element to it.
			org.w3c.dom.Document doc = builder.newDocument();

			Marshaller marshaller = jc.createMarshaller();
			marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new ArchiSoftNamespacePrefixMapper());
			marshaller.marshal(convertToXML(), doc);
			return doc;
		} catch (Exception e) {
			throw new ParseException("Internal error: Data cannot be converted to XML.", e);
		}
	}

	/**
	 * Builds the generated tree in the order header fields, evidence records, document group. The
	 * EvidenceRecords element is always attached, even when both evidence records are null, so
	 * output then contains an empty EvidenceRecords element.
	 */
	private fraunhofer.sit.archisoft.webservice.tasp.xml.ArchiveValidationData convertToXML() throws DatatypeConfigurationException, IOException,
			CertificateEncodingException, CRLException {
		ObjectFactory objectFactory = new ObjectFactory();

		fraunhofer.sit.archisoft.webservice.tasp.xml.ArchiveValidationData xmlArchiveValidationData = objectFactory.createArchiveValidationData();

		if (getCreated() != null) {
			xmlArchiveValidationData.setCreated(getXMLGregorianCalendar(getCreated()));
		}
		xmlArchiveValidationData.setId(getId());
		if (getVersion() != null) {
			// The Integer version passes through its decimal string, so version 3 becomes
			// BigInteger 3; null becomes 1, as in parsing.
			xmlArchiveValidationData.setVersion(new BigInteger(getVersion().toString()));
		} else {
			xmlArchiveValidationData.setVersion(new BigInteger("1"));
		}

		ArchiveValidationData.EvidenceRecord docGroupERS = getDocGroupERS();
		fraunhofer.sit.archisoft.webservice.tasp.xml.ArchiveValidationData.EvidenceRecords eviRecs = objectFactory.createArchiveValidationDataEvidenceRecords();
		if (docGroupERS != null) {
			EvidenceRecordType ers = objectFactory.createEvidenceRecordType();
			fraunhofer.sit.archisoft.ers.EvidenceRecord evidenceRecord = docGroupERS.getERecord();

			if (evidenceRecord != null) {
				// The evidence record is stored as its encoded bytes, the same form parseInstance
				// reads back.
				ers.setEvidenceRecord(evidenceRecord.getEncoded());
			}
			if (docGroupERS.getERecordExists() != null) {
				ers.setEvidenceRecordExists(docGroupERS.getERecordExists());
			}

			ers.setERecordID(docGroupERS.getERecordID());
			ers.setEvidencePolicy(docGroupERS.getEvidencePolicy());
			if (docGroupERS.getExpireDate() != null) {
				ers.setExpireDate(getXMLGregorianCalendar(docGroupERS.getExpireDate()));
			}
			eviRecs.setDocGroupERS(ers);
		}

		ArchiveValidationData.EvidenceRecord valDataERS = getValidationDataERS();
		if (valDataERS != null) {
			EvidenceRecordType ers = objectFactory.createEvidenceRecordType();
			fraunhofer.sit.archisoft.ers.EvidenceRecord evidenceRecord = valDataERS.getERecord();

			if (evidenceRecord != null) {
				ers.setEvidenceRecord(evidenceRecord.getEncoded());
			}
			if (valDataERS.getERecordExists() != null) {
				ers.setEvidenceRecordExists(valDataERS.getERecordExists());
			}
			ers.setERecordID(valDataERS.getERecordID());
			ers.setEvidencePolicy(valDataERS.getEvidencePolicy());
			if (valDataERS.getExpireDate() != null) {
				ers.setExpireDate(getXMLGregorianCalendar(valDataERS.getExpireDate()));
			}

			eviRecs.setValidationDataERS(ers);
		}
		xmlArchiveValidationData.setEvidenceRecords(eviRecs);

		// Document and Signature here are the inherited inner model classes, not org.w3c.dom
		// types, which this file always writes fully qualified.
		List<Document> lstDocument = getLstDocGroup();
		if (lstDocument != null) {
			ValidationDataDocGroupType docGroupType = objectFactory.createValidationDataDocGroupType();
			for (Document document : lstDocument) {
				ValidationDataDocGroupType.Document doc = objectFactory.createValidationDataDocGroupTypeDocument();

				ArchiveValidationData.Reference reference = document.getReference();
				ReferenceType refType;

				// A document without a reference produces a Document element without Reference,
				// which newInstance would then fail to read.
				if (reference != null) {
					refType = objectFactory.createReferenceType();
					refType.setDocID(reference.getDocID());

					if (reference.getMessageImprint() != null) {
						MessageImprint msgImp = reference.getMessageImprint();
						MessageImprintType msgImpType = objectFactory.createMessageImprintType();
						msgImpType.setHashedMessage(msgImp.getHashedMessage());

						AlgorithmIdentifierType algIdentType = objectFactory.createAlgorithmIdentifierType();
						algIdentType.setAlgorithm(msgImp.getHashAlgorithm());
						msgImpType.setHashAlgorithm(algIdentType);
						refType.setMessageImprint(msgImpType);
					}

					doc.setReference(refType);
				}

				doc.setNestedSignature(document.isNestedSignature());

				List<Signature> lstSignature = document.getLstSignatures();
				if (lstSignature != null) {
					for (Signature signature : lstSignature) {
						ValidationDataDocGroupType.Document.Signature sig = objectFactory.createValidationDataDocGroupTypeDocumentSignature();

						ArchiveValidationData.Reference sigReference = signature.getReference();
						if (sigReference != null) {
							refType = objectFactory.createReferenceType();
							refType.setDocID(sigReference.getDocID());
							if (sigReference.getMessageImprint() != null) {
								MessageImprint msgImp = sigReference.getMessageImprint();
								MessageImprintType msgImpType = objectFactory.createMessageImprintType();
								msgImpType.setHashedMessage(msgImp.getHashedMessage());

								AlgorithmIdentifierType algIdentType = objectFactory.createAlgorithmIdentifierType();
								algIdentType.setAlgorithm(msgImp.getHashAlgorithm());
								msgImpType.setHashAlgorithm(algIdentType);
								refType.setMessageImprint(msgImpType);
							}

							sig.setReference(refType);
						}
						// The signature format must be set: a null value makes the equals call
						// below throw, and writing fails with ParseException.
						String sigFormat = signature.getSignatureFormat();

						ValidationDataDocGroupType.Document.Signature.SignatureFormat signatureFormat = objectFactory
								.createValidationDataDocGroupTypeDocumentSignatureSignatureFormat();

						// Six format names are matched case-sensitively into DefinedFormat;
						// anything else goes into AlternativeSignatureFormat. For example "pdf"
						// becomes DefinedFormat while "PDF" or "xades" become
						// AlternativeSignatureFormat, and parsing reads either back into the same
						// string.
						if (sigFormat.equals("cms") || (sigFormat.equals("openOffice")) || (sigFormat.equals("pdf")) || (sigFormat.equals("pgp"))
								|| (sigFormat.equals("sMime")) || (sigFormat.equals("xmlDSig"))) {
							signatureFormat.setDefinedFormat(sigFormat);
						} else {
							signatureFormat.setAlternativeSignatureFormat(sigFormat);
						}
						sig.setSignatureFormat(signatureFormat);

						List<ValidationInformation> lstValInfo = signature.getLstValidationInformation();
						if (lstValInfo != null) {
							for (ArchiveValidationData.ValidationInformation valInfo : lstValInfo) {
								ValidationInformationType valInfoType = objectFactory.createValidationInformationType();

								X509Certificate cert = valInfo.getCertificate();
								ValidationInformationType.Certificate certificate = objectFactory.createValidationInformationTypeCertificate();
								// Issuer, subject and serial number are written next to the
								// encoded certificate, but parsing rebuilds the certificate only
								// from the encoded bytes. longValue keeps just the low 64 bits of
								// the serial.
								certificate.setIssuerDN(cert.getIssuerDN().toString());
								certificate.setSubjectDN(cert.getSubjectDN().toString());
								certificate.setSerialnumber(cert.getSerialNumber().longValue());

								certificate.setX509Certificate(cert.getEncoded());
								valInfoType.setCertificate(certificate);

								X509CRL crl = valInfo.getCrl();
								if (crl != null) {
									valInfoType.setCRL(crl.getEncoded());
								}

								if (valInfo.getOcspResponse() != null) {
									valInfoType.setOCSPResponse(valInfo.getOcspResponse().getEncoded());
								}

								// Entries are appended to the list returned by the generated
								// getter, which is how JAXB list properties are filled.
								sig.getValidationInformation().add(valInfoType);
							}
						}
						doc.getSignature().add(sig);
					}
				}
				docGroupType.getDocument().add(doc);
			}
			xmlArchiveValidationData.setDocGroup(docGroupType);
		}

		return xmlArchiveValidationData;
	}

	/**
	 * Returns null for a null date; callers check for null first anyway. The calendar uses the
	 * JVM's default time zone, so the written offset depends on where the code runs.
	 */
	private XMLGregorianCalendar getXMLGregorianCalendar(Date date) throws DatatypeConfigurationException {
		if (date != null) {
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(date);
			DatatypeFactory datatypeFac = DatatypeFactory.newInstance();

			XMLGregorianCalendar xmlcal = datatypeFac.newXMLGregorianCalendar(cal);

			return xmlcal;
		}

		return null;
	}
}
