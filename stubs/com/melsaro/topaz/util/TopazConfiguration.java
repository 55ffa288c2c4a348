/*
 * Stand-in for the hosting platform's configuration (com.melsaro.topaz.util.TopazConfiguration).
 * Values come from the system properties, else from ${topaz.home}/conf/topaz.properties when
 * that file exists; an unknown key gives null.
 */
package com.melsaro.topaz.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class TopazConfiguration {

	private static TopazConfiguration instance;

	private final Properties values = new Properties();

	private TopazConfiguration() {
		String home = System.getProperty("topaz.home");
		if (home != null) {
			File file = new File(home, "conf" + File.separator + "topaz.properties");
			if (file.isFile()) {
				try (InputStream in = new FileInputStream(file)) {
					values.load(in);
				} catch (Exception e) {
					// an unreadable file leaves only the system properties
				}
			}
		}
	}

	public static synchronized TopazConfiguration getInstance() {
		if (instance == null)
			instance = new TopazConfiguration();
		return instance;
	}

	public String get(String key) {
		String value = System.getProperty(key);
		return value != null ? value : values.getProperty(key);
	}
}
