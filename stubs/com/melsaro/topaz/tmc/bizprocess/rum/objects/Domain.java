/* Stand-in for the hosting platform's RUM configuration store: a domain of an engine with its subnets. */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.util.ArrayList;

public class Domain {

	private int id = -1;
	private String name;
	private int containerId;
	private boolean bActive;
	private int monitoringType;
	private String description;

	public Domain(String name, int containerId, boolean bActive, int monitoringType, String description) {
		this.name = name;
		this.containerId = containerId;
		this.bActive = bActive;
		this.monitoringType = monitoringType;
		this.description = description;
	}

	public Domain(int id, String name, int containerId, boolean bActive, int monitoringType, String description) {
		this(name, containerId, bActive, monitoringType, description);
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getContainerId() {
		return containerId;
	}

	public boolean isbActive() {
		return bActive;
	}

	public int getMonitoringType() {
		return monitoringType;
	}

	public String getDescription() {
		return description;
	}

	private final ArrayList<Subnet> subnets = new ArrayList<Subnet>();

	public void addSubnet(String name, String startIp, String stopIp, int resolutionType, int resolutionBits,
			boolean forceHostResolution, String location, int latencyTH, boolean useLocation) {
		subnets.add(new Subnet(name, startIp, stopIp, resolutionType, resolutionBits, forceHostResolution, location, latencyTH, useLocation));
	}

	public ArrayList<Subnet> getSubnets() {
		return subnets;
	}
}
