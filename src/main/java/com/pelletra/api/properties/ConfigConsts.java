/*
 * Holds three string constants naming an untyped component and configuration directories.
 */
package com.pelletra.api.properties;

public class ConfigConsts {
        public static final String kComponentUnTyped = "untyped";
        public static final String kCfgPropDir = "/properties";
        public static final String CMD_CONFIG_DIR = "config";
}
