package com.pelletra.api.sitescope;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the version of a SiteScope as a number: "7.9.5.0" is 7.95, "8.0" is 8.0. The version kept
 * on the connection is used when there is one; otherwise the SiteScope start page is read and the
 * version is taken from the "SiteScope n.n.n" it shows. A server that cannot be reached or does
 * not show a version gives 0, so the caller tries each protocol in turn.
 */
public class SSVersion
{
	private static final Log logger = LogFactory.getEasyLog(SSVersion.class);
	private static final Pattern VERSION_PATTERN = Pattern.compile("SiteScope\\s+(\\d+(?:\\.\\d+)*)");
	private static final int TIMEOUT = 30000;

	private double version = 0;

	public SSVersion(SSConnectionPropertiesBase conn) throws Exception
	{
		String known = conn.getVersion();
		// A blank version counts as none, so only a null or all-space value leads to reading the
		// start page.
		if (known != null && known.trim().length() > 0)
		{
			version = toNumber(known.trim());
		}
		else
		{
			version = probe(conn);
		}
	}

	public double getVersion()
	{
		return version;
	}

	/**
	 * Makes a number of the dotted version: the first part is the whole number and the following
	 * parts are the digits after the point.
	 */
	static double toNumber(String dotted)
	{
		String[] parts = dotted.split("\\.");
		StringBuffer number = new StringBuffer(parts[0]).append('.');
		for (int i = 1; i < parts.length; i++)
		{
			number.append(parts[i]);
		}
		try
		{
			return Double.parseDouble(number.toString());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	private static double probe(SSConnectionPropertiesBase conn) throws Exception
	{
		// This is built outside the try, so a host or port that makes a malformed URL throws to
		// the caller instead of giving 0.
		URL url = new URL((conn.getUseSSL() ? "https://" : "http://") + conn.getHostname() + ":" + conn.getPort() + "/SiteScope/");
		try
		{
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// getResponseCode makes the connection, so a refused or timed-out connect ends in the
			// IOException catch below.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				logger.debug("SiteScope version page answered " + connection.getResponseCode() + " at " + url);
				return 0;
			}
			StringBuffer page = new StringBuffer();
			InputStream in = connection.getInputStream();
			try
			{
				Reader reader = new InputStreamReader(in, "UTF-8");
				char[] buf = new char[4096];
				int len;
				while ((len = reader.read(buf)) != -1)
				{
					page.append(buf, 0, len);
				}
			}
			finally
			{
				in.close();
			}
			Matcher m = VERSION_PATTERN.matcher(page);
			// Only the first "SiteScope n.n" on the page counts.
			return m.find() ? toNumber(m.group(1)) : 0;
		}
		catch (IOException e)
		{
			logger.debug("SiteScope version could not be read from " + url + ": " + e);
			return 0;
		}
	}
}
