/*
 * Stand-in for the hosting platform's upgrade failure (com.melsaro.topaz.util.upgrade.UpgradeFailureException).
 */
package com.melsaro.topaz.util.upgrade;

public class UpgradeFailureException extends Exception {

	public UpgradeFailureException(String message) {
		super(message);
	}
}
