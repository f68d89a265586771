package fraunhofer.sit.dssc.mapping;

import fraunhofer.sit.dssc.asn1.ASN1TBSPolicy;
import fraunhofer.sit.dssc.exception.DsscException;
import fraunhofer.sit.dssc.xml.SecuritySuitabilityPolicyType;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;

/**
 * {@link Mapper} reads the regarding file and maps the extracted data to a {@link SecuritySuitabilityPolicyType}.
 *
 */
abstract public class Mapper {

    /**
     * Converts an XML encoded policy to a DER encoded TBSPolicy. Mappers that convert to ASN.1
     * override this.
     *
     * @param xmlFile XML encoded policy
     * @return DER encoded policy
     * @throws IOException if the policy cannot be read or encoded
     */
    public byte[] toASN1(InputStream xmlFile) throws IOException {
        throw new UnsupportedOperationException(getClass().getName() + " does not convert to ASN.1");
    }

    /**
     * @see #toASN1(InputStream)
     */
    public byte[] toASN1(byte[] xmlFile) throws IOException {
        throw new UnsupportedOperationException(getClass().getName() + " does not convert to ASN.1");
    }

    /**
     * Converts an ASN.1 encoded policy (bare TBSPolicy or CMS SignedData) to XML. Mappers that
     * convert from ASN.1 override this.
     *
     * @param asn1 ASN.1 encoded policy
     * @return XML encoded policy
     * @throws IOException if the policy cannot be read
     * @throws DsscException if the policy holds unknown data
     */
    public byte[] toXML(InputStream asn1) throws IOException, DsscException {
        throw new UnsupportedOperationException(getClass().getName() + " does not convert from ASN.1");
    }

    /**
     * @see #toXML(InputStream)
     */
    public byte[] toXML(byte[] asn1) throws IOException, DsscException {
        throw new UnsupportedOperationException(getClass().getName() + " does not convert from ASN.1");
    }

    /**
     * Read an XML encoded input stream into a {@link SecuritySuitabilityPolicyType} object.
     *
     * @param in file
     * @return {@link SecuritySuitabilityPolicyType}
     */
    protected SecuritySuitabilityPolicyType readFile(InputStream in) {
        SecuritySuitabilityPolicyType sspt = null;

        JAXBContext ctx;
        try {
            ctx = JAXBContext.newInstance("fraunhofer.sit.dssc.xml");
            Unmarshaller u = ctx.createUnmarshaller();
            // parse without DTDs or external entities
            XMLInputFactory xif = XMLInputFactory.newFactory();
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            XMLStreamReader xsr = xif.createXMLStreamReader(in);
            sspt = ((JAXBElement<SecuritySuitabilityPolicyType>) u.unmarshal(xsr)).getValue();

        } catch (JAXBException | XMLStreamException e) {
            throw new IllegalArgumentException("Policy could not be parsed.", e);
        }

        return sspt;
    }

    /**
     * Read an ASN encoded input stream into the {@link ASN1TBSPolicy} format.
     * The ASN encoded object is either read directly or expected to be wrapped in a signed cryptographic message
     * syntax container, from which it gets extracted. After the extraction, the content will be read and mapped.
     *
     * @param in file
     * @return {@link ASN1TBSPolicy}
     * @throws IOException if the file reading fails or the reading of a encapsulated content
     * @throws DsscException if the signature container provides invalid data
     */
    protected ASN1TBSPolicy readASN1(InputStream in) throws IOException, DsscException {
        ASN1InputStream derIn = new ASN1InputStream(in);
        ASN1Primitive derObject = derIn.readObject();
        try {
            return ASN1TBSPolicy.getInstance(derObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // this expects, that the ASN1 is wrapped in a signature and then needs to get extracted from it.
        ContentInfo contentInfo = ContentInfo.getInstance(derObject);
        if (contentInfo.getContentType().equals(CMSObjectIdentifiers.signedData)) {
            SignedData signedData = SignedData.getInstance(contentInfo.getContent());
            return extractEncapsulatedContent(signedData);
        }
        throw new DsscException("Unknown data.");

    }

    /**
     * The ASN1 encoded object is expected to be inserted into a binary signature container.
     * So after the reading, extraction takes place.
     *
     * @param signedData to be extracted
     * @return {@link ASN1TBSPolicy}
     * @throws IOException if the reading of a encapsulated content
     */
    private ASN1TBSPolicy extractEncapsulatedContent(SignedData signedData) throws IOException {
        DEROctetString contentOctets = new DEROctetString(signedData.getEncapContentInfo().getContent());
        if (contentOctets != null) {
            ASN1InputStream asn1In = new ASN1InputStream(contentOctets.getOctets());
            ASN1Primitive derObject = asn1In.readObject();
            asn1In.close();
            if (derObject instanceof DEROctetString) {
                DEROctetString derOctetString = (DEROctetString) derObject;
                byte[] content = derOctetString.getOctets();
                asn1In = new ASN1InputStream(content);
                derObject = asn1In.readObject();
                asn1In.close();
                return ASN1TBSPolicy.getInstance(derObject);
            }

        }
        return null;
    }
}
