/*
 * Stand-in for the hosting platform's legacy string protection, used for passwords kept in the
 * directory. This is the stand-in's own reversible scheme, not the platform's: version 1 is the
 * tag "SI1:" followed by the Base64 of the UTF-8 bytes, each XOR-ed with a fixed key byte stream.
 * It hides a value from casual reading only; it is not encryption.
 */
package com.melsaro.security.legacy;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class LegacySecurityUtils {

	private static final String TAG = "SI1:";
	private static final byte[] KEY = "stand-in".getBytes(StandardCharsets.US_ASCII);

	private LegacySecurityUtils() {
	}

	/**
	 * encrypt true turns the value into its protected form; false gives back the value a protected
	 * form was made from (a value without the tag is returned as it is).
	 */
	public static String getLegacyString(String value, int version, boolean encrypt) {
		if (version != 1) {
			throw new IllegalArgumentException("Unsupported legacy string version " + version);
		}
		if (value == null) {
			return null;
		}
		if (encrypt) {
			return TAG + Base64.getEncoder().encodeToString(mask(value.getBytes(StandardCharsets.UTF_8)));
		}
		if (!value.startsWith(TAG)) {
			return value;
		}
		return new String(mask(Base64.getDecoder().decode(value.substring(TAG.length()))), StandardCharsets.UTF_8);
	}

	private static byte[] mask(byte[] bytes) {
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] ^= KEY[i % KEY.length];
		}
		return bytes;
	}
}
