/*
 * Stand-in for the hosting platform's authorization subject: the signed-in user the engine answers
 * for.
 */
package com.melsaro.topaz.security.authorization.engine.support;

import java.io.Serializable;

public class TopazSubject implements Serializable {

	private final int userId;

	public TopazSubject(int userId) {
		this.userId = userId;
	}

	public int getUserId() {
		return userId;
	}

	public boolean equals(Object o) {
		return o instanceof TopazSubject && ((TopazSubject) o).userId == userId;
	}

	public int hashCode() {
		return userId;
	}

	public String toString() {
		return "user " + userId;
	}
}
