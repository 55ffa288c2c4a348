/*
 * Produces a MonitoringUpgraderTBP for the LDAP encryption upgrade, either as a remote EJB created
 * through a home looked up in JNDI or as a local instance of the implementation class, depending
 * on BizProcessUtils.useEJB(). create() supplies the fixed class and JNDI names to getObject and
 * casts the result to MonitoringUpgraderTBP. getObject logs each failure it catches and rethrows
 * it unchanged.
 */
package com.melsaro.upgrade.monitoring.upgraders.ldapencrypt;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.upgrade.monitoring.upgraders.MonitoringUpgraderTBP;
import com.melsaro.upgrade.monitoring.upgraders.ldapencrypt.beans.MonitoringLdapEncryptUpgraderHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

public class MonitoringLdapEncryptUpgraderFactory implements TopazBizProcessFactory {

    /**
     * Implementation class loaded reflectively when EJBs are not in use.
     */
    private static final String CLASS_NAME = "com.melsaro.upgrade.monitoring.upgraders.ldapencrypt.MonitoringLdapEncryptUpgraderImpl";
    /**
     * JNDI name of the encrypt upgrader home, used only when BizProcessUtils.useEJB() is true.
     */
    private static final String JNDI_NAME = "com.melsaro.upgrade.monitoring.upgraders.ldapencrypt.beans.MonitoringLdapEncryptUpgraderBean";

    public static MonitoringUpgraderTBP create() throws Exception {
        Log logger = LogFactory.getEasyLog(MonitoringUpgraderTBP.class);
        return (MonitoringUpgraderTBP) getObject(CLASS_NAME, JNDI_NAME, logger);
    }

    /**
     * Returns either a remote object or a plain instance, and only one of the two names is used
     * per call. The looked-up home is always cast to MonitoringLdapEncryptUpgraderHome, so
     * jndiName must point at that home whatever className says. Each caught failure is logged and
     * rethrown as is, so callers see the original exception type.
     */
    public static Object getObject(String className, String jndiName, Log logger) throws Exception {
        Context ctx;
        Object objResult;

                if (BizProcessUtils.useEJB()) {
            try {
                ctx = BizProcessUtils.getInitialContext();
            }
            catch (NamingException e) {
                logger.error("Failed locating the naming service (JNDI).", e);
                throw e;
            }
            // A NamingException thrown by lookup is not caught here and reaches the caller without
            // a log entry.
            MonitoringLdapEncryptUpgraderHome objHome = (MonitoringLdapEncryptUpgraderHome) ctx.lookup(jndiName);
            try {
                objResult = objHome.create();
            }
            catch (CreateException e) {
                logger.error("Can't create EJB object.", e);
                throw e;
            }
            catch (RemoteException e) {
                logger.error("A Remote Method Invocation (RMI) error cought while trying to creating a TBP object.", e);
                throw e;
            }
        }
                else {
            try {
                // Needs a no-argument constructor on the named class that this code can access.
                objResult = Class.forName(className).newInstance();
            }
            catch (ClassNotFoundException e) {
                logger.error("Cann't locate the TBP's class.", e);
                throw e;
            }
            catch (IllegalAccessException e) {
                logger.error("Illegal access error cought while trying to create a TBP instance (security error).", e);
                throw e;
            }
            catch (InstantiationException e) {
                logger.error("Instantiation error cought while creating a TBP instance.", e);
                throw e;
            }
        }
        return objResult;
    }
}
