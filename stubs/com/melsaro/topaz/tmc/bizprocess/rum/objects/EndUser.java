/* Stand-in for the hosting platform's RUM configuration store: an end-user group with its IP ranges. */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.util.ArrayList;
import java.util.List;

public class EndUser {

	private int id = -1;
	private String description;
	private int active;
	private int monitoredType;
	private int nameType;
	private String name;
	private int locationType;
	private String location;
	private Integer latency;

	public EndUser(String description, int active, int monitoredType, int nameType, String name, int locationType, String location, Integer latency) {
		this.description = description;
		this.active = active;
		this.monitoredType = monitoredType;
		this.nameType = nameType;
		this.name = name;
		this.locationType = locationType;
		this.location = location;
		this.latency = latency;
	}

	public EndUser(int id, String description, int active, int monitoredType, int nameType, String name, int locationType, String location, Integer latency) {
		this(description, active, monitoredType, nameType, name, locationType, location, latency);
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public int getActive() {
		return active;
	}

	public int getMonitoredType() {
		return monitoredType;
	}

	public int getNameType() {
		return nameType;
	}

	public String getName() {
		return name;
	}

	public int getLocationType() {
		return locationType;
	}

	public String getLocation() {
		return location;
	}

	public Integer getLatency() {
		return latency;
	}

	private final List<EndUserRange> ranges = new ArrayList<EndUserRange>();

	public void addRange(String fromIp, String toIp, int resolutionType, Integer bits) {
		ranges.add(new EndUserRange(fromIp, toIp, resolutionType, bits));
	}

	public EndUserRange[] getRanges() {
		return ranges.toArray(new EndUserRange[ranges.size()]);
	}

	public static class EndUserRange {

		private final String fromIp;
		private final String toIp;
		private final int resolutionType;
		private final Integer bits;

		public EndUserRange(String fromIp, String toIp, int resolutionType, Integer bits) {
			this.fromIp = fromIp;
			this.toIp = toIp;
			this.resolutionType = resolutionType;
			this.bits = bits;
		}

		public String getFromIp() {
			return fromIp;
		}

		public String getToIp() {
			return toIp;
		}

		public int getResolutionType() {
			return resolutionType;
		}

		public Integer getBits() {
			return bits;
		}
	}
}
