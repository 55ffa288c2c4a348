/*
 * Stand-in for the hosting platform's session view (com.melsaro.topaz.admincenter.webapiadaptation.SessionWrapper):
 * the signed-in user of a web session.
 */
package com.melsaro.topaz.admincenter.webapiadaptation;

import javax.servlet.http.HttpSession;

public class SessionWrapper {

	private final HttpSession session;

	public SessionWrapper(HttpSession session) {
		this.session = session;
	}

	/** The session's user settings (SessionUserDataImpl), or null. */
	public Object getUser() {
		return session.getAttribute("user_settings");
	}
}
