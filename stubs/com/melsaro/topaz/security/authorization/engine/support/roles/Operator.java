/*
 * Stand-in for the hosting platform's predefined authorization role Operator.
 */
package com.melsaro.topaz.security.authorization.engine.support.roles;

import com.melsaro.security.authorization.vo.Role;

public final class Operator {

	private static final Role ROLE = new Role("Operator");

	private Operator() {
	}

	public static Role getInstance() {
		return ROLE;
	}
}
