/*
 * Declares loading a property group from an object with a given manager.
 */
package com.pelletra.api.properties;

public interface PropertiesLoader {
    public PropertyGroupBase load( PropertyManagerIntf propertyManagerForGroup, Object object) throws Exception;
}
