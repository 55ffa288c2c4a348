/* Stand-in for the hosting platform's CMDB client: a class of objects or links: name, display name, superclass. */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass;

public class CmdbClass {

	private final String name;
	private final String displayName;
	private final String superClass;

	public CmdbClass(String name, String displayName, String superClass) {
		this.name = name;
		this.displayName = displayName;
		this.superClass = superClass;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getSuperClass() {
		return superClass;
	}
}
