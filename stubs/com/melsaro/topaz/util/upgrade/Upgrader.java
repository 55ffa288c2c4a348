/*
 * Stand-in for the hosting platform's upgrader contract (com.melsaro.topaz.util.upgrade.Upgrader),
 * implemented by the project's upgrader proxies and called by the platform.
 */
package com.melsaro.topaz.util.upgrade;

public interface Upgrader {

	String getTitle();

	String getDescription();

	String getPackageTitle();

	String getUpgradeReport();

	boolean isManadatory();

	boolean isUpdateRequired();

	void performUpgrade() throws UpgradeFailureException;
}
