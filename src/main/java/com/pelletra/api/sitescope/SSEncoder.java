package com.pelletra.api.sitescope;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes a serialized request tree as the value of a form field (UTF-8 url encoding).
 */
public class SSEncoder
{
	public static String encode(String text)
	{
		try
		{
			// Form encoding: a space becomes "+", and a null text throws.
			return URLEncoder.encode(text, "UTF-8");
		}
		catch (UnsupportedEncodingException ex)
		{
			// Every JVM must support UTF-8, so this is not reached.
			throw new IllegalStateException(ex.toString());
		}
	}
}
