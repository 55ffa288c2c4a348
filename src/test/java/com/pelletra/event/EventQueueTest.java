/*
 * Uses the shared event queue singleton. A fresh client pointer is synchronized, two status events
 * for one node are added, and the singleton view, the typed read and the full read are compared.
 */
package com.pelletra.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/** Tree updates reach a polling client through the event queue (status events of a node). */
public class EventQueueTest {

	@Test
	public void clientReadsNewEventsOnceAndNewestStatusReplacesOlder() {
		EventQueue queue = EventQueue.getInstance();
		EventQueuePointer client = queue.getNewPointer();
		// Aligns the new pointer with the queue before the events are added, so the reads below
		// concern this test's events.
		queue.synchronizePointer(client);
		try {
			StatusEvent first = new StatusEvent(1L, "node-1", "ok", StatusCategory.GOOD);
			StatusEvent second = new StatusEvent(2L, "node-1", "failed", StatusCategory.ERROR);
			queue.addEvent(first);
			// Both events are for node-1, so the second replaces the first as that node's
			// singleton, and the first never appears in a read.
			queue.addEvent(second);

			List singletons = queue.getSingletonEvents(StatusEvent.class.getName());
			assertEquals(1, singletons.size());
			assertSame(second, singletons.get(0));

			List typed = queue.getEvents(client, StatusEvent.class.getName());
			assertEquals(1, typed.size());
			assertSame(second, typed.get(0));

			// The typed read did not use the event up: this full read still returns it, and only
			// after this read is the pointer empty.
			List read = queue.getEvents(client);
			assertTrue(read.contains(second));
			assertTrue(!read.contains(first));
			assertTrue(queue.getEvents(client).isEmpty());
		} finally {
			// Cleans up the shared singleton so that other tests do not see node-1 or this
			// pointer.
			queue.deleteSingletonEvents("node-1");
			queue.discardPointer(client);
		}
	}
}
