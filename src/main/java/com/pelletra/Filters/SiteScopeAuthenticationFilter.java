package com.pelletra.Filters;

import com.pelletra.security.SSReflector;
import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.common.TACClientsContext;

import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SiteScopeAuthenticationFilter extends FlipperAuthenticationFilterBase {

	// cached class the logger is named after
	static Class flipperAuthenticationFilterClass;

	/**
	 * The class is resolved by name once and cached in the static field; a missing class fails
	 * class initialization with NoClassDefFoundError.
	 */
	private static Log logger = LogFactory.getEasyLog((flipperAuthenticationFilterClass == null)
			? (flipperAuthenticationFilterClass = classForName("com.pelletra.Filters.FlipperAuthenticationFilter")): flipperAuthenticationFilterClass);

	// create the client context and token wrapper and store them in the session
	protected boolean createContext(HttpSession session, ServletRequest request) throws Exception {
		TACClientsContext context = null;
		UserTokenWrapper tokenWrapper = null;
		Locale locale = null;

		// get the locale of the current client
		if (request.getLocale() != null) {
			locale = request.getLocale();
		} else {
			// Falls back to English so the token wrapper always gets a non-null locale.
			locale = Locale.ENGLISH;
		}

		// getting the username from the http request object
		String user_name = null;

		// For a non-HTTP request the user name stays null and is passed on as null.
		if (request instanceof HttpServletRequest) {
			HttpServletRequest httpRequest = (HttpServletRequest) request;
			user_name = httpRequest.getRemoteUser();
		}

		tokenWrapper = SSReflector.getSiteScopeWrapper(user_name, locale);

		// tracking the context objects in the session
		session.setAttribute("topaz.client.context", context);
		session.setAttribute("com.pelletra.tree.UserTokenWrapper", tokenWrapper);
		return true;
	}

	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError, keeping it as the cause, so static
	 * initializers need no checked handling.
	 */
	static Class classForName(String className) {
		try {
			return (Class.forName(className));
		} catch (ClassNotFoundException x) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x);
		}
	}
}
