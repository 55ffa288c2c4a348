/*
 * Releases authorization controllers kept in HTTP sessions. When a session attribute whose name
 * starts with the controller key prefix is removed, the listener casts its value to
 * TopazAuthorizationControl and calls remove on it. Servlet containers also report each attribute
 * as removed when a session is invalidated. Additions and replacements are ignored.
 */
package com.pelletra.core;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;

import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;

public class FreshwaterHttpSessionListener implements HttpSessionAttributeListener
{  
  private static Log _logger = LogFactory.getEasyLog(FreshwaterHttpSessionListener.class);
  
  /* (non-Javadoc)
   * @see javax.servlet.http.HttpSessionAttributeListener#attributeAdded(javax.servlet.http.HttpSessionBindingEvent)
   */
  public void attributeAdded(HttpSessionBindingEvent se)
  {
    // not interested

  }

  /* (non-Javadoc)
   * @see javax.servlet.http.HttpSessionAttributeListener#attributeRemoved(javax.servlet.http.HttpSessionBindingEvent)
   */
  public void attributeRemoved(HttpSessionBindingEvent se)
  {
    String attName = se.getName();
    // Only attributes with this prefix are treated as controllers, so the cast below applies only
    // to values stored under that prefix.
    if (attName.startsWith("TAS_CONTROLLER_SESSION_KEY_")) 
    {
      _logger.debug("removing controller " + attName + " from session " + se.getSession().getId());
      TopazAuthorizationControl ctrl = (TopazAuthorizationControl) se.getValue();
      ctrl.remove();
    }

  }

  /* (non-Javadoc)
   * @see javax.servlet.http.HttpSessionAttributeListener#attributeReplaced(javax.servlet.http.HttpSessionBindingEvent)
   */
  public void attributeReplaced(HttpSessionBindingEvent se)
  {
    // not interested

  }

}
