package fraunhofer.sit.archisoft.tasp;

/**
 * Class to store a document attribute which then can be associated to a document in form of a list.
 *
 */
public class DocumentAttribute {
	
	/**
	 * Well-known id for document name.
	 */
	public static final String ID_DOC_NAME = "DocName";
	
	/**
	 * Well-known id for content type.
	 */
	public static final String ID_CONTENT_TYPE = "ContentType";
	
	/**
	 * Well-known id for document size.
	 */
	public static final String ID_DOC_SIZE = "DocSize";
	
	/**
	 * Well-known id for version.
	 */
	public static final String ID_VERSION = "Version";
	
	/**
	 * The constructor limits type to the four ids above, but setType does not, so any string,
	 * including null, can be set later.
	 */
	private String type;
	private String value;
	
	/**
	 * Constructor for a document attribute
	 * 
	 * @param type the type of the document attribute. Must be one of the well-known ids
	 * @param value the value of the document attribute
	 * @throws InstantiationException if no type or value has been given, or the type is not one of the well-known ids.
	 */
	public DocumentAttribute(String type, String value) throws InstantiationException {	
		// A null type or value is refused before the type check, which also keeps type.equals from
		// throwing.
		if ((type == null) || (value == null)) {
			throw new InstantiationException("Given type or value of document attribute is null.");
		}
		// The match is exact and case-sensitive: "docname" is refused while "DocName" is accepted.
		if ((type.equals(ID_CONTENT_TYPE)) || (type.equals(ID_DOC_NAME)) || 
				(type.equals(ID_DOC_SIZE)) || (type.equals(ID_VERSION))) {
			this.type = type;
			this.value = value;
		} else {
			// A checked InstantiationException is used for the refusal, so every caller must catch
			// or declare it.
			throw new InstantiationException("Given type of document attribute is not supported");
		}
	}

	/**
	 * Returns a string representing the document attribute type.
	 * 
	 * @return the type of the attribute
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the type of the document attribute
	 * 
	 * @param type the type of the attribute
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Returns the value of the document attribute
	 * 
	 * @return the value of the attribute
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Sets the value of the document attribute
	 * 
	 * @param value the value of the attribute
	 */
	public void setValue(String value) {
		this.value = value;
	}

}
