/* Stand-in for the hosting platform's RUM configuration store: a probe: name, IP, credentials and state. */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

public class Probe {

	private int id = -1;
	private String name;
	private String description;
	private int active;
	private String ip;
	private String user;
	private String password;
	private int kind;
	private int state;

	public Probe(String name, String description, int active, String ip, String user, String password, int kind, int state) {
		this.name = name;
		this.description = description;
		this.active = active;
		this.ip = ip;
		this.user = user;
		this.password = password;
		this.kind = kind;
		this.state = state;
	}

	public Probe(int id, String name, String description, int active, String ip, String user, String password, int kind, int state) {
		this(name, description, active, ip, user, password, kind, state);
		this.id = id;
	}

	public int getID() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getIp() {
		return ip;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public int getKind() {
		return kind;
	}

	public int getState() {
		return state;
	}
}
