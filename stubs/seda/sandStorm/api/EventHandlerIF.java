/*
 * Stand-in for the SEDA Sandstorm runtime (seda.sandStorm.api.EventHandlerIF).
 * Only the members the project calls.
 */
package seda.sandStorm.api;

/** The code of a stage: created from SEDA.cfg, initialised once, then fed the events of its queue. */
public interface EventHandlerIF {

	void init(ConfigDataIF config) throws Exception;

	void destroy() throws Exception;

	void handleEvent(QueueElementIF element) throws EventHandlerException;

	void handleEvents(QueueElementIF[] elements) throws EventHandlerException;
}
