/*
 * Declares the query and registration contract of a property manager: class lists per host type,
 * names, property groups and single properties per variant set, plus filtered copies of a group.
 * The contract extends Serializable, so implementations are meant to be serializable.
 */
package com.pelletra.api.properties;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public interface PropertyManagerIntf extends Serializable
{
    // List of Monitors/Services available for given hostTypes
    public List getClassesFor(Set variants, Set compatibleHostTypes, boolean addOnly);

    /**
     * Lists classes compatible with one host type, ignoring addability.
     */
    public List getClassesFor(Set variants, String hostType);

    /**
     * Lists only classes both compatible with a listed host type and marked addable.
     */
    public List getClassesForAdd(Set variants, Set hostTypeList);

    // Name of Monitor/Service
    public String getName(Set variants, String className);

    // List of Monitors/Service classes
    public List getClasses(Set variants);

    // Properties for given Monitor/Service
    public PropertyGroupBase getProperties(Set variants, String className);

    /**
     * Looks up under the default variant set.
     */
    public PropertyGroupBase getProperties(String className);

    // Names of editable properties
    public List getEditablePropertyNames(Set variants, String monitorClass);


    /**
     * Finds a property by the given value within the group of type; null when absent.
     */
    public PropertyBase getPropertyBaseByName(Set variants, String type, String value);

    public Property getPropertyByName(Set variants, String type, String value);

    /**
     * Registers a group for a class under the given variants.
     */
    public void addProperties(Set variants, String classname, PropertyGroupBase properties);

    public void addProperties(String classname, PropertyGroupBase properties);

    /**
     * Returns the group of the nearest ancestor shared by all types.
     */
    public PropertyGroupBase getCommonProperties(Set variants, Set types);

    /**
     * Returns a copy of the class's group with the named properties excluded or included.
     */
    public PropertyGroupBase getPropertiesByExcludedList(Set variants, String monitorClass, String[] excludedProperties)
        throws Exception;

    public PropertyGroupBase getPropertiesByIncludedList(Set variants, String monitorClass, String[] includedProperties)
        throws Exception;

}
