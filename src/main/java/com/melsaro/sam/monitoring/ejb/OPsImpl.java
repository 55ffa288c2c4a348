package com.melsaro.sam.monitoring.ejb;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;

/**
 * Local implementation of OPsTBP, also the superclass of OPsBean; every method returns null or
 * false.
 */
public class OPsImpl extends TopazStatelessBizProcessDecorator
      implements OPsTBP {

   /**
    * Cache for this class's Class object, filled on first use by the logger initializer below.
    */
   static Class opsImplClass;

   /**
    * Static and transient, so the logger is never part of serialized state and is shared by all
    * instances.
    */
   protected static transient Log logger =
         LogFactory.getEasyLog(opsImplClass == null ? (opsImplClass = classForName("com.melsaro.sam.monitoring.ejb.OPsImpl")) : opsImplClass);

   public boolean isNodeAllowed(String sessionID, String originalNodeID) throws RemoteException {
      return false;
   }

   public Object getFlipperSessionParameter(String sessionID, String paramName) {
      return null;
   }

   public HashMap getGroupNameAndFullID(String sisName, String sisIP, String groupName, String monitorName) {
      return null;
   }

   public HashMap getCurerntViewParams(String flipperSessionId) throws RemoteException {
      return null;
   }

   public Collection getFirstLevelChildren(String sessionID) throws RemoteException{
      return null;
   }

   public Collection getSecondLevelChildren(String sessionID, Object rootChildEID) throws RemoteException{
      return null;
   }

   /**
    * Same helper as in OPsFactory: a missing class becomes NoClassDefFoundError.
    */
   static Class classForName(String x0) {
      try {
         return Class.forName(x0);
      } catch (ClassNotFoundException x1) {
         throw rethrow(new NoClassDefFoundError().initCause(x1));
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
      throw (T) x; // rely on vacuous cast
   }
}
