/*
 * Stand-in for the hosting platform's authorization value type: a named role. Roles are equal by
 * name.
 */
package com.melsaro.security.authorization.vo;

import java.io.Serializable;

public class Role implements Serializable {

	private final String name;

	public Role(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean equals(Object o) {
		return o instanceof Role && name.equals(((Role) o).name);
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name;
	}
}
