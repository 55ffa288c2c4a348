/*
 * Stand-in for the hosting platform's authorization management service: makes subjects, looks up
 * roles, and records owners, granted operations and applied roles in TasEngine, where the checks of
 * TopazAuthorizationControl read them back.
 */
package com.melsaro.topaz.security.authorization.api;

import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.enums.Permissions;
import com.melsaro.security.authorization.integration.AuthorizationContext;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.Role;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;

import javax.servlet.http.HttpSession;

public class TopazAuthorizationManagement {

	private final AuthorizationContext context;

	public TopazAuthorizationManagement(AuthorizationContext context) {
		this.context = context;
	}

	/** The platform's user ids start at 1. */
	public static TopazSubject createTopazSubject(int userId) throws TopazEngineException {
		if (userId < 1) {
			throw new TopazEngineException("No user with id " + userId);
		}
		return new TopazSubject(userId);
	}

	public static TopazSubject createTopazSubject(int userId, HttpSession session) throws TopazEngineException {
		return createTopazSubject(userId);
	}

	public Role getRole(String name) throws AuthorizationException {
		if (name == null || name.length() == 0) {
			throw new AuthorizationException("No role name given");
		}
		return new Role(name);
	}

	public void applyPermissions(TopazSubject subject, TasResourceItem[] items, Role role, Permissions permissions)
			throws AuthorizationException {
		check(subject);
		for (int i = 0; i < items.length; i++) {
			TasEngine.grantRole(subject, items[i], role);
		}
	}

	public void applyTasPermissions(TopazSubject subject, TasResourceItem item, Operation[] operations,
			Permissions permissions) throws AuthorizationException {
		applyTasPermissions(subject, new TasResourceItem[] { item }, operations, permissions);
	}

	public void applyTasPermissions(TopazSubject subject, TasResourceItem[] items, Operation[] operations,
			Permissions permissions) throws AuthorizationException {
		check(subject);
		for (int i = 0; i < items.length; i++) {
			for (int j = 0; j < operations.length; j++) {
				TasEngine.grant(subject, items[i], operations[j]);
			}
		}
	}

	public void setOwner(TopazSubject subject, TasResourceItem item) throws AuthorizationException {
		check(subject);
		TasEngine.setOwner(subject, item);
	}

	/** The user id of the item's recorded owner, or -1. */
	public int getOwnerId(TasResourceItem item) {
		return TasEngine.getOwner(item);
	}

	public void removeResourceInstance(TasResourceItem item) {
		TasEngine.remove(item);
	}

	private static void check(TopazSubject subject) throws AuthorizationException {
		if (subject == null) {
			throw new AuthorizationException("No subject given");
		}
	}
}
