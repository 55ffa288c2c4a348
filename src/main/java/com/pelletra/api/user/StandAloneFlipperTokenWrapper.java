package com.pelletra.api.user;

import com.pelletra.security.AuthorizationManager;
import com.pelletra.security.AuthorizationManagerFactory;
import com.pelletra.tree.UserTokenWrapper;

import java.util.Locale;

/**
 * User token for stand-alone use, wrapping only the locale.
 * 
 * There is no authorization context, so -1 is returned for IDs.
 */
public class StandAloneFlipperTokenWrapper implements UserTokenWrapper {
	private Locale locale;

	private AuthorizationManager authorizationManager;

	/**
	 * A null locale is rejected, so getLocale never returns null.
	 */
	public StandAloneFlipperTokenWrapper(Locale locale) {
		if (locale != null)
			this.locale = locale;
		else
			throw new IllegalArgumentException("Null locale");
		// A null authorization control is passed because this token carries no authorization
		// context.
		authorizationManager = AuthorizationManagerFactory
				.getAuthorizationManager(this, null);

	}

	public Object getUserToken() {
		// No context to expose, so callers must handle a null token.
		return null;
	}

	public Locale getLocale() {
		return this.locale;
	}

	/**
	 * Returns -1. Since we are not using authorization
	 */
	public int getUserID() {
		return -1;
	}

	public int getCustomerID() {
		return -1;
	}

	public AuthorizationManager getAuthorizationManager() {
		return this.authorizationManager;
	}
}
