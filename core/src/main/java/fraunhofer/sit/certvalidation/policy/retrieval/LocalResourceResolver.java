/*
 * Resolves schema and entity references met while parsing XML, for both the DOM Load and Save
 * resolver interface and the SAX entity resolver interface. Each request is first served from the
 * class path, using only the last path segment of the system ID as a resource name relative to
 * this class. If that fails and rootPath does not denote a jar, the reference is mapped to a file
 * below rootPath, downloaded there when absent, and handed back by its absolute path. Both resolve
 * methods read rootPath, and resolveResource also needs the LSInput factory set up by the
 * constructors. A request that cannot be served returns null, which lets the parser fall back to
 * its own handling.
 */
package fraunhofer.sit.certvalidation.policy.retrieval;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * The class is used as resource resolver for the XMLSchema files and also
 * tries to download the files, if they are not found below the "rootPath".
 *
 */
public class LocalResourceResolver implements EntityResolver, LSResourceResolver {
	/**
	 * Matched against the type argument of resolveResource; only these two kinds of resource get
	 * the file-system and download fallback.
	 */
	private static String TYPE_XML = "http://www.w3.org/TR/REC-xml";
	private static String TYPE_XSD = "http://www.w3.org/2001/XMLSchema";
	/**
	 * Directory that receives local copies of schemas; a value containing "jar:" switches the
	 * fallback off in both resolve methods.
	 */
	private String rootPath;
	/**
	 * Factory for the LSInput objects built in resolveResource; it stays null if the registry
	 * lookup in a constructor fails.
	 */
	private DOMImplementationLS domImplementationLS = null;
	private Logger logger = LogManager.getLogger(getClass());

	public LocalResourceResolver(String rootPath) {
		this.rootPath = rootPath;
		try {
			// The registry is asked for an implementation with the "LS" (Load and Save) feature,
			// which is what supplies createLSInput.
			DOMImplementationRegistry reg = DOMImplementationRegistry.newInstance();
			domImplementationLS = (DOMImplementationLS) reg.getDOMImplementation("LS");
		} catch (Exception e) {
			logger.error("Fehler beim instanzieren des Resolvers", e);
		}
		logger.trace("xx LocalResourceResolver() xx");
	}
	
	public LocalResourceResolver() {
		// getResource("") gives the URL of this class's package directory; inside a jar its
		// protocol is "jar" and the whole URL string is kept, so rootPath contains "jar:" and the
		// fallbacks are skipped, while outside a jar only the file path is kept.
		URL resourceUrl = this.getClass().getResource("");
		this.rootPath = "jar".equals(resourceUrl.getProtocol()) ? resourceUrl.toString() : resourceUrl.getPath();
		logger.debug("rootPath= " + rootPath);
		try {
			DOMImplementationRegistry reg = DOMImplementationRegistry.newInstance();
			domImplementationLS = (DOMImplementationLS) reg.getDOMImplementation("LS");
		} catch (Exception e) {
			logger.error("Fehler beim instanzieren des Resolvers", e);
		}
		logger.trace("xx LocalResourceResolver() xx");
	}

	/**
	 * Tries the class path first, then the local copy below rootPath (downloading it if needed),
	 * and returns null when neither works.
	 */
	@Override
	public LSInput resolveResource(String type, String namespaceURI, String publicId, String systemId, String baseURI) {
		logger.debug("xStart resolving resource for SystemID " + systemId + " and baseURI " + baseURI);
		try {
			String systemIdTmp = "";
			// Only the file name is used for the class-path lookup, so a system ID ending in
			// "/dir/b.xsd" is looked up as "b.xsd" in this class's package.
			if (systemId.contains("/")) {
				systemIdTmp = systemId.substring(systemId.lastIndexOf('/') + 1);
			} else {
				systemIdTmp = systemId;
			}
			InputStream is = this.getClass().getResourceAsStream(systemIdTmp);
			if (is != null) {
				LSInput lsInput = domImplementationLS.createLSInput();
				lsInput.setByteStream(is);
				lsInput.setPublicId(publicId);
				lsInput.setSystemId(systemId);
				lsInput.setBaseURI(baseURI);
				return lsInput;
			} else {
				throw new FileNotFoundException("File " + systemIdTmp + " not found");
			}
		} catch (Exception e) {
			logger.debug("Caught Exception: " + e,e);
			logger.debug("Resource not found:\n" + "Type: " + type + "\n" + "namespaceURI: " + namespaceURI + "\n"
					+ "publicId: " + publicId + "\n" + "systemId: " + systemId + "\n" + "baseURI: " + baseURI
					+ "\n" + "try download it");
			// Other resource types skip the fallback and reach the final return null.
			if (type.equals(TYPE_XML) || type.equals(TYPE_XSD)) {
				LSInput lsInput = domImplementationLS.createLSInput();
				if (!rootPath.contains("jar:")) {
					// read XSD from file system!
					if (systemId.startsWith("http://")) {
						try {
							// The substring keeps the leading slash, so a system ID ending in
							// "/b.xsd" maps to rootPath + "/b.xsd" whatever the remote directory
							// was.
							File localAlternateFile = new File(
									rootPath + systemId.substring(systemId.lastIndexOf('/')));
							// Canonical paths are compared, so an ID that climbs out with ".." is
							// refused; the IOException lands in the inner catch and the method
							// returns null.
							if (!isBelowRootPath(localAlternateFile)) {
								throw new IOException("File " + localAlternateFile + " is outside of " + rootPath);
							}
							// An existing file is reused without contacting the server, so
							// rootPath acts as a cache across calls.
							if (!localAlternateFile.exists()) {
								File dir = new File(localAlternateFile.getParentFile().getAbsolutePath());
								dir.mkdirs();
								download(systemId, localAlternateFile);
							}
							systemId = localAlternateFile.getAbsolutePath();
							// An InputSource built from a system ID has no byte stream, so the
							// LSInput carries only the local absolute path for the parser to open.
							InputSource inputSource = new InputSource(systemId);
							lsInput.setByteStream(inputSource.getByteStream());
							lsInput.setPublicId(publicId);
							lsInput.setSystemId(systemId);
							lsInput.setBaseURI(baseURI);
							return lsInput;
						} catch (Exception ex) {
							// After this is logged, control continues to the final return null.
							logger.debug("An error occourd resolving resource " + systemId);
						}
					} else {
						try {
							// rootPath and the relative ID are joined without a separator, so the
							// file lands directly under rootPath only when rootPath ends with one.
							File localAlternateFile = new File(rootPath + systemId);
							if (!isBelowRootPath(localAlternateFile)) {
								throw new IOException("File " + localAlternateFile + " is outside of " + rootPath);
							}
							if (!localAlternateFile.exists()) {
								File dir = new File(localAlternateFile.getParentFile().getAbsolutePath());
								dir.mkdirs();
								// The download URL is the base URI's directory plus the relative
								// ID: base ".../dir/main.xsd" with ID "inc.xsd" gives
								// ".../dir/inc.xsd"; a null base URI throws and ends in the catch
								// below.
								download(baseURI.substring(0, baseURI.lastIndexOf('/') + 1) + systemId,
										localAlternateFile);
							}
							systemId = localAlternateFile.getAbsolutePath();
							InputSource inputSource = new InputSource(systemId);
							lsInput.setByteStream(inputSource.getByteStream());
							lsInput.setPublicId(publicId);
							lsInput.setSystemId(systemId);
							lsInput.setBaseURI(baseURI);
							return lsInput;
						} catch (Exception ex) {
							logger.debug("An error occourd resolving resource " + systemId);
						}
					}
				} else { // running from a jar: no fallback
					return null;
				}
			}
			return null;
		}

	}

	/**
	 * Resolves both paths canonically and checks that the file path starts with the root path.
	 */
	private boolean isBelowRootPath(File file) throws IOException {
		String root = new File(rootPath).getCanonicalPath();
		// Canonical paths drop a trailing separator; re-adding it keeps root "/a/b/" from matching
		// a file in "/a/bc/".
		if ((rootPath.endsWith("/") || rootPath.endsWith(File.separator)) && !root.endsWith(File.separator)) {
			root = root + File.separator;
		}
		return file.getCanonicalPath().startsWith(root);
	}

	/**
	 * Failures are logged, not thrown; an incomplete targetFile is deleted.
	 */
	private void download(String schemaLocation, File targetFile) {
		OutputStream out = null;
		InputStream in = null;
		boolean complete = false;
		logger.debug("Try to download Schema from " + schemaLocation);
		try {
			// The target file is created before the connection opens, so a failed connection
			// leaves an empty file that the finally block deletes.
			out = new BufferedOutputStream(new FileOutputStream(targetFile));
			in = new URL(schemaLocation).openStream();
			byte[] buffer = new byte[1024];
			int numRead;
			while ((numRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, numRead);
			}
		out.flush();
		// Set only after every byte is written and flushed; any earlier exception leaves it false.
		complete = true;
		} catch (Exception e) {
			logger.error("Fehler beim Versuch die Datei " + schemaLocation + " zu laden.", e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				logger.fatal("Fatal Error closing Streams",e);
			}
			if (!complete) {
				targetFile.delete();
			}
		}
	}
	
	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		logger.debug("Start resolving entity for SystemID " + systemId + " and publicID " + publicId);
		try {
			String systemIdTmp = "";
			if (systemId.contains("/")) {
				systemIdTmp = systemId.substring(systemId.lastIndexOf('/') + 1);
			} else {
				systemIdTmp = systemId;
			}
			InputStream is = this.getClass().getResourceAsStream(systemIdTmp);
			if (is != null) {
				InputSource source = new InputSource(is);
				return source;
			} else {
				throw new FileNotFoundException("File " + systemIdTmp + " not found");
			}
		} catch (Exception e) {
			logger.debug("Caught Exception: " + e,e);
			logger.debug("Resource not found:\n" + "publicId: " + publicId + "\n" + "systemId: " + systemId + "\n" + "try download it");
				if (!rootPath.contains("jar:")) {
					// read XSD from file system!
					if (systemId.startsWith("http://")) {
						try {
							File localAlternateFile = new File(
									rootPath + systemId.substring(systemId.lastIndexOf('/')));
							if (!isBelowRootPath(localAlternateFile)) {
								throw new IOException("File " + localAlternateFile + " is outside of " + rootPath);
							}
							if (!localAlternateFile.exists()) {
								File dir = new File(localAlternateFile.getParentFile().getAbsolutePath());
								dir.mkdirs();
								download(systemId, localAlternateFile);
							}
							systemId = localAlternateFile.getAbsolutePath();
							// The returned InputSource holds only the local absolute path as its
							// system ID, which the parser then opens.
							InputSource inputSource = new InputSource(systemId);							
							return inputSource;
						} catch (Exception ex) {
							logger.debug("An error occourd resolving resource " + systemId);
						}
					}
				} else { // running from a jar: no fallback
					return null;
				}
		}
		return null;
	}
	

}
