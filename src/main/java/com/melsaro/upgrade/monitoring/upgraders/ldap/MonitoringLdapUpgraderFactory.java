/*
 * Obtains an instance of the LDAP monitoring upgrader business process in one of two ways,
 * depending on BizProcessUtils.useEJB(). It either creates an EJB through a home looked up by JNDI
 * name, or reflectively instantiates the implementation class. Each caught failure is logged and
 * rethrown unchanged, so callers see the original exception type.
 */
package com.melsaro.upgrade.monitoring.upgraders.ldap;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.upgrade.monitoring.upgraders.MonitoringUpgraderTBP;
import com.melsaro.upgrade.monitoring.upgraders.ldap.beans.MonitoringLdapUpgraderHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

public class MonitoringLdapUpgraderFactory implements TopazBizProcessFactory{
    /**
     * Must name a class with a public no-argument constructor, since the non-EJB path calls
     * newInstance on it.
     */
    private static final String CLASS_NAME="com.melsaro.upgrade.monitoring.upgraders.ldap.MonitoringLdapUpgraderImpl";
    /**
     * The object bound under this name is cast to MonitoringLdapUpgraderHome, so it must be that
     * home.
     */
    private static final String JNDI_NAME = "com.melsaro.upgrade.monitoring.upgraders.ldap.MonitoringLdapUpgrader";

    public MonitoringLdapUpgraderFactory() {
    }

    /**
    * creates an instance of this TBP
    * @return MonitoringUpgraderTBP
    * @throws Exception
    */
    public static MonitoringUpgraderTBP create() throws Exception {
        // The logger is keyed to the interface rather than to this factory.
        Log logger = LogFactory.getEasyLog(MonitoringUpgraderTBP.class);
        // The cast throws ClassCastException if the created object does not implement
        // MonitoringUpgraderTBP.
        return (MonitoringUpgraderTBP) getObject(CLASS_NAME, JNDI_NAME, logger);
    }

    /**
    * creates the TBP either through its EJB home or directly from its class
    * @return Object
    * @throws Exception
    */
    public static Object getObject(String className, String jndiName, Log logger) throws Exception {
        Object objResult;
        // The EJB-or-direct choice is made again on every call, not cached.
        if(BizProcessUtils.useEJB()){
            Context ctx;
            try{
                ctx = BizProcessUtils.getInitialContext();
            }catch(NamingException e){
                logger.error("Failed locating the naming service (JNDI).", e);
                throw e;
            }
            // Errors from lookup itself are not logged here; they propagate through the throws
            // clause.
            MonitoringLdapUpgraderHome objHome = (MonitoringLdapUpgraderHome) ctx.lookup(jndiName);
            try{
                objResult = objHome.create();
            }catch(CreateException e){
                logger.error("Can't create EJB object.", e);
                throw e;
            }catch(RemoteException e){
                logger.error("A Remote Method Invocation (RMI) error cought while trying to creating a TBP object.", e);
                throw e;
            }
        }
        else{
            try{
                // Class.forName with one argument uses this class's own loader, so the
                // implementation class must be visible to it.
                objResult = Class.forName(className).newInstance();
            }catch(ClassNotFoundException e){
                logger.error("Cann't locate the TBP's class.", e);
                throw e;
            }catch(IllegalAccessException e){
                logger.error("Illegal access error cought while trying to create a TBP instance (security error).", e);
                throw e;
            }catch(InstantiationException e){
                logger.error("Instantiation error cought while creating a TBP instance.", e);
                throw e;
            }
        }
        return objResult;
    }

}
