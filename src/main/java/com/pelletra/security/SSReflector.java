package com.pelletra.security;

import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * A reflection tool used to load the SiteScope versions of sub-classes in the Security
 * package at runtime.
 */
public class SSReflector {

    /**
     * This causes the null constructor for SiteScopeTokenWrapper to be called,
     * followed by its no-argument initialize method.
     * @return the SiteScope object
     */
    public static UserTokenWrapper getSiteScopeWrapper() {
        UserTokenWrapper wrapper = null;
        Log logger = LogFactory.getEasyLog(SSReflector.class);

        try {
            // The class is looked up by name at runtime, so this compiles without the SiteScope
            // classes on the classpath.
            Class clazz = Class.forName("COM.welnera.Security.SiteScopeTokenWrapper");
            Object objUserTokenWrapper = clazz.newInstance();
            Method setUserID = clazz.getMethod("initialize", new Class[] {});
            setUserID.invoke(objUserTokenWrapper, new Object[] {});
            wrapper = (UserTokenWrapper)objUserTokenWrapper;
            return wrapper;
        }  catch (Exception e) {
            logger.error("couldn't load SiteScopeTokenWrapper, exception " + e, e);
            // With assertions on, a load failure throws AssertionError after logging; otherwise
            // null is returned.
            assert false;
        }

        return null;
    }

    /**
     * Same as previous getSiteScopeWrapper but initializes the wrapper with the
     * given user name and locale.
     */
    public static UserTokenWrapper getSiteScopeWrapper(String user_name, Locale locale) {
        UserTokenWrapper wrapper = null;
        Log logger = LogFactory.getEasyLog(SSReflector.class);

        try {
            Class clazz = Class.forName("COM.welnera.Security.SiteScopeTokenWrapper");
            Object objUserTokenWrapper = clazz.newInstance();
            // Same reflective path but calls the two-argument initialize; user name and locale are
            // passed through as given.
            Method setUserID = clazz.getMethod("initialize", new Class[] {String.class, Locale.class});
            setUserID.invoke(objUserTokenWrapper, new Object[] {user_name, locale});
            wrapper = (UserTokenWrapper)objUserTokenWrapper;
            return wrapper;
        }  catch (Exception e) {
            logger.error("couldn't load SiteScopeTokenWrapper, exception " + e, e);
            assert false;
        }

        return null;
    }

    /**
     * Get the SiteScope version of the authorization manager.
     * @param userTokenWrapper the user token wrapper
     * @return the authorization manager
     */
    public static AuthorizationManager getSiteScopeAuthorizationManager(UserTokenWrapper userTokenWrapper) {
        Log logger = LogFactory.getEasyLog(SSReflector.class);
        try {
            // Needs a public no-argument constructor plus initialize(UserTokenWrapper); any
            // failure logs and yields null, with no assertion.
            Class clazz = Class.forName("COM.welnera.Security.SiteScopeAuthorization");
            Object objAuthorizationManager = clazz.newInstance();
            Method setUserID = clazz.getMethod("initialize", new Class[] {UserTokenWrapper.class});
            setUserID.invoke(objAuthorizationManager, new Object[] {userTokenWrapper});
            return (AuthorizationManager)objAuthorizationManager;
        } catch (Exception e) {
            logger.error("couldn't load SiteScopeAuthorization, exception " + e, e);
            return null;
        }
    }

}
