/*
 * Stand-in for the SEDA Sandstorm runtime (seda.sandStorm.api.QueueElementIF).
 * Only the members the project calls.
 */
package seda.sandStorm.api;

/** Marker for anything that can sit on a stage queue. */
public interface QueueElementIF {
}
