package com.melsaro.monitoring.repository;

import java.io.Serializable;
import java.util.Collection;

/**
 * MonitorRepository (Monitoring Repository)
 * A node of the monitoring tree as the repository hands it out; it crosses EJB calls.
 */
public interface MonitorsNode extends Serializable {

	public String getID();

	/**
	 * Raw collection; its elements must be serializable too for the node to cross EJB calls.
	 */
	public Collection getChildren();
}
