/* Stand-in for the hosting platform's RUM configuration store: a set of HTTP error codes that a global event reports. */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.util.ArrayList;

public class HttpErrorCategory {

	private int id;
	private final ArrayList<Integer> codes = new ArrayList<Integer>();

	public HttpErrorCategory(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void addCode(int code) {
		codes.add(Integer.valueOf(code));
	}

	public ArrayList<Integer> getCodes() {
		return codes;
	}
}
