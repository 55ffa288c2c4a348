/*
 * Stand-in for the SEDA Sandstorm runtime (seda.sandStorm.api.internal.StageWrapperIF).
 * Only the members the project calls.
 */
package seda.sandStorm.api.internal;

/** The running side of a stage: its worker thread and its counters. */
public interface StageWrapperIF {

	StageStatsIF getStats();

	/** Stops the worker thread and destroys the event handler. */
	void destroy() throws Exception;
}
