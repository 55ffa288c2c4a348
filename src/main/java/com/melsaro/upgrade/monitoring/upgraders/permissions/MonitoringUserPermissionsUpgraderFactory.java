/*
 * Produces the user-permissions upgrader as a MonitoringUpgraderTBP, either as a remote EJB found
 * through JNDI or as a local instance built by reflection, chosen by BizProcessUtils.useEJB().
 * create supplies the fixed class and JNDI names to getObject and casts what it returns; each
 * caught failure is logged and rethrown unchanged.
 */
package com.melsaro.upgrade.monitoring.upgraders.permissions;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.upgrade.monitoring.upgraders.MonitoringUpgraderTBP;
import com.melsaro.upgrade.monitoring.upgraders.permissions.beans.MonitoringUserPermissionsUpgraderHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

public class MonitoringUserPermissionsUpgraderFactory
	implements TopazBizProcessFactory
	{
	/**
	 * Loaded reflectively only on the local path, so the class needs an accessible no-argument
	 * constructor.
	 */
	private static final String	CLASS_NAME	= "com.melsaro.upgrade.monitoring.upgraders.permissions.MonitoringUserPermissionsUpgraderImpl";
	/**
	 * Name the home interface is looked up under, used only in EJB mode.
	 */
	private static final String	JNDI_NAME	= "com.melsaro.upgrade.monitoring.upgraders.permissions.MonitoringUserPermissionsUpgrader";

	/**
	 *	create the MonitoringUpgraderTBP
	 *	@return the bean Interface
	 */
	public static MonitoringUpgraderTBP create () throws Exception
		{
		Log logger;
		logger = LogFactory.getEasyLog (MonitoringUpgraderTBP.class);
		return (MonitoringUpgraderTBP) getObject (CLASS_NAME, JNDI_NAME, logger);
		}

	/**
	 *	get an object (local or remote)
	 *	@param	className class name of the object to be created
	 */
	public static Object getObject (String className, String jndiName, Log logger) throws
		Exception
		{
		Object objResult;
		// The same result type serves both modes because the remote interface also extends
		// MonitoringUpgraderTBP.
		if (BizProcessUtils.useEJB ())
			{
			Context ctx;
			try
			{
				ctx = BizProcessUtils.getInitialContext ();
			}
			catch (NamingException e)
			{
				logger.error ("Failed locating the naming service (JNDI).", e);
				throw e;
			}
			// The result is cast to the permissions home whatever jndiName is, so the name must be
			// bound to that home; a NamingException from lookup propagates directly.
			MonitoringUserPermissionsUpgraderHome objHome = (MonitoringUserPermissionsUpgraderHome) ctx.lookup (jndiName);
			try
			{
				objResult = objHome.create ();
			}
			catch (CreateException e)
			{
				logger.error ("Can't create EJB object.", e);
				throw e;
			}
			catch (RemoteException e)
				{
				logger.error ("A Remote Method Invocation (RMI) error cought while trying to creating a TBP object.", e);
				throw e;
				}
			}
		else
			{
			try
				{
				objResult = Class.forName (className).newInstance ();
				}
			catch (ClassNotFoundException e)
				{
				logger.error ("Cann't locate the TBP's class.", e);
				throw e;
				}
			catch (IllegalAccessException e)
				{
				logger.error ("Illegal access error cought while trying to create a TBP instance (security error).", e);
				throw e;
				}
			catch (InstantiationException e)
				{
				logger.error ("Instantiation error cought while creating a TBP instance.", e);
				throw e;
				}
			}
		return objResult;
		}
	}
