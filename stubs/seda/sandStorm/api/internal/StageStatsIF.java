/*
 * Stand-in for the SEDA Sandstorm runtime (seda.sandStorm.api.internal.StageStatsIF).
 * Only the members the project calls.
 */
package seda.sandStorm.api.internal;

public interface StageStatsIF {

	/** Events handed to the stage so far. */
	long getTotalEvents();

	/** Events handled per second of handling time. */
	double getServiceRate();

	/** 90th percentile, in milliseconds, of the time from enqueue to handled, over recent events. */
	double get90thRT();
}
