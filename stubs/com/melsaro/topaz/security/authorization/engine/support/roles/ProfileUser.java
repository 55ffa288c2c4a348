/*
 * Stand-in for the hosting platform's predefined authorization role ProfileUser.
 */
package com.melsaro.topaz.security.authorization.engine.support.roles;

import com.melsaro.security.authorization.vo.Role;

public final class ProfileUser {

	private static final Role ROLE = new Role("ProfileUser");

	private ProfileUser() {
	}

	public static Role getInstance() {
		return ROLE;
	}
}
