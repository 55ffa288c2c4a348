/* Stand-in for the hosting platform's RUM configuration store: when a session is reset: after a time, or on a URL. */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

public class SessionResetConfiguration {

	private final int useTimeOverUri;
	private final int resetTime;
	private final Url url;

	/** Reset on reaching the URL. */
	public SessionResetConfiguration(int useTimeOverUri, Url url) {
		this.useTimeOverUri = useTimeOverUri;
		this.resetTime = 0;
		this.url = url;
	}

	/** Reset after resetTime. */
	public SessionResetConfiguration(int useTimeOverUri, int resetTime) {
		this.useTimeOverUri = useTimeOverUri;
		this.resetTime = resetTime;
		this.url = null;
	}

	public int getUseTimeOverUri() {
		return useTimeOverUri;
	}

	public int getResetTime() {
		return resetTime;
	}

	public Url getUrl() {
		return url;
	}
}
