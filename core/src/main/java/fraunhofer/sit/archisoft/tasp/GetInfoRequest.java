/*
 * An info request whose only added field is a policy date, stored as given and possibly null.
 */
package fraunhofer.sit.archisoft.tasp;

import java.util.Date;

public class GetInfoRequest extends TASPRequest {

	private Date policyDate;

	public Date getPolicyDate() {
		return policyDate;
	}

	public void setPolicyDate(Date policyDate) {
		this.policyDate = policyDate;
	}
	
}
