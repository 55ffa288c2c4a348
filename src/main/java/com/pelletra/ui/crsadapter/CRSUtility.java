/*
 * Gives each session one connected CRSManagerImpl, created on first use. Each call also refreshes
 * its subsystem from the current request, so cached managers follow it too.
 */
package com.pelletra.ui.crsadapter;

import com.pelletra.element.Helper;
import com.pelletra.subsystems.common.GenericEnterpriseException;

public class CRSUtility 
{
	public static CRSManager getCRSManager(Helper helper) throws GenericEnterpriseException
	{
		CRSManager manager = null;
		
		// the manager is cached in the session
		manager = (CRSManager)helper.getSessionParameter("crsManagerParam");
		if(manager == null)
		{
			manager =  new CRSManagerImpl(helper);
			helper.setSessionParameter("crsManagerParam",manager);
		}
		
		manager.setSubsystemInManager(helper);
		
		return manager;
	}

}
