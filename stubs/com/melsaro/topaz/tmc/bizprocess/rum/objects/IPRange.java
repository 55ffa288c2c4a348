/* Stand-in for the hosting platform's RUM configuration store: a range of IPv4 addresses as numbers; ordered by start, then end. */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

public class IPRange implements Comparable {

	private final long from;
	private final long to;

	public IPRange(long from, long to) {
		this.from = from;
		this.to = to;
	}

	public long fromIP() {
		return from;
	}

	public long toIP() {
		return to;
	}

	public int compareTo(Object o) {
		IPRange other = (IPRange) o;
		return from != other.from ? Long.compare(from, other.from) : Long.compare(to, other.to);
	}
}
