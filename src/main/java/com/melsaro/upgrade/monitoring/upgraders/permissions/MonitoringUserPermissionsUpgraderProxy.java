package com.melsaro.upgrade.monitoring.upgraders.permissions;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradeFailureException;
import com.melsaro.topaz.util.upgrade.Upgrader;
import com.melsaro.upgrade.monitoring.MonitoringUpgraderFactory;
import com.melsaro.upgrade.monitoring.upgraders.MonitoringUpgraderTBP;

import java.rmi.RemoteException;

public class MonitoringUserPermissionsUpgraderProxy implements Upgrader
	{
	private MonitoringUpgraderTBP upgrader;
	private int customerId;
	private boolean isTMS;
	private TopazVersion fromVersion;
	private TopazVersion toVersion;
	private String report;
	
	/**
	 * This logs under the MonitoringUpgraderFactory category, not under this class.
	 */
	private static transient Log logger = LogFactory.getEasyLog (MonitoringUpgraderFactory.class);


    public MonitoringUserPermissionsUpgraderProxy (int customerId, boolean isTMS, TopazVersion fromVersion, TopazVersion toVersion)
    	{
    	this.customerId = customerId;
    	this.isTMS = isTMS;
    	this.fromVersion = fromVersion;
    	this.toVersion = toVersion;
    	// The report starts as an empty string, so it is never null before performUpgrade runs.
    	report = "";
    	try
	    	{
	    	// Creation errors are only logged here. If creation fails, upgrader stays null, and
	    	// later calls fail with NullPointerException, which the RemoteException handlers do
	    	// not catch.
	    	upgrader = MonitoringUserPermissionsUpgraderFactory.create ();
	    	}
	    catch (Exception e)
	    	{
	    	logger.error ("error with ejb", e);
	    	}
    	}
	
	/** 
	 * This method indicate if upgrade process is needed
	 * @return indicator if upgrade is needed
	 */
    public boolean isUpdateRequired()
		{
		try
			{
			return upgrader.isUpgradeRequired (customerId, fromVersion, toVersion);
			}
		catch (RemoteException e)
			{
			logger.error ("error getting isUpgradeRequired", e);
			}
		// A remote failure is treated as "upgrade needed", so the upgrade is attempted and fails
		// through performUpgrade instead of being skipped.
		return true;
		}
	    	
	/** 
	 * This method performs the  upgrade process
	 */
    public void performUpgrade() throws UpgradeFailureException
    	{
    	try
    		{
    		report = upgrader.performUpgrade (customerId, isTMS, fromVersion, toVersion);
    		}
    	catch (RemoteException ex)
    		{
    	    // The error text is kept in the report before throwing, so getUpgradeReport still
    	    // returns it after a failed upgrade.
    	    report = ex.getMessage();
    	    throw new UpgradeFailureException (ex.getMessage());
    		}
    	}
    
	/** 
	 * This method get the upgrade report
	 * @return string indicating the report that came from the update process, can be null.
	 */
    public String getUpgradeReport(){return report;}
    
	/** 
	 * This method returns the description about the upgrade operation.
	 */
    public String getDescription(){return "Upgrade Permission for Monitoring";}
    
	/** 
	 * This method returns the title for the upgrade operation.
	 */
    public String getTitle(){return "Monitor Permissions Upgrade";}
    
	/** 
	 * A flag indicating if this is a mandatory upgrade (if yes, the user will not be able to choose).
	 * @return true If this is a mandatory upgrade (must be performed to finish the setup) or false otherwise.
	 */
    public boolean isManadatory(){return true;}

	/** 
	 * A getter for upgrage title, shared by all upgrades in the same package.
	 * Different packages and may managed separately.
	 * Packages can be for example "database updates".
	 * @return the package title the upgrader belongs to.
	 */
    public String getPackageTitle()
    	{
    	return "Monitoring Upgrades";
    	}
	}
