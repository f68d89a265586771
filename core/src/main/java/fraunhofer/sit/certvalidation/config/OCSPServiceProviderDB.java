/*
 * Loads OCSP service records through DatabaseAccess within one transaction and copies the active
 * ones into OCSPServiceConfig objects. The proxy is read directly, without a transaction opened
 * here.
 */
package fraunhofer.sit.certvalidation.config;

import fraunhofer.sit.certvalidation.config.model.OCSPService;
import fraunhofer.sit.certvalidation.config.model.Proxy;
import fraunhofer.sit.certvalidation.config.persistence.DatabaseAccess;

import java.util.ArrayList;
import java.util.List;

public class OCSPServiceProviderDB extends OCSPServiceProvider {

	public OCSPServiceProviderDB() {
		super();
	}

	@Override
	public List<OCSPServiceConfig> getAllOCSPServices() {
		List<OCSPServiceConfig> ocspServiceConfigArray = null;

		DatabaseAccess.beginTransaction();
		try {
			ocspServiceConfigArray = convert(DatabaseAccess.getAllOCSPServices());
		} finally {
			// Always runs, so the transaction is committed and the session closed even when
			// loading or converting fails.
			DatabaseAccess.commitTransaction();
		}

		return ocspServiceConfigArray;
	}

	public Proxy getProxy() {
		return DatabaseAccess.getProxy();
	}

	private List<OCSPServiceConfig> convert(OCSPService[] ocspServiceArray) {
		List<OCSPServiceConfig> ocspServices = new ArrayList<OCSPServiceConfig>();

		// A null array yields an empty list rather than an exception.
		if(ocspServiceArray != null) {
			for (int i = 0; i < ocspServiceArray.length; i++) {
				// The null test must come before unboxing; only records whose flag is exactly true
				// are copied, so null and false are both dropped.
				if(ocspServiceArray[i].getActive() != null && ocspServiceArray[i].getActive()) {
					OCSPServiceConfig ocspS = new OCSPServiceConfig();
					ocspS.setPort(ocspServiceArray[i].getOcspPort());
					ocspS.setRequestMethod(ocspServiceArray[i].getRequestMethod());
					ocspS.setServer(ocspServiceArray[i].getOcspServer());
					ocspS.setServicePath(ocspServiceArray[i].getServicePath());
					ocspS.setActive(ocspServiceArray[i].getActive());

					ocspServices.add(ocspS);
				}
			}
		}

		return ocspServices;
	}

}
