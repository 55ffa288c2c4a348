package com.pelletra.api.directory;

import com.pelletra.config.ConfigManager;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

/**
 * The one creator of DirectoryServices. The instance is built from the directory keys of the
 * configuration and initialized on the first call; every later call returns the same instance.
 */
public class DirectoryServicesFactory {
	private static Log logger = LogFactory.getEasyLog(DirectoryServicesFactory.class);

	/**
	 * Guarded by the class lock that getDirectoryServices takes.
	 */
	private static DirectoryServices directoryServices = null;

	private DirectoryServicesFactory() {
	}

	/**
	 * A failed initialization is logged and the instance is still returned: its operations then
	 * report the failure in their DSRtn, and the directory stages initialize it again.
	 */
	public static synchronized DirectoryServices getDirectoryServices() {
		if (directoryServices == null) {
			ConfigManager config = ConfigManager.getInstance();
			String dirRoot = config.getProperty(ConfigManager.DIR_ROOT);
			// An unset root means the base entry is a suffix of the directory itself.
			if (dirRoot == null) {
				dirRoot = "";
			}
			// Configuration is read only here, so later changes to the directory keys never reach
			// the cached instance.
			DirectoryServices ds = new DirectoryServices(config.getDirHost(), dirRoot,
					config.getProperty(ConfigManager.DIR_BASE),
					config.getProperty(ConfigManager.DIR_ENTERPRISE),
					config.getProperty(ConfigManager.DIR_FACTORY), getDirPassword());
			try {
				ds.initialize();
			}
			catch (Exception e) {
				logger.error("Directory services could not be initialized", e);
			}
			// Cached even after a failed initialize, so later calls do not retry initialization.
			directoryServices = ds;
		}
		return directoryServices;
	}

	/**
	 * The password of the directory's root DN, as configured.
	 */
	public static String getDirPassword() {
		// Read afresh on every call, unlike the cached instance.
		return ConfigManager.getInstance().getProperty(ConfigManager.DIR_PASSWORD);
	}
}
