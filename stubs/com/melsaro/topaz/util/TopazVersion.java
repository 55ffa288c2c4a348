/*
 * Stand-in for the hosting platform's version value (com.melsaro.topaz.util.TopazVersion).
 * Parses "a.b.c.d" (dots, commas or spaces between the numbers; missing parts are 0; anything
 * else throws NumberFormatException) and compares versions part by part.
 */
package com.melsaro.topaz.util;

public class TopazVersion {

	private final int[] parts = new int[4];

	public TopazVersion(String version) {
		String[] tokens = version.trim().split("[.,\\s]+");
		for (int i = 0; i < parts.length && i < tokens.length; i++) {
			if (tokens[i].length() > 0)
				parts[i] = Integer.parseInt(tokens[i]);
		}
	}

	public int getVersionNumber() {
		return parts[0];
	}

	public int getSubVersionNumber() {
		return parts[1];
	}

	public int getOptionPackNumber() {
		return parts[2];
	}

	/** True when this version is newer than the other one. */
	public boolean isNewerVersion(TopazVersion other) {
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] != other.parts[i])
				return parts[i] > other.parts[i];
		}
		return false;
	}

	public String toString() {
		return parts[0] + "." + parts[1] + "." + parts[2] + "." + parts[3];
	}
}
