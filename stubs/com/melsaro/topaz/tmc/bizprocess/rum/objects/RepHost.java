/* Stand-in for the hosting platform's RUM configuration store: a host name with the aliases that report as it. */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.util.ArrayList;
import java.util.List;

public class RepHost {

	private int id = -1;
	private String name;

	public RepHost(String name) {
		this.name = name;
	}

	public RepHost(int id, String name) {
		this(name);
		this.id = id;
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

	private final List<HostAlias> aliases = new ArrayList<HostAlias>();

	public void addHostAliases(String[] names) {
		for (int i = 0; names != null && i < names.length; i++)
			aliases.add(new HostAlias(names[i]));
	}

	public HostAlias[] getHostAliases() {
		return aliases.toArray(new HostAlias[aliases.size()]);
	}

	public static class HostAlias {

		private final String name;

		public HostAlias(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
