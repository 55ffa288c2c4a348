/*
 * Stand-in for the hosting platform's user record (com.melsaro.topaz.tmc.bizobjects.user.UserTBO).
 */
package com.melsaro.topaz.tmc.bizobjects.user;

public class UserTBO {

	private final int id;
	private final int permission;

	public UserTBO(int id, int permission) {
		this.id = id;
		this.permission = permission;
	}

	public int getID() {
		return id;
	}

	public int getPermission() {
		return permission;
	}
}
