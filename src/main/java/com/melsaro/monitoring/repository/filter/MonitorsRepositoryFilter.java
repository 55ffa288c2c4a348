package com.melsaro.monitoring.repository.filter;

import java.io.Serializable;

/**
 * Monitoring Repository filter
 * Allows to build a filter for accessing the repository
 */
public interface MonitorsRepositoryFilter extends Serializable {

	/**
	 * An implementation may replace an earlier criterion rather than add a second one, and may
	 * ignore the call.
	 */
	public void addFilter(MonitorsRepositoryFilterType filterType, String value);

	public String getValue();

	public MonitorsRepositoryFilterType getFilterType();

	/**
	 * The returned object is what the directory query consumes; a caller must not assume its
	 * concrete class.
	 */
	public Object getFilterObject();
}
