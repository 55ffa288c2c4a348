package com.pelletra.event;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * EventQueue is responsible for storing events that occur on the server.  A user
 * can retrieve the events starting at their pointer within the event
 * queue.
 * 
 */
public class EventQueue {

	
	private static final EventQueue instance = new EventQueue();
	private static Log logger = LogFactory.getEasyLog(EventQueue.class);
	/**
	 * A NUL character keeps the id and type parts of a key apart, since it is unlikely to appear
	 * in either.
	 */
	private static final String SEPARATOR = "\0";
	
	private LinkedList events = new LinkedList();
    /**
     * Keys have the form id + SEPARATOR + class name, and each key maps to the newest singleton
     * event with that id and type.
     */
    private HashMap singletonEvents = new HashMap();
	private List pointers = new ArrayList();
	/**
	 * The pointer whose index bounds the retained events; events before its index are dropped when
	 * it advances.
	 */
	private EventQueuePointer oldestPointer = null;
	
	private EventQueue() {
		
	}

	public static EventQueue getInstance() {
		return instance;
	}
	
	/**
	 * Synchronized, since it changes the pointer list that the other synchronized methods read.
	 * The pointer starts uninitialized and becomes the oldest only if there is none yet.
	 */
	public synchronized EventQueuePointer getNewPointer() {
		EventQueuePointer pointer = new EventQueuePointer();
		pointers.add(pointer);
        if (oldestPointer == null) { 
            oldestPointer = pointer;
        }
		return pointer;
	}
	
	/**
	 * Creates and returns a new pointer, inheriting the index from the specified inherited pointer.
	 */
	public synchronized EventQueuePointer getNewPointer(EventQueuePointer inheritedPointer) {
		EventQueuePointer pointer = new EventQueuePointer();
		pointers.add(pointer);
		// The index is copied from the inherited pointer, which must already be initialized, or
		// the index getter asserts.
		pointer.setIndex(inheritedPointer.getIndex());
		return pointer;
	}
	
	/**
	 * This method should be called when the client that uses the pointer is shut
	 * down and the pointer no longer needs to be used.
	 */
	public synchronized void discardPointer(EventQueuePointer pointer) {
		pointers.remove(pointer);
		updateQueue(pointer);
		if (oldestPointer == pointer) {
			oldestPointer = null;
			for (int i = 0; i < pointers.size(); i++) {
				EventQueuePointer currentPointer = (EventQueuePointer) pointers.get(i);
				if (oldestPointer == null || (currentPointer.isInitialized()
						&& (!oldestPointer.isInitialized() || currentPointer.getIndex() < oldestPointer.getIndex()))) {
					oldestPointer = currentPointer;
				}
			}
		}
	}
    
	/**
	 * Deletes all singleton events whose id ends with the one specified.
     * @param id The id of the singleton events to delete from the queue.
     */
    public synchronized void deleteSingletonEvents(String id) {
        List eventKeysToClean = new ArrayList();
        Set keys = singletonEvents.keySet();
        Iterator i = keys.iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            Event event = (Event)singletonEvents.get(key);
            String eventId = event.getId();
            // The match is a suffix test, so the id "b" also removes the singleton events for
            // "ab".
            if (eventId.endsWith(id)) {
                eventKeysToClean.add(key);
            }
        }
        i = eventKeysToClean.iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            Event event = (Event)singletonEvents.get(key);
            // Null out the event in order to leave the rest of the events 
            // in place; the special pointer logic needs to be redone 
            // before the array can be shifted.
            int eventIndex = events.indexOf(event);
            if (eventIndex != -1) {
                // The slot is set to null rather than removed, so the indexes held by the pointers
                // stay valid.
                events.set(eventIndex, null);	
            }    
            singletonEvents.remove(key);
        }
    }
	
	/**
	 * Append a new Event to the queue.  
	 * NOTE: Events are only enqueued once the oldest pointer has been
	 * initialized; until then they are not enqueued.
	 */
	public synchronized void addEvent(Event event) {
	    logger.debug("Enqueue Event: " + event.toString());
        
        if (event instanceof SingletonEvent) {
            String id = event.getId();
            String type = event.getClass().getName();
            // Example: id "n1" and type "X" give the key "n1\0X".
            String key  = id + SEPARATOR + type;
            SingletonEvent e = (SingletonEvent)singletonEvents.get(key);
            if (e != null) {
                // There's already a singleton event in the queue with this key.
                // Null out the event in order to leave the rest of the events
                // in place; the special pointer logic needs to be redone 
                // before the array can be shifted.
                int eventIndex = events.indexOf(e);
                if (eventIndex != -1) {
                    events.set(eventIndex, null);	
                }
            }
            // The singleton map is always updated, even when the event itself is not enqueued.
            singletonEvents.put(key, event);
        }
        
		// Only enqueue the event if at least one client has taken advantage of the
		// queue.
		if ((oldestPointer != null) && oldestPointer.isInitialized()) {
			events.add(event);
		}
	}	
	
	/**
	 * Updates the specified pointer such that it points to the end of the event 
	 * queue.
	 */
	public synchronized void synchronizePointer(EventQueuePointer pointer) {
		assert pointer != null;

		pointer.setIndex(events.size());
		updateQueue(pointer);
	}
	
	public synchronized List getEvents(EventQueuePointer pointer) {
		assert pointer != null;

		List newEvents;
		// Only return events since this pointer has been initialized, since any clients
		// that have not retrieved at least one of these pointers will do so in
		// order to populate their own data structure.
		if (pointer.isInitialized() && (pointer.getIndex() != events.size()) && (events.size() > 0)) {
			newEvents = new ArrayList(events.subList(pointer.getIndex(), events.size()));
		} else {
			// Return an empty list if all of the events have already been read.
			newEvents = new ArrayList();
		}

		// This method must be called after the old events are retrieved, since 
		// synchronizePointer will remove any events that occurred before the current
		// queue depth.
		synchronizePointer(pointer);

		return newEvents;
	}

	/**
	 * This method will return all events of the specified type.  The types must match
	 * exactly.
	 */
	public synchronized List getEvents(EventQueuePointer pointer, String type) {
		assert pointer != null;

		List newEvents = new ArrayList();

		if (pointer.isInitialized()) {
			Event event;
			for (int i = pointer.getIndex(); i < events.size(); i++) {
				event = (Event)events.get(i);
				// Null slots from replaced singleton events are skipped; the type is the fully
				// qualified class name.
				if (event != null && event.getClass().getName().equals(type)) {
					newEvents.add(event);
				}
			}
		}
		return newEvents;
	}

	public synchronized int getQueueDepth() {
		return events.size();
	}
    
    /**
     * @return A list of events containing the latest events received.
     * The latest events are obtained by taking all singleton events and removing duplicates.
     */
    public synchronized List getSingletonEvents() {
        return new ArrayList(singletonEvents.values());
    }    

    /**
     * @return A list of the latest singleton events received of the specified type.
     */
    public synchronized List getSingletonEvents(String type) {
        List events = new ArrayList();
        Set keys = singletonEvents.keySet();
        Iterator itor = keys.iterator();
        while (itor.hasNext()) {
            String key = (String) itor.next();
            // Matching on the separator plus the type keeps "Event" from matching the key of a
            // type such as "UpdateEvent".
            if (key.endsWith(SEPARATOR + type)) {
                events.add(singletonEvents.get(key));
            }
        }
        return events;
    }
    
	/**
	 * The EventQueue maintains a pointer that points to the "oldest" pointer within
	 * the queue.  Once all pointers have "caught up" to the oldest pointer, the oldest
	 * pointer is advanced to the "next" oldest pointer, etc.  If there are no other
	 * pointers to advance the oldest to, the oldest is kept stationary.
	 * 
	 * @param pointer The pointer that was used to retrieve events and may need to be
	 * advanced in the queue.
	 */
	private void updateQueue(EventQueuePointer pointer) {
		// Only do more work if this pointer was the oldest in the queue.
		if (pointer != oldestPointer) {
			return;
		}
        
        for (int i = 0; i < pointers.size(); i++) {
            EventQueuePointer currentPointer = (EventQueuePointer) pointers.get(i);
            // An uninitialized pointer keeps the MAX_VALUE index, and this branch prevents it from
            // being compared.
            if (! currentPointer.isInitialized()) {
                // do nothing for uninitialized pointers
            } else if (oldestPointer.getIndex() > currentPointer.getIndex()) {
                // This pointer points to index in queue that is older 
                // than current oldest pointer.
                oldestPointer = currentPointer;
            }
        }
		
		// Reclaim the memory of the old items.
		if (events.size() > 0) {
			// Example: if the oldest index is 3 and the size is 10, events 3..9 are kept as the
			// new 0..6.
			events = new LinkedList(events.subList(oldestPointer.getIndex(), events.size()));
		}
		
		int indexOffset = -oldestPointer.getIndex();
		
		// Offset all the pointers to reflect the new indices.
		for (int i = 0; i < pointers.size(); i++) {
			EventQueuePointer currentPointer = (EventQueuePointer)pointers.get(i);
            // Every initialized pointer moves back by the same amount; uninitialized pointers
            // keep the NOT_INITIALIZED value.
            if (currentPointer.isInitialized()) {
                currentPointer.offsetIndex(indexOffset);
            }
		}
	}
	
	
	/**
	 * getPointerCount is a method needed for testing only
	 */
	public int getPointerCount() {
		return pointers.size();
	}
	
	/**
	 * getEventIndex is a debug method to get the index of the event within
	 * the event queue
	 * @param event the event to find
	 * @return the index of the event, or -1 if it cannot be found
	 */
    public int getEventIndex(Event event) {
        return events.indexOf(event);
    }
}
