package com.melsaro.monitoring.topazprofiles;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.monitoring.topazprofiles.beans.MonitoringProfileSynchronizerHome;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Factory class for Monitoring Profile Synchronizer EJB
 */
public class MonitoringProfileSynchronizerFactory implements TopazBizProcessFactory{

    /**
     * Both the lookup and the cast below assume that this name is bound to a
     * MonitoringProfileSynchronizerHome.
     */
    private static final String JNDI_NAME =  "com.melsaro.monitoring.topazprofiles.MonitoringProfileSynchronizer";
    private static final String CLASS_NAME = "com.melsaro.monitoring.topazprofiles.MonitoringProfileSynchronizerImpl";

    public MonitoringProfileSynchronizerFactory(){
    }

    /**
     * creates a thin client for the Monitoring Profile Synchronizer
     * @return the Monitoring Profile Synchronizer TBP object
     * @throws Exception
     */
    public static MonitoringProfileSynchronizerTBP create()throws Exception {
        // The logger is named after the TBP interface, not this factory class.
        Log logger = LogFactory.getEasyLog(MonitoringProfileSynchronizerTBP.class);
        if (!BizProcessUtils.useEJB()) {
            return (MonitoringProfileSynchronizerTBP) Class.forName(CLASS_NAME).newInstance();
        }

        return (MonitoringProfileSynchronizerTBP) getObject(JNDI_NAME, logger);
    }

    /**
     * Returns the TBP object according to JNDI name and Logger
     * @param JNDIName Which bean to load
     * @param logger The Logger to use
     * @return the TBP object
     * @throws Exception If an error occurs
     */
    public static Object getObject(String JNDIName,Log logger)   throws Exception {
        // Naming failures are logged and then thrown again, so the caller still sees the original
        // exception.
        Context ctx = null;
        try {
            // getting a pointer to the naming service
            ctx = BizProcessUtils.getInitialContext();
        } catch(NamingException e) {
            logger.error("Failed locating the naming service (JNDI).",e);
            // delegating the exception to the proxy
            throw e;
        }

        // acquiring the Home (factory to the TBP object)
        MonitoringProfileSynchronizerHome objHome = (MonitoringProfileSynchronizerHome)ctx.lookup(JNDIName);

        // creating the TBP object (ejb)
        try {
            // The home returns its own remote type, which the caller casts; this cast fails if the
            // remote type does not implement MonitoringProfileSynchronizerTBP.
            return objHome.create();
        } catch(CreateException e) {
            logger.error("Can't create EJB object.",e);
            throw e;
        } catch(RemoteException e) {
            logger.error("A Remote Method Invocation (RMI) error cought while trying to creating a TBP object.",e);
            throw e;
        }
    }

}
