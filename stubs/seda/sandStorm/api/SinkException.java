/*
 * Stand-in for the SEDA Sandstorm runtime (seda.sandStorm.api.SinkException).
 * Only the members the project calls.
 */
package seda.sandStorm.api;

public class SinkException extends Exception {

	public SinkException(String message) {
		super(message);
	}
}
