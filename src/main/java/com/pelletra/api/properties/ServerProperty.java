/*
 * A string property whose value defaults to an empty string when none is given.
 */
package com.pelletra.api.properties;

public class ServerProperty extends StringProperty
{
    public ServerProperty(String name)
    {
        this(name, "");
    }

    public ServerProperty(String name, String defaultValue)
    {
        super(name, defaultValue);
    }
}
