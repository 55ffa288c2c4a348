/* Stand-in for the hosting platform's RUM configuration store: a container (folder) of an application or engine tree. */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

public class Container {

	private int id = -1;
	private int parentId;
	private int applicationId;
	private int type;
	private String name;
	private String description;

	public Container(int parentId, int applicationId, int type, String name, String description) {
		this.parentId = parentId;
		this.applicationId = applicationId;
		this.type = type;
		this.name = name;
		this.description = description;
	}

	public Container(int id, int parentId, int applicationId, int type, String name, String description) {
		this(parentId, applicationId, type, name, description);
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getParentId() {
		return parentId;
	}

	public int getApplicationId() {
		return applicationId;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
