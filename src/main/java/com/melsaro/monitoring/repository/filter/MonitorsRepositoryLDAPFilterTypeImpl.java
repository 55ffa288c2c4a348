package com.melsaro.monitoring.repository.filter;

/**
 * MonitorRepository (Monitoring Repository)
 * A filter type that pairs a logical name with the directory (LDAP) property it queries.
 */
public class MonitorsRepositoryLDAPFilterTypeImpl implements MonitorsRepositoryFilterType {

	private final String name;
	private final String ldapAttribute;

	/**
	 * Neither argument is checked; both getters return what was given, null included.
	 */
	public MonitorsRepositoryLDAPFilterTypeImpl(String name, String ldapAttribute) {
		this.name = name;
		this.ldapAttribute = ldapAttribute;
	}

	/**
	 * @return the logical name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the directory property queried
	 */
	public String getType() {
		return ldapAttribute;
	}
}
