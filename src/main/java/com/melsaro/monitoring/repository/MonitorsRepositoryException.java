/*
 * Checked exception that carries only a message text, with no cause.
 */
package com.melsaro.monitoring.repository;

public class MonitorsRepositoryException extends Exception {
	public MonitorsRepositoryException(String text){
		super(text);
	}
}
