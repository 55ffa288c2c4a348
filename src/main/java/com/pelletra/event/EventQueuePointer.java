package com.pelletra.event;

/**
 * A class used by the EventQueue to keep track of all the clients that are reading the event queue as
 * well as allowing them to reference a common queue.
 */
public final class EventQueuePointer {
	/**
	 * A new pointer is uninitialized until the queue sets its index through synchronizePointer or
	 * getNewPointer.
	 */
	private int index = NOT_INITIALIZED;
	
	protected EventQueuePointer() {
		
	}
	
	/**
	 * Returns the current index that this pointer is looking at in the event queue.
	 */
	public int getIndex() {
		assert index != NOT_INITIALIZED;
		return index;
	}
	
	/**
	 * Sets the index that this pointer is looking at in the queue.
     * @param index The index that this pointer is looking at in the queue.
	 */
	protected void setIndex(int index) {
		this.index = index;
	}
    
    /**
     * Offsets the internal index by the specified amount.
     * @param indexOffset The amount to offset the internal index.
     */
    public void offsetIndex(int indexOffset) {
        // Applied to an uninitialized pointer, this moves the index off MAX_VALUE, after which
        // isInitialized reports true.
        this.index += indexOffset;
    }
    
	/**
	 * Returns whether this pointer has been initialized, in which case the
	 * index is valid and can be used reliably.
	 */
	public boolean isInitialized() {
		return index != NOT_INITIALIZED;
	}
	
	/**
	 * MAX_VALUE is used as the sentinel, since a real queue index can never reach it.
	 */
	protected final static int NOT_INITIALIZED = Integer.MAX_VALUE;	
}
