/*
 * Stand-in for the hosting platform's upgraders-factory contract
 * (com.melsaro.topaz.util.upgrade.UpgradersFactory), implemented by the project.
 */
package com.melsaro.topaz.util.upgrade;

import java.util.ArrayList;

import com.melsaro.topaz.util.TopazVersion;

public interface UpgradersFactory {

	ArrayList getUpgraders();

	void setCustomerId(int customerId);

	void setUserId(int userId);

	void setIsActiveWatch(boolean isActiveWatch);

	void setTopazVersion(TopazVersion from, TopazVersion to);
}
