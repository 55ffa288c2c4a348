/*
 * Exposes one public string constant, "topaz.client.context", and an empty constructor; the class
 * holds no state or behavior.
 */
package com.pelletra.api.topaz;

public class TopazContextWrapper
{
	public static final String TOPAZ_CLIENT_CONTEXT = "topaz.client.context";
	public TopazContextWrapper() {}
}
