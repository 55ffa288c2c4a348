/* Stand-in for the hosting platform's RUM configuration store: a URL taken apart: full text, protocol, port, host, path and query. */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

public class Url {

	private final String url;
	private final int protocol;
	private final String port;
	private final String host;
	private final String path;
	private final String params;

	public Url(String url, int protocol, String port, String host, String path, String params) {
		this.url = url;
		this.protocol = protocol;
		this.port = port;
		this.host = host;
		this.path = path;
		this.params = params;
	}

	public String getUrl() {
		return url;
	}

	public int getProtocol() {
		return protocol;
	}

	public String getPort() {
		return port;
	}

	public String getHost() {
		return host;
	}

	public String getPath() {
		return path;
	}

	public String getParams() {
		return params;
	}

	public String toString() {
		return url;
	}
}
