/*
 * Stand-in for the hosting platform's message catalogue (com.melsaro.mig.runtime.MessageRepository).
 * There is no catalogue here: a message is its id followed by its arguments.
 */
package com.melsaro.mig.runtime;

import java.util.Properties;
import java.util.TreeMap;

public class MessageRepository {

	public static String getMessage(String id) {
		return "message " + id;
	}

	public static String getMessage(String id, Properties args) {
		return args == null || args.isEmpty() ? getMessage(id) : getMessage(id) + " " + new TreeMap(args);
	}
}
