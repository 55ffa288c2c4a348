/*
 * Stand-in for the hosting platform's profile record (com.melsaro.topaz.tmc.bizobjects.profile.ProfileTBO).
 */
package com.melsaro.topaz.tmc.bizobjects.profile;

public class ProfileTBO {

	private final int id;
	private final int state;
	private final int type;

	public ProfileTBO(int id, int state, int type) {
		this.id = id;
		this.state = state;
		this.type = type;
	}

	public int getID() {
		return id;
	}

	public int getState() {
		return state;
	}

	public int getType() {
		return type;
	}
}
