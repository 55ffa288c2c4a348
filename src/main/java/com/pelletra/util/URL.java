package com.pelletra.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class is a container for static helper methods
 * to handle URLs parameters.
 */
public class URL {
	
	/**
	 * Adds the parameters of a map to a URL.<br>
	 * The values of the map should be either String or String[].
	 * @param url
	 * @param parameters
	 * @return
	 */
	public static String appendParametersToURL(String url, Map parameters) {
		assert(url != null);
		assert(parameters != null);
		StringBuffer result = new StringBuffer(url);
		//the parameters extracted from a request is a String[], and not String.
		Set keys = parameters.keySet();
		Iterator iterator = keys.iterator();
		while (iterator.hasNext()) {
			String key = (String)iterator.next();
			//handling case where value is null
			Object value = parameters.get(key);
			// Null values are skipped; appendParameterToURL also skips empty values.
			if (value == null) {
				continue;
			}
			assert(value instanceof String || value instanceof String[]);
			if (value instanceof String) {
				appendParameterToURL(result, key, (String)value);
			} else {
        		// Array values add one pair per element with a repeated key, as request parameter
        		// maps hold them.
        		String[] values = (String[])value;
        		for (int i = 0; i < values.length; i++) {
        			appendParameterToURL(result, key, values[i]);
        		}
			}
		}
		return result.toString();
	}


	/**
	 * Adds a parameter at the end of a URL.
	 * @param url
	 * @param parameterName
	 * @param parameterValue
	 * @return
	 */
	public static String appendParameterToURL(String url, String parameterName, String parameterValue) {
        assert(url != null);
        assert(parameterName != null);
        StringBuffer result = new StringBuffer(url);
        // The cast selects the StringBuffer overload rather than calling this method again.
        appendParameterToURL(result, parameterName, parameterValue);
        return result.toString();
    }

	/**
	 * Adds '/' at the end of the path if needed.
	 * Note: we assume the path is correct, that is it does not end with '//'.
	 * @param path url
	 * @return
	 */
	public static String appendSlashIfNeeded(String path) {
		assert(path != null);
		return (path.endsWith("/") ? path : path + '/');
	}
	
	public static void appendParameterToURL(StringBuffer buffer, String parameterName, String parameterValue) {
		assert(parameterName != null && parameterName.length() > 0);
		// Null or empty values add nothing, not even the parameter name.
		if (parameterValue == null || parameterValue.length() == 0) {
			return;
		}
		// The first parameter gets "?" and later ones get "&"; a "?" anywhere in the URL counts as
		// existing parameters.
		if (buffer.indexOf("?") == -1) {// we did not have params
			buffer.append("?");
		} else {
			buffer.append("&");
		}
		try {
				// Name and value are form-encoded, so a space becomes "+". UTF-8 is always
				// supported, so the catch is not reached in practice.
				parameterName = URLEncoder.encode(parameterName, "UTF-8");
				parameterValue = URLEncoder.encode(parameterValue, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		buffer.append(parameterName).append("=").append(parameterValue);
	}
	
}
