/*
 * Shared string and numeric constants for active agent profiles, and nothing else. They are
 * resource keys for error messages, names of profile attributes, values for the profile status
 * attribute, and a default limit on name length.
 */
package com.pelletra.subsystems.topazprofiles.activeagent;

public interface ProfileProperties
{

	/**
	 * Most error constants are message keys in the "aaprofile." namespace. The key value, not the
	 * constant name, is what must match the resource entry.
	 */
	public static final String ERROR_ACTIVE_AGNET_PROFILE_ALREADY_EXISTS = "aaprofile.error_active_agnet_profile_already_exists";
	public static final String ERROR_EMPTY_PROPERTY_VALUE = "aaprofile.error_empty_property_value";
	public static final String ERROR_ILLEGAL_OFFSET_VALUE = "aaprofile.error_illegal_offset_value";
	public static final String ERROR_ILLEGAL_INTERVAL_VALUE = "aaprofile.error_illegal_interval_value";
	public static final String ERROR_INTERVAL_NOT_IN_RANGE = "aaprofile.error.intervalnotinrange";
	public static final String ERROR_ILLEGAL_CHARS = "aaprofile.error_illegal_characters_in_name";
	public static final String ERROR_PROFILE_NOT_SYNCHRONIZED = "aaprofile.error_profile_not_synchronized";
	/**
	 * Unlike the other error keys, this value has no "aaprofile." prefix.
	 */
	public static final String ERROR_PROPERTY_VALIDATION_MAXLENGTH = "PROPERTY_VALIDATION_MAXLENGTH_FMT";
	/**
	 * Attribute names used to read and write profile properties. Changing a value changes the
	 * stored or transmitted key.
	 */
	public static final String PROFILE_NAME_ATTRIB = "profileName";
	public static final String PROFILE_ID_ATTRIB = "profileID";
	public static final String OFFSET_ATTRIB = "offset";
	public static final String DB_ID_ATTRIB = "databaseId";
	public static final String REMARK_ARRTIB = "remark";
	public static final String PACKAGE_ID_ATTRIB = "packageId";
	public static final String PACKAGE_NAME_ATTRIB = "packageName";
	/**
	 * The constant name and its value differ. Code must refer to the constant rather than the
	 * literal.
	 */
	public static final String HOSTS = "plocationlist";
	public static final String HOSTS_VERSION = "hosts_version";
	public static final String HOSTS_TIME_DIFF = "hosts_time_diff";
	public static final String GROUP = "group";
	public static final String IGNORE_OUTLIER_VALUES = "ignoreOutlierValues";
	/**
	 * Holds either PROFILE_RUNNING or PROFILE_STOPPED as its value.
	 */
	public static final String  PROFILE_STATUS = "profileStatus";
	public static final String  PROFILE_RUNNING = "running";
	public static final String  PROFILE_STOPPED = "stopped";
	/**
	 * Default upper bound on the length of a profile name, counted in characters.
	 */
	public static final int PROFILE_NAME_MAX_LENGTH_DEFAULT = 245;
		
}
