/*
 * Stand-in for the hosting platform's profile host (com.melsaro.topaz.admincenter.adapters.hosts.ProfileHost).
 */
package com.melsaro.topaz.admincenter.adapters.hosts;

public class ProfileHost {

	private final String hostId;

	public ProfileHost(String hostId) {
		this.hostId = hostId;
	}

	public String getHostId() {
		return hostId;
	}
}
