/*
 * Stand-in for the hosting platform's predefined authorization role CustomerAdministrator.
 */
package com.melsaro.topaz.security.authorization.engine.support.roles;

import com.melsaro.security.authorization.vo.Role;

public final class CustomerAdministrator {

	private static final Role ROLE = new Role("CustomerAdministrator");

	private CustomerAdministrator() {
	}

	public static Role getInstance() {
		return ROLE;
	}
}
