/*
 * Stand-in for the SEDA Sandstorm runtime (seda.sandStorm.api.NoSuchStageException).
 * Only the members the project calls.
 */
package seda.sandStorm.api;

public class NoSuchStageException extends Exception {

	public NoSuchStageException(String message) {
		super(message);
	}
}
