/*
 * Stand-in for the hosting platform's users-process factory (com.melsaro.topaz.tmc.bizprocess.users.UsersFactory).
 */
package com.melsaro.topaz.tmc.bizprocess.users;

public class UsersFactory {

	public static UsersTBP create() {
		return new UsersTBP();
	}
}
