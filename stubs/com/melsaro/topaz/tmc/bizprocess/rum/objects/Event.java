/* Stand-in for the hosting platform's RUM configuration store: an event: what it watches (page, transaction, size, pattern, URL...) and how it reports. */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

public class Event {

	private int id;
	private String name;
	private int type;
	private boolean bActive;
	private int entityType;
	private int entityId;
	private boolean bReportAsError;
	private boolean biggerThanEvent;
	private int eventSize;
	private int maxPagesInSession;
	private Url url;
	private String pattern;
	private int matchInType;
	private String matchIn;
	private String store;
	private int notInPattern;
	private boolean regularExpression;

	private Event() {
	}

	public static Event createEvent(int id, String name, int type, boolean bActive, int entityType, int entityId,
			boolean bReportAsError, boolean biggerThanEvent, int eventSize, int maxPagesInSession, Url url, String pattern,
			int matchInType, String matchIn, String store, int notInPattern) {
		return createEvent(id, name, type, bActive, entityType, entityId, bReportAsError, biggerThanEvent, eventSize,
				maxPagesInSession, url, pattern, matchInType, matchIn, store, notInPattern, false);
	}

	public static Event createEvent(int id, String name, int type, boolean bActive, int entityType, int entityId,
			boolean bReportAsError, boolean biggerThanEvent, int eventSize, int maxPagesInSession, Url url, String pattern,
			int matchInType, String matchIn, String store, int notInPattern, boolean regularExpression) {
		Event e = new Event();
		e.id = id;
		e.name = name;
		e.type = type;
		e.bActive = bActive;
		e.entityType = entityType;
		e.entityId = entityId;
		e.bReportAsError = bReportAsError;
		e.biggerThanEvent = biggerThanEvent;
		e.eventSize = eventSize;
		e.maxPagesInSession = maxPagesInSession;
		e.url = url;
		e.pattern = pattern;
		e.matchInType = matchInType;
		e.matchIn = matchIn;
		e.store = store;
		e.notInPattern = notInPattern;
		e.regularExpression = regularExpression;
		return e;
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

	public int getType() {
		return type;
	}

	public boolean isbActive() {
		return bActive;
	}

	public int getEntityType() {
		return entityType;
	}

	public int getEntityId() {
		return entityId;
	}

	public boolean isbReportAsError() {
		return bReportAsError;
	}

	public boolean isBiggerThanEvent() {
		return biggerThanEvent;
	}

	public int getEventSize() {
		return eventSize;
	}

	public int getMaxPagesInSession() {
		return maxPagesInSession;
	}

	public Url getUrl() {
		return url;
	}

	public String getPattern() {
		return pattern;
	}

	public int getMatchInType() {
		return matchInType;
	}

	public String getMatchIn() {
		return matchIn;
	}

	public String getStore() {
		return store;
	}

	public int getNotInPattern() {
		return notInPattern;
	}

	public boolean isRegularExpression() {
		return regularExpression;
	}
}
