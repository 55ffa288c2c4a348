package com.pelletra.subsystems.topazprofiles;

/**
 *
 * This entity holds constants shared between other modules of the BPM/CM
 * subsystem.
 *
 */
public class BPMCMConst
{
	
	/**
	 * Subsystem name shared by the BPM/CM modules.
	 */
	public static final String BPM_CM_SUB_SYSTEM_NAME = "BPM_CMSubSystem";
	
}
