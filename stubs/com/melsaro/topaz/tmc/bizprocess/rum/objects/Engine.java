/* Stand-in for the hosting platform's RUM configuration store: a RUM engine: name, description, IP, location and profile. */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

public class Engine {

	private int id = -1;
	private int locationId;
	private int profileId;
	private boolean monitorDefaultApp = true;
	private final String name;
	private final String description;
	private final String ip;

	public Engine(String name, String description, String ip) {
		this.name = name;
		this.description = description;
		this.ip = ip;
	}

	public Engine(int id, int locationId, String name, String description, String ip) {
		this(name, description, ip);
		this.id = id;
		this.locationId = locationId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLocationId() {
		return locationId;
	}

	public int getProfileId() {
		return profileId;
	}

	public void setProfileId(int profileId) {
		this.profileId = profileId;
	}

	public boolean isMonitorDefaultApp() {
		return monitorDefaultApp;
	}

	public void setMonitorDefaultApp(boolean monitorDefaultApp) {
		this.monitorDefaultApp = monitorDefaultApp;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getIp() {
		return ip;
	}
}
