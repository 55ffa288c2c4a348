/*
 * Stand-in for the hosting platform's predefined authorization role SitescopeAdministrator.
 */
package com.melsaro.topaz.security.authorization.engine.support.roles;

import com.melsaro.security.authorization.vo.Role;

public final class SitescopeAdministrator {

	private static final Role ROLE = new Role("SitescopeAdministrator");

	private SitescopeAdministrator() {
	}

	public static Role getInstance() {
		return ROLE;
	}
}
