/*
 * Adapts an authorization client context to the UserTokenWrapper interface: the context itself is
 * handed out as the user token, and locale, user ID and customer ID are read from it on every
 * call. The constructor also gets an authorization manager from the factory and keeps it for later
 * calls.
 */
package com.pelletra.api.user;

import com.pelletra.security.AuthorizationManager;
import com.pelletra.security.AuthorizationManagerFactory;
import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;

import java.util.Locale;

/**
 * User token that wraps the authorization context,
 * exposing its locale, user ID and customer ID.
 */
public class FlipperTokenWrapper implements UserTokenWrapper {
   
   private TACClientsContext authorizatoinContext = null;
   private AuthorizationManager authorizationManager;
   
   public FlipperTokenWrapper(TACClientsContext context, TopazAuthorizationControl topazAuthorizationControl) {
      authorizatoinContext = context;
      // The context field is set first, so if the factory calls back into this wrapper during
      // construction, the getters already see the context.
      authorizationManager = AuthorizationManagerFactory.getAuthorizationManager(this, topazAuthorizationControl);
   }


   public  Object getUserToken() {
      return authorizatoinContext;
   }
   
   public Locale getLocale(){
      return authorizatoinContext.getLocale();
   }
   
   public int getUserID(){
      return authorizatoinContext.getUserID();
   }
   
   public int getCustomerID(){
      return authorizatoinContext.getCustomerID();
   }

   public AuthorizationManager getAuthorizationManager() {
      return authorizationManager;
   }

}
