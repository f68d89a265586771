/*
 * Carries the posted content and signature numbers as strings. DownloadSignatureAction parses them
 * to Integer itself, and as a ValidatorForm the bean can be checked by Struts validator rules.
 */
package fraunhofer.sit.archisoft.ola.web;

import org.apache.struts.validator.ValidatorForm;

public class DownloadSignatureForm extends ValidatorForm {

	private static final long serialVersionUID = 1286113376880151547L;
	private String contentNumber;
	private String signatureNumber;

	public DownloadSignatureForm() {
		super();
	}

	public String getContentNumber() {
		return contentNumber;
	}

	public void setContentNumber(String contentNumber) {
		this.contentNumber = contentNumber;
	}

	public String getSignatureNumber() {
		return signatureNumber;
	}

	public void setSignatureNumber(String signatureNumber) {
		this.signatureNumber = signatureNumber;
	}
}
