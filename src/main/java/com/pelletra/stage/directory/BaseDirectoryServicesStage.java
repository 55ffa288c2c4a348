/*
 * Holds one shared DirectoryServices, taken from DirectoryServicesFactory during init and then
 * initialized through initializeDS. Initialization failures are logged and not rethrown, so
 * isInitialized() is how callers tell whether it worked. Subclasses read the instance through
 * getDirectoryServices; other code uses the static getDS.
 */
package com.pelletra.stage.directory;

import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.api.directory.DirectoryServicesFactory;
import com.pelletra.stage.BaseStage;

import seda.sandStorm.api.ConfigDataIF;

public abstract class BaseDirectoryServicesStage extends BaseStage {
	/**
	 * Becomes true only when initialize() returns without throwing, and stays false otherwise.
	 */
	boolean isInitialized = false;

	/**
	 * Static, so every stage subclass shares one reference, and each init call replaces it.
	 */
	private static DirectoryServices myDS = null;

	protected String dirHost = "";

	protected String dirRoot = "";

	protected String dirBase = "";

	protected String dirEnterpriseName = "";

	protected String dirFactory = "";

	public void init(ConfigDataIF config) throws Exception {
		super.init(config);

		myDS = DirectoryServicesFactory.getDirectoryServices();
		getLogger().info("Initializing Directory Services");

		// a failed directory initialization is logged, not propagated
		try {

			initializeDS();
			getLogger().info(getStageName() + ": initialized");
			getLogger().info("*******************************");
		} catch (Exception e) {
			getLogger().info(
					getStageName() + ": Failed initializing directory service");
		}
	}

	protected void initializeDS() throws Exception {
		// invoke initialization
		myDS.initialize();
		isInitialized = true;
	}

	protected DirectoryServices getDirectoryServices() {
		return myDS;
	}

	protected boolean isInitialized() {
		return isInitialized;
	}

	public static DirectoryServices getDS() {
		return myDS;
	}
}
