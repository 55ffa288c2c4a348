/*
 * Holds the name constant that identifies the RUM subsystem.
 */
package com.pelletra.subsystems.rum;

public class RUMConst {
	public static final String RUM_SUB_SYSTEM_NAME = "RUMSubSystem";
}
