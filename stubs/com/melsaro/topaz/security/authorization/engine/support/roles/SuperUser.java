/*
 * Stand-in for the hosting platform's predefined authorization role SuperUser.
 */
package com.melsaro.topaz.security.authorization.engine.support.roles;

import com.melsaro.security.authorization.vo.Role;

public final class SuperUser {

	private static final Role ROLE = new Role("SuperUser");

	private SuperUser() {
	}

	public static Role getInstance() {
		return ROLE;
	}
}
