package com.melsaro.monitoring.repository;

import java.util.HashMap;
import java.util.Map;

/**
 * MonitorRepository (Monitoring Repository)
 * Builds the property map of a new RUM page node.
 */
public class MonitorsRepositoryRumHelper {

	private static final String PNAME = "pname";
	private static final String PAGE_DESC = "rumpagedesc";
	private static final String PAGE_URL = "rumpageurl";
	private static final String PAGE_MONITORED = "rumpagemonitored";

	public MonitorsRepositoryRumHelper() {
	}

	/**
	 * The container is the parent the page is added under; it has no property of its own on the
	 * page. A null description is sent as empty, since RUMPage trims it.
	 */
	public Map getRUMPageProperties(String name, String containerId, String url, String description, String monitored) {
		Map props = new HashMap();
		props.put(PNAME, name);
		props.put(PAGE_URL, url);
		props.put(PAGE_DESC, description == null ? "" : description);
		props.put(PAGE_MONITORED, monitored);
		return props;
	}
}
