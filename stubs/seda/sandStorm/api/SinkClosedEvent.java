/*
 * Stand-in for the SEDA Sandstorm runtime (seda.sandStorm.api.SinkClosedEvent).
 * Only the members the project calls.
 */
package seda.sandStorm.api;

/** Tells a stage that the sink it used (a connection, say) has closed. */
public class SinkClosedEvent implements QueueElementIF {

	public SinkIF sink;

	public SinkClosedEvent(SinkIF sink) {
		this.sink = sink;
	}
}
