/*
 * Stand-in for the hosting platform's authorization check service: answers, for one signed-in
 * subject, whether an operation on a resource is allowed and whether the subject holds a role.
 * The policy is TasEngine's (allow-all unless a setting narrows it).
 */
package com.melsaro.topaz.security.authorization.api;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.Role;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;

import javax.servlet.http.HttpSession;

public class TopazAuthorizationControl {

	/** Session attributes under this prefix are released by the session listener. */
	private static final String SESSION_KEY = "TAS_CONTROLLER_SESSION_KEY_";

	private final TopazSubject subject;
	private volatile boolean removed;

	private TopazAuthorizationControl(TopazSubject subject) {
		this.subject = subject;
	}

	public static TopazAuthorizationControl getInstance(TopazSubject subject) {
		return new TopazAuthorizationControl(subject);
	}

	/** One control per subject and session, kept in the session. */
	public static TopazAuthorizationControl getInstance(TopazSubject subject, HttpSession session) {
		String key = SESSION_KEY + (subject == null ? "none" : String.valueOf(subject.getUserId()));
		Object control = session.getAttribute(key);
		if (control instanceof TopazAuthorizationControl && !((TopazAuthorizationControl) control).removed) {
			return (TopazAuthorizationControl) control;
		}
		TopazAuthorizationControl created = new TopazAuthorizationControl(subject);
		session.setAttribute(key, created);
		return created;
	}

	/** True when every operation is allowed on the item; a released control allows nothing. */
	public boolean isSubjectAllowed(TasResourceItem item, Operation[] operations) {
		if (removed || item == null || operations == null) {
			return false;
		}
		for (int i = 0; i < operations.length; i++) {
			if (!TasEngine.isAllowed(subject, item, operations[i])) {
				return false;
			}
		}
		return true;
	}

	public boolean isSubjectInRole(Role role, FullyQualifiedResourceId resource) {
		return !removed && TasEngine.isInRole(subject, role, resource);
	}

	/** Releases the control; it answers no from then on. */
	public void remove() {
		removed = true;
	}
}
