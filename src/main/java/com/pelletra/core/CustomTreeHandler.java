/*
 * Empty handler class with only a no-argument constructor; it holds no state.
 */
package com.pelletra.core;

public class CustomTreeHandler {

	public CustomTreeHandler() {
	}
}
