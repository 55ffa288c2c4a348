/*
 * Holds one shared filter type instance per filterable property and hands them out through static
 * getters, so every call to a getter returns the same object. Each instance pairs a public name
 * constant from MonitorsRepositoryFilterType with a key string. The synchronizer's findProfileNode
 * uses the profile id type to match a profile by its numeric id.
 */
package com.melsaro.monitoring.repository.filter;

/**
 * MonitorRepository (Monitoring Repository)
 */
public class MonitorsRepositoryFilterTypeFactory {

	/**
	 * The same key appears in every list in RumMonitorRepositoryProperties.
	 */
	private static final String PNAME = "pname";
	/**
	 * Differs from the HOSTNAME constant it is paired with ("hostname" against "host"), while the
	 * port key and its constant share the value "port".
	 */
	private static final String SS_HOSTNAME = "host";
	private static final String SS_PORT = "port";
	private static final String PROFILE_ID = "globalid";
	private static final String FRAMEWORK_TYPE = "monitoringFrameworkType";

	protected static final MonitorsRepositoryLDAPFilterTypeImpl PROFILE_ID_FILTER_TYPE = new MonitorsRepositoryLDAPFilterTypeImpl(MonitorsRepositoryFilterType.GLOBAL_ID, PROFILE_ID);

	protected static final MonitorsRepositoryLDAPFilterTypeImpl NAME_FILTER_TYPE = new MonitorsRepositoryLDAPFilterTypeImpl(MonitorsRepositoryFilterType.NAME, PNAME);

	protected static final MonitorsRepositoryLDAPFilterTypeImpl SS_HOST_FILTER_TYPE = new MonitorsRepositoryLDAPFilterTypeImpl(MonitorsRepositoryFilterType.HOSTNAME, SS_HOSTNAME);

	protected static final MonitorsRepositoryLDAPFilterTypeImpl SS_PORT_FILTER_TYPE = new MonitorsRepositoryLDAPFilterTypeImpl(MonitorsRepositoryFilterType.PORT, SS_PORT);

	protected static final MonitorsRepositoryLDAPFilterTypeImpl FRAMEWORK_TYPE_FILTER_TYPE = new MonitorsRepositoryLDAPFilterTypeImpl(MonitorsRepositoryFilterType.FRAMEWORK_TYPE, FRAMEWORK_TYPE);

	/**
	 * The category type uses the interface constant for both arguments rather than a private key.
	 */
	protected static final MonitorsRepositoryLDAPFilterTypeImpl CATEGORY_FILTER_TYPE = new MonitorsRepositoryLDAPFilterTypeImpl(MonitorsRepositoryFilterType.CATEGORY, MonitorsRepositoryFilterType.CATEGORY);


	public static MonitorsRepositoryFilterType getNameFilterType() {
		return NAME_FILTER_TYPE;
	}

	public static MonitorsRepositoryFilterType getSSHostFilterType() {
		return SS_HOST_FILTER_TYPE;
	}

	public static MonitorsRepositoryFilterType getSSPortFilterType() {
		return SS_PORT_FILTER_TYPE;
	}

	public static MonitorsRepositoryFilterType getProfileIdFilterType() {
		return PROFILE_ID_FILTER_TYPE;
	}

	public static MonitorsRepositoryFilterType getFrameworkTypeFilterType() {
		return FRAMEWORK_TYPE_FILTER_TYPE;
	}

	public static MonitorsRepositoryFilterType getCategoryFilterType() {
		return CATEGORY_FILTER_TYPE;
	}

}
