/*
 * Stand-in for the hosting platform's data-collector host (com.melsaro.topaz.admincenter.adapters.hosts.valueobj.Hosts).
 */
package com.melsaro.topaz.admincenter.adapters.hosts.valueobj;

public class Hosts {

	private final String name;

	public Hosts(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
