/*
 * Stand-in for the hosting platform's database context (com.melsaro.topaz.util.DbContext):
 * the JDBC URL and credentials of a database.
 */
package com.melsaro.topaz.util;

public class DbContext {

	private final String url;
	private final String user;
	private final String password;

	public DbContext(String url, String user, String password) {
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}
}
