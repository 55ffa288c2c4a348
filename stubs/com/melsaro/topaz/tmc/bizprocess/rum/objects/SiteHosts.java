/* Stand-in for the hosting platform's RUM configuration store: the host names of a site. */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.util.ArrayList;
import java.util.List;

public class SiteHosts {

	private final List<SiteHost> hosts = new ArrayList<SiteHost>();

	public void addHost(String hostName) {
		hosts.add(new SiteHost(hostName));
	}

	public SiteHost[] getSiteHosts() {
		return hosts.toArray(new SiteHost[hosts.size()]);
	}

	public static class SiteHost {

		private final String hostName;

		public SiteHost(String hostName) {
			this.hostName = hostName;
		}

		public String getHostName() {
			return hostName;
		}
	}
}
