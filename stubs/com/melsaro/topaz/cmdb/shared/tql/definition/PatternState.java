/* Stand-in for the hosting platform's CMDB client: whether a pattern is active, persistent, its priority, and whether it is subscribed. */
package com.melsaro.topaz.cmdb.shared.tql.definition;

import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;

public class PatternState {

	private final boolean active;
	private final boolean persistent;
	private final PatternPriorityType priority;
	private final boolean subscribed;

	public PatternState(boolean active, boolean persistent, PatternPriorityType priority, boolean subscribed) {
		this.active = active;
		this.persistent = persistent;
		this.priority = priority;
		this.subscribed = subscribed;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isPersistent() {
		return persistent;
	}

	public PatternPriorityType getPriority() {
		return priority;
	}

	public boolean isSubscribed() {
		return subscribed;
	}
}
