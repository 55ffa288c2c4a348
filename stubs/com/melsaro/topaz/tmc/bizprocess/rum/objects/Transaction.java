/* Stand-in for the hosting platform's RUM configuration store: a transaction of an application: thresholds and its pages in order. */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.util.ArrayList;
import java.util.List;

public class Transaction {

	private int id = -1;
	private int applicationId;
	private int containerId;
	private String name;
	private String description;
	private int active;
	private Integer totalTime;
	private Integer netTime;
	private Integer serverTime;
	private Double availability;
	private Integer timeOutTime;
	private Integer startPage;
	private Integer abandonPage;
	private Integer refreshBehavior;

	public Transaction(int applicationId, int containerId, String name, String description, int active, Integer totalTime, Integer netTime, Integer serverTime, Double availability, Integer timeOutTime, Integer startPage, Integer abandonPage, Integer refreshBehavior) {
		this.applicationId = applicationId;
		this.containerId = containerId;
		this.name = name;
		this.description = description;
		this.active = active;
		this.totalTime = totalTime;
		this.netTime = netTime;
		this.serverTime = serverTime;
		this.availability = availability;
		this.timeOutTime = timeOutTime;
		this.startPage = startPage;
		this.abandonPage = abandonPage;
		this.refreshBehavior = refreshBehavior;
	}

	public Transaction(int id, int applicationId, int containerId, String name, String description, int active, Integer totalTime, Integer netTime, Integer serverTime, Double availability, Integer timeOutTime, Integer startPage, Integer abandonPage, Integer refreshBehavior) {
		this(applicationId, containerId, name, description, active, totalTime, netTime, serverTime, availability, timeOutTime, startPage, abandonPage, refreshBehavior);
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

	public Integer getTotalTime() {
		return totalTime;
	}

	public Integer getNetTime() {
		return netTime;
	}

	public Integer getServerTime() {
		return serverTime;
	}

	public Double getAvailability() {
		return availability;
	}

	public Integer getTimeOutTime() {
		return timeOutTime;
	}

	public Integer getStartPage() {
		return startPage;
	}

	public Integer getAbandonPage() {
		return abandonPage;
	}

	public Integer getRefreshBehavior() {
		return refreshBehavior;
	}

	public void setName(String name) {
		this.name = name;
	}

	private final List<TxPage> pages = new ArrayList<TxPage>();

	public void addPage(int pageId, int netTime, int thinkTime) {
		pages.add(new TxPage(pageId, netTime, thinkTime));
	}

	public TxPage[] getPages() {
		return pages.toArray(new TxPage[pages.size()]);
	}

	public static class TxPage {

		private final int pageId;
		private final int netTime;
		private final int thinkTime;

		public TxPage(int pageId, int netTime, int thinkTime) {
			this.pageId = pageId;
			this.netTime = netTime;
			this.thinkTime = thinkTime;
		}

		public int getPageId() {
			return pageId;
		}

		public int getNetTime() {
			return netTime;
		}

		public int getThinkTime() {
			return thinkTime;
		}
	}
}
