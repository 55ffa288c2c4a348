/*
 * Names the filterable properties as constants, and for each filter type gives a name and the type
 * string that filters are built on.
 */
package com.melsaro.monitoring.repository.filter;

import java.io.Serializable;

/**
 * MonitorRepository (Monitoring Repository)
 */
public interface MonitorsRepositoryFilterType extends Serializable {

	public final String NAME = "Name";
	public final String TYPE = "Type";

	public final String HOSTNAME = "hostname";
	public final String PORT = "port";

	/**
	 * Same string as the profile id key in MonitorsRepositoryFilterTypeFactory.
	 */
	public final String GLOBAL_ID = "globalid";

	public final String FRAMEWORK_TYPE = "monitoringFrameworkType";

	public final String CATEGORY = "objcategory";

	public String getName();

	public String getType();

}
