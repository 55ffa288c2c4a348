/* Stand-in for the hosting platform's RUM configuration store: a page of an application, with its URL and thresholds. */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

public class Page {

	private int id = -1;
	private int applicationId;
	private int containerId;
	private String name;
	private String description;
	private int active;
	private int monitorType;
	private Integer pageTime;
	private Integer serverTime;
	private Double availability;
	private int timeOut;

	public Page(int applicationId, int containerId, String name, String description, int active, int monitorType, Integer pageTime, Integer serverTime, Double availability, int timeOut) {
		this.applicationId = applicationId;
		this.containerId = containerId;
		this.name = name;
		this.description = description;
		this.active = active;
		this.monitorType = monitorType;
		this.pageTime = pageTime;
		this.serverTime = serverTime;
		this.availability = availability;
		this.timeOut = timeOut;
	}

	public Page(int id, int applicationId, int containerId, String name, String description, int active, int monitorType, Integer pageTime, Integer serverTime, Double availability, int timeOut) {
		this(applicationId, containerId, name, description, active, monitorType, pageTime, serverTime, availability, timeOut);
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getApplicationId() {
		return applicationId;
	}

	public int getContainerId() {
		return containerId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getActive() {
		return active;
	}

	public int getMonitorType() {
		return monitorType;
	}

	public Integer getPageTime() {
		return pageTime;
	}

	public Integer getServerTime() {
		return serverTime;
	}

	public Double getAvailability() {
		return availability;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(Url url) {
		this.url = url;
	}

	private Url url;

	public Url getUrl() {
		return url;
	}
}
