/*
 * Filter on a monitor admin type: it makes the type's string the property name and matches it
 * against the wildcard value "*", and it ignores addFilter.
 */
package com.melsaro.monitoring.repository.filter;

import com.pelletra.api.directory.DirectoryServicesFilterUtils;
import com.melsaro.monitoring.repository.MonitorAdminType;

/**
 *  Monitoring Repository type filter
 */
public class MonitorsRepositoryTypeFilterImpl implements MonitorsRepositoryFilter {

	private MonitorAdminType monitorType;

	public MonitorsRepositoryTypeFilterImpl() {
	}

	public MonitorsRepositoryTypeFilterImpl(MonitorAdminType type) {
		monitorType = type;
	}

	public void addFilter(MonitorsRepositoryFilterType filterType, String value) {

	}

	public String getValue() {
		return monitorType.getType();
	}

	public MonitorsRepositoryFilterType getFilterType() {
		// Always null here, so callers must not dereference the filter type of this filter.
		return null;
	}

	public Object getFilterObject() {
		return DirectoryServicesFilterUtils.getFilterForProperty(getValue(), "*");
	}
}
