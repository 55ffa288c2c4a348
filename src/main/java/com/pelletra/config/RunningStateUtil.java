package com.pelletra.config;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.adapters.DeploymentConfigurationAdapter;
import com.melsaro.topaz.util.TopazConfiguration;

/*
 * RunningStateUtil + provides methods for figuring out what state the application
 * is running in.
 *                     
 * 
 */
public class RunningStateUtil {
	
	/**
	 * Whether the deployment is an Active Watch installation, as reported by the
	 * deployment configuration.
	 */
	private static boolean s_bIsTMS = false;
	private static boolean s_bIsSAMSE = false;
	
	private static Log s_logger=LogFactory.getEasyLog(RunningStateUtil.class);
	
	/**
	 * Evaluated once, when the class loads. Both flags then stay fixed for the life of the JVM.
	 */
	static
	{		
		try
		{
		  // If this call fails, TMS stays false and the standalone check below still runs.
		  s_bIsTMS = DeploymentConfigurationAdapter.isActiveWatch();
		}
		catch(Exception e)
		{
		  s_logger.warn("failed to get isActiveWatch() mode from deployment configurator," +
		  		          "therefore the extra contexts for AW will not be available",e);
		}
		
		// TMS takes priority: when it is true, SAMSE is never set, so at most one of the two flags
		// is true.
		if(!s_bIsTMS)
		{
          // check to see if that's standalone
          TopazConfiguration conf    = TopazConfiguration.getInstance();
          String sOPSProfileSettingsDisplay = conf.get(TopazConfigParams.STAND_ALONE_MODE);
          // Only the exact lowercase value "no" sets SAMSE. A null or any other value leaves the
          // mode as full Topaz.
          if( (sOPSProfileSettingsDisplay != null) && sOPSProfileSettingsDisplay.equals("no"))
          {
            s_bIsSAMSE = true;
          }
		}
	}
	
	/***********************
	 * public methods
	 **********************/
	
	
	/**
	 * Returns TRUE if the deployment configuration reports an Active Watch installation
	 */
	public static boolean isTMS()
	{
		return s_bIsTMS;
	}
	
	
	/**
	 * Returns TRUE if the application is running in stand alone mode 
	 */	 	
	public static boolean isSAMSE()
	{
	  return s_bIsSAMSE;
	}
	
	/**
	 * Returns TRUE if the application is running in full Topaz mode, meaning
	 * neither TMS nor SAM SE mode.  
	 */	 	
	public static boolean isTopaz()
	{
	  // True only when neither of the other modes was detected at class load.
	  if(!s_bIsSAMSE && !s_bIsTMS)
	  {
		  return true;
	  }
	  
	  return false;
	}
    
}
