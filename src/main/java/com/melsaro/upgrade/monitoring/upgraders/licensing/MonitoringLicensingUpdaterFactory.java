/*
 * Builds the licensing upgrader business process in one of two ways. When BizProcessUtils reports
 * that EJBs are in use, it gets the process through its EJB home found by JNDI; otherwise it
 * instantiates the implementation class by reflection. create supplies the fixed class and JNDI
 * names and casts the result to MonitoringUpgraderTBP. getObject does the work, and on each
 * failure it logs and then rethrows the same exception.
 */
package com.melsaro.upgrade.monitoring.upgraders.licensing;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.upgrade.monitoring.upgraders.MonitoringUpgraderTBP;
import com.melsaro.upgrade.monitoring.upgraders.licensing.beans.MonitoringLicensingUpdaterHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

public class MonitoringLicensingUpdaterFactory
  implements TopazBizProcessFactory
{
  /**
   * Implementation class used when EJBs are off; create passes the identical string as a literal.
   */
  private static final String CLASS_NAME = "com.melsaro.upgrade.monitoring.upgraders.licensing.MonitoringLicensingUpdaterImpl";
  private static final String JNDI_NAME = "com.melsaro.upgrade.monitoring.upgraders.licensing.MonitoringLicensingUpdater";
  
  public static MonitoringUpgraderTBP create()
    throws Exception
  {
    // The log category is the MonitoringUpgraderTBP interface, not this factory.
    Log logger = LogFactory.getEasyLog(MonitoringUpgraderTBP.class);
    
    return (MonitoringUpgraderTBP)getObject("com.melsaro.upgrade.monitoring.upgraders.licensing.MonitoringLicensingUpdaterImpl", "com.melsaro.upgrade.monitoring.upgraders.licensing.MonitoringLicensingUpdater", logger);
  }
  
  /**
   * Creates the TBP either through its EJB home (when EJBs are in use) or as a plain instance of the given class.
   */
  public static Object getObject(String className, String jndiName, Log logger)
    throws Exception
  {
    Object objResult;
    if (BizProcessUtils.useEJB())
    {
      Context ctx;
      try
      {
        ctx = BizProcessUtils.getInitialContext();
      }
      catch (NamingException e)
      {
        logger.error("Failed locating the naming service (JNDI).", e);
        
        throw e;
      }
      // The looked-up object is cast to the licensing home whatever jndiName is, so a name bound
      // to another type gives a ClassCastException here.
      MonitoringLicensingUpdaterHome objHome = (MonitoringLicensingUpdaterHome)ctx.lookup(jndiName);
      try
      {
        objResult = objHome.create();
      }
      catch (CreateException e)
      {
        logger.error("Can't create EJB object.", e);
        
        throw e;
      }
      catch (RemoteException e)
      {
        logger.error("A Remote Method Invocation (RMI) error cought while trying to creating a TBP object.", e);
        
        throw e;
      }
    }
    else
    {
      try
      {
        // Needs an accessible no-argument constructor; each of the three checked failures below is
        // logged and rethrown unchanged.
        objResult = Class.forName(className).newInstance();
      }
      catch (ClassNotFoundException e)
      {
        logger.error("Cann't locate the TBP's class.", e);
        
        throw e;
      }
      catch (IllegalAccessException e)
      {
        logger.error("Illegal access error cought while trying to create a TBP instance (security error).", e);
        
        throw e;
      }
      catch (InstantiationException e)
      {
        logger.error("Instantiation error cought while creating a TBP instance.", e);
        
        throw e;
      }
    }
    return objResult;
  }
}
