/*
 * Stand-in for the hosting platform's authorization engine (TAS): the in-memory state and policy
 * behind TopazAuthorizationControl and TopazAuthorizationManagement.
 *
 * Policy: every signed-in subject may do everything (allow-all). Settings, read as system
 * properties (ConfigManager copies flipperTopaz.properties into them), narrow it:
 *   topaz.tas.users   comma list of user ids; other subjects are refused everything.
 *   topaz.tas.refuse  comma list of "ResourceType:Operation" (either part may be "*"); such
 *                     operations are refused unless the subject owns the item (or one above it)
 *                     or was granted the operation there.
 *   topaz.tas.roles   comma list of role names the subjects hold; other roles count only where
 *                     they were applied to the subject on the resource or one above it.
 * Owners, granted operations and applied roles are remembered for the life of the JVM.
 */
package com.melsaro.topaz.security.authorization.api;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.Role;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TasEngine {

	static final String USERS = "topaz.tas.users";
	static final String REFUSE = "topaz.tas.refuse";
	static final String ROLES = "topaz.tas.roles";

	/** resource path -> owner's user id */
	private static final Map owners = new HashMap();
	/** "userId|resource path|type:operation" and "userId|resource path|#role" */
	private static final Set grants = new HashSet();

	private TasEngine() {
	}

	private static List setting(String key) {
		String value = System.getProperty(key);
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		return Arrays.asList(value.trim().split("\\s*,\\s*"));
	}

	static boolean isKnown(TopazSubject subject) {
		if (subject == null) {
			return false;
		}
		List users = setting(USERS);
		return users == null || users.contains(String.valueOf(subject.getUserId()));
	}

	private static boolean isRefused(Operation op) {
		List refused = setting(REFUSE);
		if (refused == null) {
			return false;
		}
		for (Iterator it = refused.iterator(); it.hasNext();) {
			String[] rule = ((String) it.next()).split(":", 2);
			if ((rule[0].equals("*") || rule[0].equalsIgnoreCase(op.getResourceType()))
					&& (rule.length == 1 || rule[1].equals("*") || rule[1].equalsIgnoreCase(op.getName()))) {
				return true;
			}
		}
		return false;
	}

	private static String key(TopazSubject subject, FullyQualifiedResourceId resource, String what) {
		return subject.getUserId() + "|" + resource + "|" + what;
	}

	static synchronized boolean isAllowed(TopazSubject subject, FullyQualifiedResourceId item, Operation op) {
		if (!isKnown(subject)) {
			return false;
		}
		if (!isRefused(op)) {
			return true;
		}
		String what = op.getResourceType() + ":" + op.getName();
		for (FullyQualifiedResourceId p = item; p != null; p = p.getParentPath()) {
			Object owner = owners.get(p.toString());
			if ((owner != null && ((Integer) owner).intValue() == subject.getUserId())
					|| grants.contains(key(subject, p, what))) {
				return true;
			}
		}
		return false;
	}

	static synchronized boolean isInRole(TopazSubject subject, Role role, FullyQualifiedResourceId resource) {
		if (!isKnown(subject) || role == null) {
			return false;
		}
		List roles = setting(ROLES);
		if (roles == null || roles.contains(role.getName())) {
			return true;
		}
		for (FullyQualifiedResourceId p = resource; p != null; p = p.getParentPath()) {
			if (grants.contains(key(subject, p, "#" + role.getName()))) {
				return true;
			}
		}
		return false;
	}

	static synchronized void grant(TopazSubject subject, FullyQualifiedResourceId item, Operation op) {
		grants.add(key(subject, item, op.getResourceType() + ":" + op.getName()));
	}

	static synchronized void grantRole(TopazSubject subject, FullyQualifiedResourceId item, Role role) {
		grants.add(key(subject, item, "#" + role.getName()));
	}

	static synchronized void setOwner(TopazSubject subject, FullyQualifiedResourceId item) {
		owners.put(item.toString(), Integer.valueOf(subject.getUserId()));
	}

	static synchronized int getOwner(FullyQualifiedResourceId item) {
		Object owner = owners.get(item.toString());
		return owner == null ? -1 : ((Integer) owner).intValue();
	}

	/** Forgets the item's owner and every grant on it. */
	static synchronized void remove(FullyQualifiedResourceId item) {
		String path = item.toString();
		owners.remove(path);
		for (Iterator it = grants.iterator(); it.hasNext();) {
			String grant = (String) it.next();
			if (grant.substring(grant.indexOf('|') + 1).startsWith(path + "|")) {
				it.remove();
			}
		}
	}
}
