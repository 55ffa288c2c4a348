/*
 * Servlet listener that mirrors each session's lifetime into EngineWrapper: on creation it records
 * the session under its own id, and on destruction it drops that id.
 */
package com.melsaro.sam.monitoring;

import com.melsaro.sam.resources.OPsConsoleConsts;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SessionLookupListener implements HttpSessionListener{

   public void sessionCreated(HttpSessionEvent httpSessionEvent) {
      HttpSession session = httpSessionEvent.getSession();
      String sid = session.getId();
      // Set before registration, so a session never appears in EngineWrapper without this
      // attribute.
      session.setAttribute(OPsConsoleConsts.OPS_SESSION_ID, sid);
      EngineWrapper.getInstance().sessionCreated(sid,session);
   }
   public void sessionDestroyed(HttpSessionEvent httpSessionEvent) {
      HttpSession session = httpSessionEvent.getSession();
      String sid = session.getId();
      EngineWrapper.getInstance().sessionDestroyed(sid);
   }

}
