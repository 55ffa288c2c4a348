/* Stand-in for the hosting platform's RUM configuration store: an application: thresholds, probes, URLs, sessions, IP and port ranges, user-name detection. */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.util.ArrayList;
import java.util.Collection;

public class Application {

	private int id = -1;
	private final String name;
	private boolean bActive;
	private int pageDownloadTH;
	private int serverDownloadTH;
	private int undSearchIn;
	private String undSearchInField;
	private String undSearchPattern;
	private String undSearchStore;
	private boolean undScanAllPages;
	private boolean useNameTransactionFile;
	private boolean userNameAsRegularExpression;
	private final ArrayList probes = new ArrayList();
	private final ArrayList urls = new ArrayList();
	private final ArrayList undLoginPagesToScan = new ArrayList();
	private final ArrayList getParamsToIgnore = new ArrayList();
	private final ArrayList postParamsToOmit = new ArrayList();
	private final ArrayList sessions = new ArrayList();
	private final ArrayList ipPortRanges = new ArrayList();

	public Application(String name, boolean bActive, int pageDownloadTH, int serverDownloadTH, int undSearchIn,
			String undSearchInField, String undSearchPattern, String undSearchStore, boolean undScanAllPages,
			boolean useNameTransactionFile, boolean userNameAsRegularExpression) {
		this.name = name;
		this.bActive = bActive;
		this.pageDownloadTH = pageDownloadTH;
		this.serverDownloadTH = serverDownloadTH;
		this.undSearchIn = undSearchIn;
		this.undSearchInField = undSearchInField;
		this.undSearchPattern = undSearchPattern;
		this.undSearchStore = undSearchStore;
		this.undScanAllPages = undScanAllPages;
		this.useNameTransactionFile = useNameTransactionFile;
		this.userNameAsRegularExpression = userNameAsRegularExpression;
	}

	public Application(int id, boolean bActive, String name, int pageDownloadTH, int serverDownloadTH, int undSearchIn,
			String undSearchInField, String undSearchPattern, String undSearchStore, boolean undScanAllPages,
			boolean useNameTransactionFile, boolean userNameAsRegularExpression) {
		this(name, bActive, pageDownloadTH, serverDownloadTH, undSearchIn, undSearchInField, undSearchPattern, undSearchStore,
				undScanAllPages, useNameTransactionFile, userNameAsRegularExpression);
		this.id = id;
	}

	public Application(int id, String name) {
		this.id = id;
		this.name = name;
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

	public boolean isbActive() {
		return bActive;
	}

	public int getPageDownloadTH() {
		return pageDownloadTH;
	}

	public int getServerDownloadTH() {
		return serverDownloadTH;
	}

	public int getUNDSearchIn() {
		return undSearchIn;
	}

	public String getUNDSearchInField() {
		return undSearchInField;
	}

	public String getUNDSearchPattern() {
		return undSearchPattern;
	}

	public String getUNDSearchStore() {
		return undSearchStore;
	}

	public boolean isUNDscanAllPages() {
		return undScanAllPages;
	}

	public boolean isUseNameTransactionFile() {
		return useNameTransactionFile;
	}

	public boolean isUserNameAsRegularExpression() {
		return userNameAsRegularExpression;
	}

	/** Probe id -1 stands for all probes. */
	public void addProbe(Integer probeId) {
		probes.add(probeId);
	}

	public ArrayList getProbes() {
		return probes;
	}

	public boolean isAllProbes() {
		return probes.contains(Integer.valueOf(-1));
	}

	public void addUrl(Url url) {
		urls.add(url);
	}

	public ArrayList getUrls() {
		return urls;
	}

	public void addUNDloginPageToScan(Url url) {
		undLoginPagesToScan.add(url);
	}

	public ArrayList getUNDloginPagesToScan() {
		return undLoginPagesToScan;
	}

	public void addGetParamToIgnore(String param) {
		getParamsToIgnore.add(param);
	}

	public ArrayList getGetParamsToIgnore() {
		return getParamsToIgnore;
	}

	public void addPostParamToOmit(String param) {
		postParamsToOmit.add(param);
	}

	public ArrayList getPostParamsToOmit() {
		return postParamsToOmit;
	}

	public void addSession(int id, int applicationId, String searchIn, String searchPattern, String searchStore, boolean regularExpression) {
		sessions.add(new Session(id, searchIn, searchPattern, searchStore, regularExpression));
	}

	public ArrayList getSessions() {
		return sessions;
	}

	public IpPortRange addIpPortRange(String ipAddress) {
		IpPortRange range = new IpPortRange(ipAddress);
		ipPortRanges.add(range);
		return range;
	}

	public ArrayList getIpPortRanges() {
		return ipPortRanges;
	}

	public static class Session {

		private final int id;
		private final String searchIn;
		private final String searchPattern;
		private final String searchStore;
		private final boolean regularExpression;

		public Session(int id, String searchIn, String searchPattern, String searchStore, boolean regularExpression) {
			this.id = id;
			this.searchIn = searchIn;
			this.searchPattern = searchPattern;
			this.searchStore = searchStore;
			this.regularExpression = regularExpression;
		}

		public int getId() {
			return id;
		}

		public String getSearchIn() {
			return searchIn;
		}

		public String getSearchPattern() {
			return searchPattern;
		}

		public String getSearchStore() {
			return searchStore;
		}

		public boolean isRegularExpression() {
			return regularExpression;
		}
	}

	/** Ports from-to; ordered by from, then to. */
	public static class PortRange implements Comparable {

		private final int from;
		private final int to;

		public PortRange(int from, int to) {
			this.from = from;
			this.to = to;
		}

		public int getFrom() {
			return from;
		}

		public int getTo() {
			return to;
		}

		public int compareTo(Object o) {
			PortRange other = (PortRange) o;
			return from != other.from ? Integer.compare(from, other.from) : Integer.compare(to, other.to);
		}

		public String toString() {
			return from == to ? String.valueOf(from) : from + "-" + to;
		}
	}

	/** An address or address range ("a.b.c.d" or "a.b.c.d-e.f.g.h") with its ports; ordered by first address. */
	public static class IpPortRange implements Comparable {

		private final String ipAddress;
		private final ArrayList<PortRange> portRanges = new ArrayList<PortRange>();

		public IpPortRange(String ipAddress) {
			this.ipAddress = ipAddress;
		}

		public String getIpAddress() {
			return ipAddress;
		}

		public void addPortRange(int from, int to) {
			portRanges.add(new PortRange(from, to));
		}

		public Collection<PortRange> getPortRanges() {
			return portRanges;
		}

		public ArrayList getPortRangesAsString() {
			ArrayList text = new ArrayList();
			for (PortRange range : portRanges)
				text.add(range.toString());
			return text;
		}

		public int compareTo(Object o) {
			return Long.compare(start(), ((IpPortRange) o).start());
		}

		private long start() {
			String first = ipAddress.trim().split("[^0-9.]", 2)[0];
			String[] parts = first.split("\\.");
			long value = 0;
			for (int i = 0; i < parts.length; i++)
				value = value * 256 + Long.parseLong(parts[i]);
			return value;
		}
	}
}
