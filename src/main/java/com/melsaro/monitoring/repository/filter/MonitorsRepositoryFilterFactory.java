/*
 * Static entry points that hide which filter class a caller gets: a property and value pair
 * becomes a MonitorsRepositoryFilterImpl, and an admin type becomes a
 * MonitorsRepositoryTypeFilterImpl.
 */
package com.melsaro.monitoring.repository.filter;

import com.melsaro.monitoring.repository.MonitorAdminType;

/**
 * MonitorRepository (Monitoring Repository)
 */
public class MonitorsRepositoryFilterFactory {

	public static MonitorsRepositoryFilter createMonitorsRepositoryFilter() {
		return new MonitorsRepositoryFilterImpl();
	}

	public static MonitorsRepositoryFilter createMonitorsRepositoryFilter(MonitorsRepositoryFilterType filterType, String value) {
		return new MonitorsRepositoryFilterImpl(filterType, value);
	}

	/**
	 * Wildcard filter on the property named by the type's string.
	 */
	public static MonitorsRepositoryFilter createMonitorsRepositoryFilter(MonitorAdminType type) {
		return new MonitorsRepositoryTypeFilterImpl(type);
	}
}
