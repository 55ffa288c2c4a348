package com.pelletra.config;

public interface TopazConfigParams 
{

	/**
	 * If set to "no" in the topaz configuration, the application
	 * runs in stand alone mode.
	 */
	public static final String STAND_ALONE_MODE = "com.melsaro.topaz.ops.profilesettings.display";
    /**
     * Its use is not shown in these files.
     */
    public static final String USER_SETTINGS = "user_settings";
}
