/*
 * Exposes two management operations that each copy licensing data for one ID: build a synchronizer
 * through MonitoringLicensingSynchronizerFactory, run one update, then release it. The lifecycle
 * callbacks do nothing and no state is kept between calls.
 */
package com.melsaro.monitoring.licensing.jmx;

import com.melsaro.monitoring.licensing.MonitoringLicensingSynchronizerFactory;
import com.melsaro.monitoring.licensing.MonitoringLicensingSynchronizerTBP;

public class MonitoringLicensingSynchronizerJMX implements MonitoringLicensingSynchronizerJMXMBean {

	public void init() {
		// intentionally left blank
	}

	public void start() {
		// intentionally left blank
	}

	public void stop() {
		// intentionally left blank
	}

	public void destroy() {
		// intentionally left blank
	}

	/**
	 * A new synchronizer is made per call, and remove() runs in finally whether the update returns
	 * or throws; if create() throws, nothing is removed and its exception propagates.
	 */
	public void synchronizeTopazLicensingData(int customerId) throws Exception {
		MonitoringLicensingSynchronizerTBP monitoringLicensingSynchronizer = MonitoringLicensingSynchronizerFactory.create();
		try {
			monitoringLicensingSynchronizer.updateLicenseData(customerId);
		}
		finally {
			monitoringLicensingSynchronizer.remove();
		}
	}
	
	public void synchronizeTMSLicensingData(int customerId) throws Exception {
		MonitoringLicensingSynchronizerTBP monitoringLicensingSynchronizer = MonitoringLicensingSynchronizerFactory.create();
		try {
			monitoringLicensingSynchronizer.updateLicenseDataTMS(customerId);
		}
		finally {
			monitoringLicensingSynchronizer.remove();
		}
	}
}
