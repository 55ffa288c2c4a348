package com.pelletra.event;

import java.util.HashMap;

/**
 * Event is the base class for all updateable items in the freshwater platform.
 * It keeps track of the ID of the item being updated along with a set of
 * named properties.
 * 
 *
 */
public abstract class Event
{

    private String  id;

    
    /**
     * Keys are property names and values are Strings, Integers, Booleans or other objects as
     * stored by the setters.
     */
    private HashMap properties = new HashMap();
    
    /** 
     * Constructor 
     * @param id The ID of the resource
     */
    protected Event(String id) {
        setId(id);
    }
    
    /**
     * getId returns the id associated with this event
     * @return The ID of the tree node
     */
    public String getId() {
    	return id;
    }
    
    /**
     * Implemented by subclasses to initially set the id.  This method should
     * usually not be called again.
     * @param id The ID to set on the event
     */
    protected void setId(String id) {
    	this.id = id;
    }

    /**
     * Returns the property value associated with the named property.
     * 
     * @param property The name of the property to retrieve the value for.
     * @return The value.
     */
    protected Object getPropertyValue( String property) {
        return properties.get(property);
    }

    
    /**
     * Returns the String property value associated with the named property.
     * 
     * @param property The name of the property to retrieve the value for.
     * @return The value.
     */
    protected String getPropertyValueString( String property) {
        Object o = getPropertyValue(property);
        // Throws ClassCastException if the stored value is not a String, and returns null if the
        // property is absent.
        return (String) o;
    }

    
    /**
     * Returns the int property value associated with the property.
     * 
     * @param property The name of the property to retrieve the value for.
     * @return The value.
     */
    protected int getPropertyValueInt( String property) {
        Object o = getPropertyValue(property);
        // Throws NullPointerException if the property is absent, and ClassCastException if it is
        // not an Integer.
        return ((Integer) o).intValue();
    }

    
    /**
     * Returns the boolean property value associated with the named property.
     * 
     * @param property The name of the property to retrieve the value for.
     * @return The value.
     */
    protected boolean getPropertyValueBoolean( String property) {
        Object o = getPropertyValue(property);
        // Throws NullPointerException if the property is absent, and ClassCastException if it is
        // not a Boolean.
        return ((Boolean) o).booleanValue();
    }


    /**
     * Sets the named property with the specified value.
     * 
     * @param property The name of the property to set.
     * @param value The value to set on the property.
     */
    protected void setProperty(String property, Object value) {
        properties.put(property, value);
    }
    
    
    /**
     * Sets the named int property with the specified value.
     *
     * @param property The name of the property to set.
     * @param value The integer value to set on the property.
     */
    protected void setProperty(String property, int value) {
        setProperty(property, new Integer(value));
    }


    /**
     * Sets the named boolean property with the specified value.
     * 
     * @param property The name of the property to set.
     * @param value The boolean value to set on the property.
     */
    protected void setProperty(String property, boolean value) {
        setProperty(property, new Boolean(value));
    }


    /**
     * Sets the properties hashmap that stores the properties to the input hastmap.
     * @param p The HashMap to act as the repository of properties.
     */
    protected void setProperties(HashMap p) {
        // The map is used as given, without a copy, so later changes through either reference are
        // shared.
        properties = p;
    }


    /**
     * toString method
     * @return the Event in String reprentation
     */
    public String toString() {
        StringBuffer b = new StringBuffer();
        // Only the id is printed; properties are left out.
        b.append("id = ").append(this.id);
        return b.toString();
    }
}
