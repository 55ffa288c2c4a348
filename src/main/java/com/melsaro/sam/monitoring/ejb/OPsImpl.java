/*
 * Each OPsTBP method forwards to the shared EngineWrapper and hands back its answer, so the
 * results are whatever that engine returns. getFlipperSessionParameter is the only method that
 * reads live state, namely the session map filled by SessionLookupListener. OPsFactory
 * instantiates this class directly when EJBs are off.
 */
package com.melsaro.sam.monitoring.ejb;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sam.monitoring.EngineWrapper;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;

import javax.servlet.http.HttpSession;

/**
 * Local implementation of OPsTBP, also the superclass of OPsBean; every method answers through the
 * console's engine, EngineWrapper, which holds the console's live sessions.
 */
public class OPsImpl extends TopazStatelessBizProcessDecorator
      implements OPsTBP {

   /**
    * Starts null; the initializer of logger below fills it during static initialisation.
    */
   static Class opsImplClass;

   /**
    * Static and transient, so the logger is created once per class load and is not part of a
    * bean's serialised state.
    */
   protected static transient Log logger =
         LogFactory.getEasyLog(opsImplClass == null ? (opsImplClass = classForName("com.melsaro.sam.monitoring.ejb.OPsImpl")) : opsImplClass);

   public boolean isNodeAllowed(String sessionID, String originalNodeID) throws RemoteException {
      return EngineWrapper.getInstance().isNodeAllowed(sessionID, originalNodeID);
   }

   /**
    * The attribute of the console's live session with this id, null when no such session is live.
    */
   public Object getFlipperSessionParameter(String sessionID, String paramName) {
      HttpSession session = EngineWrapper.getInstance().getSession(sessionID);
      // An id never registered or already destroyed, and likewise a null id, gives null here
      // rather than an exception.
      return session == null ? null : session.getAttribute(paramName);
   }

   public HashMap getGroupNameAndFullID(String sisName, String sisIP, String groupName, String monitorName) {
      // The cast requires the engine's Map to be a HashMap or null; any other Map type throws
      // ClassCastException, and the same holds in getCurerntViewParams below.
      return (HashMap) EngineWrapper.getInstance().getGroupNameAndFullID(sisName, sisIP, groupName, monitorName);
   }

   public HashMap getCurerntViewParams(String flipperSessionId) throws RemoteException {
      return (HashMap) EngineWrapper.getInstance().getCurerntViewParams(flipperSessionId);
   }

   public Collection getFirstLevelChildren(String sessionID) throws RemoteException{
      return EngineWrapper.getInstance().getFirstLevelNode(sessionID);
   }

   public Collection getSecondLevelChildren(String sessionID, Object rootChildEID) throws RemoteException{
      return EngineWrapper.getInstance().getSecondLevelNodes(sessionID, rootChildEID);
   }

   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw rethrow(new NoClassDefFoundError().initCause(e));
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
      throw (T) x; // rely on vacuous cast
   }
}
