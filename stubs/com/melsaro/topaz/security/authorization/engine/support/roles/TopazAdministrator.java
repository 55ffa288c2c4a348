/*
 * Stand-in for the hosting platform's predefined authorization role TopazAdministrator.
 */
package com.melsaro.topaz.security.authorization.engine.support.roles;

import com.melsaro.security.authorization.vo.Role;

public final class TopazAdministrator {

	private static final Role ROLE = new Role("TopazAdministrator");

	private TopazAdministrator() {
	}

	public static Role getInstance() {
		return ROLE;
	}
}
