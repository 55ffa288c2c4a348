/*
 * Stand-in for the hosting platform's deployment description (com.melsaro.topaz.admincenter.api.deployment.TopazDeployment).
 */
package com.melsaro.topaz.admincenter.api.deployment;

import com.melsaro.topaz.admincenter.adapters.DeploymentConfigurationAdapter;
import com.melsaro.util.io.FileUtils;

public class TopazDeployment {

	private static final TopazDeployment instance = new TopazDeployment();

	private TopazDeployment() {
	}

	public static TopazDeployment getInstance() {
		return instance;
	}

	public boolean isTMS() {
		return DeploymentConfigurationAdapter.isActiveWatch();
	}

	/** Scripts are unpacked under the JVM's temporary directory. */
	public String getScriptTempDir() {
		return FileUtils.getSystemTempDir();
	}
}
