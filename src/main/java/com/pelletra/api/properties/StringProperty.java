/*
 * Property holding a single string value that starts as an empty string unless the constructor
 * supplies a default.
 */
package com.pelletra.api.properties;

public class StringProperty extends Property
{
    private String value = "";

    public StringProperty()
    {
        super();
    }

    public StringProperty(String name)
    {
        super(name);
    }

    public StringProperty(String name, String defaultValue)
    {
        super(name);
        value = defaultValue;
    }

    /**
     * Replaces the value with any string, null included.
     */
    public void SetValue(String val)
    {
        value = val;
    }

    public String getValue()
    {
        return value;
    }
}
