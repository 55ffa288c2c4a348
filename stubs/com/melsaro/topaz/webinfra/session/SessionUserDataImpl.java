/*
 * Stand-in for the hosting platform's signed-in user of a web session
 * (com.melsaro.topaz.webinfra.session.SessionUserDataImpl), kept as the session attribute "user_settings".
 */
package com.melsaro.topaz.webinfra.session;

import java.io.Serializable;
import java.util.Locale;

public class SessionUserDataImpl implements Serializable {

	private final int userId;
	private final String userName;
	private final String userPasswd;
	private final Locale locale;

	public SessionUserDataImpl(int userId, String userName, String userPasswd, Locale locale) {
		this.userId = userId;
		this.userName = userName;
		this.userPasswd = userPasswd;
		this.locale = locale;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPasswd() {
		return userPasswd;
	}

	public Locale getLocale() {
		return locale;
	}
}
