package com.pelletra.event;

/**
 * StatusEvent captures status information about the resource: a status
 * string and a status category.
 * 
 *
 */
public class StatusEvent extends SingletonEvent {
    
    /**
     * Both values are stored in the property map of the base event, so they are reached only
     * through these accessors.
     */
    private static final String PROP_STATUS_STRING   = "statusString";
    private static final String PROP_STATUS_CATEGORY = "statusCategory";
    
    /**
     * Constructor
     * @param time The time that the event was generated
     * @param id The ID of the resource
     * @param statusString The status string
     * @param statusCategory The status category
     */
    public StatusEvent(long time, String id, String statusString, StatusCategory statusCategory) {
        super(time, id);
        // Either value may be null, and the getters then return null.
        setStatusString(statusString);
        setStatusCategory(statusCategory);
    }
    
    private void setStatusString(String value) {
    	setProperty(PROP_STATUS_STRING, value);
    }
    
    /**
     * @return The status string
     */
    public String getStatusString() {
        return getPropertyValueString(PROP_STATUS_STRING);
    }

    
    private void setStatusCategory(StatusCategory value) {
    	// The category is stored as an object; a null category is kept and returned as null.
    	setProperty(PROP_STATUS_CATEGORY, value);
    }
    
    /**
     * @return The status category
     */
    public StatusCategory getStatusCategory() {
        return (StatusCategory) getPropertyValue(PROP_STATUS_CATEGORY);
    }
}
