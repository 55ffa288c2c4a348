/* Stand-in for the hosting platform's RUM configuration store: the engine settings (thresholds and global statistics), each a Property set from form text.
 * Each starts with the platform's default, which a new engine's preferences copy: times in seconds (stored in milliseconds),
 * availabilities in percent, every global statistic collected, the top 10 with at least 10 hits. */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

public class Properties {

	public static final Property TX_TIME_OUT = new Property("tx_time_out", "60", Long.valueOf(60000L));
	public static final Property TX_AVAILABILTY_THRESHOLD = new Property("tx_availabilty_threshold", "95", Double.valueOf(95));
	public static final Property TX_GROSS_TIME_THRESHOLD = new Property("tx_gross_time_threshold", "8", Long.valueOf(8000L));
	public static final Property TX_NET_TIME_THRESHOLD = new Property("tx_net_time_threshold", "6", Long.valueOf(6000L));
	public static final Property TX_SERVER_TIME_THRESHOLD = new Property("tx_server_time_threshold", "4", Long.valueOf(4000L));
	public static final Property PAGE_TIME_THRESHOLD = new Property("page_time_threshold", "8", Long.valueOf(8000L));
	public static final Property PAGE_SERVER_TIME_THRESHOLD = new Property("page_server_time_threshold", "4", Long.valueOf(4000L));
	public static final Property PAGE_TIME_OUT_THRESHOLD = new Property("page_time_out_threshold", "30", Long.valueOf(30000L));
	public static final Property PAGE_AVAILABILTY_THRESHOLD = new Property("page_availabilty_threshold", "95", Double.valueOf(95));
	public static final Property SERVER_AVAILABILTY_THRESHOLD = new Property("server_availabilty_threshold", "95", Double.valueOf(95));
	public static final Property LATENCY_THRESHOLD = new Property("latency_threshold", "1", Long.valueOf(1000L));
	public static final Property RGSI_SOE_ACTIVE = new Property("rgsi_soe_active", "true", Integer.valueOf(1));
	public static final Property RGSI_SOE_PAGES_BACK = new Property("rgsi_soe_pages_back", "5", Integer.valueOf(5));
	public static final Property RGSI_TOP_PAGES_ACTIVE = new Property("rgsi_top_pages_active", "true", Integer.valueOf(1));
	public static final Property RGSI_TOP_PAGES_TOP = new Property("rgsi_top_pages_top", "10", Integer.valueOf(10));
	public static final Property RGSI_TOP_DOMAINS_ACTIVE = new Property("rgsi_top_domains_active", "true", Integer.valueOf(1));
	public static final Property RGSI_TOP_DOMAINS_TOP = new Property("rgsi_top_domains_top", "10", Integer.valueOf(10));
	public static final Property RGSI_TOP_DOMAINS_BY = new Property("rgsi_top_domains_by", "0", Integer.valueOf(0));
	public static final Property RGSI_SLOW_DOMAINS_ACTIVE = new Property("rgsi_slow_domains_active", "true", Integer.valueOf(1));
	public static final Property RGSI_SLOW_DOMAINS_TOP = new Property("rgsi_slow_domains_top", "10", Integer.valueOf(10));
	public static final Property RGSI_SLOW_DOMAINS_MIN_HITS = new Property("rgsi_slow_domains_min_hits", "10", Integer.valueOf(10));
	public static final Property RGSI_SLOW_COMPS_ACTIVE = new Property("rgsi_slow_comps_active", "true", Integer.valueOf(1));
	public static final Property RGSI_SLOW_COMPS_TOP = new Property("rgsi_slow_comps_top", "10", Integer.valueOf(10));
	public static final Property RGSI_SLOW_COMPS_MIN_HITS = new Property("rgsi_slow_comps_min_hits", "10", Integer.valueOf(10));
	public static final Property RGSI_MISSING_COMPS_ACTIVE = new Property("rgsi_missing_comps_active", "true", Integer.valueOf(1));
	public static final Property RGSI_MISSING_COMPS_TOP = new Property("rgsi_missing_comps_top", "10", Integer.valueOf(10));

	/** A setting: its name, and its value as entered (the label) and as stored. */
	public static class Property {

		private final String name;
		private String label;
		private Number value;

		public Property(String name) {
			this.name = name;
		}

		public Property(String name, String label, Number value) {
			this.name = name;
			this.label = label;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getLabel() {
			return label;
		}

		public Number getValue() {
			return value;
		}

		/** Whole number; empty text clears the value. */
		public void setIntValue(String text) {
			set(text, isEmpty(text) ? null : Integer.valueOf(text.trim()));
		}

		/** Seconds, stored as milliseconds. */
		public void setMilliSecondValue(String seconds) {
			set(seconds, isEmpty(seconds) ? null : Long.valueOf(Math.round(Double.parseDouble(seconds.trim()) * 1000)));
		}

		public void setNumericValue(String text) {
			set(text, isEmpty(text) ? null : Double.valueOf(text.trim()));
		}

		private void set(String text, Number number) {
			label = number == null ? null : text.trim();
			value = number;
		}

		private static boolean isEmpty(String text) {
			return text == null || text.trim().length() == 0;
		}
	}
}
