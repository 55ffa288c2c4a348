/*
 * Stand-in for the hosting platform's web-trace definition (com.melsaro.topaz.admincenter.adapters.webtrace.WebTraceDefs).
 */
package com.melsaro.topaz.admincenter.adapters.webtrace;

public class WebTraceDefs {

	private final String destination;

	public WebTraceDefs(String destination) {
		this.destination = destination;
	}

	public String getDestination() {
		return destination;
	}
}
