package com.melsaro.monitoring.repository;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.monitoring.repository.beans.MonitorsRepositoryHome;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 * MonitorsRepositoryFactory
 */
public class MonitorsRepositoryFactory implements TopazBizProcessFactory{
	
	/**
	 * Used only when BizProcessUtils.useEJB() is true.
	 */
	private final static String JNDI_NAME = 
		"com.melsaro.monitoring.repository.MonitorsRepository";
	
	/**
	 * Used only for local mode; the class must have an accessible no-argument constructor.
	 */
	private final static String CLASS_NAME = 
		"com.melsaro.monitoring.repository.MonitorsRepositoryImpl";

	/**
	 * Creates an instance of the MonitorsRepository
	 * @return (MonitorsRepository) a new MonitorsRepository object.
	 * @throws Exception
	 */
	public static MonitorsRepository create() throws Exception{
		Log logger = LogFactory.getEasyLog(MonitorsRepository.class);
		
		return (MonitorsRepository) getObject(JNDI_NAME, CLASS_NAME, logger);
	}
	
	/**
	 * Creates an instance of the MonitorsRepository EJB in case that BizProcessUtils.useEJB()
	 * returns true, or an instance of MonitorsRepositoryImpl in case that BizProcessUtils.useEJB()
	 * returns false. 
	 * @param JNDI_NAME the MonitorsRepository's JNDI name.
	 * @param CLASS_NAME name of MonitorsRepositoryImpl's class
	 * @return  (MonitorsRepository) a new MonitorsRepository instance
	 * @throws Exception
	 */
	public static Object getObject(String JNDI_NAME, String CLASS_NAME, Log logger) throws Exception{
		Object objResult = null;
		
		// Picks remote EJB creation or a local instance by reflection; both paths must give an
		// object that implements MonitorsRepository.
		if( BizProcessUtils.useEJB() ){
			Context ctx;
			try{
				ctx = BizProcessUtils.getInitialContext();
			}
			catch (NamingException e){
				logger.error("Failed locating the naming service (JNDI).", e);
				throw e;
			}

			// A lookup or cast failure here escapes without being logged.
			MonitorsRepositoryHome objHome = (MonitorsRepositoryHome)ctx.lookup(JNDI_NAME);
			try{
				objResult = objHome.create();
			}
			catch (CreateException e){
				logger.error("Can't create EJB object.", e);
				throw e;
			}
			catch (RemoteException e){
				logger.error(
						"A Remote Method Invocation (RMI) error cought while trying to creating a TBP object.", 
						e);
				throw e;
			}
		}else{
			try{
				// Class.newInstance also passes on checked exceptions thrown by the constructor,
				// and these are not caught here.
				objResult = Class.forName(CLASS_NAME).newInstance();
			}
			catch (ClassNotFoundException e){
				logger.error(
					"Cann't locate the TBP's class.", 
					e);
				throw e;
			} 
			catch (IllegalAccessException e){
				logger.error(
					"Illegal access error cought while trying to create a TBP instance (security error).", 
					e);
				throw e;
			} 
			catch(InstantiationException e){
				logger.error(
					"Instantiation error cought while creating a TBP instance.", 
					e);
				throw e;
			}
		}
		
		return objResult;
	}//getObject

}
