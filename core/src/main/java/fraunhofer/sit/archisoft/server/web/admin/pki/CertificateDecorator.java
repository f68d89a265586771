/*
 * Display-tag decorator whose select column renders, for each row, a radio button named certid
 * holding that row's certificate id.
 */
package fraunhofer.sit.archisoft.server.web.admin.pki;

import org.displaytag.decorator.TableDecorator;

public class CertificateDecorator extends TableDecorator {

	public String getSelect() {   
		CertificateTableRow row = (CertificateTableRow)getCurrentRowObject();
		String id = row.getCertid();
		String html = "<input type=\"radio\" name=\"certid\" value=\"" + id + "\">";
		return html;
	}
}
