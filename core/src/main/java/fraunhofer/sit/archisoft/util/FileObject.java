/*
 * A mutable holder for one file's name, MIME type, raw content and path. Every field starts null,
 * and the setters store the given references without copying them.
 */
package fraunhofer.sit.archisoft.util;

import java.io.File;

public class FileObject {
	//File name
	private String fileName = null;
	//MIME type of file
	private String contentType = null;
	//File content
	private byte[] fileData = null;
	//Path to file
	private File filePath = null;
	
	public String getContentType() {
		return contentType;
	}
	
	public byte[] getFileData() {
		return fileData;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public File getFilePath() {
		return filePath;
	}
	
	public void setContentType(String string) {
		contentType = string;
	}
	
	public void setFileData(byte[] bs) {
		fileData = bs;
	}
	
	public void setFileName(String string) {
		fileName = string;
	}
	
	/**
	 * The path is kept apart from fileName and fileData, and nothing keeps the three consistent.
	 */
	public void setFilePath(File file) {
		filePath = file;
	}
}
