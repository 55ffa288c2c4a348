/*
 * Builds an OPsTBP either as an EJB or as a plain local object, depending on
 * BizProcessUtils.useEJB. In EJB mode getObject looks the home up in JNDI under JNDI_NAME and
 * calls create, which yields an OPsRemote. Otherwise it instantiates CLASS_NAME, OPsImpl, through
 * its no-argument constructor. Both results implement OPsTBP, so the cast in create holds either
 * way, and each caught failure is logged and rethrown unchanged.
 */
package com.melsaro.sam.monitoring.ejb;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sam.monitoring.ejb.beans.OPsHome;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

public class OPsFactory implements TopazBizProcessFactory {

   private static final String CLASS_NAME = "com.melsaro.sam.monitoring.ejb.OPsImpl";
   private static final String JNDI_NAME = "com.melsaro.sam.monitoring.ejb.OPs";

   public static OPsTBP create()
         throws
         NamingException, CreateException,
         RemoteException, ClassNotFoundException,
         IllegalAccessException, InstantiationException {
      // The logger is named after OPsTBP; its Class object is looked up on the first call and
      // cached in opsTbpClass for later calls.
      Log logger = LogFactory.getEasyLog(opsTbpClass == null ? (opsTbpClass = classForName("com.melsaro.sam.monitoring.ejb.OPsTBP")) : opsTbpClass);

      return (OPsTBP) getObject(CLASS_NAME, JNDI_NAME, logger);
   }

   public static Object getObject(String className, String jndiName,
                                  Log logger)
         throws NamingException, CreateException, RemoteException,
                ClassNotFoundException, IllegalAccessException,
                InstantiationException {
      if (BizProcessUtils.useEJB()) {
         // get a reference to the JNDI.
         // will throw NamingException if JNDI cannot be found
         Context ctx = null;
         try {
            ctx = BizProcessUtils.getInitialContext();
         } catch (NamingException e) {
            logger.error("Failed locating the naming service (JNDI).", e);
            throw e;
         }

         // get a home instance from the ejb.
         // will throw NamingException when passed a bad home name.
         // will throw ClassCastException if the object bound under the JNDI name is not an OPsHome
         Object objHome = ctx.lookup(jndiName);
         // Only CreateException and RemoteException from create are logged; a NamingException from
         // lookup or a ClassCastException from the cast reaches the caller without a log entry.
         try {
            // use the ejb-specific create() method
            return ((OPsHome) objHome).create();
         } catch (CreateException e) {
            logger.error("Can't create EJB object.", e);
            throw e;
         } catch (RemoteException e) {
            logger.error("A Remote Method Invocation (RMI) error cought while trying to creating a TBP object.", e);
            throw e;
         }
      } else {
         // get the instance
         Object objResult;
         try {
            // Class.newInstance runs the public no-argument constructor; an exception thrown
            // inside that constructor is none of the three caught below and passes straight
            // through.
            objResult = Class.forName(className).newInstance();
         } catch (ClassNotFoundException e) {
            logger.error("Cann't locate the TBP's class.", e);
            throw e;
         } catch (IllegalAccessException e) {
            logger.error("Illegal access error cought while trying to create a TBP instance (security error).", e);
            throw e;
         } catch (InstantiationException e) {
            logger.error("Instantiation error cought while creating a TBP instance.", e);
            throw e;
         }

         return objResult;
      }
   }

   /**
    * Stays null until create first runs.
    */
   static Class opsTbpClass;

   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         // A missing class becomes NoClassDefFoundError with the ClassNotFoundException kept as
         // its cause, so classForName declares no checked exception.
         throw rethrow(new NoClassDefFoundError().initCause(e));
      }
   }

   /**
    * Throws x unchanged; the cast to T is erased at runtime, and the RuntimeException return type
    * only lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
      throw (T) x; // rely on vacuous cast
   }
}
