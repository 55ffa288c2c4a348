/*
 * Stand-in for the hosting platform's base of stateless business processes
 * (com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator). It gives the subclasses the
 * session-bean life cycle, so they run as plain objects and as session beans alike; a stateless
 * process keeps nothing to save on passivation or restore on activation.
 */
package com.melsaro.topaz.tmc.bizprocess;

import java.io.Serializable;

import javax.ejb.SessionContext;

public abstract class TopazStatelessBizProcessDecorator implements TopazBizProcess, Serializable {

	private transient SessionContext sessionContext;
	private transient boolean removed;

	public void setSessionContext(SessionContext context) {
		sessionContext = context;
	}

	protected SessionContext getSessionContext() {
		return sessionContext;
	}

	public void ejbActivate() {
	}

	public void ejbPassivate() {
	}

	public void ejbRemove() {
		sessionContext = null;
	}

	/** Releases this process once; a local instance is removed at once. */
	public void remove() {
		if (removed)
			return;
		removed = true;
		ejbRemove();
	}
}
