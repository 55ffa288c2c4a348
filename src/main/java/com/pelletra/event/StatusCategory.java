package com.pelletra.event;

/**
 * A StatusCategory describes a category of StatusEvents.
 */
public class StatusCategory implements Comparable {
    
    /**
     * Returns a string representation of this object.
     */
    public String toString() {
        return name;
    }
    
    /**
     * Return the value of this StatusCategory constant expressed as an int value.
     */
    public int toInt() {
        return ordinal;
    }
    
	/**
	 * Compares this object with the specified object for order.  Returns a
	 * negative integer, zero, or a positive integer as this object is 
	 * less than, equal to, or greater than the specified object.
     * @param o The object to compare this StatusCategory to.
     * @return the result of the comparison
	 */
	public int compareTo(Object o) {
		// Comparing to a non-StatusCategory throws ClassCastException when assertions are
		// disabled.
		assert  o instanceof StatusCategory;
	
		// Subtraction cannot overflow, because the ordinals stay small and non-negative.
		return ordinal - ((StatusCategory)o).ordinal;
	}
    
	// Private Members
	private final String name;
	/**
	 * Ordinals follow declaration order, DISABLED = 0 up to STATUS_COUNT = 6, so reordering the
	 * constants changes compareTo and toInt.
	 */
	private final int ordinal = nextOrdinal++;
	/**
	 * This must stay declared after the ordinal field, and the static instances must stay declared
	 * after this; the counter starts at zero and the instances are created in that order.
	 */
	private static int nextOrdinal = 0;
	private StatusCategory(String name) { this.name = name; }

	// Predefined instances
    
    /**
     * Disabled status
     */
	public static final StatusCategory DISABLED = new StatusCategory("DISABLED");
    /**
     * Running status
     */
    public static final StatusCategory RUNNING  = new StatusCategory("RUNNING");
    /**
     * No data status
     */
	public static final StatusCategory UNKNOWN  = new StatusCategory("NO DATA"); 

    /**
     * Green
     */
    public static final StatusCategory GOOD     = new StatusCategory("GOOD");

    /**
     * Yellow
     */
	public static final StatusCategory WARNING  = new StatusCategory("WARNING");
	
    /**
     * Red
     */
    public static final StatusCategory ERROR    = new StatusCategory("ERROR");
	
    /**
     * The number of status categories.  It must always be the last 
     * StatusCategory constant in this list.
     */
    public static final StatusCategory STATUS_COUNT = new StatusCategory("STATUS_COUNT");
	
}
