/*
 * Stand-in for the SEDA Sandstorm runtime (seda.sandStorm.api.SinkIF).
 * Only the members the project calls.
 */
package seda.sandStorm.api;

/** The input end of a stage queue; enqueue never blocks and may be called from any thread. */
public interface SinkIF {

	void enqueue(QueueElementIF element) throws SinkException;

	int size();
}
