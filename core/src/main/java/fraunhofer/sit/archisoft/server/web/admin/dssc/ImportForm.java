/*
 * Struts form bean holding the uploaded DSSC policy file, its datatype code and the signature
 * checkbox value, which ImportAction reads after validation.
 */
package fraunhofer.sit.archisoft.server.web.admin.dssc;

import org.apache.struts.upload.FormFile;
import org.apache.struts.validator.ValidatorForm;

/**
 * This class is needed to store the DSSC Policies import form data.
 */

public class ImportForm extends ValidatorForm
{
	private static final long serialVersionUID = -1;

    private FormFile dsscFile;
    /**
     * ImportAction treats "0" as XML and any other value as ASN.1.
     */
    private String datatype;
    /**
     * Holds "on" when verification is requested; null or any other value means no verification.
     */
    private String verifySignature;

    public FormFile getDsscFile() {
        return dsscFile;
    }

    public void setDsscFile(FormFile dsscFile) {
        this.dsscFile = dsscFile;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

	public String getVerifySignature(){
		return verifySignature;
	}

	public void setVerifySignature(String verifySignature){
		this.verifySignature = verifySignature;
	}
}
