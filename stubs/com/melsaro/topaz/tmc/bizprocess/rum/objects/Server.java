/* Stand-in for the hosting platform's RUM configuration store: a server of an engine, by IP. */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

public class Server {

	private int id = -1;
	private String ip;
	private int nameType;
	private String name;
	private String description;

	public Server(String ip, int nameType, String name, String description) {
		this.ip = ip;
		this.nameType = nameType;
		this.name = name;
		this.description = description;
	}

	public Server(int id, String ip, int nameType, String name, String description) {
		this(ip, nameType, name, description);
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIp() {
		return ip;
	}

	public int getNameType() {
		return nameType;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
