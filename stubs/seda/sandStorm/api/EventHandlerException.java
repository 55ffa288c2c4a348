/*
 * Stand-in for the SEDA Sandstorm runtime (seda.sandStorm.api.EventHandlerException).
 * Only the members the project calls.
 */
package seda.sandStorm.api;

public class EventHandlerException extends Exception {

	public EventHandlerException(String message) {
		super(message);
	}
}
