package com.pelletra.event;

/**
 * This class represents all events that only need to have one instance in the 
 * event queue with a particular id and type.
 * Singleton events are currently only used for status and update events.
 *
 */
public abstract class SingletonEvent  extends Event {

    
    /**
     * The time is kept in a plain field, not in the property map.
     */
    private long time;
    
    /**
     * Constructor
     * @param time The time that the event was generated
     * @param id The ID of the resource/tree-node
     */
    protected SingletonEvent(long time, String id) {
        super(id);
        setTime(time);
    }
    
    /**
     * @return The time that the event occured.
     */
    public long getTime() {
        return time;
    }
    
    
    /**
     * Sets the time that the event occured.
     * @param time The time that the event occured.
     */
    protected void setTime(long time) {
        this.time = time;
    }

}
