package fraunhofer.sit.archisoft.util.contenttype;

import fraunhofer.sit.archisoft.util.contenttype.xml.ContentTypeMappings;
import fraunhofer.sit.archisoft.util.contenttype.xml.Mapping;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * Singleton that holds the mappings document, which is validated while it is unmarshalled. Call
 * getInstance(String) once before any call to getInstance().
 */
public class ContentTypeMapper {

	private static ContentTypeMapper contentTypeMapper;
	private ContentTypeMappings mappings;
	/**
	 * @param mappingsDocumentPath path of the XML document containing the mappings
	 * @throws JAXBException
	 * @throws FileNotFoundException
	 */
	private ContentTypeMapper(String mappingsDocumentPath) throws JAXBException, FileNotFoundException {
		JAXBContext jc = JAXBContext.newInstance( "fraunhofer.sit.archisoft.util.contenttype.xml" );
		Unmarshaller unmarshaller = jc.createUnmarshaller();		
		// With validation on, a document that does not match the schema fails here with a
		// JAXBException, and no instance is created.
		unmarshaller.setValidating(true);
		FileInputStream in = new FileInputStream(mappingsDocumentPath);
		try {
			mappings = (ContentTypeMappings)unmarshaller.unmarshal(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// the mappings are already read or the unmarshal error is propagated
			}
		}
	}
	/**
	 * @return the initialized mapper
	 * @throws InstantiationException if no mapper has been initialized so far.
	 */
	public static ContentTypeMapper getInstance() throws InstantiationException {
		if (contentTypeMapper == null) {
			throw new InstantiationException("The ContentTypeMapper is not initialized.");
		} else {
			return contentTypeMapper;
		}
	}
	/**
	 * @param mappingsDocumentPath path of the XML document containing the mappings
	 * @throws JAXBException
	 * @throws FileNotFoundException
	 */
	public static ContentTypeMapper getInstance(String mappingsDocumentPath) throws FileNotFoundException, JAXBException {
		// The path is used only on the first call. Later calls return the existing mapper even if
		// they pass a different path.
		if (contentTypeMapper == null) {
			contentTypeMapper = new ContentTypeMapper(mappingsDocumentPath);
		}
		return contentTypeMapper;
	}
	
	/**
	 * Maps a file name to possible content type(s).
	 * 
	 * @param fileName e.g., hallo.txt
	 * @return List(String) of possible content type(s) or an empty List(String) if an unknown file extension given.
	 */
	public List<String> mapFileName(String fileName) {
		
		// lastIndexOf gives -1 when there is no dot, so the index becomes 0 and the result is
		// empty. For "hallo.txt" the index is 6, giving "txt". "a.tar.gz" gives "gz", and a
		// trailing dot gives the empty extension.
		int fileExtensionIndex = fileName.lastIndexOf('.') + 1;		
		if (fileExtensionIndex > 0) {
			return mapFileExtension(fileName.substring(fileExtensionIndex));
		} else {
			return new LinkedList<String>();
		}
	}
	
	/**
	 * Maps a file extension to possible content type(s).
	 * 
	 * @param fileExtension e.g., txt
	 * @return List(String) of possible content type(s) or an empty List(String) if an unknown file extension given.
	 */
	public List<String> mapFileExtension(String fileExtension) {
		
		List<String> contentTypes = new LinkedList<String>();
		// Matching ignores case. Results keep document order, duplicates are kept, and a null
		// extension matches nothing.
		for (int i = 0; i < mappings.getMapping().size(); i++) {
			Mapping mapping = mappings.getMapping().get(i);
			if (mapping.getFileExtension().equalsIgnoreCase(fileExtension)) {
				contentTypes.add(mapping.getContentType());
			}
		}
		return contentTypes;
	}
	
	/**
	 * Maps a content type to possible file extension(s).
	 * 
	 * @param contentType e.g., text/plain
	 * @return List(String) of possible file extension(s) or an empty List(String) if an unknown content type given.
	 */
	public List<String> mapContentType(String contentType) {
		
		List<String> contentTypes = new LinkedList<String>();
		for (int i = 0; i < mappings.getMapping().size(); i++) {
			Mapping mapping = mappings.getMapping().get(i);
			// The list holds file extensions even though its name says content types.
			if (mapping.getContentType().equalsIgnoreCase(contentType)) {
				contentTypes.add(mapping.getFileExtension());
			}
		}
		return contentTypes;
	}
}
