package com.melsaro.monitoring.repository;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.PropertyGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * MonitorRepository (Monitoring Repository)
 * Builds the property map of a new RUM page node.
 */
public class MonitorsRepositoryRumHelper {

	private static final String PNAME = "pname";
	private static final String PAGE_DESC = "rumpagedesc";
	private static final String PAGE_URL = "rumpageurl";
	private static final String PAGE_URL_SCHEMA = "rumpageurlschema";
	private static final String PAGE_URL_HOST = "rumpageurlhost";
	private static final String PAGE_URL_PORT = "rumpageurlport";
	private static final String PAGE_URL_URI = "rumpageurluri";
	private static final String PAGE_URL_QUERIES = "rumpageurlqueries";

	/**
	 * The page's settings that come from the RUM page type's defaults, as its add form submits them.
	 */
	private static final String[] PAGE_DEFAULTS = {"rumpageactive", "rumpagemonitored", "rumpagetime",
			"rumpageservertime", "rumpageavail", "rumpagetimeout"};

	public MonitorsRepositoryRumHelper() {
	}

	/**
	 * The container is the parent the page is added under; it has no property of its own on the
	 * page. The URL is taken apart as the URL wizard does (schema 0 for http, 1 for https); a null
	 * URL is sent as empty, since RUMPage trims and checks it. The description is sent empty.
	 */
	public Map getRUMPageProperties(String name, String containerId, String url) {
		Map props = new HashMap();
		PropertyGroup type = GenericEnterpriseServerApi.getInstance().getPropertiesFor(null, "RUMPage");
		for (int i = 0; i < PAGE_DEFAULTS.length; i++) {
			props.put(PAGE_DEFAULTS[i], type.getProperty(null, PAGE_DEFAULTS[i]).getDefault());
		}
		props.put(PNAME, name);
		props.put(PAGE_DESC, "");
		url = url == null ? "" : url.trim();
		props.put(PAGE_URL, url);

		int schemaEnd = url.indexOf("://");
		// Requiring schemaEnd > 0 makes "://x" (empty schema) count as http.
		props.put(PAGE_URL_SCHEMA, schemaEnd > 0 && "https".equalsIgnoreCase(url.substring(0, schemaEnd)) ? "1" : "0");
		// Without "://" the whole string is read as host, port, path and queries.
		String rest = schemaEnd < 0 ? url : url.substring(schemaEnd + 3);
		int queries = rest.indexOf('?');
		props.put(PAGE_URL_QUERIES, queries < 0 ? "" : rest.substring(queries + 1));
		rest = queries < 0 ? rest : rest.substring(0, queries);
		int path = rest.indexOf('/');
		props.put(PAGE_URL_URI, path < 0 ? "" : rest.substring(path));
		String hostAndPort = (path < 0 ? rest : rest.substring(0, path));
		// Drops any user info. Without an '@', lastIndexOf gives -1, so substring(0) keeps the
		// string whole.
		hostAndPort = hostAndPort.substring(hostAndPort.lastIndexOf('@') + 1);
		// An absent port is sent as an empty string, not as a number.
		int port = hostAndPort.indexOf(':');
		props.put(PAGE_URL_HOST, port < 0 ? hostAndPort : hostAndPort.substring(0, port));
		props.put(PAGE_URL_PORT, port < 0 ? "" : hostAndPort.substring(port + 1));
		return props;
	}
}
