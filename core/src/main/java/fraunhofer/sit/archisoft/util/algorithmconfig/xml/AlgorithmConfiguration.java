/*
 * JAXB binding of an algorithm configuration document: three lists of algorithm entries in the
 * order hash, public key, signature scheme. All entries share the AlgorithmType fields. A
 * SignatureScheme adds a References block whose two nested classes hold only an Id string, so
 * linking a scheme to its algorithms means finding the entry in getHashAlgorithm or getPKAlgorithm
 * whose getId matches. The list getters create their lists on first call.
 */
package fraunhofer.sit.archisoft.util.algorithmconfig.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of the algorithm configuration file: the known hash algorithms, public-key algorithms
 * and signature schemes, each with its OIDs, URIs and JCA names. A signature scheme names its
 * hash and public-key algorithm by their Id.
 *
 * <pre>
 * &lt;AlgorithmConfiguration&gt;
 *   &lt;HashAlgorithm Id="h1"&gt;
 *     &lt;Name&gt;SHA-256&lt;/Name&gt; &lt;Description&gt;...&lt;/Description&gt;
 *     &lt;OID&gt;2.16.840.1.101.3.4.2.1&lt;/OID&gt; &lt;URI&gt;http://www.w3.org/2001/04/xmlenc#sha256&lt;/URI&gt;
 *     &lt;JavaIdentifier JCEName="SHA-256" providerID="BC"/&gt;
 *   &lt;/HashAlgorithm&gt;
 *   &lt;PKAlgorithm Id="p1"&gt;...&lt;/PKAlgorithm&gt;
 *   &lt;SignatureScheme Id="s1"&gt;...
 *     &lt;References&gt;&lt;HashAlgorithm Id="h1"/&gt;&lt;PKAlgorithm Id="p1"/&gt;&lt;/References&gt;
 *   &lt;/SignatureScheme&gt;
 * &lt;/AlgorithmConfiguration&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "hashAlgorithm", "pkAlgorithm", "signatureScheme" })
@XmlRootElement(name = "AlgorithmConfiguration")
public class AlgorithmConfiguration {

	@XmlElement(name = "HashAlgorithm")
	protected List<HashAlgorithm> hashAlgorithm;
	@XmlElement(name = "PKAlgorithm")
	protected List<PKAlgorithm> pkAlgorithm;
	@XmlElement(name = "SignatureScheme")
	protected List<SignatureScheme> signatureScheme;

	/**
	 * Live list: changes to it change the configuration.
	 */
	public List<HashAlgorithm> getHashAlgorithm() {
		// Lazy creation means the getter never returns null; with no HashAlgorithm elements in the
		// file the field stays null until this call, and an empty list comes back.
		if (hashAlgorithm == null) {
			hashAlgorithm = new ArrayList<HashAlgorithm>();
		}
		return hashAlgorithm;
	}

	// Same lazy rule as the hash list; the returned list is the stored one, so adding to it adds
	// public-key algorithms.
	public List<PKAlgorithm> getPKAlgorithm() {
		if (pkAlgorithm == null) {
			pkAlgorithm = new ArrayList<PKAlgorithm>();
		}
		return pkAlgorithm;
	}

	// Same lazy, live list for the signature schemes.
	public List<SignatureScheme> getSignatureScheme() {
		if (signatureScheme == null) {
			signatureScheme = new ArrayList<SignatureScheme>();
		}
		return signatureScheme;
	}

	/**
	 * Fields shared by the three kinds of algorithm.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "AlgorithmType", propOrder = { "name", "description", "oid", "uri", "javaIdentifier" })
	abstract static class AlgorithmType {

		// required marks Name as mandatory in the schema mapping; setName still stores null as
		// given.
		@XmlElement(name = "Name", required = true)
		protected String name;
		@XmlElement(name = "Description")
		protected String description;
		// An algorithm can list several OID and several URI elements; each list keeps them in
		// document order.
		@XmlElement(name = "OID")
		protected List<String> oid;
		@XmlElement(name = "URI")
		protected List<String> uri;
		// Each entry pairs a JCA name with a provider ID, as in the class example; one algorithm
		// may list entries for several providers.
		@XmlElement(name = "JavaIdentifier")
		protected List<JavaIdentifier> javaIdentifier;
		// Id is the key that References.HashAlgorithm and References.PKAlgorithm carry; with
		// Id="h1" on a hash algorithm, a scheme pointing at it holds the string "h1".
		@XmlAttribute(name = "Id", required = true)
		protected String id;

		public String getId() {
			return id;
		}

		public void setId(String value) {
			this.id = value;
		}

		public String getName() {
			return name;
		}

		public void setName(String value) {
			this.name = value;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String value) {
			this.description = value;
		}

		public List<String> getOID() {
			if (oid == null) {
				oid = new ArrayList<String>();
			}
			return oid;
		}

		public List<String> getURI() {
			if (uri == null) {
				uri = new ArrayList<String>();
			}
			return uri;
		}

		public List<JavaIdentifier> getJavaIdentifier() {
			if (javaIdentifier == null) {
				javaIdentifier = new ArrayList<JavaIdentifier>();
			}
			return javaIdentifier;
		}
	}

	// Empty subclass: the separate type lets JAXB bind HashAlgorithm elements apart from
	// PKAlgorithm ones while both reuse the AlgorithmType fields.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class HashAlgorithm extends AlgorithmType {
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class PKAlgorithm extends AlgorithmType {
	}

	// Its References element comes after the inherited fields, so it follows the last
	// JavaIdentifier.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "references" })
	public static class SignatureScheme extends AlgorithmType {

		@XmlElement(name = "References")
		protected References references;

		public References getReferences() {
			return references;
		}

		public void setReferences(References value) {
			this.references = value;
		}

		/**
		 * The hash and public-key algorithm of the scheme, by Id.
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "hashAlgorithm", "pkAlgorithm" })
		public static class References {

			// Not the top-level HashAlgorithm: this type binds only the Id attribute, so the
			// referenced entry's name and identifiers must be looked up by that Id.
			@XmlElement(name = "HashAlgorithm", required = true)
			protected References.HashAlgorithm hashAlgorithm;
			@XmlElement(name = "PKAlgorithm", required = true)
			protected References.PKAlgorithm pkAlgorithm;

			public References.HashAlgorithm getHashAlgorithm() {
				return hashAlgorithm;
			}

			public void setHashAlgorithm(References.HashAlgorithm value) {
				this.hashAlgorithm = value;
			}

			public References.PKAlgorithm getPKAlgorithm() {
				return pkAlgorithm;
			}

			public void setPKAlgorithm(References.PKAlgorithm value) {
				this.pkAlgorithm = value;
			}

			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "")
			public static class HashAlgorithm {

				@XmlAttribute(name = "Id", required = true)
				protected String id;

				public String getId() {
					return id;
				}

				public void setId(String value) {
					this.id = value;
				}
			}

			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "")
			public static class PKAlgorithm {

				@XmlAttribute(name = "Id", required = true)
				protected String id;

				public String getId() {
					return id;
				}

				public void setId(String value) {
					this.id = value;
				}
			}
		}
	}

}
