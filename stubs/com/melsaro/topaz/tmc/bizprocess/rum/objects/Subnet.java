/* Stand-in for the hosting platform's RUM configuration store: a subnet of a domain. */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

public class Subnet {

	private final String name;
	private final String startIp;
	private final String stopIp;
	private final int resolutionType;
	private final int resolutionBits;
	private final boolean forceHostResolution;
	private final String location;
	private final int latencyTH;
	private final boolean useLocation;

	public Subnet(String name, String startIp, String stopIp, int resolutionType, int resolutionBits,
			boolean forceHostResolution, String location, int latencyTH, boolean useLocation) {
		this.name = name;
		this.startIp = startIp;
		this.stopIp = stopIp;
		this.resolutionType = resolutionType;
		this.resolutionBits = resolutionBits;
		this.forceHostResolution = forceHostResolution;
		this.location = location;
		this.latencyTH = latencyTH;
		this.useLocation = useLocation;
	}

	public String getName() {
		return name;
	}

	public String getStartIp() {
		return startIp;
	}

	public String getStopIp() {
		return stopIp;
	}

	public int getResolutionType() {
		return resolutionType;
	}

	public int getResolutionBits() {
		return resolutionBits;
	}

	public boolean isbForceHostResolution() {
		return forceHostResolution;
	}

	public String getLocation() {
		return location;
	}

	public int getLatencyTH() {
		return latencyTH;
	}

	public boolean isbUseLocation() {
		return useLocation;
	}
}
