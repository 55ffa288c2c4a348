package com.melsaro.monitoring.licensing;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.upgrade.monitoring.upgraders.licensing.beans.MonitoringLicensingUpdaterHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Factory for the licensing updater EJB; like the repository factory it creates the local class
 * when BizProcessUtils.useEJB() is false.
 */
public class MonitoringLicensingSynchronizerFactory implements TopazBizProcessFactory {

	private static final String JNDI_NAME = "com.melsaro.upgrade.monitoring.upgraders.licensing.MonitoringLicensingUpdater";
	private static final String CLASS_NAME = "com.melsaro.upgrade.monitoring.upgraders.licensing.MonitoringLicensingUpdaterImpl";
	
	/**
	 * Creates an instance of the MonitoringLicensingSynchronizerTBP. 
	 * @return (MonitoringLicensingSynchronizerTBP) a new MonitoringLicensingSynchronizerTBP object.
	 * @throws Exception
	 */
	public static MonitoringLicensingSynchronizerTBP create() throws Exception {
		Log logger = LogFactory.getEasyLog(MonitoringLicensingSynchronizerTBP.class);
		if (!BizProcessUtils.useEJB()) {
			return (MonitoringLicensingSynchronizerTBP) Class.forName(CLASS_NAME).newInstance();
		}

		// The cast assumes the object created from the home implements
		// MonitoringLicensingSynchronizerTBP; any other type fails here with ClassCastException.
		return (MonitoringLicensingSynchronizerTBP) getObject(JNDI_NAME, logger);
	}

	/**
	 * Looks up the EJB home under the given JNDI name and creates an EJB object from it.
	 * @param JNDI_NAME the JNDI name of the EJB home
	 * @param logger logger used to report failures
	 * @return  the created EJB object
	 * @throws Exception
	 */
	public static Object getObject(String JNDI_NAME, Log logger) throws Exception {
		// Stays null only if create() throws, in which case the method exits by exception, so a
		// normal return is never null from this path.
		Object objResult = null;

		Context ctx;
		try {
			ctx = BizProcessUtils.getInitialContext();
		} catch (NamingException e) {
			logger.error("Failed locating the naming service (JNDI).", e);
			// Rethrown after logging so callers still see the failure; each failure is logged here
			// once and possibly again by the caller.
			throw e;
		}

		// A NamingException from this lookup or a ClassCastException from the cast is not caught
		// or logged here, unlike the context failure above.
		MonitoringLicensingUpdaterHome objHome = (MonitoringLicensingUpdaterHome) ctx.lookup(JNDI_NAME);
		try {
			objResult = objHome.create();
		} catch (CreateException e) {
			logger.error("Can't create EJB object.", e);
			throw e;
		} catch (RemoteException e) {
			logger
					.error(
							"A Remote Method Invocation (RMI) error cought while trying to creating a TBP object.",
							e);
			throw e;
		}
		return objResult;
	}// getObject
}
