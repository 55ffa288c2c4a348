/*
 * Adds no behavior to StringProperty; the name-only constructor passes an empty default value.
 */
package com.pelletra.api.properties;

public class BrowseableProperty extends StringProperty {

    public BrowseableProperty(String name) {
        this(name, "");
    }

    public BrowseableProperty(String name, String defaultValue)
    {
        super(name, defaultValue);
    }
}
