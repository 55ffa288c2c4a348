package com.pelletra.security;

import com.pelletra.config.ConfigManager;
import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;

import java.lang.reflect.Constructor;

/**
 * Factory class to select which AuthorizationManager implementation to use.
 * Currently the choices are TopazAuthorization (used for Topaz),
 * SiteScopeAuthorization (used for SiteScope), and FlipperAuthorization.
 */
public class AuthorizationManagerFactory {

    /**
     * Shared logger for load failures in the Topaz path.
     */
    private static Log logger = LogFactory.getEasyLog(AuthorizationManagerFactory.class);

    /**
     * Prevents instantiation.
     */
    private AuthorizationManagerFactory() {
    }

    /**
     * Constructs and returns the appropriate AuthorizationManager implementation
     * based on how Flipper is configured (Topaz/SiteScope/Other).
     * @param userTokenWrapper the user token wrapper
     * @param topazAuthorizationControl the Topaz authorization control
     * @return the authorization manager
     */
    public static AuthorizationManager getAuthorizationManager(UserTokenWrapper userTokenWrapper,
                                                               TopazAuthorizationControl topazAuthorizationControl) {
        AuthorizationManager authorizationManager = null;

        // Topaz is checked before SiteScope, so if both flags are set Topaz wins.
        if (ConfigManager.getInstance().isTopaz()) {
            authorizationManager = getTopazAuthorizationManager(userTokenWrapper, topazAuthorizationControl);
        }
        else if (ConfigManager.getInstance().isSiteScope()) {
            // May return null when the SiteScope class cannot be loaded.
            authorizationManager = SSReflector.getSiteScopeAuthorizationManager(userTokenWrapper);
        }
        else {
            authorizationManager = new FlipperAuthorization(userTokenWrapper);
        }

        return authorizationManager;
    }

    /**
     * Loaded by name to avoid a compile-time link; any failure, including a wrong type, is logged
     * and yields null.
     */
    public static AuthorizationManager getTopazAuthorizationManager(UserTokenWrapper userTokenWrapper,
                                                                    TopazAuthorizationControl topazAuthorizationControl) {
        try {
            Class clazz = Class.forName("com.pelletra.security.TopazAuthorization");
            Constructor constructor = clazz.getConstructor(new Class[] { UserTokenWrapper.class, TopazAuthorizationControl.class });
            Object objAuthorizationManager = constructor.newInstance(new Object[] { userTokenWrapper, topazAuthorizationControl});
            return (AuthorizationManager)objAuthorizationManager;
        } catch (Exception e) {
            logger.error("couldn't load TopazAuthorization, exception " + e, e);
            return null;
        }
    }



}
