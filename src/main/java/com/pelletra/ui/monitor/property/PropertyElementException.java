package com.pelletra.ui.monitor.property;

/**
 * A property element could not be built for its property.
 */
public class PropertyElementException extends Exception {

	public PropertyElementException(String message) {
		super(message);
	}

	/**
	 * Keeps the cause, such as the failure of a render class's constructor.
	 */
	public PropertyElementException(String message, Throwable cause) {
		super(message, cause);
	}
}
