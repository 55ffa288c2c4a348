/*
 * One shared object where the console's session listener and OPs calls meet. SessionLookupListener
 * feeds the session map through sessionCreated and sessionDestroyed, and
 * OPsImpl.getFlipperSessionParameter reads it back through getSession. A session's attributes
 * therefore stay reachable by id for as long as the container keeps that session alive.
 */
package com.melsaro.sam.monitoring;

import com.pelletra.tree.TreeNode;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

/**
 * Keeps the console's live sessions, as SessionLookupListener hands them on, by id; every other
 * method here but getInstance returns a fixed value (null or false) or does nothing, whatever the
 * arguments.
 */
public class EngineWrapper {

   public boolean isNodeAllowed(String session, String originalNodeID) throws RemoteException {
      return false;
   }

   public Collection getFirstLevelNode(String sessionID) {return null;}

   public Collection getSecondLevelNodes(String sessionID, Object node) {return null;}

   /**
    * Created eagerly when the class loads, so getInstance needs no locking and every caller sees
    * the same session map.
    */
   private static final EngineWrapper instance = new EngineWrapper();

   /**
    * Keyed by session id; ConcurrentHashMap lets listener threads write while request threads
    * read, but it rejects null keys, so a null id throws NullPointerException in put and remove.
    */
   private final Map sessions = new ConcurrentHashMap();

   /**
    * The one instance, shared by the session listener and the OPs pages.
    */
   public static EngineWrapper getInstance() {
      return instance;
   }

   public Object createViewId(String viewName, boolean mainView, Object viewSubject) {
      return null;
   }

   public Object getTrinityModel(Object subject) {
      return null;
   }

   public Object getRootEID() {
      return null;
   }

   public void setRootEID(Object rootEID) {
   }

   public void travereseTree(TreeNode currentNode, TreeNode parentNode, Object currentTransaction) {

   }

   public String createOPsID(String name) {
      return null;
   }

   public Object getEntityID(String name) {
      return null;
   }

   public void initializeEventQueue() {
   }

   public void readQueue(String sessionID) {
   }

   public void sessionCreated(String sid, HttpSession session) {
      // A repeated id replaces the session stored earlier under it.
      sessions.put(sid, session);
   }

   public void sessionDestroyed(String sid) {
      // Removing an id that is not present does nothing.
      sessions.remove(sid);
   }

   public Map getCurerntViewParams(String flipperSessionId) {
      return null;
   }

   public void createAlertsView() {

   }

   public void initOPsConsole() {
   }

   public boolean markAvailableServer(Object subject, Object newServer) {
      return false;
   }

   public boolean isStandAloneMode() {
      return false;
   }

   public HttpSession getSession(String sessionId) {
      // The null check is needed because ConcurrentHashMap.get throws on a null key; an unknown id
      // simply yields null.
      return sessionId == null ? null : (HttpSession) sessions.get(sessionId);
   }

   public boolean isStatusEngineAvailable() {
      return false;
   }

   public boolean isTypeValidForTree(String type) {
      return false;
   }

   public Map getGroupNameAndFullID(String sisName, String sisSIP, String groupName, String monitorName) {
      return null;
   }
}
