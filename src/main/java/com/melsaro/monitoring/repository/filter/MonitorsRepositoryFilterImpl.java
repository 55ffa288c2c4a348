/*
 * Holds one filter type and value pair and turns it into a directory filter object by passing the
 * type's string and the value to DirectoryServicesFilterUtils.
 */
package com.melsaro.monitoring.repository.filter;

import com.pelletra.api.directory.DirectoryServicesFilterUtils;

/**
 * Monitoring Repository filter
 * Allows to build a filter for accessing the repository
 */
public class MonitorsRepositoryFilterImpl implements MonitorsRepositoryFilter {

    private MonitorsRepositoryFilterType filterType;
    private String value;

    public MonitorsRepositoryFilterImpl() {
    }

    public MonitorsRepositoryFilterImpl(MonitorsRepositoryFilterType filterType, String value) {
        this.filterType = filterType;
        this.value = value;
    }

    /**
     * Replaces rather than adds: calling it twice keeps only the second pair.
     */
    public void addFilter(MonitorsRepositoryFilterType filterType, String value) {
        this.filterType = filterType;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public MonitorsRepositoryFilterType getFilterType() {
        return filterType;
    }

    public Object getFilterObject() {
        // Requires a filter type, set through the two-argument constructor or addFilter.
        return DirectoryServicesFilterUtils.getFilterForProperty(filterType.getType(), value);
    }
}
